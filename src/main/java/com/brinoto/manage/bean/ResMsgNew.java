/*
 * Wraps every reply in a head carrying status details and a body of any shape; both are read-only
 * and set by reflection.
 */
package com.brinoto.manage.bean;

import java.util.List;

/**
 * Every API reply: {"head":{"state","msg","timestamp","pointList"},"body":...}.
 * body stays Object; callers re-serialize it into their own bean.
 */
public class ResMsgNew {
	/**
	 * head is null if a reply omits it, so callers must check it before reading state.
	 */
	private Head head;
	private Object body;

	public Head getHead() {
		return head;
	}

	public Object getBody() {
		return body;
	}

	public static class Head {
		/** "0000" is success. */
		private String state;
		private String msg;
		/** Server time in ms, kept as the next sync point. */
		private long timestamp;
		/**
		 * pointList is null when the head carries none.
		 */
		private List<ScoreBean> pointList;

		public String getState() {
			return state;
		}

		public String getMsg() {
			return msg;
		}

		public long getTimestamp() {
			return timestamp;
		}

		public List<ScoreBean> getPointList() {
			return pointList;
		}
	}
}
