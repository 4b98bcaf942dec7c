/*
 * Serializable response data for a medical service home view: a manager link, a telephone, prompt
 * texts, a day count, a purchase flag, doctor and account ids, a user photo and a nick name. All
 * accessors store and return values as given.
 */
package com.brinoto.manage.bean;

import java.io.Serializable;

public class MedicalServiceHomeResponse implements Serializable {
	/**
	 * Fixed serialization version id; serialized copies are only read back when their stored id
	 * matches this value.
	 */
	private static final long serialVersionUID = -227780202165184515L;

	private String managerUrl;
	private String telephone;

	private String promptTitle;
	private long day;
	/**
	 * Boxed Integer and Long types let these stay null when absent, unlike day, which reads 0 when
	 * unset.
	 */
	private Integer needBuy;
	private Long doctorId;
	private Long accountId;
	private String userPhoto;
	private String nickName;
	/**
	 * The default text holds a #day# placeholder and # separators. Nothing here substitutes the
	 * day value, so getPrompt returns this template unchanged unless setPrompt replaces it.
	 */
	private String prompt = "还可享受#day#天健康管家服务#有健康方面的问题就问问您的健康管家吧！";

	public String getManagerUrl() {
		return managerUrl;
	}

	public void setManagerUrl(String managerUrl) {
		this.managerUrl = managerUrl;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getPromptTitle() {
		return promptTitle;
	}

	public void setPromptTitle(String promptTitle) {
		this.promptTitle = promptTitle;
	}

	public long getDay() {
		return day;
	}

	public void setDay(long day) {
		this.day = day;
	}

	public Integer getNeedBuy() {
		return needBuy;
	}

	public void setNeedBuy(Integer needBuy) {
		this.needBuy = needBuy;
	}

	public Long getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(Long doctorId) {
		this.doctorId = doctorId;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

}
