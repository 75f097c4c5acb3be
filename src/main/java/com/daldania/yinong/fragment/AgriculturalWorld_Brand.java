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
import com.daldania.yinong.ProductList4Brand;
import com.daldania.yinong.R;
import com.daldania.yinong.adapter.BrandAdapter;
import com.daldania.yinong.bean.BrandBean;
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
 * 农事城设计-品牌
 * 
 *
 */
public class AgriculturalWorld_Brand extends BaseFragment {

	/**
	 * Bound to the list that beans pointed at when init ran; every later swap of beans is handed
	 * to the adapter through setData so both refer to the same list.
	 */
	private PullToRefreshListView mListView = null;
	private ArrayList<BrandBean> beans = null;
	private BrandAdapter mAdapter = null;
	/**
	 * 0 means the first page, whose response replaces the list; any higher page is appended.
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
		return inflater.inflate(R.layout.fragment_agriculturalword_brand,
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
		beans = new ArrayList<BrandBean>();
		isLoaded = false;
		mAdapter = new BrandAdapter(getActivity(), beans);
		mListView.setAdapter(mAdapter);
		// Shows the cached rows read from the database first, unless the network request at the
		// end of init answers before them; its rows then stay.
		getData();
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mListView.postDelayed(new Runnable() {

							@Override
							public void run() {
								// Resetting to 0 makes returnData replace the list rather than
								// append to it.
								page = 0;
								addData();
							}
						}, 300);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mListView.postDelayed(new Runnable() {

							@Override
							public void run() {
								// The page only advances once something is loaded, so pulling up
								// on an empty list asks for the same page again.
								if (beans.size() > 0) {
									page = page + 1;
								}
								addData();
							}
						}, 50);
					}
				});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// Indexes beans by the item id, not by position, so this relies on BrandAdapter
				// returning the row index as the id.
				bundle.putString("brand_id", beans.get((int) id).getBrandId());
				MyUtil.startActivity(getActivity(), ProductList4Brand.class,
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
						hideLoading();
						// A failed next page is asked for again on the next pull-up.
						if (page > 0) page--;
						mListView.onRefreshComplete();
					}

					@Override
					public void returnErrorData(String code, String errorString) {
						hideLoading();
						if (page > 0) page--;
						mListView.onRefreshComplete();
					}

					@Override
					public void returnData(String code, MainTab2Data data) {
						hideLoading();
						isLoaded = true;
						if (page == 0) {
							// The list is cleared before the null check, so a first-page response
							// without brands leaves it empty.
							beans.clear();
							if(null!=data&&null!=data.getBrandBeans()){
								// From here beans is the response's own list, and later pages are
								// appended to it.
								beans = data.getBrandBeans();
								mAdapter.setData(beans);
							// Only the first page is cached, so the database mirrors page 0 alone. The
							// worker saves a copy, as later pages are appended to beans.
							saveData(new ArrayList<BrandBean>(beans));}
						} else {
							if(null!=data&&null!=data.getBrandBeans()){
							beans.addAll(data.getBrandBeans());
							mAdapter.setData(beans);
							}
						}
						mAdapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
					}
				});
	}

	/**
	 * Replaces the whole brand cache on a worker thread: all rows are deleted, then each row is
	 * saved in list order.
	 */
	private void saveData(final ArrayList<BrandBean> data) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				db.deleteAll(BrandBean.class);
				for (int i = 0; i < data.size(); i++) {
					db.save(data.get(i));
				}
			}
		}).start();

	}

	/**
	 * Reads the cache off the main thread and posts it with message 0, so beans and the adapter
	 * are only changed on the main thread.
	 */
	private void getData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				handler.obtainMessage(0, db.findAll(BrandBean.class)).sendToTarget();
			}
		}).start();

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (!isLoaded) {
					beans.clear();
					beans.addAll((List<BrandBean>) msg.obj);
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
