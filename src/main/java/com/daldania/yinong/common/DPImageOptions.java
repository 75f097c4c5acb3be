/*
 * Builds Universal Image Loader display options. Both factories use one placeholder for loading,
 * empty URI and failure, cache in memory and honour EXIF orientation. The rounded variant always
 * caches on disk and draws corners with a fixed radius.
 */
package com.daldania.yinong.common;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 图片显示参数（Universal Image Loader）
 */
public class DPImageOptions {

	/** 圆角半径，像素 */
	private static final int CORNER_RADIUS = 20;

	/**
	 * 普通图片：加载中、地址为空、加载失败都显示 resId；总是缓存在内存里
	 * 
	 * @param resId 默认图片
	 * @param cacheOnDisk 是否也缓存到磁盘
	 */
	public static DisplayImageOptions getDefaultOption(int resId, boolean cacheOnDisk) {
		// Each call builds a new options object; callers that reuse the same placeholder can keep
		// the result.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(resId)
				.showImageForEmptyUri(resId)
				.showImageOnFail(resId)
				.cacheInMemory(true)
				.cacheOnDisk(cacheOnDisk)
				.considerExifParams(true)
				.build();
	}

	/**
	 * 圆角图片（头像等），默认图片同上
	 */
	public static DisplayImageOptions getRoundeOption(int resId) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(resId)
				.showImageForEmptyUri(resId)
				.showImageOnFail(resId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(CORNER_RADIUS))
				.build();
	}
}
