/*
 * Shows product categories in a pull-to-refresh list, filled first from the local database cache
 * and then from the main-tab server request, whose reply carries the categories among other data.
 * init starts a worker-thread cache read that reaches the main-thread handler as message 0, then
 * requests page 0. A server reply sets isLoaded, replaces beans with the returned categories and
 * rewrites the cache on a background thread, so the cache holds the latest first-page categories.
 * Tapping a row opens the category product list with that category's id as type and an empty
 * goods_name.
 */
package com.daldania.yinong.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.daldania.yinong.ProductList4Classify;
import com.daldania.yinong.R;
import com.daldania.yinong.adapter.ClassifyAdapter;
import com.daldania.yinong.bean.ClassBean;
import com.daldania.yinong.bean.MainTab2Data;
import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.common.BaseFragment;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.common.DataApi;
import com.daldania.yinong.net.GetDataInterface;
import com.daldania.yinong.util.MyUtil;

import java.util.ArrayList;
import java.util.List;

import kk.orm.DB;

/**
 * 农事城设计-分类Fragment
 * 
 *
 */
public class AgriculturalWorld_Classify extends BaseFragment {

	private PullToRefreshListView mListView = null;
	private ArrayList<ClassBean> beans = null;
	private ClassifyAdapter mAdapter = null;
	/**
	 * Page number sent with the request; the pull listener resets it to 0 before each refresh.
	 */
	private int page = 0;
	/**
	 * Set by the first server reply after init; a cache read that finishes after it is then
	 * dropped.
	 */
	private boolean isLoaded = false;
	private DB db = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_agriculturalword_classify,
				container, false);
	}

	@Override
	protected void findViewId() {
		mListView = (PullToRefreshListView) getView().findViewById(
				R.id.pull_refresh_list);
		mListView.getRefreshableView().setSelector(R.color.transparent);
	}

	@Override
	protected void init() {
		db = DB.getInstance(getActivity());
		beans = new ArrayList<ClassBean>();
		isLoaded = false;
		mAdapter = new ClassifyAdapter(getActivity(), beans);
		mListView.setAdapter(mAdapter);
		// Cached categories are shown first. The network request at the end of init then replaces
		// them, or keeps them from showing when it answers first.
		getData();
		// Single-direction listener: every pull reloads page 0 after a 300 ms delay, so the whole
		// list is replaced.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				mListView.postDelayed(new Runnable() {

					@Override
					public void run() {
						page = 0;
						addData();
					}
				}, 300);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("goods_name", "");
				// The id argument is used as an index into beans, so the adapter must return the
				// row position as the item id.
				bundle.putString("type", beans.get((int) id).getId());
				MyUtil.startActivity(getActivity(), ProductList4Classify.class,
						bundle);
			}
		});
		mListView.setEmptyView(MyUtil.getViewByViewType(getActivity(),
				MyUtil.ViewType.EMPTY));

		addData();
	}

	private void addData() {
		RequestParams paramMap = new RequestParams();
		paramMap.put("page", page + "");
		DataApi.getInstance().getMainTab2(Constant.URL_getMainTab2, paramMap,
				new GetDataInterface<MainTab2Data>() {

					@Override
					public void returnErrorData() {
						// On failure only the pull indicator is stopped; the list keeps the rows
						// it already had, cached or earlier.
						mListView.onRefreshComplete();
					}

					@Override
					public void returnErrorData(String code, String errorString) {
						mListView.onRefreshComplete();
					}

					@Override
					public void returnData(String code, MainTab2Data data) {
						isLoaded = true;
						if (page == 0) {
							if(null!=data&&null!=data.getClassiesBeans()){
							// The field now points at the reply's list, and the adapter is given
							// it below, so the handler and click listener read the same rows.
							beans = data.getClassiesBeans();
							// The cache is rewritten on a worker thread; a reply without
							// categories leaves both the list and the cache unchanged.
							saveData(beans);}
						} else {
							if(null!=data&&null!=data.getClassiesBeans()){
							beans.addAll(data.getClassiesBeans());
							}
						}
						mAdapter.setData(beans);
						mAdapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
					}
				});
	}

	private void saveData(final ArrayList<ClassBean> data) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Deleting all rows first keeps categories the server no longer returns out of the
				// cache.
				db.deleteAll(ClassBean.class);
				for (int i = 0; i < data.size(); i++) {
					db.save(data.get(i));
				}

			}
		}).start();

	}

	/**
	 * Reads the cache on a worker thread; message 0 hands it to the handler, which fills beans and
	 * refreshes the adapter on the main thread.
	 */
	private void getData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				handler.obtainMessage(0, db.findAll(ClassBean.class)).sendToTarget();
			}
		}).start();

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// If the server already answered, its rows stay and the cached list is ignored;
				// the adapter is refreshed either way.
				if (!isLoaded) {
					beans.clear();
					beans.addAll((List<ClassBean>) msg.obj);
				}
				mAdapter.setData(beans);
				mAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};

}
