/*
 * Stand-in for CPCheckUpdateCallback of the outside app-store update SDK com.baidu.autoupdatesdk
 * (served by no registry).
 */
package com.baidu.autoupdatesdk;

/**
 * 检测更新的回调,在主线程。两个参数都为 null 表示没有更新。
 */
public interface CPCheckUpdateCallback {
	void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall);
}
