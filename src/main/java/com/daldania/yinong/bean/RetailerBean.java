/*
 * Retailer profile with getters only. Each field defaults to "", so a missing value reads as empty
 * rather than null.
 */
package com.daldania.yinong.bean;

/**
 * 零售商信息（JSON 字段名）
 */
public class RetailerBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	private String company_name = "";
	private String company_add = "";
	private String tel = "";
	/** 经营范围 */
	private String scope = "";
	/** ";" 分隔的图片地址 */
	private String filepath = "";

	public String getCompany_name() {
		return company_name;
	}

	public String getCompany_add() {
		return company_add;
	}

	public String getTel() {
		return tel;
	}

	public String getScope() {
		return scope;
	}

	public String getFilepath() {
		return filepath;
	}
}
