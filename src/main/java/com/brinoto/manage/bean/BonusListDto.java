/*
 * Describes one bonus entry: name, integer value, amount and usage descriptions, withdrawal note,
 * validity period and a unit flag, all exposed through plain accessors.
 */
package com.brinoto.manage.bean;

import java.io.Serializable;

public class BonusListDto implements Serializable {
	private static final long serialVersionUID = 1L;
	private String bonusName;
	/**
	 * An int with no initializer, so an unset value reads as 0.
	 */
	private int bonusValue;
	private String amountDesc; // 金额描述
	private String amountDescUse; // 使用金额描述
	private String bonusExplain; // 提现说明
	/**
	 * The validity period is kept as free text and is not parsed into a date here.
	 */
	private String deadline;//有效期
	public String getDeadline() {
		return deadline;
	}
	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}
	/**
	 * Per its note, 0 means purchase and 1 means red packet; an unset instance reads 0, the
	 * purchase case.
	 */
	private int unit; // 0是购买 1是红包
	public String getAmountDescUse() {
		return amountDescUse;
	}
	public void setAmountDescUse(String amountDescUse) {
		this.amountDescUse = amountDescUse;
	}
	public int getUnit() {
		return unit;
	}
	public void setUnit(int unit) {
		this.unit = unit;
	}
	public String getBonusName() {
		return bonusName;
	}
	public void setBonusName(String bonusName) {
		this.bonusName = bonusName;
	}
	public String getBonusExplain() {
		return bonusExplain;
	}
	public void setBonusExplain(String bonusExplain) {
		this.bonusExplain = bonusExplain;
	}
	public int getBonusValue() {
		return bonusValue;
	}
	public void setBonusValue(int bonusValue) {
		this.bonusValue = bonusValue;
	}
	public String getAmountDesc() {
		return amountDesc;
	}
	public void setAmountDesc(String amountDesc) {
		this.amountDesc = amountDesc;
	}

}
