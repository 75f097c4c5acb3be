/*
 * Weather snapshot with getters only. Each field is a string that defaults to "", so an absent
 * value reads as empty instead of null.
 */
package com.daldania.yinong.bean;

/**
 * 天气（JSON 字段名）
 */
public class WeatherBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	/** 当前温度 */
	private String temp_now = "";
	private String weekday = "";
	private String date = "";
	private String lunar_month = "";
	private String lunar_day = "";
	/** 节气 */
	private String solarterm = "";
	private String dayPictureUrl = "";
	private String nightPictureUrl = "";

	/**
	 * Temperature is returned as text exactly as stored, with no unit conversion here.
	 */
	public String getTemp_now() {
		return temp_now;
	}

	public String getWeekday() {
		return weekday;
	}

	public String getDate() {
		return date;
	}

	public String getLunar_month() {
		return lunar_month;
	}

	public String getLunar_day() {
		return lunar_day;
	}

	public String getSolarterm() {
		return solarterm;
	}

	public String getDayPictureUrl() {
		return dayPictureUrl;
	}

	public String getNightPictureUrl() {
		return nightPictureUrl;
	}
}
