package com.brinoto.manage.bean;

/** No member of it is read anywhere; it only types a list. */
public class MainRecordHistoryMoodValue2 {
}
