/*
 * Holds one crop: its id, name, a sort name, a description and a planted area. All are strings
 * that start empty.
 */
package com.daldania.yinong.bean;

/**
 * 作物
 */
public class CropBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	private String crop_id = "";
	/** 按拼音排序用的名称 */
	private String sortName = "";
	private String crop_name = "";
	private String description = "";
	/** 种植面积 */
	private String area = "";

	public String getCrop_id() {
		return crop_id;
	}

	public void setCrop_id(String crop_id) {
		this.crop_id = crop_id;
	}

	public String getSortName() {
		return sortName;
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}

	public String getCrop_name() {
		return crop_name;
	}

	public void setCrop_name(String crop_name) {
		this.crop_name = crop_name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The area is kept as text, so any arithmetic on it needs parsing first.
	 */
	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}
}
