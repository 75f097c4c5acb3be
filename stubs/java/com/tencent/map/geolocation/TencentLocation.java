/*
 * Stand-in for TencentLocation of the outside location SDK com.tencent.map.geolocation (served by no
 * registry).
 */
package com.tencent.map.geolocation;

/**
 * 一次定位结果
 */
public interface TencentLocation {

	/** 定位成功 */
	int ERROR_OK = 0;

	double getLatitude();

	double getLongitude();

	/** 精度(米) */
	float getAccuracy();

	/** 来源(Android 的 provider 名) */
	String getProvider();

	/** 省;不知道时为 "" */
	String getProvince();

	/** 市;不知道时为 "" */
	String getCity();

	/** 区县;不知道时为 "" */
	String getDistrict();
}
