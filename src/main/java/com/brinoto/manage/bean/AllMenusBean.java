/*
 * Describes one configurable menu icon from the configuration center: name, image, target, type,
 * order, colour and share flag. Every String field has a default, so none starts null. String
 * constants name the page targets an icon may carry, and the static getClassForName maps such a
 * target string to the screen class to open, or to null.
 */
package com.brinoto.manage.bean;

import android.text.TextUtils;

import com.brinoto.manage.MoreActivity;
import com.brinoto.manage.adver.HealthAdviserMain;
import com.brinoto.manage.server.ThinDetail;

import java.io.Serializable;

/**
 * 
 * 配置中心,获取所有菜单
 * 
 */
public class AllMenusBean implements Serializable {

	/** 血糖记录页 **/
	public static final String ACTIVITY_blood_sugar_note = "blood_sugar_note";
	/** 用药提醒页 **/
	public static final String ACTIVITY_medicine = "medicine";
	/** 免费咨询 **/
	public static final String ACTIVITY_question = "question";
	/** 运动记录页 **/
	public static final String ACTIVITY_sport = "sport";
	/** 管理工具页 **/
	public static final String ACTIVITY_tools = "tools";
	/** 体重记录页 **/
	public static final String ACTIVITY_weight_note = "weight_note";
	/** 更多 **/
	public static final String ACTIVITY_more = "more";

	/** 小糖日记-加餐、主食、水果等 **/
	public static final String ACTIVITY_thin_main = "xiaongshoupai";

	/** webActivit打开H5页面标识 **/
	public static final String H5_plan = "plan";// 饮食方案
	public static final String H5_report = "report";// 我的订单

	/** 无功能不能点击 **/
	public static final int NO_USED_ID = -1;

	/**
	 * Holds this class's fully qualified name as a literal, so renaming or moving the class leaves
	 * it stale unless it is updated by hand.
	 */
	public static final String BEAN_NAME = "com.brinoto.manage.bean.AllMenusBean";

	/**
	 * The explicit id keeps the serialized form's version stable when fields are added; change it
	 * only when older serialized instances must be rejected.
	 */
	private static final long serialVersionUID = 1L;

	private String imgUrl = "";
	private int imgResId = 0;

	private String iconTarget = "";// 跳转地址
	private String iconUrl = ""; // 日记icon(灰白)
	private int iconType = 0; // 页面：0, 暂不用H5和网址：1
	private int configureId = 0; // 图标Id
	private int sequence = 0; // 顺序
	private boolean isHome = true;
	private String iconName = "";
	private String isShare = "0";
	private String linkUrl = "";
    private String fontColor = "#333333";
	
	public String getFontColor() {
		return fontColor;
	}

	public void setFontColor(String fontColor) {
		this.fontColor = fontColor;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public int getImgResId() {
		return imgResId;
	}

	public String getIsShare() {
		return isShare;
	}

	public void setIsShare(String isShare) {
		this.isShare = isShare;
	}

	public void setImgResId(int imgResId) {
		this.imgResId = imgResId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getIconTarget() {
		return iconTarget;
	}

	public void setIconTarget(String iconTarget) {
		this.iconTarget = iconTarget;
	}

	public int getIconType() {
		return iconType;
	}

	public void setIconType(int iconType) {
		this.iconType = iconType;
	}

	public int getConfigureId() {
		return configureId;
	};

	public void setConfigureId(int configureId) {
		this.configureId = configureId;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public boolean isHome() {
		return isHome;
	}

	public void setHome(boolean isHome) {
		this.isHome = isHome;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	/**
	 * Returns null for null or empty input. Otherwise it trims outer whitespace, strips every
	 * embedded newline and compares the result exactly, case-sensitively, against the target
	 * constants. Only question, more and xiaongshoupai map to a class. Every other value,
	 * including the other ACTIVITY_ constants, returns null, so callers must null-check before
	 * starting a screen.
	 */
	public static Class getClassForName(String targer) {
		Class clazz = null;
		if (TextUtils.isEmpty(targer)) {
			return clazz;
		}
		// Trim runs first, then newline removal. A value of two spaces, "mo", a newline, "re" and
		// a space becomes "more" and resolves to MoreActivity. A space inside the word is kept and
		// prevents any match.
		targer = targer.trim().replace("\n", "");
		if (targer.equals(AllMenusBean.ACTIVITY_blood_sugar_note)
				|| targer.equals(AllMenusBean.ACTIVITY_medicine)) {// 血糖记录 用药提醒
			
		} else if (targer.equals(AllMenusBean.ACTIVITY_question)) {// 免费咨询
			clazz = HealthAdviserMain.class;
		} else if ((targer.equals(AllMenusBean.ACTIVITY_sport)
				|| targer.equals(AllMenusBean.ACTIVITY_tools) || targer
					.equals(AllMenusBean.ACTIVITY_weight_note))) {
		} else if (targer.equals(AllMenusBean.ACTIVITY_more)) {// 更多
			clazz = MoreActivity.class;
		} else if (targer.equals(AllMenusBean.ACTIVITY_thin_main)) {
			clazz = ThinDetail.class;
		} 
		return clazz;

	}

}
