/*
 * Gives the absolute path of the app's picture directory on external storage, creating it first
 * when absent; ChooseImage stores camera photos there.
 */
package com.daldania.yinong.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 应用的文件目录
 */
public class FileUtils {

	private Context context = null;

	public FileUtils(Context context) {
		this.context = context;
	}

	/**
	 * 拍照图片存放的目录（外部存储里本应用的图片目录），不存在时先建好
	 */
	public String getCarmerFilePath() {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
