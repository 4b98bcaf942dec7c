package com.brinoto.manage.sport.service;

/**
 * What StepDetector reports to StepService.
 */
public interface StepListener {
	/** One step from start to end (ms); with clear, the walker has come to rest and no step is counted. */
	void step(long start, long end, boolean clear);

	/** A walk has ended: time to send the day's data. */
	void uploadStepData();
}
