/*
 * Lists dosage details for one product in a pull-to-refresh list. Each request sends the signed-in
 * user's id from the application's user bean, together with the product id and type taken from the
 * intent. The first load runs from init, each pull reloads, and a successful response replaces the
 * adapter's rows.
 */
package com.daldania.yinong;

import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.daldania.yinong.adapter.ProUseDosageAdapter;
import com.daldania.yinong.bean.DosageBean;
import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.common.DataApi;
import com.daldania.yinong.common.SzApplication;
import com.daldania.yinong.net.GetDataInterface;
import com.daldania.yinong.util.LogUtil;
import com.daldania.yinong.util.MyUtil;

import java.util.ArrayList;

/**
 * @ClassName: ProUseDosage
 * @Description: 用量详情
 * 
 */
public class ProUseDosage extends BaseActivity {
	public static String Tag = ProUseDosage.class.getSimpleName();
	private PullToRefreshListView mListView = null;
	private ProUseDosageAdapter mAdapter = null;
	private ArrayList<DosageBean> beans = null;

	private String good_id = "",good_type="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prousedosage);
		good_id = getIntent().getStringExtra("good_id");
		good_type = getIntent().getStringExtra("good_type");
		findViewId();
		init();
	}

	private void findViewId() {
		setTopBack();
		setTopTitle("用量详情");
		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mListView.getRefreshableView().setSelector(R.color.transparent);
	}

	private void init() {
		beans = new ArrayList<DosageBean>();
		mAdapter = new ProUseDosageAdapter(ctx, beans);
		// The empty view from MyUtil stands in for the list while the adapter has no rows.
		mListView.setEmptyView(MyUtil.getViewByViewType(ctx, MyUtil.ViewType.EMPTY));
		mListView.setAdapter(mAdapter);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull posts the reload 300 ms later instead of starting it inside the
						// callback.
						mListView.postDelayed(new Runnable() {
							@Override
							public void run() {
								addData();
							}
						}, 300L);
					}
				});
		showLoading();
		addData();
	}

	private void addData() {
		RequestParams paramMap = new RequestParams();
		// The user id is read anew on each request, so the user who is current when the request is
		// built is the one sent.
		paramMap.put("user_id", SzApplication.getInstance().getUserBean().getUserId());
		paramMap.put("good_type",good_type);
		paramMap.put("good_id", good_id);
		DataApi.getInstance().getCropDosage(Constant.URL_getDosage, paramMap,
				new GetDataInterface<ArrayList<DosageBean>>() {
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
							ArrayList<DosageBean> data) {
						hideLoading();
						// The new list replaces the old one rather than being appended, so a
						// refresh never duplicates rows; the refresh state is ended only after the
						// adapter has been updated.
						beans = data;
						mAdapter.setData(beans);
						mAdapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
					}
				});
	}
}
