/*
 * Describes one symptom by id, name, description and image list, all strings defaulting to "". The
 * id can be set but not read back through this class, while name, description and images have both
 * accessors.
 */
package com.daldania.yinong.bean;

/**
 * 症状
 */
public class SymptomBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	private String symptom_id = "";
	private String symptom_name = "";
	private String symptom_des = "";
	/** ";" 分隔的图片地址 */
	private String symptom_img = "";

	public void setSymptom_id(String symptom_id) {
		this.symptom_id = symptom_id;
	}

	public String getSymptom_name() {
		return symptom_name;
	}

	public void setSymptom_name(String symptom_name) {
		this.symptom_name = symptom_name;
	}

	public String getSymptom_des() {
		return symptom_des;
	}

	public void setSymptom_des(String symptom_des) {
		this.symptom_des = symptom_des;
	}

	public String getSymptom_img() {
		return symptom_img;
	}

	/**
	 * Takes the whole ";"-joined list in one string; nothing here splits or checks it.
	 */
	public void setSymptom_img(String symptom_img) {
		this.symptom_img = symptom_img;
	}
}
