/*
 * Stand-in for TencentLocationListener of the outside location SDK com.tencent.map.geolocation
 * (served by no registry).
 */
package com.tencent.map.geolocation;

/**
 * 定位监听,在主线程回调
 */
public interface TencentLocationListener {

	void onLocationChanged(TencentLocation location, int error, String reason);

	void onStatusUpdate(String name, int status, String desc);
}
