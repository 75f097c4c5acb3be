/*
 * Role record with getters only. role_id holds the code as a string, so compare it with "2" rather
 * than the number 2.
 */
package com.daldania.yinong.bean;

/**
 * 用户角色：2 零售商，3 e农盟，4 农场主，5 农技员（JSON 与本地数据库共用字段名）
 */
public class UserRoleBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	private String role_id = "";
	private String role_name = "";
	private String description = "";

	public String getRole_id() {
		return role_id;
	}

	public String getRole_name() {
		return role_name;
	}

	public String getDescription() {
		return description;
	}
}
