/*
 * Shows one symptom passed as the "bean" extra. The title is its name; the screen also shows its
 * description, the number of paths in its semicolon-separated image string, and the first image.
 * Tapping the image or its row opens ViewPagerExampleActivity on the collected image list,
 * starting at index 0. A missing extra ends the screen before any view is bound.
 */
package com.daldania.yinong;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldania.yinong.bean.SymptomBean;
import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.common.DPImageOptions;
import com.daldania.yinong.util.LogUtil;
import com.daldania.yinong.util.MyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 病症详情
 * 
 */
public class CropConditionMonitoringListInfo extends BaseActivity implements
		View.OnClickListener {

	private ImageView item_img = null;
	private TextView item_num = null;
	private TextView item_info = null;
	private SymptomBean bean = null;
	private ArrayList<String> imgs = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cropconditionmonitoringlistinfo);
		bean = (SymptomBean) getIntent().getSerializableExtra("bean");
		// Returning here keeps findViewId and init from dereferencing a null bean.
		if (bean == null) {
			LogUtil.ToastShow(ctx, "获取数据失败!");
			finish();
			return;
		}

		findViewId();
		init();
	}

	private void findViewId() {
		setTopBack();
		setTopTitle(bean.getSymptom_name());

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

		// Empty segments are dropped, so "a.jpg;;b.jpg;" yields two images and a count of 2.
		String[] path = bean.getSymptom_img().split(";");
		for (int i = 0; i < path.length; i++) {
			if (!path[i].isEmpty()) {
				imgs.add(path[i]);
			}
		}

		item_num.setText(imgs.size() + "");
		item_info.setText(bean.getSymptom_des());

		// With no images, no load is started and the image view keeps what the layout gives it.
		if (imgs.size() > 0) {
			ImageLoader.getInstance().displayImage(imgs.get(0), item_img,
					DPImageOptions.getDefaultOption(R.drawable.default_img,
							false));
		}

	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.item_img:// 图片
		case R.id.item_ll:// 查看图片
		{
			// The same list is passed even when it is empty.
			bundle.putStringArrayList("strings", imgs);
			bundle.putInt("index", 0);
			MyUtil.startActivityNotAnim(ctx, ViewPagerExampleActivity.class,
					bundle);
		}
			break;
		default:
			break;
		}
	}

}
