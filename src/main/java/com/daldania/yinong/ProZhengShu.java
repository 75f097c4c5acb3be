/*
 * Shows a product's certificates as a vertical stack of images. The product id and type from the
 * intent, together with the current user's id, are sent in one request that returns image URLs.
 * Each URL gets its own image view, which the image loader fills and which is added to the layout
 * only once its bitmap has arrived, sized to the screen width.
 */
package com.daldania.yinong;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.common.DPImageOptions;
import com.daldania.yinong.common.DataApi;
import com.daldania.yinong.common.SzApplication;
import com.daldania.yinong.net.GetDataInterface;
import com.daldania.yinong.util.DensityUtil;
import com.daldania.yinong.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * @ClassName: ProZhengShu
 * @Description: 相关证书
 * 
 */
public class ProZhengShu extends BaseActivity {
	public static String Tag = ProZhengShu.class.getSimpleName();
	private String good_id = "", good_type = "";
	private LinearLayout ll_layout = null;
	/**
	 * Replaced by the real screen width in onCreate before any image is loaded.
	 */
	private int ww=1080;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prozhengshu);
		good_id = getIntent().getStringExtra("good_id");
		good_type = getIntent().getStringExtra("good_type");
		ww = DensityUtil.getScreenWidth(ctx);
		findViewId();
		init();
	}

	private void findViewId() {
		setTopBack();
		setTopTitle("相关证书");
		ll_layout = (LinearLayout) findViewById(R.id.ll_layout);
	}

	private void init() {
		showLoading();
		addData();
	}

	private void addData() {
		RequestParams paramMap = new RequestParams();
		paramMap.put("user_id", SzApplication.getInstance().getUserBean()
				.getUserId());
		paramMap.put("good_type", good_type);
		paramMap.put("good_id", good_id);
		DataApi.getInstance().getZhengShu(Constant.URL_getZhengShu, paramMap,
				new GetDataInterface<ArrayList<String>>() {
					@Override
					public void returnErrorData() {
						hideLoading();
					}

					@Override
					public void returnErrorData(String code, String errorString) {
						hideLoading();
						LogUtil.ToastShow(ctx, errorString);
					}

					@Override
					public void returnData(String code,
							ArrayList<String> data) {
						hideLoading();
						setValue(data);
					}
				});
	}

	private void setValue(ArrayList<String> data) {
		for (int i = 0; i < data.size(); i++) {
			// The view is final so that the listener for this URL sizes and adds this same view.
			final ImageView imageView = new ImageView(getApplicationContext());
			ImageLoader.getInstance().displayImage(data.get(i), imageView,
					DPImageOptions.getDefaultOption(R.drawable.default_img, false),
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String arg0, View arg1) {
						}
						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
						}
						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {
							// 按屏幕宽度等比缩放图片
							int w = arg2.getWidth();
							int h = arg2.getHeight();
							imageView.setLayoutParams(new LinearLayout.LayoutParams(
									ww, ww*h/w));
							// Views are appended as their loads complete, so the stack follows
							// completion order rather than URL order, and an image whose load
							// fails is never added.
							ll_layout.addView(imageView);
						}
						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
						}
					});
		}
	}
}
