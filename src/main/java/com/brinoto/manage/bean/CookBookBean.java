/*
 * Holds one recipe's data for passing around and for Java serialization: dish names and their
 * pinyin forms, ingredients, method, cover image and a long set of nutrient values. Almost every
 * value is kept as a String exactly as given, while gi, GL_100G and kilocalorie are numbers. Each
 * field is read and written only through its plain getter and setter, with no checks and no
 * conversion between fields.
 */
package com.brinoto.manage.bean;

import java.io.Serializable;

public class CookBookBean implements Serializable{

	/**
	 * Fixed so that Java serialization keeps accepting instances written by this same class;
	 * changing it makes previously serialized instances fail to read back.
	 */
	private static final long serialVersionUID = 1L;
	private String gram;// --克数
	private String DISH_PINYIN_INDEX;//菜名拼音索引首字母
	private String SOCPINYIN;//'标准食物名称拼音'
	private String DISH_PINYIN;//'菜名拼音'
	private String carbohydrate;//'碳水化合物'
	private String carotene;//'胡萝卜素'
	private String cholesterol;//'胆固醇'
	private String Ca;//'钙'
	private String Cu;//铜
	private String DISHES;//菜名'
	private String DISHES_ID;//菜谱ID
	private String fat;//脂肪
	private String Fe;//铁
	/**
	 * Primitive float, so an unset value reads as 0, unlike the String fields, which read as null.
	 */
	private float gi;//'升糖指数'
	private String GL_150G;//'碳水化合物150克时的血糖负荷'
	/**
	 * Starts at -8 for every instance, whichever constructor is used, so a bean whose setGL_100G
	 * is never called reports -8 rather than 0.
	 */
	private float GL_100G = -8;//'碳水化合物100克时的血糖负荷'
	private String GL_50G;	//'碳水化合物50克时的血糖负荷'
	/**
	 * Set by the two-argument constructor or by setId, and kept apart from DISHES_ID, which only
	 * setDISHES_ID fills.
	 */
	private String id;//---每次存入数据库最外部编号
	private String img;//'封面图片'
	private String INGREDIENTS;// '主要原料'
	private String insoluble_fibre;//'不溶性纤维'
	/**
	 * Primitive int: an unset value reads as 0 and only whole kilocalories fit, while kilojoules
	 * stays a String.
	 */
	private int kilocalorie;//'千卡'
	private String kilojoules;//'千焦'
	private String K;//钾
	private String Mg;//镁
	private String Mn;//锰
	private String moisture;//'水分(g)'
	private String Na;//钠
	private String niacin;//'烟酸'
	private String P;//磷
	private String protein;//---粗蛋白
	private String practice;//--做法
	private String radiacl;//'视黄醇'
	private String retinol;//'视黄醇活性当量(RAE)'
	private String riboflavin;//'核黄素'
	private String Se;//硒
	private String soc;//'标准食物名称'
	private String thiamine;//'硫胺素'
	private String vitamin_a;//--维生素A
	private String vitamin_c;//------vc
	private String vitamin_d;//维生素D
	private String vitamin_e;//维生素E
	private String folate;//--------叶酸
	private String Zn;//'锌'
	private String crozzle;//'皱缩甘油'
	/**
	 * Kept apart from DISHES: the two-argument constructor and setDish write this field, while
	 * setDISHES writes the other, so filling one leaves the other's getter returning null.
	 */
	private String dish;

	/**
	 * Leaves every String field null and gi and kilocalorie at 0; only GL_100G gets its -8 start
	 * value.
	 */
	public CookBookBean() {
		super();
	}
	

	/**
	 * Fills only id and dish, for a minimal entry; every other field keeps the same defaults as
	 * the no-argument constructor.
	 */
	public CookBookBean(String id,String dish) {
		super();
		this.id = id;
		this.dish = dish;
	}


	public String getDISH_PINYIN_INDEX() {
		return DISH_PINYIN_INDEX;
	}


	/**
	 * The parameter differs from the field only in letter case, so the plain assignment writes the
	 * field without needing this; the same holds for the other upper-case setters.
	 */
	public void setDISH_PINYIN_INDEX(String dISH_PINYIN_INDEX) {
		DISH_PINYIN_INDEX = dISH_PINYIN_INDEX;
	}


	public String getSOCPINYIN() {
		return SOCPINYIN;
	}


	public void setSOCPINYIN(String sOCPINYIN) {
		SOCPINYIN = sOCPINYIN;
	}


	public String getDISH_PINYIN() {
		return DISH_PINYIN;
	}


	public void setDISH_PINYIN(String dISH_PINYIN) {
		DISH_PINYIN = dISH_PINYIN;
	}


	/**
	 * Returns the primitive value, so a never-set index comes back as 0 rather than null.
	 */
	public float getGi() {
		return gi;
	}


	public void setGi(float gi) {
		this.gi = gi;
	}


	public String getSoc() {
		return soc;
	}


	public void setSoc(String soc) {
		this.soc = soc;
	}


	public String getGram() {
		return gram;
	}


	public void setGram(String gram) {
		this.gram = gram;
	}


	public String getINGREDIENTS() {
		return INGREDIENTS;
	}


	public void setINGREDIENTS(String iNGREDIENTS) {
		INGREDIENTS = iNGREDIENTS;
	}


	public String getImg() {
		return img;
	}


	public void setImg(String img) {
		this.img = img;
	}


	public String getRadiacl() {
		return radiacl;
	}


	public void setRadiacl(String radiacl) {
		this.radiacl = radiacl;
	}


	public String getMoisture() {
		return moisture;
	}


	public void setMoisture(String moisture) {
		this.moisture = moisture;
	}


	public int getKilocalorie() {
		return kilocalorie;
	}


	public void setKilocalorie(int kilocalorie) {
		this.kilocalorie = kilocalorie;
	}


	public String getKilojoules() {
		return kilojoules;
	}


	public void setKilojoules(String kilojoules) {
		this.kilojoules = kilojoules;
	}


	public String getProtein() {
		return protein;
	}


	public void setProtein(String protein) {
		this.protein = protein;
	}


	public String getFat() {
		return fat;
	}


	public void setFat(String fat) {
		this.fat = fat;
	}


	public String getCarbohydrate() {
		return carbohydrate;
	}


	public void setCarbohydrate(String carbohydrate) {
		this.carbohydrate = carbohydrate;
	}


	public String getInsoluble_fibre() {
		return insoluble_fibre;
	}


	public void setInsoluble_fibre(String insoluble_fibre) {
		this.insoluble_fibre = insoluble_fibre;
	}


	public String getCholesterol() {
		return cholesterol;
	}


	public void setCholesterol(String cholesterol) {
		this.cholesterol = cholesterol;
	}


	public String getCrozzle() {
		return crozzle;
	}


	public void setCrozzle(String crozzle) {
		this.crozzle = crozzle;
	}


	public String getVitamin_a() {
		return vitamin_a;
	}


	public void setVitamin_a(String vitamin_a) {
		this.vitamin_a = vitamin_a;
	}


	public String getCarotene() {
		return carotene;
	}


	public void setCarotene(String carotene) {
		this.carotene = carotene;
	}


	public String getRetinol() {
		return retinol;
	}


	public void setRetinol(String retinol) {
		this.retinol = retinol;
	}


	public String getThiamine() {
		return thiamine;
	}


	public void setThiamine(String thiamine) {
		this.thiamine = thiamine;
	}


	public String getRiboflavin() {
		return riboflavin;
	}


	public void setRiboflavin(String riboflavin) {
		this.riboflavin = riboflavin;
	}


	public String getNiacin() {
		return niacin;
	}


	public void setNiacin(String niacin) {
		this.niacin = niacin;
	}


	public String getVitamin_c() {
		return vitamin_c;
	}


	public void setVitamin_c(String vitamin_c) {
		this.vitamin_c = vitamin_c;
	}


	public String getVitamin_e() {
		return vitamin_e;
	}


	public void setVitamin_e(String vitamin_e) {
		this.vitamin_e = vitamin_e;
	}


	public String getCa() {
		return Ca;
	}


	public void setCa(String ca) {
		Ca = ca;
	}


	public String getP() {
		return P;
	}


	public void setP(String p) {
		P = p;
	}


	public String getK() {
		return K;
	}


	public void setK(String k) {
		K = k;
	}


	public String getNa() {
		return Na;
	}


	public void setNa(String na) {
		Na = na;
	}


	public String getMg() {
		return Mg;
	}


	public void setMg(String mg) {
		Mg = mg;
	}


	public String getFe() {
		return Fe;
	}


	public void setFe(String fe) {
		Fe = fe;
	}


	public String getZn() {
		return Zn;
	}


	public void setZn(String zn) {
		Zn = zn;
	}


	public String getSe() {
		return Se;
	}


	public void setSe(String se) {
		Se = se;
	}


	public String getCu() {
		return Cu;
	}


	public void setCu(String cu) {
		Cu = cu;
	}


	public String getMn() {
		return Mn;
	}


	public void setMn(String mn) {
		Mn = mn;
	}


	public String getVitamin_d() {
		return vitamin_d;
	}


	public void setVitamin_d(String vitamin_d) {
		this.vitamin_d = vitamin_d;
	}


	public String getFolate() {
		return folate;
	}


	public void setFolate(String folate) {
		this.folate = folate;
	}


	public String getGL_50G() {
		return GL_50G;
	}


	public void setGL_50G(String gL_50G) {
		GL_50G = gL_50G;
	}


	/**
	 * Returns -8 until setGL_100G has been called.
	 */
	public float getGL_100G() {
		return GL_100G;
	}


	/**
	 * Accepts any float, including negatives and NaN; nothing ties it to GL_50G or GL_150G, which
	 * stay Strings.
	 */
	public void setGL_100G(float gL_100G) {
		GL_100G = gL_100G;
	}


	public String getGL_150G() {
		return GL_150G;
	}


	public void setGL_150G(String gL_150G) {
		GL_150G = gL_150G;
	}


	public String getDISHES_ID() {
		return DISHES_ID;
	}


	public void setDISHES_ID(String dISHES_ID) {
		DISHES_ID = dISHES_ID;
	}


	public String getDISHES() {
		return DISHES;
	}


	public void setDISHES(String dISHES) {
		DISHES = dISHES;
	}


	public String getPractice() {
		return practice;
	}


	public void setPractice(String practice) {
		this.practice = practice;
	}


	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getDish() {
		return dish;
	}


	public void setDish(String dish) {
		this.dish = dish;
	}


	
}
