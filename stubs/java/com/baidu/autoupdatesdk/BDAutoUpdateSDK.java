/*
 * Stand-in for BDAutoUpdateSDK of the outside app-store update SDK com.baidu.autoupdatesdk (served by
 * no registry). There is no store here: the check answers "no update" unless a test's own call has
 * set one to offer, a download always fails, and install hands the file to the system installer.
 */
package com.baidu.autoupdatesdk;

import java.io.File;
import java.io.FileNotFoundException;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * 自动更新
 */
public class BDAutoUpdateSDK {

	private static AppUpdateInfo offerInfo = null;
	private static AppUpdateInfoForInstall offerForInstall = null;

	/**
	 * 只供测试:设置下次检测时给出的更新;(null, null) 恢复为“没有更新”。
	 */
	public static void setOffer(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall) {
		offerInfo = info;
		offerForInstall = infoForInstall;
	}

	/** 检测更新,结果在主线程回调;没有更新时两个参数都是 null */
	public static void cpUpdateCheck(Context context, final CPCheckUpdateCallback callback) {
		final AppUpdateInfo info = offerInfo;
		final AppUpdateInfoForInstall infoForInstall = offerForInstall;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCheckUpdateCallback(info, infoForInstall);
			}
		});
	}

	/** 下载更新:这里没有可下载的安装包,在主线程回调失败 */
	public static void cpUpdateDownload(Context context, AppUpdateInfo info, final CPUpdateDownloadCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFail(new FileNotFoundException("no update package"), "没有可下载的安装包");
			}
		});
	}

	/** 安装:把安装包交给系统安装程序 */
	public static void cpUpdateInstall(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
