/*
 * Holds one standard drug entry: id and names, plus prescribing details such as indications, side
 * effects, contraindications, dosage, specification and storage. It also keeps an int img value
 * and a sortLetters string. Values are read and written through plain accessors with no checks.
 */
package com.brinoto.manage.bean;

import java.io.Serializable;

public class DrupLibBean implements Serializable{
	
	/**
	 * Fixed so that Java serialization keeps reading instances written by this class;
	 * getSerialversionuid returns this same constant.
	 */
	private static final long serialVersionUID = 1L;

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public int getImg() {
		return img;
	}

	public void setImg(int img) {
		this.img = img;
	}

	private String id;// 标准药品id
	
	private String name;// 标准药品名称
	
	private String generalName;// 通用名
	
	private String yaofangleixing;// 药房分类
	
	private String shiyingsheng;// 适应症
	
	private String buliang;//不良反应
	
	private String jinji;// 禁忌
	
	private String zhuyi;//注意事项
	
	private String yaowuxianghuzuoyong;//药物相互作用
	
	private String yongfa;//用法用量
	
	private String guige;//规格
	
	private String chucang;//储藏
	
	/**
	 * Primitive int, so the no-argument constructor leaves it 0 while the String fields stay null.
	 */
	private int img;
	
	private String sortLetters;
	
	/**
	 * Leaves every String field null and img at 0, so each value has to come from a setter.
	 */
	public DrupLibBean(){}
	
	/**
	 * Fills only id, name and img; the details, generalName and sortLetters stay null until their
	 * setters run.
	 */
	public DrupLibBean(String id,String name,int img ) {
		super();
		this.id = id;
		this.name = name;
		this.img = img;
	}

	public String getGeneralName() {
		return generalName;
	}
	public void setGeneralName(String generalName) {
		this.generalName = generalName;
	}
	public String getYaofangleixing() {
		return yaofangleixing;
	}
	public void setYaofangleixing(String yaofangleixing) {
		this.yaofangleixing = yaofangleixing;
	}
	public String getShiyingsheng() {
		return shiyingsheng;
	}
	public void setShiyingsheng(String shiyingsheng) {
		this.shiyingsheng = shiyingsheng;
	}
	public String getBuliang() {
		return buliang;
	}
	public void setBuliang(String buliang) {
		this.buliang = buliang;
	}
	public String getJinji() {
		return jinji;
	}
	public void setJinji(String jinji) {
		this.jinji = jinji;
	}
	public String getZhuyi() {
		return zhuyi;
	}
	public void setZhuyi(String zhuyi) {
		this.zhuyi = zhuyi;
	}
	public String getYaowuxianghuzuoyong() {
		return yaowuxianghuzuoyong;
	}
	public void setYaowuxianghuzuoyong(String yaowuxianghuzuoyong) {
		this.yaowuxianghuzuoyong = yaowuxianghuzuoyong;
	}
	public String getYongfa() {
		return yongfa;
	}
	public void setYongfa(String yongfa) {
		this.yongfa = yongfa;
	}
	public String getGuige() {
		return guige;
	}
	public void setGuige(String guige) {
		this.guige = guige;
	}
	public String getChucang() {
		return chucang;
	}
	public void setChucang(String chucang) {
		this.chucang = chucang;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Static, so it returns the fixed serialization id without any instance; it is not part of an
	 * entry's own data.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
	
}
