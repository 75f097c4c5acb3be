/*
 * Holds an e-member's profile: name, phone, address, target region, area, major, school,
 * graduation year, and crops as both ids and names. Every field has a setter, and all but cropsid
 * also have a getter.
 */
package com.daldania.yinong.bean;

/**
 * e农盟个人信息
 */
public class EMemDataBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	private String user_name = "";
	private String tel = "";
	private String address = "";
	/** 营销目标区 */
	private String target_address = "";
	private String area = "";
	private String major = "";
	private String school = "";
	/**
	 * The graduation value is plain text, and no format is checked here.
	 */
	private String graduation = "";
	private String cropsid = "";
	/** ";" 分隔的作物名 */
	private String crops_name = "";

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTarget_address() {
		return target_address;
	}

	public void setTarget_address(String target_address) {
		this.target_address = target_address;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getGraduation() {
		return graduation;
	}

	public void setGraduation(String graduation) {
		this.graduation = graduation;
	}

	public void setCropsid(String cropsid) {
		this.cropsid = cropsid;
	}

	/**
	 * The separator here is ";", while EListBean.cropNames uses ","; for example, "a;b" split on
	 * "," stays a single name.
	 */
	public String getCrops_name() {
		return crops_name;
	}

	public void setCrops_name(String crops_name) {
		this.crops_name = crops_name;
	}
}
