/*
 * Shows the signed-in user's address list. It is filled first from a local database cache, read on
 * a background thread, and then replaced by the server's list, which is written back to the cache.
 * A pull to refresh reloads from the server, and so does a return from the edit screen after the
 * broadcast named by Tag has arrived. Tapping a row opens AddressEdit to edit that address, and
 * the top-right button opens it for a new one; both use request code 1. isLoaded lets a server
 * reply win over a cache read that finishes after it.
 */
package com.daldania.yinong;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.daldania.yinong.adapter.AddressManageAdapter;
import com.daldania.yinong.bean.AddressBean;
import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.common.DataApi;
import com.daldania.yinong.common.SzApplication;
import com.daldania.yinong.net.GetDataInterface;
import com.daldania.yinong.util.LogUtil;
import com.daldania.yinong.util.MyUtil;

import java.util.ArrayList;
import java.util.List;

import kk.orm.DB;

public class AddressManage extends BaseActivity implements View.OnClickListener {

	private PullToRefreshListView mListView = null;
	private AddressManageAdapter mAdapter = null;
	private ArrayList<AddressBean> beans = null;
	/**
	 * Used as the broadcast action this screen listens for; receiving it only marks the list for
	 * reload, and the reload itself waits until the user returns from request 1.
	 */
	public static String Tag = AddressManage.class.getSimpleName();// 地址管理编辑成功标识

	/**
	 * Set by the broadcast receiver and cleared just before a refresh sends its request;
	 * onActivityResult reads it to decide whether to reload.
	 */
	private boolean isRefresh = false;
	/**
	 * Set by the first server reply; a cache read that finishes after it is then dropped.
	 */
	private boolean isLoaded = false;
	private DB db = null;
	/**
	 * Taken from the intent extra; when it is "manage" the first server request is skipped and
	 * only the cached list shows until the user refreshes.
	 */
	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addressmanage);

		if (getIntent().hasExtra("type"))
			type = getIntent().getStringExtra("type");

		findViewId();
		init();
	}

	// 初始化控件
	private void findViewId() {
		setTopBack();
		setTopTitle("地址管理");
		setTopRightTitle("新增").setOnClickListener(this);

		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

		mListView.getRefreshableView().setSelector(R.color.transparent);

		IntentFilter ift = new IntentFilter();
		ift.addAction(Tag);
		// Registered here and unregistered in onDestroy, so the receiver stays active for the
		// activity's whole life.
		registerReceiver(br, ift);
	}

	// 初始化数据
	private void init() {
		db = DB.getInstance(ctx);
		beans = new ArrayList<AddressBean>();
		mAdapter = new AddressManageAdapter(ctx, beans);
		mListView.setAdapter(mAdapter);

		// Fills the list from the local cache, read on a background thread, unless a network reply
		// arrives first.
		getData();

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The request runs 300 ms later. isRefresh is reset first, so a later return from
				// the edit screen reloads again only if a new broadcast has arrived.
				mListView.postDelayed(new Runnable() {

					@Override
					public void run() {
						isRefresh = false;
						addData();
					}
				}, 300);
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The whole AddressBean is serialized into the bundle, marked with type "edit".
				bundle.putSerializable("addressBean", beans.get((int) id));
				bundle.putString("type", "edit");
				MyUtil.startActivityForResult(ctx, AddressEdit.class, 1, bundle);
			}
		});

		mListView.setEmptyView(MyUtil.getViewByViewType(ctx, MyUtil.ViewType.EMPTY));

		if (!type.equals("manage")) {
			showLoading();
			addData();
		}
	}

	// 请求网络数据(用户地址列表)
	private void addData() {

		RequestParams paramMap = new RequestParams();
		paramMap.put("user_id", SzApplication.getInstance().getUserBean().getUserId());
		DataApi.getInstance().getAddress(Constant.URL_getAddress, paramMap, new GetDataInterface<ArrayList<AddressBean>>() {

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
			public void returnData(String code, ArrayList<AddressBean> data) {
				hideLoading();
				isLoaded = true;
				// beans is cleared and then replaced by the server list when one came back. A null
				// reply therefore leaves an empty list, and that empty list is also saved,
				// emptying the cache.
				beans.clear();
				if (data != null)
					beans = data;
				saveData(beans);
				mAdapter.setData(beans);
				mAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
			}
		});
	}

	// 存储数据
	private void saveData(final ArrayList<AddressBean> data) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// The table is emptied before saving, so once this finishes it holds only the list
				// passed in.
				db.deleteAll(AddressBean.class);
				for (int i = 0; i < data.size(); i++) {
					db.save(data.get(i));
				}
			}
		}).start();
	}

	// 获取数据
	private void getData() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// findAll runs here, off the main thread, and its rows go to handler as message 0,
				// so beans is only changed on the main thread.
				handler.obtainMessage(0, db.findAll(AddressBean.class)).sendToTarget();
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 0 (cache loaded) is acted on. The cached rows fill beans here, on the
			// main thread.
			switch (msg.what) {
			case 0:
				if (!isLoaded) {
					beans.clear();
					beans.addAll((List<AddressBean>) msg.obj);
				}
				// If a server reply has already arrived, the cached rows are ignored and the
				// adapter is simply given the current beans again.
				mAdapter.setData(beans);
				mAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.top_rignttv:
			bundle.putString("type", "new");
			MyUtil.startActivityForResult(ctx, AddressEdit.class, 1, bundle);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			// Only a return from AddressEdit after an edit broadcast starts a refresh.
			// setRefreshing(true) shows the refresh header and calls the refresh listener, which
			// reloads from the server.
			if (isRefresh)
				mListView.setRefreshing(true);
		}
	}

	// 监听地址管理标识
	private BroadcastReceiver br = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			isRefresh = true;
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(br);
		super.onDestroy();
	}
}
