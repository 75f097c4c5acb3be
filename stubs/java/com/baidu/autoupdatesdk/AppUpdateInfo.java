/*
 * Stand-in for AppUpdateInfo of the outside app-store update SDK com.baidu.autoupdatesdk (served by
 * no registry). The app only passes it on.
 */
package com.baidu.autoupdatesdk;

/**
 * 检测到的更新(应用只把它传给下载)
 */
public class AppUpdateInfo {
}
