/*
 * Holds one int status field, set only by reflection.
 */
package com.brinoto.manage.bean;

/**
 * Pay result; rewardStatus 0 means paid.
 */
public class PayWxBean {
	private int rewardStatus;

	public int getRewardStatus() {
		return rewardStatus;
	}
}
