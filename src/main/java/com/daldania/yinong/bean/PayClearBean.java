/*
 * Carries checkout data: the current user's roles, the selected address, carriage, counts and a
 * zhaoshang flag. Strings default to "" and both objects start non-null.
 */
package com.daldania.yinong.bean;

import java.util.ArrayList;

/**
 * 结算信息
 */
public class PayClearBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	/** 当前用户角色 */
	private ArrayList<UserRoleBean> roleBeans = new ArrayList<UserRoleBean>();
	/** 选中的地址 */
	private AddressBean addressBean = new AddressBean();
	/** 运费 */
	private String carriage = "";
	/**
	 * carriage, count and buycount have setters only, so this class never reads them back.
	 */
	private String count = "";
	private String buycount = "";
	/**
	 * Kept as whatever string is set; nothing here checks its value.
	 */
	private String is_zhaoshang = "";

	public ArrayList<UserRoleBean> getRoleBeans() {
		return roleBeans;
	}

	public void setRoleBeans(ArrayList<UserRoleBean> roleBeans) {
		this.roleBeans = roleBeans;
	}

	public AddressBean getAddressBean() {
		return addressBean;
	}

	public void setAddressBean(AddressBean addressBean) {
		this.addressBean = addressBean;
	}

	public void setCarriage(String carriage) {
		this.carriage = carriage;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setBuycount(String buycount) {
		this.buycount = buycount;
	}

	public String getIs_zhaoshang() {
		return is_zhaoshang;
	}

	public void setIs_zhaoshang(String is_zhaoshang) {
		this.is_zhaoshang = is_zhaoshang;
	}
}
