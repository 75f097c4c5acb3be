/*
 * Shows the signed-in user's roles in a pull-to-refresh list, filling it first from rows stored in
 * the local database and then from the server. init starts a background read whose rows come back
 * to handler as message 0, and it also sends the server request through addData. A pull repeats
 * only the server request. A successful reply sets isLoaded, puts the returned list in place and
 * rewrites the stored rows on a new thread. Tapping a row opens a detail screen chosen by that
 * row's role id.
 */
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
import com.daldania.yinong.adapter.UserRoleAdapter;
import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.bean.UserRoleBean;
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

public class UserRole extends BaseActivity {

	private PullToRefreshListView mListView = null;
	private UserRoleAdapter mAdapter = null;
	/**
	 * The list the adapter shows. A non-null server reply replaces this reference, so no code
	 * should hold on to an older copy of it.
	 */
	private ArrayList<UserRoleBean> beans = null; 
	/**
	 * Set by the first server reply; a cache read that finishes after it is then dropped.
	 */
	private boolean isLoaded = false;
	private DB db =  null;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The stored rows fill beans here, on the main thread.
				if (!isLoaded) {
					beans.clear();
					beans.addAll((List<UserRoleBean>) msg.obj);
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userrole);
		findViewId();
		init();
	}

	private void findViewId() {
		setTopBack();
		setTopTitle("我的身份");
		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mListView.getRefreshableView().setSelector(R.color.transparent);
	}

	private void init() {
		// The same db instance is used from the background threads in saveData and getData.
		db = DB.getInstance(ctx);
		beans = new ArrayList<UserRoleBean>();
		mAdapter = new UserRoleAdapter(ctx, beans);
		mListView.setAdapter(mAdapter);
		
		getData();
		
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// The request starts 300 ms after the pull. Every callback of addData calls
				// onRefreshComplete, which ends the pull animation on success and on failure
				// alike.
				mListView.postDelayed(new Runnable() {

					@Override
					public void run() {
						addData();
					}
				}, 300);

			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row is looked up in beans by id, not by position. A role id other than 3, 2
				// or 4 makes the tap do nothing.
				if(beans.get((int) id).getRole_id().equals("3")){
					MyUtil.startActivity(ctx, ShowEMember.class);
				}else if(beans.get((int) id).getRole_id().equals("2")){
					MyUtil.startActivity(ctx, ShowRetailerInfo.class);
				}
				else if(beans.get((int) id).getRole_id().equals("4")){
					MyUtil.startActivity(ctx, ShowFarmerInfo.class);
				}
			}
		});

		mListView.setEmptyView(MyUtil.getViewByViewType(ctx, MyUtil.ViewType.EMPTY));
		// The loading view shown here is hidden by whichever callback of addData runs first.
		showLoading();
		addData();
		
	}

	//保存身份数据
	private void saveData(final ArrayList<UserRoleBean> data) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Clearing the table before saving leaves exactly the rows of the latest reply
				// stored. data is the same list object that beans now refers to.
				db.deleteAll(UserRoleBean.class);
				for (int i = 0; i < data.size(); i++) {
					db.save(data.get(i));
				}
			}
		}).start();
	
	}

	//获取
	private void getData() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// findAll runs off the main thread, and its result travels as msg.obj. The handler
				// casts it to List<UserRoleBean>.
				handler.obtainMessage(0, db.findAll(UserRoleBean.class)).sendToTarget();
			}
		}).start();
	}
	
	
	private void addData() {
		
		RequestParams paramMap = new RequestParams();
		// The request needs a user bean in SzApplication, so this screen expects a signed-in user.
		paramMap.put("user_id", SzApplication.getInstance().getUserBean().getUserId());
		//请求网络
		DataApi.getInstance().getUserRole(Constant.URL_getUserRole, paramMap,
				new GetDataInterface<ArrayList<UserRoleBean>>() {

					@Override
					public void returnErrorData() {
						// Errors leave the current list, the stored rows and isLoaded as they are.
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
					public void returnData(String code, ArrayList<UserRoleBean> data) {
						hideLoading();
						isLoaded = true;
						// The old list is cleared first, so a null reply leaves the screen empty
						// (the empty view shows) while the stored rows stay unchanged.
						beans.clear();
						if (data != null) {
							beans = data;
							saveData(data);
						} 
						mAdapter.setData(beans);
						mAdapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
					}
				});
	
	}

}
