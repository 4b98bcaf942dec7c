/*
 * Carries the data for a weight chart: initial and target weight as strings, the recorded weight
 * history, and ideal curves for three phases (preparation, strengthening and consolidation). All
 * four lists start as empty ArrayLists, so getters return a non-null list unless a setter is
 * handed null.
 */
package com.brinoto.manage.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Serializable without a serialVersionUID. The default lists are ArrayLists of String,
 * which serialize, but a setter can install any List implementation.
 */
public class ChartDto  implements Serializable{
	
	/**
	 * Has no default, so initial_value and target_value stay null until set, unlike the lists.
	 */
	private String initial_value ;//初始体重
	private String target_value ;//目标体重
	private List<String> ideal_list_consolidation = new ArrayList<String>();//巩固期的
	
	private List<String> history_weight_list = new ArrayList<String>();//历史纪录体重
	private List<String> ideal_list_strengthening = new ArrayList<String>();//强化期的
	private List<String> ideal_list_preparation = new ArrayList<String>();//准备期的
	public String getInitial_value() {
		return initial_value;
	}
	public void setInitial_value(String initial_value) {
		this.initial_value = initial_value;
	}
	public String getTarget_value() {
		return target_value;
	}
	public void setTarget_value(String target_value) {
		this.target_value = target_value;
	}
	public List<String> getIdeal_list_consolidation() {
		return ideal_list_consolidation;
	}
	public void setIdeal_list_consolidation(List<String> ideal_list_consolidation) {
		this.ideal_list_consolidation = ideal_list_consolidation;
	}
	public List<String> getHistory_weight_list() {
		return history_weight_list;
	}
	public void setHistory_weight_list(List<String> history_weight_list) {
		this.history_weight_list = history_weight_list;
	}
	public List<String> getIdeal_list_strengthening() {
		return ideal_list_strengthening;
	}
	public void setIdeal_list_strengthening(List<String> ideal_list_strengthening) {
		this.ideal_list_strengthening = ideal_list_strengthening;
	}
	public List<String> getIdeal_list_preparation() {
		return ideal_list_preparation;
	}
	public void setIdeal_list_preparation(List<String> ideal_list_preparation) {
		this.ideal_list_preparation = ideal_list_preparation;
	}
	
	
	

}
