/*
 * Holds a report's name, link, thumbnail and time, read-only; measureTime reads 0 when absent.
 */
package com.brinoto.manage.bean;

/**
 * A report entry; measureTime is epoch ms.
 */
public class ReportValueBean {
	private String name;
	private String url;
	private String smallpic;
	private long measureTime;

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getSmallpic() {
		return smallpic;
	}

	public long getMeasureTime() {
		return measureTime;
	}
}
