/*
 * Holds a farm owner's company: its name, address, phone, area and images, the owner's farmer and
 * user ids, and the crops grown as CropBean objects. All strings start empty.
 */
package com.daldania.yinong.bean;

import java.util.ArrayList;

/**
 * 农场主信息
 */
public class FarmerBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	/**
	 * The two ids have setters but no getters.
	 */
	private String farmer_id = "";
	private String user_id = "";
	/** 公司名称 */
	private String name = "";
	/** 公司地址 */
	private String address = "";
	private String tel = "";
	private String area = "";
	/** ";" 分隔的图片地址 */
	private String filepath = "";
	/**
	 * Starts as an empty list rather than null; setCropBeans stores the given list itself.
	 */
	private ArrayList<CropBean> cropBeans = new ArrayList<CropBean>();

	public void setFarmer_id(String farmer_id) {
		this.farmer_id = farmer_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	/**
	 * For example, "a.jpg;b.jpg" split on ";" gives two paths.
	 */
	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public ArrayList<CropBean> getCropBeans() {
		return cropBeans;
	}

	public void setCropBeans(ArrayList<CropBean> cropBeans) {
		this.cropBeans = cropBeans;
	}
}
