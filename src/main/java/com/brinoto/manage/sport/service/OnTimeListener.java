/*
 * Callbacks from a running timer. The ASC method fires while elapsed time counts up and the DESC
 * method during a countdown; both pass the split and total seconds.
 */
package com.brinoto.manage.sport.service;

/**
 * Ticks of the step timers (TimeUtil, TimeUitl): the elapsed time counting up, or a countdown.
 */
public interface OnTimeListener {
	void onTimeChangedASC(long hour, long minute, long sec, long totalSec, String formatedData);

	void onTimeChangedDESC(long hour, long minute, long sec, long totalSec, String formatedData);
}
