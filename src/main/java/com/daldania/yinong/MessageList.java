package com.daldania.yinong;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.daldania.yinong.adapter.MessageAdapter;
import com.daldania.yinong.bean.MessageBean;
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
 * 消息列表
 */
public class MessageList extends BaseActivity {

	private PullToRefreshListView		mListView	= null;
	private MessageAdapter				mAdapter	= null;
	private ArrayList<MessageBean>		beans		= null;
	private DB							db			= null;
	/**
	 * Set by the first server reply; a cache read that finishes after it is then dropped.
	 */
	private boolean						isLoaded	= false;

	/**
	 * what 0 is sent by getData with the cached messages loaded on a worker thread; beans and the
	 * adapter must be updated here on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler						handler		= new Handler() {
														@Override
														public void handleMessage(final Message msg) {
															switch (msg.what) {
																case 0:
																	if (!isLoaded) {
																		beans.clear();
																		beans.addAll((List<MessageBean>) msg.obj);
																	}
																	mAdapter.setData(beans);
																	mAdapter.notifyDataSetChanged();
																	break;

																default:
																	break;
															}
														}
													};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userrole);

		findViewId();
		init();
	}

	private void findViewId() {
		setTopBack();
		setTopTitle("消息通知");

		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mListView.getRefreshableView().setSelector(R.color.transparent);
	}

	/**
	 * Cached messages are shown first through getData, then addData fetches the server list, which
	 * replaces them (or keeps them from showing, when it comes first).
	 */
	private void init() {
		db = DB.getInstance(ctx);

		beans = new ArrayList<MessageBean>();
		mAdapter = new MessageAdapter(ctx, beans);
		mListView.setAdapter(mAdapter);
		getData();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				final Bundle bundle = new Bundle();
				// The details screen opens with the message as it was, so it can report an unread
				// one to the server; then it is marked read in memory, in the local DB and in the list.
				bundle.putSerializable("bean", beans.get((int) id));
				MyUtil.startActivity(ctx, MessageInfo.class, bundle);
				beans.get((int) id).setIs_read("1");
				setMessRead(beans.get((int) id));
				mAdapter.setData(beans);
				mAdapter.notifyDataSetChanged();
			}
		});
		// 刷新
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			// 下拉刷新
			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
				// The reload starts 300 ms after the pull gesture.
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						addData();
					}
				}, 300);
			}
		});

		mListView.setEmptyView(MyUtil.getViewByViewType(ctx, MyUtil.ViewType.EMPTY));

		showLoading();
		addData();
	}

	private void addData() {
		final RequestParams paramMap = new RequestParams();
		paramMap.put("user_id", SzApplication.getInstance().getUserBean().getUserId());
		DataApi.getInstance().getMessage(Constant.URL_getMessage, paramMap, new GetDataInterface<ArrayList<MessageBean>>() {

			@Override
			public void returnErrorData() {
				hideLoading();
				mListView.onRefreshComplete();
			}

			@Override
			public void returnErrorData(final String code, final String errorString) {
				hideLoading();
				mListView.onRefreshComplete();
				LogUtil.ToastShow(ctx, errorString);
			}

			@Override
			public void returnData(final String code, final ArrayList<MessageBean> data) {
				hideLoading();
				isLoaded = true;
				// When data is null the list stays empty. Otherwise beans points to the server
				// list, which is then both cached and handed to the adapter.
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

	/**
	 * Runs on a worker thread: all cached messages are deleted, then the given list is saved one
	 * row at a time.
	 */
	private void saveData(final ArrayList<MessageBean> data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				db.deleteAll(MessageBean.class);
				for (int i = 0; i < data.size(); i++) {
					db.save(data.get(i));
				}
			}
		}).start();
	}

	private void getData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.obtainMessage(0, db.findAll(MessageBean.class)).sendToTarget();
			}
		}).start();
	}

	private void setMessRead(final MessageBean bean) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Updates the cached row whose message_id matches, storing the read flag set by
				// the caller.
				db.update(bean, "message_id=" + bean.getMessage_id());
			}
		}).start();
	}
}
