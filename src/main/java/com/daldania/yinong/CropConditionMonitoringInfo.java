/*
 * Shows one report, chosen by the "ask_id" extra: a header with its image count, first image and
 * contact, crop and symptom text, above a pull-to-refresh list of replies. addData fetches the
 * report, setValue fills the header and the reply list replaces beans. The reply adapter reports
 * three actions by number: 0 likes a reply, 1 opens products for a symptom and 2 opens a symptom's
 * detail screen. Tapping the text opens the ask screen for result when MyUtil.isLoad2Load allows
 * it. A broadcast with action Tag sets isRefresh, and the report is reloaded on return from
 * request 1 only if that flag is set.
 */
package com.daldania.yinong;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.daldania.yinong.adapter.CropConditionMonitoringInfoAdapter;
import com.daldania.yinong.adapter.MyBaseAdapter;
import com.daldania.yinong.bean.CropConditionMonDataBean;
import com.daldania.yinong.bean.CropConditionMonReply;
import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.common.DPImageOptions;
import com.daldania.yinong.common.DataApi;
import com.daldania.yinong.common.SzApplication;
import com.daldania.yinong.net.GetDataInterface;
import com.daldania.yinong.util.LogUtil;
import com.daldania.yinong.util.MyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 农情监测详情
 */
public class CropConditionMonitoringInfo extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The broadcast action that br listens for is this class's simple name.
	 */
	public static String Tag = CropConditionMonitoringInfo.class
			.getSimpleName();

	private PullToRefreshListView mListView = null;
	private ImageView item_img = null;
	private TextView item_num = null, item_info = null;
	private CropConditionMonitoringInfoAdapter adapter = null;
	private ArrayList<CropConditionMonReply> beans = null;
	private ArrayList<String> imageBeans = null;
	private View headView = null;
	/**
	 * Set only by br and never reset, so once any broadcast arrives, every later return from
	 * request 1 reloads the report.
	 */
	private boolean isRefresh = false;
	private String ask_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cropconditionmonitoringinfo);
		ask_id = getIntent().getStringExtra("ask_id");
		findViewId();
		init();
	}

	@SuppressLint("InflateParams")
	private void findViewId() {
		setTopBack();
		setTopTitle("详情");
		headView = LayoutInflater.from(ctx).inflate(
				R.layout.layout_head_cropconditionmonitoringinfo, null);
		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mListView.getRefreshableView().setSelector(R.color.transparent);
		item_num = (TextView) headView.findViewById(R.id.item_num);
		item_info = (TextView) headView.findViewById(R.id.item_info);
		item_img = (ImageView) headView.findViewById(R.id.item_img);
		// Registered here and unregistered in onDestroy.
		IntentFilter ift = new IntentFilter();
		ift.addAction(Tag);
		registerReceiver(br, ift);
	}

	private void init() {
		beans = new ArrayList<CropConditionMonReply>();
		imageBeans = new ArrayList<String>();
		adapter = new CropConditionMonitoringInfoAdapter(ctx, beans);
		headView.findViewById(R.id.item_ll).setOnClickListener(this);
		// Like the image and its layout, tapping the text goes through onClick, which branches on
		// the view id.
		findViewById(R.id.item_info).setOnClickListener(this);
		item_img.setOnClickListener(this);
		mListView.getRefreshableView().addHeaderView(headView);
		mListView.setAdapter(adapter);
		showLoading();
		addData();
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mListView.postDelayed(new Runnable() {
							@Override
							public void run() {
								addData();
							}
						}, 300);
					}
				});
		adapter.setOnItemClickListener(new MyBaseAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int which, int position, String... str) {
				// str[0] holds the reply id for which 0 and the symptom name for which 1 and 2.
				if (which == 0) {
					showLoading();
					RequestParams paramMap = new RequestParams();
					paramMap.put("reply_id", str[0]);
					paramMap.put("user_id", SzApplication.getInstance()
							.getUserBean().getUserId());
					// position goes to the success callback, so the like count is raised on the
					// row that was tapped.
					toHttppost(Constant.URL_getToLike, position, paramMap, 1);
				} else if (which == 1) {
					Bundle bundle = new Bundle();
					bundle.putString("symptoms_name", str[0]);
					MyUtil.startActivity(ctx, ProductList4Symptoms.class,
							bundle);
				} else if (which == 2) {
					Bundle bundle = new Bundle();
					bundle.putString("symptoms_name", str[0]);
					MyUtil.startActivity(ctx, CropCMinfoBuyName.class, bundle);
				}
			}
		});
	}

	private void toHttppost(String url, final int position,
			RequestParams paramMap, final int type) {
		DataApi.getInstance().getDataIsString(url, paramMap, false,
				new GetDataInterface<String>() {

					@Override
					public void returnErrorData() {
						hideLoading();
					}

					@Override
					public void returnErrorData(String code, String errorString) {
						LogUtil.ToastShow(ctx, errorString);
						hideLoading();
					}

					@Override
					public void returnData(String code, String data) {
						hideLoading();
						LogUtil.ToastShow(ctx, data);
						// After a successful like the count is raised locally with no refetch, for
						// example "4" becomes "5". The toast shows the server's returned string.
						int num = MyUtil.stringtoInteger(beans.get(position)
								.getReply_num());
						num++;
						beans.get(position).setReply_num(num + "");
						adapter.setData(beans);
						adapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.item_info: {
			if (MyUtil.isLoad2Load(ctx)) {
				bundle.putString("ask_id", ask_id);
				MyUtil.startActivityForResult(ctx,
						CropConditionMonitoringInfoAsk.class, 1, bundle);
			}
			break;
		}
		case R.id.item_img:
			bundle.putStringArrayList("strings", imageBeans);
			bundle.putInt("index", 0);
			MyUtil.startActivityNotAnim(ctx, ViewPagerExampleActivity.class,
					bundle);
			break;
		case R.id.item_ll:
			bundle.putStringArrayList("strings", imageBeans);
			bundle.putInt("index", 0);
			MyUtil.startActivityNotAnim(ctx, ViewPagerExampleActivity.class,
					bundle);
			break;
		}
	}

	private void addData() {
		RequestParams paramMap = new RequestParams();
		paramMap.put("ask_id", ask_id);
		DataApi.getInstance().getAskInfo(Constant.URL_getAskInfo, paramMap,
				new GetDataInterface<CropConditionMonDataBean>() {

					@Override
					public void returnErrorData() {
						hideLoading();
						mListView.onRefreshComplete();
					}

					@Override
					public void returnErrorData(String code, String errorString) {
						hideLoading();
						mListView.onRefreshComplete();
						LogUtil.ToastShow(ctx, errorString);
					}

					@Override
					public void returnData(String code,
							CropConditionMonDataBean data) {
						hideLoading();
						setValue(data);
						// beans is replaced by the reply list from the response, so later like
						// callbacks index into the list of the latest load.
						beans = data.getReplyBeans();
						adapter.setData(beans);
						adapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
					}
				});
	}

	private void setValue(CropConditionMonDataBean data) {
		// imageBeans is cleared first, so a reload does not add the same paths twice; empty pieces
		// from the ";" split are skipped.
		String[] imgs = data.getImage().split(";");
		imageBeans.clear();
		for (int i = 0; i < imgs.length; i++) {
			if (!imgs[i].isEmpty()) {
				imageBeans.add(imgs[i]);
			}
		}
		// Only the first image goes in the header; the pager opened from onClick receives the
		// whole list.
		if (imageBeans.size() > 0) {
			ImageLoader.getInstance().displayImage(imageBeans.get(0), item_img,
					DPImageOptions.getDefaultOption(R.drawable.default_img,
							false));
		}
		item_num.setText(imageBeans.size() + "");
		// The text has three lines: contact name and phone, then crop and area, then the symptom
		// description.
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("联系人:");
		stringBuffer.append(data.getName());
		stringBuffer.append("  联系电话:");
		stringBuffer.append(data.getTel());
		stringBuffer.append("\n农作物:");
		stringBuffer.append(data.getCrop_name());
		stringBuffer.append("  所在地区:");
		stringBuffer.append(data.getCity());
		stringBuffer.append("\n症状描述:");
		stringBuffer.append(data.getDescript());
		item_info.setText(stringBuffer.toString());
	}

	private BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			isRefresh = true;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the one used when the ask screen is opened from onClick.
		if (requestCode == 1) {
			if (isRefresh) {
				showLoading();
				addData();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// br was registered in findViewId and is unregistered before the base class's onDestroy
		// runs.
		unregisterReceiver(br);
		super.onDestroy();
	}
}
