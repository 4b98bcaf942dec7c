/*
 * Groups two lists of AdverDoctor, doctors and otherDoctors, declared after their accessors. Both
 * stay null until their setters are called.
 */
package com.brinoto.manage.bean;

import java.util.List;

public class AdverMainBean {
	public List<AdverDoctor> getDoctors() {
		return doctors;
	}
	public void setDoctors(List<AdverDoctor> doctors) {
		this.doctors = doctors;
	}
	public List<AdverDoctor> getOtherDoctors() {
		return otherDoctors;
	}
	public void setOtherDoctors(List<AdverDoctor> otherDoctors) {
		this.otherDoctors = otherDoctors;
	}
	private List<AdverDoctor> doctors;
	private List<AdverDoctor> otherDoctors;
}
