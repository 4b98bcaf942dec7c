/*
 * Carries the descriptive record for a symptom or a disease: names, text sections such as cause,
 * diagnosis, treatment and prevention, related ids, and three lists of PartsBean entries. Fields
 * are declared in scattered places, which Java allows because none has an initializer. Each field
 * is reached only through its getter and setter, with no checks.
 */
package com.brinoto.manage.bean;

import java.io.Serializable;
import java.util.List;

public class DiseaseInfoBean implements Serializable {
	
	/**
	 * Fixed so that Java serialization keeps reading instances written by this class; because the
	 * class is Serializable, the PartsBean items in the three lists must be serializable too for
	 * the bean to be written.
	 */
	private static final long serialVersionUID = 1L;
	
	private String id;
	private String symptomName;// 症状名称
	
	/**
	 * Holds whatever list the setter received and stays null until then, so callers iterating it
	 * must check for null first.
	 */
	private List<PartsBean> listbodyparts;
	
	private List<PartsBean> listdepts;
	
	private List<PartsBean> listexams;
	
	private String symptomInfo; //症状介绍 
	
	private String symptomCause; //症状原因
	
	/**
	 * Stored as text, separate from the listexams entries; nothing here keeps the two in step.
	 */
	private String examinationId; // 检查方式
	
	private String examinationInfo;//检查方式介绍
	
	
	
	public String getSymptomInfo() {
		return symptomInfo;
	}
	public void setSymptomInfo(String symptomInfo) {
		this.symptomInfo = symptomInfo;
	}
	public String getSymptomCause() {
		return symptomCause;
	}
	public void setSymptomCause(String symptomCause) {
		this.symptomCause = symptomCause;
	}
	public String getExaminationInfo() {
		return examinationInfo;
	}
	public void setExaminationInfo(String examinationInfo) {
		this.examinationInfo = examinationInfo;
	}
	
	
	public String getExaminationId() {
		return examinationId;
	}
	public void setExaminationId(String examinationId) {
		this.examinationId = examinationId;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
	 * bean; the same holds for getListdepts and getListexams.
	 */
	public List<PartsBean> getListbodyparts() {
		return listbodyparts;
	}
	/**
	 * Keeps the caller's reference, so later changes to the passed list also change this bean.
	 */
	public void setListbodyparts(List<PartsBean> listbodyparts) {
		this.listbodyparts = listbodyparts;
	}
	public List<PartsBean> getListdepts() {
		return listdepts;
	}
	public void setListdepts(List<PartsBean> listdepts) {
		this.listdepts = listdepts;
	}
	public List<PartsBean> getListexams() {
		return listexams;
	}
	public void setListexams(List<PartsBean> listexams) {
		this.listexams = listexams;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public String getSymptomName() {
		return symptomName;
	}
	public void setSymptomName(String symptomName) {
		this.symptomName = symptomName;
	}
	/**
	 * Declared among the methods; placement makes no difference in Java, and the same holds for
	 * url and the disease fields further down.
	 */
	private String crowdId;// 人群
	public String getCrowdId() {
		return crowdId;
	}


	public void setCrowdId(String crowdId) {
		this.crowdId = crowdId;
	}


	public String getUrl() {
		return url;
	}


	public void setUrl(String url) {
		this.url = url;
	}

	private String url;
	
	public String getDiseaseInfo() {
		return diseaseInfo;
	}


	public void setDiseaseInfo(String diseaseInfo) {
		this.diseaseInfo = diseaseInfo;
	}

	public String getDiseaseCause() {
		return diseaseCause;
	}


	public void setDiseaseCause(String diseaseCause) {
		this.diseaseCause = diseaseCause;
	}

	public String getSymptom() {
		return symptom;
	}


	public void setSymptom(String symptom) {
		this.symptom = symptom;
	}

	public String getDiagnose() {
		return diagnose;
	}


	public void setDiagnose(String diagnose) {
		this.diagnose = diagnose;
	}

	public String getComplication() {
		return complication;
	}


	public void setComplication(String complication) {
		this.complication = complication;
	}

	public String getCure() {
		return cure;
	}


	public void setCure(String cure) {
		this.cure = cure;
	}

	public String getPrevention() {
		return prevention;
	}


	public void setPrevention(String prevention) {
		this.prevention = prevention;
	}
    private String diseaseInfo;// 疾病介绍,
    private String diseaseCause;// 疾病病因
    private String symptom;//    症状
    private String diagnose;//    诊断
    private String complication;//并发症
    private String cure;//治疗手段
    private String prevention;//预防措施

	public String getDiseaseName() {
		return diseaseName;
	}

	public void setDiseaseName(String diseaseName) {
		this.diseaseName = diseaseName;
	}

	public String getInitial() {
		return initial;
	}

	public void setInitial(String initial) {
		this.initial = initial;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getBodyPartId() {
		return bodyPartId;
	}

	public void setBodyPartId(String bodyPartId) {
		this.bodyPartId = bodyPartId;
	}

	private String diseaseName;
	private String initial;
	private String departmentId;
	private String bodyPartId;
}
