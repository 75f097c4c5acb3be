/*
 * Stand-in for CPUpdateDownloadCallback of the outside app-store update SDK com.baidu.autoupdatesdk
 * (served by no registry).
 */
package com.baidu.autoupdatesdk;

/**
 * 下载更新的回调,在主线程
 */
public interface CPUpdateDownloadCallback {
	void onDownloadComplete(String apkPath);

	void onStart();

	void onPercent(int percent, long rcvLen, long fileSize);

	void onFail(Throwable error, String content);

	void onStop();
}
