/*
 * Stand-in for TencentLocationRequest of the outside location SDK com.tencent.map.geolocation (served
 * by no registry).
 */
package com.tencent.map.geolocation;

/**
 * 定位请求
 */
public class TencentLocationRequest {

	/** 两次定位的间隔(毫秒) */
	long interval = 0;

	private TencentLocationRequest() {
	}

	public static TencentLocationRequest create() {
		return new TencentLocationRequest();
	}

	/** 两次定位的间隔(毫秒);0 只定位一次 */
	public TencentLocationRequest setInterval(long interval) {
		this.interval = interval;
		return this;
	}

	/** 定位结果的详细程度;这里每次都给出省市区 */
	public TencentLocationRequest setRequestLevel(int requestLevel) {
		return this;
	}
}
