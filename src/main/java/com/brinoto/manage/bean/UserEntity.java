/*
 * Carries a user record as plain strings, one field per server key, with no parsing or checking,
 * so flags, numbers and dates all come and go as text. The first group of fields has getter and
 * setter pairs; id and every field after it can only be read.
 */
package com.brinoto.manage.bean;

/**
 * The logged-in user, a friend or a doctor; all values are text, snake_case keys as the server sends them.
 */
public class UserEntity {
	private String agent_mobile;
	private String mobile_phone;
	/**
	 * The is_ flags are text, so callers compare them as strings. A flag that was never set is
	 * null, not false.
	 */
	private String is_push;
	private String is_bind;
	private String is_bind_equipment;
	/**
	 * Weight and height, like age, step and totalDistance, are stored as text. Parse them before
	 * any arithmetic, and expect null while they are unset.
	 */
	private String weight;
	private String height;
	private String sex;
	/**
	 * The birthday is kept exactly as given; no date format is enforced here.
	 */
	private String birthday;
	private String is_first_login;
	/**
	 * vip_level is a string, so comparing levels with compareTo gives text order: "10" sorts
	 * before "9".
	 */
	private String vip_level;
	private String user_no;
	private String step;
	/**
	 * maxSpeed and maxSpeedOfPatient are separate fields; setting one leaves the other untouched.
	 */
	private String maxSpeed;
	private String signature;
	private String timeConfirmed;
	private String diabetesType;
	private String homepage_url;
	private String history;
	private String head_img;
	private String nick_name;
	/**
	 * From id on, the fields have no setter, so they stay null unless they are filled without
	 * setters.
	 */
	private String id;
	private String age;
	private String maxSpeedOfPatient;
	private String activityName;
	private String expectMessage;
	private String hospital;
	/**
	 * isFriend and is_third are text flags, like the is_ fields above.
	 */
	private String isFriend;
	private String is_third;
	private String professional;
	private String rank_name;
	/**
	 * remarkname sits beside nick_name; this class does not choose between them.
	 */
	private String remarkname;
	private String totalDistance;

	public String getAgent_mobile() {
		return agent_mobile;
	}

	public void setAgent_mobile(String agent_mobile) {
		this.agent_mobile = agent_mobile;
	}

	public String getMobile_phone() {
		return mobile_phone;
	}

	public void setMobile_phone(String mobile_phone) {
		this.mobile_phone = mobile_phone;
	}

	public String getIs_push() {
		return is_push;
	}

	public void setIs_push(String is_push) {
		this.is_push = is_push;
	}

	public String getIs_bind() {
		return is_bind;
	}

	public void setIs_bind(String is_bind) {
		this.is_bind = is_bind;
	}

	public String getIs_bind_equipment() {
		return is_bind_equipment;
	}

	public void setIs_bind_equipment(String is_bind_equipment) {
		this.is_bind_equipment = is_bind_equipment;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getIs_first_login() {
		return is_first_login;
	}

	public void setIs_first_login(String is_first_login) {
		this.is_first_login = is_first_login;
	}

	public String getVip_level() {
		return vip_level;
	}

	public void setVip_level(String vip_level) {
		this.vip_level = vip_level;
	}

	public String getUser_no() {
		return user_no;
	}

	public void setUser_no(String user_no) {
		this.user_no = user_no;
	}

	public String getStep() {
		return step;
	}

	/**
	 * step is text and must be parsed before it is added to any count.
	 */
	public void setStep(String step) {
		this.step = step;
	}

	public String getMaxSpeed() {
		return maxSpeed;
	}

	public void setMaxSpeed(String maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getTimeConfirmed() {
		return timeConfirmed;
	}

	public void setTimeConfirmed(String timeConfirmed) {
		this.timeConfirmed = timeConfirmed;
	}

	public String getDiabetesType() {
		return diabetesType;
	}

	public void setDiabetesType(String diabetesType) {
		this.diabetesType = diabetesType;
	}

	public String getHomepage_url() {
		return homepage_url;
	}

	public void setHomepage_url(String homepage_url) {
		this.homepage_url = homepage_url;
	}

	public String getHistory() {
		return history;
	}

	public void setHistory(String history) {
		this.history = history;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	/**
	 * getId and the getters below are read-only; this class offers no way to change these values.
	 */
	public String getId() {
		return id;
	}

	public String getAge() {
		return age;
	}

	public String getMaxSpeedOfPatient() {
		return maxSpeedOfPatient;
	}

	public String getActivityName() {
		return activityName;
	}

	public String getExpectMessage() {
		return expectMessage;
	}

	public String getHospital() {
		return hospital;
	}

	public String getIsFriend() {
		return isFriend;
	}

	public String getIs_third() {
		return is_third;
	}

	public String getProfessional() {
		return professional;
	}

	public String getRank_name() {
		return rank_name;
	}

	public String getRemarkname() {
		return remarkname;
	}

	public String getTotalDistance() {
		return totalDistance;
	}
}
