/*
 * Hosts the app's four main tabs in a FragmentTabHost, built from parallel arrays of fragment
 * class, icon and label, with each label also serving as the tab id. City name and id come from
 * the launching intent, and the id is also handed to SzApplication. Tencent location updates are
 * requested in onResume and removed in onPause. Each successful fix stores province, city and
 * district in SzApplication.addresscity. Selecting the third tab sends a broadcast, and back
 * presses go to ExitAppUtil.
 */
package com.daldania.yinong;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.common.SzApplication;
import com.daldania.yinong.fragment.EMember_Farmer;
import com.daldania.yinong.fragment.FragmentTabHost;
import com.daldania.yinong.fragment.Main_Tab1;
import com.daldania.yinong.fragment.Main_Tab2;
import com.daldania.yinong.fragment.Main_Tab3;
import com.daldania.yinong.fragment.Main_Tab4;
import com.daldania.yinong.util.ExitAppUtil;
import com.daldania.yinong.util.LogUtil;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements TabHost.OnTabChangeListener, TencentLocationListener {

	public static String		TAG							= MainActivity.class.getSimpleName();

	/* 模板fragment */
	private LayoutInflater		layoutInflater;
	private FragmentTabHost		mTabHost;
	/* 模板fragment数组 */
	@SuppressWarnings("rawtypes")
	private Class[]				fragmentArray				= new Class[] { Main_Tab1.class, Main_Tab2.class, Main_Tab3.class, Main_Tab4.class };
	/* 模板图片数组 */
	private int[]				mImageViewArray				= new int[] { R.drawable.main_tab1img, R.drawable.main_tab2img, R.drawable.main_tab3img,
			R.drawable.main_tab4img					};
	/* 模板文字数组 */
	private static final String	mTextviewArray[]			= { "农情简报", "农资天地", "e农盟", "个人中心" };

	/**
	 * Either field becomes null when the intent lacks that extra, since getStringExtra returns
	 * null for a missing key.
	 */
	private String				cityname					= "", cityid = "";

	private TencentLocationManager	mLocationManager				= null;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		cityname = getIntent().getStringExtra("cityname");
		cityid = getIntent().getStringExtra("cityid");
		SzApplication.getInstance().setCityid(cityid);

		initview();

		mLocationManager = TencentLocationManager.getInstance(this);
		mLocationManager.setCoordinateType(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Started on every return to the foreground, as onPause stops it.
		startLocation();
	}

	private void startLocation() {
		// 创建定位请求
		final TencentLocationRequest request = TencentLocationRequest.create();
		// 修改定位请求参数
		request.setInterval(60 * 60 * 1000); // 1小时发送1次定位请求
		// The request interval is 60 * 60 * 1000 = 3,600,000 ms.
		request.setRequestLevel(3);
		// 开始持续定位
		mLocationManager.requestLocationUpdates(request, this);
	}

	private void initview() {
		/* 缓存模板 */
		layoutInflater = LayoutInflater.from(this);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		final int count = fragmentArray.length;
		for (int i = 0; i < count; i++) {
			/* 动态增加模板fragment */
			final TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);

		}
		/* 修改底部模板背景 */
		mTabHost.getTabWidget().setDividerDrawable(null);
		mTabHost.setOnTabChangedListener(this);
	}

	/* 底部显示view */
	@SuppressLint("InflateParams")
	private View getTabItemView(final int index) {
		// The layout is inflated with no parent, so its root layout params are not applied; the
		// lint warning is suppressed for this.
		final View view = layoutInflater.inflate(R.layout.main_tab_item_view, null);
		final ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(mImageViewArray[index]);

		final TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(mTextviewArray[index]);

		return view;
	}

	@Override
	public void onTabChanged(final String tabId) {
		// Only the third tab does anything on selection; the other branches are empty.
		if (mTextviewArray[0].equals(tabId)) {
		} else if (mTextviewArray[1].equals(tabId)) {
		} else if (mTextviewArray[2].equals(tabId)) {
			LogUtil.Mylog(TAG, "sendBroadcast(new Intent(EMember_Farmer.Tag))");
			// The broadcast is sent each time the third tab is selected, including repeat visits.
			sendBroadcast(new Intent(EMember_Farmer.Tag));
		} else if (mTextviewArray[3].equals(tabId)) {
		}
	}

	public String getCityName() {
		return cityname;
	}

	public String getCityId() {
		return cityid;
	}

	/**
	 * This only changes the local copies; SzApplication keeps the city id it was given in
	 * onCreate.
	 */
	public void setCity(String cityname, String cityid) {
		this.cityname = cityname;
		this.cityid = cityid;
	}

	@Override
	public void onLocationChanged(TencentLocation location, int error, String reason) {
		if (TencentLocation.ERROR_OK == error) {
			final StringBuilder sb = new StringBuilder();
			sb.append("(纬度=").append(location.getLatitude()).append(",经度=").append(location.getLongitude()).append(",精度=")
					.append(location.getAccuracy());
			sb.append("), 来源=").append(location.getProvider());
			sb.append(", 地址=").append(location.getCity()).append(location.getProvince()).append(", --").append(location.getDistrict());
			// This runs only on ERROR_OK. Province, city and district are joined with no
			// separator, e.g. "A", "B", "C" gives "ABC".
			SzApplication.getInstance().addresscity = location.getProvince() + location.getCity() + location.getDistrict();
		}
	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {
	}

	@Override
	protected void onPause() {
		// Stops location callbacks when the activity leaves the foreground; onResume starts them
		// again.
		mLocationManager.removeUpdates(this);
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Back never simply finishes this screen; exiting is left to ExitAppUtil.
		ExitAppUtil.ExitApp(ctx);
	}
}
