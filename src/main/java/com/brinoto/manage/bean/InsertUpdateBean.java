/*
 * Carries a change SQL statement together with its rollback SQL, the user who made the change, an
 * int local library type, a long update time and an int version number. Setters store values as
 * given, nothing checks that the rollback matches the change, and unset numbers read as 0.
 */
package com.brinoto.manage.bean;

public class InsertUpdateBean {
	private String changeSql;
	private String rollbackSql;
	private String updateUser;
	private int locallibType;
	private long updateTime;
	private int versionNum;
	public String getChangeSql() {
		return changeSql;
	}
	public void setChangeSql(String changeSql) {
		this.changeSql = changeSql;
	}
	public String getRollbackSql() {
		return rollbackSql;
	}
	public void setRollbackSql(String rollbackSql) {
		this.rollbackSql = rollbackSql;
	}
	public String getUpdateUser() {
		return updateUser;
	}
	public void setUpdateUser(String updateUser) {
		this.updateUser = updateUser;
	}
	public int getLocallibType() {
		return locallibType;
	}
	public void setLocallibType(int locallibType) {
		this.locallibType = locallibType;
	}
	public long getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	public int getVersionNum() {
		return versionNum;
	}
	public void setVersionNum(int versionNum) {
		this.versionNum = versionNum;
	}
}
