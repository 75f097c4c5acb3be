/*
 * Shows short toasts and writes info logs in debug builds only; a null message is shown as empty
 * text or logged as "null", and a null Context skips the toast.
 */
package com.daldania.yinong.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.daldania.yinong.BuildConfig;

/**
 * 提示和日志
 */
public class LogUtil {

	/**
	 * 短提示。页面已离开界面（context 为 null）时不提示
	 */
	public static void ToastShow(Context context, String msg) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 调试日志，只在调试版输出
	 */
	public static void Mylog(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, msg == null ? "null" : msg);
		}
	}
}
