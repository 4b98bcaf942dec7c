/*
 * Carries two UserEntity references, user_info and info, that are set and read independently;
 * either may be null, and nothing keeps them in step.
 */
package com.brinoto.manage.bean;

public class LoginInfoBean {
	private UserEntity user_info;
	private UserEntity info;
	
	public UserEntity getUser_info() {
		return user_info;
	}
	public void setUser_info(UserEntity user_info) {
		this.user_info = user_info;
	}
	public UserEntity getInfo() {
		return info;
	}
	public void setInfo(UserEntity info) {
		this.info = info;
	}	
}
