/*
 * Joins every decimal digit in the text into one number and ignores the other characters: "a1b20"
 * gives 120. Ten or more digits can overflow int and wrap.
 */
package com.brinoto.manage.util;

/**
 * 数值工具
 */
public class MathUtil {

	/** The digits found in the text as a number, 0 when there are none. */
	public static int extractNumberInStr(String str) {
		int result = 0;
		if (str != null) {
			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				if (c >= '0' && c <= '9') {
					result = result * 10 + (c - '0');
				}
			}
		}
		return result;
	}
}
