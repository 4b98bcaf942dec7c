/*
 * Serializable data holder for one food item: its category, name, pinyin, recommendation and
 * restriction text, image location, glycemic figures and per-nutrient amounts. Most amounts are
 * strings. Only GL_100, gi and carbohydrate (float) and kilocalorie (int) are numeric, so code
 * that does arithmetic on any other field must parse it and allow for null when it was never set.
 * The no-arg constructor leaves every field at its Java default, the other constructor sets only
 * id and catalog, and the accessors store and return values without checking or converting them.
 */
package com.brinoto.manage.bean;

import java.io.Serializable;

public class FoodGroupBean implements Serializable {

	/**
	 * Fixed version id for Java serialization; a serialized instance is only read back when its
	 * stored id matches this value, so changing it makes earlier serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String catalog;//食物类别
	private String CODE;//食材中文名称
	private String ingredient;
	private String pinyin;
	private String REASON;//"推荐理由"
	private String restriction;//禁忌
	private String img;//食材图片地址
	/**
	 * Held as a float while GL_50 and GL_150 are strings, so only GL_100 can be used in arithmetic
	 * directly; the other two must be parsed and may be null.
	 */
	private float GL_100;//升糖指数计算，和食材重量和升糖指数都有关系
	private String GL_50;//升糖指数计算，和食材重量和升糖指数都有关系
	private String GL_150;//升糖指数计算，和食材重量和升糖指数都有关系
	/**
	 * A primitive float, so an unset value reads as 0.0 and can't be told apart from a real zero
	 * index.
	 */
	private float gi;//"升糖指数"
	
	/**
	 * Stored as text rather than a number, so anything that scales amounts by this weight must
	 * parse it first.
	 */
	private String grams;//"每100公克的重量"
	private String moisture;//水分(g)
	private String radiacl;//放射性
	/**
	 * An int, so fractional calorie values can't be stored and an unset value reads 0; kilojoules
	 * beside it is a string.
	 */
	private int kilocalorie;//大卡
	private String kilojoules;//千焦
	private String protein;//蛋白质(g)  
	private String fat;//脂肪(g)
	/**
	 * A float that defaults to 0.0 when unset, while the surrounding nutrient amounts are strings
	 * that default to null.
	 */
	private float carbohydrate;//碳水化合物(g) 
	private String insoluble_fibre;//食物纤维(g) 
	private String cholesterol;//胆固醇(mg)
	
	private String crozzle;//灰分(g)
	private String vitamin_a;//维生素A(μg)
	private String carotene;//β-胡萝卜素(μg)
	private String retinol;//视黄醇当量(μg)
	private String thiamine;//硫胺素(mg)
	private String riboflavin;//核黄素(mg)
	private String niacin;//烟酸(mg)
	private String vitamin_c;//维生素C(mg)
	private String vitamin_e;//维生素E(mg)
	/**
	 * These, like the element fields declared further down, hold their amounts as strings that
	 * stay null until set.
	 */
	private String Ca;//钙(mg)
	private String P;//磷(mg)
	/**
	 * Returns the pinyin exactly as set; nothing derives it from the name held in CODE.
	 */
	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getRestriction() {
		return restriction;
	}

	public void setRestriction(String restriction) {
		this.restriction = restriction;
	}

	private String K;//钾(mg)
	private String Na;//钠(mg)
	private String Mg;//镁(mg)
	private String Fe;//铁(mg)
	private String Zn;//锌(mg)
	private String Se;//硒(μg)
	private String Cu;//铜(mg)
	private String Mn;//锰(mg)
	private String vitamin_d;//维生素D(μg)
	private String folate;//叶酸(μg)
	public String getREASON() {
		return REASON;
	}

	/**
	 * The parameter differs from the field only in case, which is why the assignment needs no this
	 * qualifier.
	 */
	public void setREASON(String rEASON) {
		REASON = rEASON;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getCODE() {
		return CODE;
	}

	public void setCODE(String cODE) {
		CODE = cODE;
	}

	/**
	 * Leaves all String fields null and the numeric ones at 0.
	 */
	public FoodGroupBean() {
	}
	
	/**
	 * Sets only id and catalog; every other field stays null or 0 until its setter runs.
	 */
	public FoodGroupBean(String id,String catalog){
		this.id = id;
		this.catalog = catalog;
	}

	public String getGrams() {
		return grams;
	}
	public void setGrams(String grams) {
		this.grams = grams;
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
	public float getCarbohydrate() {
		return carbohydrate;
	}
	public void setCarbohydrate(float carbohydrate) {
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
	public String getGL_50() {
		return GL_50;
	}
	public void setGL_50(String gL_50) {
		GL_50 = gL_50;
	}
	/**
	 * getGL_100 returns a float while getGL_50 and getGL_150 return strings, matching their field
	 * types.
	 */
	public float getGL_100() {
		return GL_100;
	}
	public void setGL_100(float gL_100) {
		GL_100 = gL_100;
	}
	public String getGL_150() {
		return GL_150;
	}
	public void setGL_150(String gL_150) {
		GL_150 = gL_150;
	}
	public float getGi() {
		return gi;
	}
	public void setGi(float gi) {
		this.gi = gi;
	}

	public String getIngredient() {
		return ingredient;
	}

	public void setIngredient(String ingredient) {
		this.ingredient = ingredient;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
