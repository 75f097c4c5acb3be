/*
 * onCreate sets the layout, wires the four buttons, then loads the image named by the path extra,
 * and finishes with RESULT_CANCELED if decoding fails. The bitmap field is the single working
 * image: each rotation replaces it with a rotated copy, and saving crops the centre of whatever
 * orientation it has at that moment.
 */
package com.daldania.yinong.cropimage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.daldania.yinong.R;
import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像裁剪: 显示extra "path"的图片, 可左右旋转; 保存时取中间的正方形(缩到最大480像素)
 * 存为JPEG, 以extra "path"返回其路径(RESULT_OK); 取消返回RESULT_CANCELED.
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {
	/** 读入图片时的最大边长 */
	private static final int MAX_LOAD_SIZE = 1024;
	/** 保存头像的最大边长 */
	private static final int MAX_SAVE_SIZE = 480;

	private ImageView imageView = null;
	/**
	 * Current image after any rotations; saveCrop reads it.
	 */
	private Bitmap bitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_gl_modify_avatar);
		findViewId();
		init();
	}

	private void findViewId() {
		imageView = (ImageView) findViewById(R.id.info_gl_modify_avatar_image);
		findViewById(R.id.info_gl_modify_avatar_rotate_left).setOnClickListener(this);
		findViewById(R.id.info_gl_modify_avatar_rotate_right).setOnClickListener(this);
		findViewById(R.id.info_gl_modify_avatar_cancel).setOnClickListener(this);
		findViewById(R.id.info_gl_modify_avatar_save).setOnClickListener(this);
	}

	private void init() {
		// A path that cannot be decoded gives a null bitmap, handled just below.
		bitmap = loadBitmap(getIntent().getStringExtra("path"));
		if (bitmap == null) {
			LogUtil.ToastShow(ctx, "图片获取失败!");
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		imageView.setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info_gl_modify_avatar_rotate_left:
			rotate(-90);
			break;
		case R.id.info_gl_modify_avatar_rotate_right:
			rotate(90);
			break;
		case R.id.info_gl_modify_avatar_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.info_gl_modify_avatar_save:
			saveCrop();
			break;
		default:
			break;
		}
	}

	/** 按比例缩小读入, 最长边不超过MAX_LOAD_SIZE */
	private Bitmap loadBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This bounds-only pass fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while halving would still leave a side at least MAX_LOAD_SIZE; e.g.
		// 4000x3000: 2000 >= 1024 gives 2, then 1000 and 750 stop, so decoding at 1/2 gives
		// 2000x1500.
		while (options.outWidth / (sample * 2) >= MAX_LOAD_SIZE || options.outHeight / (sample * 2) >= MAX_LOAD_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	private void rotate(int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// filter=true smooths the rotated pixels; a 90-degree turn swaps width and height.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		imageView.setImageBitmap(bitmap);
	}

	/** 取中间的正方形并保存, 返回文件路径 */
	private void saveCrop() {
		// The side is the shorter edge; e.g. 2000x1500 gives size 1500, x=250, y=0, then scaling
		// to 480x480.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int x = (bitmap.getWidth() - size) / 2;
		int y = (bitmap.getHeight() - size) / 2;
		Bitmap square = Bitmap.createBitmap(bitmap, x, y, size, size);
		if (size > MAX_SAVE_SIZE) {
			square = Bitmap.createScaledBitmap(square, MAX_SAVE_SIZE, MAX_SAVE_SIZE, true);
		}
		// Timestamped name in app-private storage, so each save writes a new file.
		File file = new File(getFilesDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			square.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.ToastShow(ctx, "图片保存失败!");
			// On a write failure the screen stays open, so the user can retry or cancel.
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Intent data = new Intent();
		data.putExtra("path", file.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}
}
