/*
 * Holds a city's id and name; both are read-only here and empty until filled.
 */
package com.daldania.yinong.bean;

/**
 * 城市（JSON 与本地数据库共用字段名）
 */
public class CityBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	private String city_id = "";
	private String city_name = "";

	public String getCity_id() {
		return city_id;
	}

	public String getCity_name() {
		return city_name;
	}
}
