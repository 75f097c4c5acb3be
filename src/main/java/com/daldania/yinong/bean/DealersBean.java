/*
 * Holds one dealer outlet's user id, name, address, phone and seller id, all starting as empty
 * strings.
 */
package com.daldania.yinong.bean;

/**
 * 经销网点
 */
public class DealersBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	/**
	 * userId and seller_id have setters but no getters, so only the name, address and phone can be
	 * read back.
	 */
	private String userId = "";
	private String userName = "";
	/** 地址 */
	private String userArea = "";
	private String userTel = "";
	private String seller_id = "";

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserArea() {
		return userArea;
	}

	public void setUserArea(String userArea) {
		this.userArea = userArea;
	}

	public String getUserTel() {
		return userTel;
	}

	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}

	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}
}
