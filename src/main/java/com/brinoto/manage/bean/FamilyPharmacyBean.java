/*
 * Holds one medicine entry as twelve text fields, each written by a setter and read by a getter
 * with no conversion.
 */
package com.brinoto.manage.bean;

/**
 * Family medicine entry; name is the drug.
 */
public class FamilyPharmacyBean {
	/**
	 * Every field has both a setter and a getter, so an entry can be built in code and read back
	 * in full.
	 */
	private String id;
	private String name;
	private String tips;
	private String elder;
	/**
	 * elder, hypoglycemia and weight are free text; none of them is parsed as a number or flag, so
	 * any string, including empty or null, is stored.
	 */
	private String hypoglycemia;
	private String weight;
	private String usage;
	private String applicable;
	private String mechanism;
	private String catalog;
	private String feature;
	private String product;

	/**
	 * Setters assign the value directly with no copy or validation, and a later call replaces the
	 * earlier value.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public void setElder(String elder) {
		this.elder = elder;
	}

	public void setHypoglycemia(String hypoglycemia) {
		this.hypoglycemia = hypoglycemia;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public void setUsage(String usage) {
		this.usage = usage;
	}

	public void setApplicable(String applicable) {
		this.applicable = applicable;
	}

	public void setMechanism(String mechanism) {
		this.mechanism = mechanism;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTips() {
		return tips;
	}

	public String getElder() {
		return elder;
	}

	public String getHypoglycemia() {
		return hypoglycemia;
	}

	public String getWeight() {
		return weight;
	}

	public String getUsage() {
		return usage;
	}

	public String getApplicable() {
		return applicable;
	}

	public String getMechanism() {
		return mechanism;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getFeature() {
		return feature;
	}

	public String getProduct() {
		return product;
	}
}
