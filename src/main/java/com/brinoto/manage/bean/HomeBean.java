/*
 * Gathers the home page data: banners, news, menus, audio and video course lists, a reminder and
 * three counters.
 */
package com.brinoto.manage.bean;

import java.util.List;

/**
 * Home page body.
 */
public class HomeBean {
	/**
	 * Any of these lists can be null when a reply omits it, since the getters return the fields as
	 * stored.
	 */
	private List<AdInfoBean> list;
	private List<AllNewsBean> newsList;
	private List<AllMenusBean> menus;
	private List<CourseContentDto> audio_list;
	private List<CourseContentDto> video_list;
	private ReminderEntityBean reminderEntity;
	/**
	 * brocastCounts is a primitive int, so it reads 0 when absent.
	 */
	private int brocastCounts;
	/**
	 * planCounts and questionCounts are boxed, so absence shows as null, and callers must check
	 * before unboxing to avoid a NullPointerException.
	 */
	private Integer planCounts;
	private Integer questionCounts;

	public List<AdInfoBean> getList() {
		return list;
	}

	public List<AllNewsBean> getNewsList() {
		return newsList;
	}

	public List<AllMenusBean> getMenus() {
		return menus;
	}

	public List<CourseContentDto> getAudio_list() {
		return audio_list;
	}

	public List<CourseContentDto> getVideo_list() {
		return video_list;
	}

	public ReminderEntityBean getReminderEntity() {
		return reminderEntity;
	}

	public int getBrocastCounts() {
		return brocastCounts;
	}

	public Integer getPlanCounts() {
		return planCounts;
	}

	public Integer getQuestionCounts() {
		return questionCounts;
	}
}
