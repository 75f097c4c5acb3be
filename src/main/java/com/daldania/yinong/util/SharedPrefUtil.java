/*
 * Keeps string settings in one private preferences file named by NAME; putString writes with
 * commit, which saves synchronously, so getString sees the value at once.
 */
package com.daldania.yinong.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地设置（保存的城市等），所有界面用同一个文件
 */
public class SharedPrefUtil {

	private static final String NAME = "yinong";

	private SharedPreferences preferences = null;

	public SharedPrefUtil(Context context) {
		preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}
}
