/*
 * Holds one crop-consultation question: the asker's name and phone, the crop, city, address,
 * description and images, plus the replies as CropConditionMonReply objects. Every string field
 * starts empty rather than null.
 */
package com.daldania.yinong.bean;

import java.util.ArrayList;

/**
 * 农情问诊详情：提问与回复
 */
public class CropConditionMonDataBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	private String name = "";
	private String tel = "";
	private String crop_name = "";
	private String city = "";
	private String address = "";
	private String descript = "";
	/** ";" 分隔的图片地址 */
	private String image = "";
	/**
	 * Starts as an empty list, so getReplyBeans on a fresh bean returns a list, not null, until
	 * setReplyBeans replaces it. The setter keeps the caller's list as given.
	 */
	private ArrayList<CropConditionMonReply> replyBeans = new ArrayList<CropConditionMonReply>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getCrop_name() {
		return crop_name;
	}

	public void setCrop_name(String crop_name) {
		this.crop_name = crop_name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDescript() {
		return descript;
	}

	public void setDescript(String descript) {
		this.descript = descript;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public ArrayList<CropConditionMonReply> getReplyBeans() {
		return replyBeans;
	}

	public void setReplyBeans(ArrayList<CropConditionMonReply> replyBeans) {
		this.replyBeans = replyBeans;
	}
}
