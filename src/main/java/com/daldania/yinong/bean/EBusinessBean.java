/*
 * Holds one investment notice: the seller's id and name, a title, a time and an HTML description.
 * All are read-only here and empty until filled.
 */
package com.daldania.yinong.bean;

/**
 * 招商信息（JSON 字段名）
 */
public class EBusinessBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	private String seller_id = "";
	private String seller_name = "";
	private String title = "";
	private String add_time = "";
	/** HTML */
	private String descript = "";

	public String getSeller_id() {
		return seller_id;
	}

	public String getSeller_name() {
		return seller_name;
	}

	public String getTitle() {
		return title;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getDescript() {
		return descript;
	}
}
