package com.daldania.yinong;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daldania.yinong.common.SzApplication;

/**
 * 测试支持：像用户那样打开界面、跟到下一个界面、读界面上看得见的文字、登录种子用户。
 */
public class Screens {

	/** 种子用户的密码 */
	public static final String PASSWORD = "123456";

	/** 打开一个界面（走完 onCreate/onStart/onResume） */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClassName(RuntimeEnvironment.getApplication(), cls.getName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** 打开 from 刚启动的那个界面；没有时为 null */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** 让主线程的时钟走 ms 毫秒 */
	public static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** 让服务器的回答在 ms 毫秒里到达并显示 */
	public static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** 等服务器的回调到了、cond 成立 */
	public static void waitFor(Callable<Boolean> cond) {
		if (!Backend.waitFor(cond)) {
			throw new AssertionError("timed out; the screen shows: " + text(null));
		}
	}

	/** 界面上看得见的文字，一行一段 */
	public static String text(Activity activity) {
		StringBuilder sb = new StringBuilder();
		if (activity != null) {
			collect(activity.getWindow().getDecorView(), sb);
		}
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = v instanceof EditText ? ((EditText) v).getText() : ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				sb.append(t.toString().trim()).append('\n');
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}

	/** 在登录界面用种子用户的手机号登录，等到登录成功 */
	public static void login(String phone) {
		Backend.url();
		final ULoad load = open(ULoad.class, null);
		((EditText) load.findViewById(R.id.item_tel)).setText(phone);
		((EditText) load.findViewById(R.id.item_pwd)).setText(PASSWORD);
		load.findViewById(R.id.item_submit).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return load.isFinishing();
			}
		});
		if (!SzApplication.getInstance().isOnline()) {
			throw new AssertionError("login failed for " + phone);
		}
	}
}
