/*
 * Holds one delivery address: recipient, phone, the province, city and town levels, the street
 * address and the default flag.
 */
package com.daldania.yinong.bean;

/**
 * 收货地址（JSON 与本地数据库共用字段名）
 */
public class AddressBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	/**
	 * The id, province, city, town and default flag have getters but no setters, so code here can
	 * only read them.
	 */
	private String add_id = "";
	/** 收货人 */
	private String name = "";
	private String mobile = "";
	private String province = "";
	private String city = "";
	private String town = "";
	/** 详细地址 */
	private String address = "";
	/** "1" 为默认地址 */
	private String is_default = "";

	public String getAdd_id() {
		return add_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getTown() {
		return town;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Returned as text. Compare it with "1"; the empty initial value means this is not the default
	 * address.
	 */
	public String getIs_default() {
		return is_default;
	}
}
