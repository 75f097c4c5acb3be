/*
 * Lists the current user's collected products (collection type "1") with pull-to-refresh, a local
 * DB cache and multi-select deletion. init registers the broadcast receiver, starts a background
 * read of the cached rows and requests the server list; isLoaded keeps a cache reply that finishes
 * late from overwriting server data, and every server list or deletion is written back to the DB.
 * A long press switches the adapter into select mode, row clicks then toggle selection, and
 * setShowDel keeps the "删除" button visible only while a row is selected; pressing it sends the
 * selected ids to the server and drops those rows on success. Products are opened with request
 * code 1, and a Tag broadcast received meanwhile makes onActivityResult refresh the list.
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
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.daldania.yinong.adapter.CollectionListAdapter;
import com.daldania.yinong.adapter.MyBaseAdapter;
import com.daldania.yinong.bean.ProductBean;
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

public class CollectionList extends BaseActivity implements View.OnClickListener{
	/**
	 * Broadcast action this screen listens for; any sender using it marks the list for reload on
	 * return from a product page.
	 */
	public static String Tag=CollectionList.class.getSimpleName();
	private PullToRefreshListView mListView = null;
	private CollectionListAdapter mAdapter = null;
	private ArrayList<ProductBean> beans = null;
	private TextView top_rignttv = null;
	/**
	 * Set by the Tag broadcast and cleared by the pull-down listener; onActivityResult only
	 * refreshes while it is true.
	 */
	private boolean isRefresh = false;
	/**
	 * Set by the first server reply; a cache read that finishes after it is then dropped.
	 */
	private boolean isLoaded = false;
	private DB db=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collectionlist);
		findViewId();
		init();
	}

	private void findViewId() {
		setTopBack();
		setTopTitle("我的收藏");
		top_rignttv = (TextView) findViewById(R.id.top_rignttv);
		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mListView.getRefreshableView().setSelector(R.color.transparent);
		top_rignttv.setText("删除");
		top_rignttv.setOnClickListener(this);
	}

	private void init() {
		db = DB.getInstance(ctx);
		beans = new ArrayList<ProductBean>();
		mAdapter = new CollectionListAdapter(ctx, beans);
		mListView.setAdapter(mAdapter);
		IntentFilter ift = new IntentFilter();
		ift.addAction(Tag);
		registerReceiver(br, ift);
		getData();
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						isRefresh = false;
						addData();
					}
				}, 300);
			}
		});
		mAdapter.setOnItemClickListener(new MyBaseAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int which, int position, String... str) {
				// which 0 is a tap on the row itself: it toggles selection in select mode and
				// otherwise opens the product page; any other which value toggles selection
				// whatever the mode.
				if (which == 0) {
					if (mAdapter.isMode()) {
						beans.get(position).setSelect(
								!beans.get(position).isSelect());
						setShowDel();
						mAdapter.notifyDataSetChanged();
					} else {
						Bundle b = new Bundle();
						b.putString("good_id", beans.get(position).getProId());
						b.putString("good_type", beans.get(position).getType_id());
						MyUtil.startActivityForResult(ctx, ProductInfo.class,1,b);
					}
				} else {
					beans.get(position).setSelect(
							!beans.get(position).isSelect() ? true: false);
					setShowDel();
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		mAdapter.setOnItemLongClickListener(new MyBaseAdapter.OnItemLongClickListener() {
			@Override
			public void onItemLongClick(int which, int position, String... str) {
				// A long press in select mode leaves it and clears every selection; outside select
				// mode it selects the pressed row and enters the mode, so the delete button shows
				// at once.
				if (mAdapter.isMode()) {
					resetSelectMode();
					top_rignttv.setVisibility(View.GONE);
					mAdapter.setMode(false);
				} else {
					beans.get(position).setSelect(true);
					setShowDel();
					mAdapter.setMode(true);
				}
				mAdapter.notifyDataSetChanged();
			}
		});
		mListView.setEmptyView(MyUtil.getViewByViewType(ctx, MyUtil.ViewType.EMPTY));
		showLoading();
		addData();
	}

	private void resetSelectMode() {
		for (int i = 0; i < beans.size(); i++) {
			beans.get(i).setSelect(false);
		}
	}

	/**
	 * Called after every selection change. When the last selected row is cleared the adapter also
	 * leaves select mode, so the next tap on a row opens a product again.
	 */
	private void setShowDel() {
		if (hasSelect()) {
			top_rignttv.setVisibility(View.VISIBLE);
		} else {
			top_rignttv.setVisibility(View.GONE);
			mAdapter.setMode(false);
			mAdapter.notifyDataSetChanged();
		}
	}

	private boolean hasSelect() {
		for (int i = 0; i < beans.size(); i++) {
			if (beans.get(i).isSelect())
				return true;
		}
		return false;
	}

	private void addData() {
		RequestParams paramMap = new RequestParams();
		paramMap.put("user_id", SzApplication.getInstance().getUserBean()
				.getUserId());
		paramMap.put("collection_type", "1");
		DataApi.getInstance().getAllCollection(Constant.URL_getAllCollection,
				paramMap, new GetDataInterface<ArrayList<ProductBean>>() {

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
					public void returnData(String code,ArrayList<ProductBean> data) {
						hideLoading();
						isLoaded = true;
						// Server data replaces beans and the adapter's list; selections are then
						// cleared and the delete button hidden, since no old selection applies to
						// the new rows.
						beans = data;
						mAdapter.setData(beans);
						saveData(data);
						resetSelectMode();
						top_rignttv.setVisibility(View.GONE);
						mAdapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
					}
				});
	}

	/**
	 * Joins the collection ids of the selected rows with commas. For example, selected ids 3 and 7
	 * give "3,7", and no selection gives "".
	 */
	private String getDelCollectId() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < beans.size(); i++) {
			if (beans.get(i).isSelect()) {
				sb.append("," + beans.get(i).getCollect_id());
			}
		}
		// Each id is prefixed with a comma, so the first character is dropped whenever anything
		// was appended.
		return sb.toString().length() > 0 ? sb.toString().substring(1) : sb
				.toString();
	}

	@Override
	public void onClick(View v) {
		Bundle b = new Bundle();
		switch (v.getId()) {
		case R.id.item_info:
			MyUtil.startActivity(ctx, ProductList4Brand.class, b);
			break;
		case R.id.top_rignttv:
			// The button is only visible while at least one row is selected, so ids normally holds
			// at least one id.
			String ids = getDelCollectId();
			toDelCollection(ids);
			break;
		}
	}

	private void saveData(final ArrayList<ProductBean> data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				db.deleteAll(ProductBean.class);
				for (int i = 0; i < data.size(); i++)
					db.save(data.get(i));
			}
		}).start();
	}

	private void getData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.obtainMessage(0x00, db.findAll(ProductBean.class)).sendToTarget();
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x00:
				// The cached rows fill beans here, on the main thread.
				if (!isLoaded) {
					beans.clear();
					beans.addAll((List<ProductBean>) msg.obj);
				}
				mAdapter.setData(beans);
				mAdapter.notifyDataSetChanged();
				break;
			}
		};
	};

	/**
	 * 删除收藏
	 */
	private void toDelCollection(String ids) {
		showLoading();
		RequestParams paramMap = new RequestParams();
		paramMap.put("collection_id", ids);
		paramMap.put("user_id", SzApplication.getInstance().getUserBean()
				.getUserId());
		DataApi.getInstance().getDataIsString(Constant.URL_getDelCollection,paramMap,false,new GetDataInterface<String>() {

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
						mAdapter.setMode(false);
						// Walking backwards keeps rows not yet visited at their indices while
						// selected rows are removed: with rows a, b, c and b selected, c is
						// checked at index 2 before removing b shifts it to index 1.
						for (int i = beans.size()-1; i >-1; i--) {
							if (beans.get(i).isSelect())
								beans.remove(i);
						}
						// The shortened list is written back so the cache matches what is shown.
						saveData(beans);
						top_rignttv.setVisibility(View.GONE);
						mAdapter.notifyDataSetChanged();
					}
				});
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
		if (requestCode == 1) {
			if (isRefresh) {
				// Puts the list into its refreshing state; the pull-down listener then clears
				// isRefresh and reloads from the server.
				mListView.setRefreshing(true);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Removes the receiver registered in init; each registration needs this matching call
		// before the activity goes away.
		unregisterReceiver(br);
		super.onDestroy();
	}
}
