/*
 * The first back press records the time and shows a hint; a second press within 2000 ms finishes
 * the Activity and resets the time.
 */
package com.daldania.yinong.util;

import android.app.Activity;

/**
 * 主界面按返回键：2 秒内再按一次才退出
 */
public class ExitAppUtil {

	private static final long INTERVAL = 2000;

	private static long lastTime = 0;

	public static void ExitApp(Activity ctx) {
		long now = System.currentTimeMillis();
		if (now - lastTime > INTERVAL) {
			lastTime = now;
			LogUtil.ToastShow(ctx, "再按一次退出程序");
		} else {
			lastTime = 0;
			ctx.finish();
		}
	}
}
