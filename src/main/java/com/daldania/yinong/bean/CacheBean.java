/*
 * Stores one set of name, phone and address from a form. The three-argument constructor fills it
 * and the getters read it back; there are no setters.
 */
package com.daldania.yinong.bean;

/**
 * 表单里填过的姓名、电话、地址，存在本地数据库，下次自动填入
 */
public class CacheBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	private String name = "";
	private String tel = "";
	private String address = "";

	/**
	 * The empty constructor leaves all three fields as empty strings.
	 */
	public CacheBean() {
	}

	public CacheBean(String name, String tel, String address) {
		this.name = name;
		this.tel = tel;
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public String getTel() {
		return tel;
	}

	public String getAddress() {
		return address;
	}
}
