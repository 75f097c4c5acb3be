/*
 * Stand-in for AppUpdateInfoForInstall of the outside app-store update SDK com.baidu.autoupdatesdk
 * (served by no registry).
 */
package com.baidu.autoupdatesdk;

/**
 * 已下载好、可直接安装的更新
 */
public class AppUpdateInfoForInstall {

	private String installPath;
	private String appSName;
	private String appVersionName;
	private String appChangeLog;

	/** 安装包路径 */
	public String getInstallPath() {
		return installPath;
	}

	public String getAppSName() {
		return appSName;
	}

	public String getAppVersionName() {
		return appVersionName;
	}

	public String getAppChangeLog() {
		return appChangeLog;
	}
}
