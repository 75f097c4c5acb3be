/*
 * Shows one symptom's description, its image count and its first image, fetched from the server by
 * the name passed in the "symptoms_name" extra, and opens an image pager when tapped. onCreate
 * reads the name and sets the title, then init wires the views and calls addData, whose callback
 * fills imgs. onClick reads imgs later, so a tap before the response arrives, or on a symptom with
 * no images, only shows the "无图片!" toast.
 */
package com.daldania.yinong;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.common.DPImageOptions;
import com.daldania.yinong.common.DataApi;
import com.daldania.yinong.net.GetDataInterface;
import com.daldania.yinong.util.LogUtil;
import com.daldania.yinong.util.MyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

/**
 * 农情监测症状详情
 */
public class CropCMinfoBuyName extends BaseActivity implements View.OnClickListener {

	private ImageView item_img = null;
	private TextView item_num = null, item_info = null;
	private ArrayList<String> imgs = null;
	/**
	 * Starts as "" and is replaced by the intent extra; it serves both as the screen title and as
	 * the "phase_name" request parameter.
	 */
	private String symptomsName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cropconditionmonitoringlistinfo);
		symptomsName = getIntent().getStringExtra("symptoms_name");
		findViewId();
		init();
	}

	private void findViewId() {
		setTopBack();
		setTopTitle(symptomsName);
	}

	private void init() {
		imgs = new ArrayList<String>();
		item_img = (ImageView) findViewById(R.id.item_img);
		item_info = (TextView) findViewById(R.id.item_info);
		item_num = (TextView) findViewById(R.id.item_num);
		item_img.setOnClickListener(this);
		findViewById(R.id.item_ll).setOnClickListener(this);
		addData();
	}

	private void addData() {
		showLoading();
		RequestParams paramMap = new RequestParams();
		paramMap.put("phase_name", symptomsName);
		DataApi.getInstance().getPhaseInfo(Constant.URL_getPhaseInfo, paramMap,
				new GetDataInterface<Map<String, String>>() {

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
					public void returnData(String code, Map<String, String> data) {
						hideLoading();
						// "imgs" holds semicolon-separated paths, and empty pieces are skipped, so
						// "a.jpg;;b.jpg;" adds two entries and item_num shows 2.
						String[] path = data.get("imgs").split(";");
						for (int i = 0; i < path.length; i++) {
							if (!path[i].isEmpty()) {
								imgs.add(path[i]);
							}
						}
						item_num.setText(imgs.size() + "");
						item_info.setText(data.get("description"));
						// Only the first image goes in the header; the rest appear only in the
						// pager.
						if (imgs.size() > 0) {
							ImageLoader.getInstance().displayImage(imgs.get(0),
									item_img,
									DPImageOptions.getDefaultOption(
											R.drawable.default_img, false));
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.item_img:
		// The image and its surrounding layout both open the pager on the whole list, starting at
		// index 0.
		case R.id.item_ll:
			if (imgs.size() == 0) {
				LogUtil.ToastShow(ctx, "无图片!");
				return;
			}
			bundle.putStringArrayList("strings", imgs);
			bundle.putInt("index", 0);
			MyUtil.startActivityNotAnim(ctx, ViewPagerExampleActivity.class,
					bundle);
			break;
		}
	}
}
