/*
 * Holds the user's profile. userId decides login state: SzApplication.isOnline treats an empty
 * userId as logged out, and the "" default keeps a new UserBean logged out.
 */
package com.daldania.yinong.bean;

/**
 * 用户
 */
public class UserBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	private String userId = "";
	private String name = "";
	/**
	 * Write-only here; no getter returns it from this class.
	 */
	private String password = "";
	private String city_id = "";
	private String mobile = "";
	private String user_role = "";
	/** 头像地址 */
	private String headimg = "";
	private String user_nick = "";

	public String getUserId() {
		return userId;
	}

	/**
	 * Setting a non-empty id here makes SzApplication.isOnline return true once this bean is
	 * stored there.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setUser_role(String user_role) {
		this.user_role = user_role;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public void setUser_nick(String user_nick) {
		this.user_nick = user_nick;
	}
}
