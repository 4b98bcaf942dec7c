/*
 * Holds the data for a video main page: id, title, introduction, poster and video URLs, like and
 * dislike counts, view count, price, the uploader's details and a list of CourseContentDto items.
 * Counts and price are ints defaulting to 0, while id is a boxed Long that stays null until set.
 */
package com.brinoto.manage.bean;

import java.io.Serializable;
import java.util.List;

/*视频主页面的数据实体*/
public class ClassContentMainBean implements Serializable{
	/**
	 * Boxed, so an unset id is null, and unboxing it to long throws NullPointerException.
	 */
	private Long id;//视频id
	/**添加者信息**/
	private String agent_mobie;
	/**点击跳转的是否是二级页面**/
	private String junmp_url;
	/**视频内部是否有选集**/
	private String video_state;
	/**
	 * Per its note, 1 is like, -1 is dislike and 0 is neutral. Among the String fields, only this
	 * one has a non-null default.
	 */
	private String is_like = "0";//(longin)是否喜欢 1:like  -l:dislike  0:norma
	private String video_title;
	private String video_introduction;	
	private String video_icon;//videoViewImageurl,海报
	private String video_url;
	/**
	 * like_num and dislike_num are separate counters. Nothing here ties them to is_like, so
	 * changing the flag leaves the counts as they are.
	 */
	private int   like_num;
	private int   dislike_num;
	private int   video_show_times; 
	private int   video_price;
	/**
	 * The episode list starts null, so callers must check it before iterating.
	 */
	private List<CourseContentDto>  list;
	
	public String getAgent_mobie() {
		return agent_mobie;
	}
	public void setAgent_mobie(String agent_mobie) {
		this.agent_mobie = agent_mobie;
	}
	public String getJunmp_url() {
		return junmp_url;
	}
	public void setJunmp_url(String junmp_url) {
		this.junmp_url = junmp_url;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}

	public String getVideo_state() {
		return video_state;
	}
	public void setVideo_state(String video_state) {
		this.video_state = video_state;
	}
		
	public String getIs_like() {
		return is_like;
	}
	public void setIs_like(String is_like) {
		this.is_like = is_like;
	}
	public int getLike_num() {
		return like_num;
	}
	public void setLike_num(int like_num) {
		this.like_num = like_num;
	}
	public int getDislike_num() {
		return dislike_num;
	}
	public void setDislike_num(int dislike_num) {
		this.dislike_num = dislike_num;
	}
	public String getVideo_icon() {
		return video_icon;
	}
	public void setVideo_icon(String video_icon) {
		this.video_icon = video_icon;
	}

	public String getVideo_url() {
		return video_url;
	}
	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}
	public String getVideo_title() {
		return video_title;
	}
	public void setVideo_title(String video_title) {
		this.video_title = video_title;
	}
	public String getVideo_introduction() {
		return video_introduction;
	}
	public void setVideo_introduction(String video_introduction) {
		this.video_introduction = video_introduction;
	}

	public int getVideo_price() {
		return video_price;
	}
	public void setVideo_price(int price) {
		this.video_price = price;
	}
	public int getVideo_show_times() {
		return video_show_times;
	}
	public void setVideo_show_times(int video_show_times) {
		this.video_show_times = video_show_times;
	}
	public List<CourseContentDto> getList() {
		return list;
	}
	public void setList(List<CourseContentDto> list) {
		this.list = list;
	}
	

}
