/*
 * Serves as both the whole e-member list and one row in it. As the whole, emems holds the member
 * rows, and the four count and area fields hold the totals. As a row, the name, phone, avatar,
 * area, target region and crop names describe one member.
 */
package com.daldania.yinong.bean;

import java.util.ArrayList;

/**
 * e农盟列表：既是整体（成员列表和统计）也是一行成员
 */
public class EListBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	private String user_name = "";
	private String tel = "";
	private String head_img = "";
	private String area = "";
	/** 营销目标区 */
	private String target_address = "";
	/** "," 分隔的作物名 */
	private String cropNames = "";
	/**
	 * Starts as an empty list, so a row bean has no nested members unless one is set. setEmems
	 * keeps the caller's list.
	 */
	private ArrayList<EListBean> emems = new ArrayList<EListBean>();
	/**
	 * Counts and areas are strings, for example "25" rather than 25, and need parsing before any
	 * arithmetic.
	 */
	private String emem_num = "";
	private String farmer_num = "";
	private String emem_area = "";
	private String farmer_area = "";

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	/**
	 * tel can be set but has no getter.
	 */
	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getTarget_address() {
		return target_address;
	}

	public void setTarget_address(String target_address) {
		this.target_address = target_address;
	}

	public String getCropNames() {
		return cropNames;
	}

	public void setCropNames(String cropNames) {
		this.cropNames = cropNames;
	}

	public ArrayList<EListBean> getEmems() {
		return emems;
	}

	public void setEmems(ArrayList<EListBean> emems) {
		this.emems = emems;
	}

	public String getEmem_num() {
		return emem_num;
	}

	public void setEmem_num(String emem_num) {
		this.emem_num = emem_num;
	}

	public String getFarmer_num() {
		return farmer_num;
	}

	public void setFarmer_num(String farmer_num) {
		this.farmer_num = farmer_num;
	}

	public String getEmem_area() {
		return emem_area;
	}

	public void setEmem_area(String emem_area) {
		this.emem_area = emem_area;
	}

	public String getFarmer_area() {
		return farmer_area;
	}

	public void setFarmer_area(String farmer_area) {
		this.farmer_area = farmer_area;
	}
}
