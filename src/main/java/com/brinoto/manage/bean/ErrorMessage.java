/*
 * Converts a reply message for display; a null msg skips the check and is returned as null.
 */
package com.brinoto.manage.bean;

/**
 * Turns a reply head msg into text for the user.
 */
public class ErrorMessage {

	/** Server faults (text with "异常") read as "server busy"; any other msg is shown as it is. */
	public static String getMsgMean(String msg) {
		if (msg != null && msg.contains("异常")) {
			return "服务器繁忙，稍后再试吧!";
		}
		return msg;
	}
}
