/*
 * Lets the user choose an image to upload, either from the gallery or as a new camera photo.
 * showChooseImage shows an action sheet whose two items lead to toGetFromPhoneSys and toCamera.
 * Each of these starts another activity for a result from the Activity given to the constructor,
 * so the outcome reaches that Activity's onActivityResult with request code 5 or 6. For code 6 the
 * caller reads the photo's path from IMGABSPATH.
 */
package com.daldania.yinong.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.widget.iosdialog.ActionSheetDialog;

import java.io.File;

/**
 * 选择要上传的图片：从相册选取（请求码 5）或拍照获取（请求码 6）。
 * 结果回到界面的 onActivityResult；拍照的图片路径在 IMGABSPATH 里。
 */
public class ChooseImage {

	/** 从相册选取的请求码 */
	private static final int REQUEST_GALLERY = 5;
	/** 拍照的请求码 */
	private static final int REQUEST_CAMERA = 6;

	/** 最近一次拍照的图片文件的绝对路径 */
	public String IMGABSPATH = "";

	private Activity ctx = null;

	public ChooseImage(Activity ctx) {
		this.ctx = ctx;
	}

	/**
	 * 弹出选择方式
	 */
	public void showChooseImage() {
		new ActionSheetDialog(ctx).builder().setTitle("请选择上传图片方式").setCancelable(false)
				.setCanceledOnTouchOutside(false).addSheetItem("从相册选取", ActionSheetDialog.SheetItemColor.Black,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						toGetFromPhoneSys();
					}
				}).addSheetItem("拍照获取", ActionSheetDialog.SheetItemColor.Black,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						toCamera();
					}
				}).show();
	}

	private void toGetFromPhoneSys() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		ctx.startActivityForResult(intent, REQUEST_GALLERY);
	}

	/**
	 * 照片存到本应用的图片目录，文件名是当前毫秒数
	 */
	private void toCamera() {
		// Without mounted external storage the camera is not started, and IMGABSPATH keeps its
		// earlier value.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			LogUtil.ToastShow(ctx, "没有可用的存储卡");
			return;
		}
		// The name is the current millisecond count plus .jpg, so each photo gets a new file.
		File file = new File(new FileUtils(ctx).getCarmerFilePath(), System.currentTimeMillis() + ".jpg");
		IMGABSPATH = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		try {
			ctx.startActivityForResult(intent, REQUEST_CAMERA);
		} catch (ActivityNotFoundException e) {
			LogUtil.ToastShow(ctx, "没有可用的相机");
		}
	}
}
