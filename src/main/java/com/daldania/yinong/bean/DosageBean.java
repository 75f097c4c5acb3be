/*
 * Holds one crop's dosage and its unit, read through getters only; nothing here sets them.
 */
package com.daldania.yinong.bean;

/**
 * 用法用量（JSON 字段名）
 */
public class DosageBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	private String crop_name = "";
	private String dosage = "";
	/** 用量单位 */
	private String name = "";

	public String getCrop_name() {
		return crop_name;
	}

	public String getDosage() {
		return dosage;
	}

	public String getName() {
		return name;
	}
}
