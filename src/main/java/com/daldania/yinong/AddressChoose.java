/*
 * Lists the user's delivery addresses and returns the tapped one to the caller as a Serializable
 * "addressBean" extra with RESULT_OK. On start it reads the local DB cache on a worker thread and
 * also requests the list from the server. The server reply replaces the list, rewrites the cache
 * and sets the top-right label. That button opens the manage or new-address screen with request
 * code 1. A broadcast on Tag marks the list stale, so returning from that screen triggers a
 * pull-to-refresh reload.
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
import android.widget.TextView;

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

/**
 * 选择收货地址 
 */
public class AddressChoose extends BaseActivity implements View.OnClickListener {
	/**
	 * Action string for the reload broadcast; AddressEdit sends an intent with this action after a
	 * successful save or delete.
	 */
	public static  String Tag = AddressChoose.class.getSimpleName();
	private PullToRefreshListView mListView = null;
	private AddressManageAdapter mAdapter = null;
	private ArrayList<AddressBean> beans = null;
	
	private TextView rightTitle = null;
	/**
	 * Set by the Tag broadcast and read in onActivityResult; cleared again when a pull-to-refresh
	 * fires.
	 */
	private boolean isRefresh = false;
	/**
	 * Set by the first server reply; a cache read that finishes after it is then dropped.
	 */
	private boolean isLoaded = false;
	private DB db = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addresschosse);
		findViewId();
		init();
	}
	private void findViewId(){
		setTopBack();
		setTopTitle("选择收货地址");
		// The label starts empty and becomes 管理 or 新增 only when the server list arrives, matching
		// the branch onClick takes on the same size test.
		rightTitle = setTopRightTitle("");
		rightTitle.setOnClickListener(this);
		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mListView.getRefreshableView().setSelector(R.color.transparent);
		IntentFilter ift = new IntentFilter();
		ift.addAction(Tag);
		// Registered here and removed in onDestroy, so the receiver lives exactly as long as the
		// activity.
		registerReceiver(br, ift);
	}
	private void init(){
		db = DB.getInstance(ctx);
		beans = new ArrayList<AddressBean>();
		// The adapter starts on this same list object; later loads hand it the current list again
		// through setData.
		mAdapter = new AddressManageAdapter(ctx, beans);
		mListView.setAdapter(mAdapter);
		// This shows the cached copy right away, unless the network load in addData answers first.
		getData();
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				mListView.postDelayed(new Runnable() {
					public void run() {
						// Cleared so that another automatic reload needs a new broadcast.
						isRefresh = false;
						addData();
					}
				}, 300);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The row id is used as the index into beans.
				bundle.putSerializable("addressBean", beans.get((int) id));
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		mListView.setEmptyView(MyUtil.getViewByViewType(ctx, MyUtil.ViewType.EMPTY));
		showLoading();
		addData();
	}
	
	private void addData(){
		RequestParams paramMap = new RequestParams();
		paramMap.put("user_id", SzApplication.getInstance().getUserBean().getUserId());
		DataApi.getInstance().getAddress(Constant.URL_getAddress, paramMap, new GetDataInterface<ArrayList<AddressBean>>() {

			public void returnErrorData() {
				hideLoading();
				mListView.onRefreshComplete();
			}
			
			public void returnErrorData(String code, String errorString) {
				hideLoading();
				mListView.onRefreshComplete();
				LogUtil.ToastShow(ctx, errorString);
			}
			
			public void returnData(String code, ArrayList<AddressBean> data) {
				hideLoading();
				isLoaded = true;
				// The old list is emptied first, then a non-null reply replaces the reference;
				// with a null reply beans stays as the emptied list, so the label becomes 新增 and
				// the cache is wiped.
				beans.clear();
				if (data != null) {
					beans = data;
				}
				if (beans.size() > 0) {
					rightTitle.setText("管理");
				}else {
					rightTitle.setText("新增");
				}
				// The same list object goes to the cache-writer thread and to the adapter.
				saveData(beans);
				mAdapter.setData(beans);
				mAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
			}
		});
	}
	
	
	
	/**
	 * Replaces the whole cache on a background thread: every stored AddressBean row is deleted,
	 * then each item is saved in list order; an empty list leaves the cache empty.
	 */
	private void saveData(final ArrayList<AddressBean> data){
		new Thread(new Runnable() {
			public void run() {
				db.deleteAll(AddressBean.class);
				for (int i = 0; i < data.size(); i++) {
					db.save(data.get(i));
				}
			}
		}).start();
	}
	private void getData(){
		new Thread(new Runnable() {
			public void run() {
				// The cache is read on a worker thread. beans and the adapter are only updated on
				// the main thread, through message 0.
				handler.obtainMessage(0, db.findAll(AddressBean.class)).sendToTarget();
			}
		}).start();
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// If the network list already arrived, the cached rows are ignored and the adapter
				// is only reset to the current beans.
				if (!isLoaded) {
					beans.clear();
					beans.addAll((List<AddressBean>) msg.obj);
				}
				mAdapter.setData(beans);
				mAdapter.notifyDataSetChanged();
				break;
			}
		};
	};

	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.top_rignttv:
			// With addresses, AddressManage opens with type manage; otherwise AddressEdit opens
			// with type new. Both use request code 1.
			if (beans.size()>0) {
				bundle.putString("type", "manage");
				MyUtil.startActivityForResult(ctx, AddressManage.class, 1, bundle);
			}else {
				bundle.putString("type", "new");
				MyUtil.startActivityForResult(ctx, AddressEdit.class, 1, bundle);
			}
			break;

		default:
			break;
		}
	}
	private BroadcastReceiver br = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			isRefresh = true;
		}
	};
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 (the screens started from onClick) can reload, and only if a Tag
		// broadcast arrived meanwhile; setRefreshing(true) starts the refresh listener, which
		// calls addData after 300 ms.
		if (requestCode == 1) {
			if (isRefresh) {
				mListView.setRefreshing(true);
			}
		}
	};
	protected void onDestroy() {
		unregisterReceiver(br);
		super.onDestroy();
	};
}
