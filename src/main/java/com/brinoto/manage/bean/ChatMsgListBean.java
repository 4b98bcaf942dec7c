/*
 * Pairs a list of HealthMsgDetailEntity messages with one separate message; both fields are null
 * until their setters are called.
 */
package com.brinoto.manage.bean;

import java.util.List;

public class ChatMsgListBean {
	private List<HealthMsgDetailEntity> msgList;
	private HealthMsgDetailEntity message;

	public List<HealthMsgDetailEntity> getMsgList() {
		return msgList;
	}

	public void setMsgList(List<HealthMsgDetailEntity> msgList) {
		this.msgList = msgList;
	}

	public HealthMsgDetailEntity getMessage() {
		return message;
	}

	public void setMessage(HealthMsgDetailEntity message) {
		this.message = message;
	}
}
