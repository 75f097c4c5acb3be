/*
 * Builds the home tab: a pull-to-refresh scroll view holding a weather fragment, an image fragment
 * and a paged news list. init starts a background read of the cached images and news from the
 * local DB, which reaches the lists through a main-thread handler, and then requests page 0 from
 * the server. The first server reply sets isLoaded, so a cache read that finishes later no longer
 * overwrites the lists. A page-0 reply replaces both lists and rewrites the cache, while later
 * pages only append news. A broadcast with this class's TAG as its action switches the city and
 * reloads from page 0.
 */
package com.daldania.yinong.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.daldania.yinong.AgriculturalInquiry;
import com.daldania.yinong.CropConditionMonitoring;
import com.daldania.yinong.MainActivity;
import com.daldania.yinong.NewsInfo;
import com.daldania.yinong.R;
import com.daldania.yinong.adapter.MainAdapter;
import com.daldania.yinong.bean.ImageBean;
import com.daldania.yinong.bean.MainTab1Data;
import com.daldania.yinong.bean.NewsBean;
import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.common.BaseFragment;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.common.DataApi;
import com.daldania.yinong.common.SzApplication;
import com.daldania.yinong.net.GetDataInterface;
import com.daldania.yinong.util.LogUtil;
import com.daldania.yinong.util.MyUtil;
import com.daldania.yinong.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import kk.orm.DB;

public class Main_Tab1 extends BaseFragment implements View.OnClickListener{

	/**
	 * Also the action that br is registered for, so an Intent with this action and city extras
	 * reloads this tab.
	 */
	public static String TAG = Main_Tab1.class.getSimpleName();
	
	private PullToRefreshScrollView pull_refresh_scrollview = null;
	private ArrayList<ImageBean> guideImgs = null;
	private MyListView mListView = null;
	private ArrayList<NewsBean> newsBeans = null;
	private MainAdapter adapter = null;
	private String cityname = "";
	private String cityid = "";
	/**
	 * Sent with every request and never changed here, so it stays "0".
	 */
	private String version = "0";
	/**
	 * Zero-based page sent to the server. It resets to 0 on pull-down and city change, rises on
	 * pull-up, and drops back by one when a request fails.
	 */
	private int page = 0;
	/**
	 * Set by the first server reply after init; a cache read that finishes after it is then
	 * dropped.
	 */
	private boolean isLoaded = false;
	private DB db = null;
	/**
	 * Shown in piclinear2 and given guideImgs after each cache read or server reply.
	 */
	private PictureFragment fragment = null;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// msg.obj holds the cached images and news, read on the worker thread.
			if (!isLoaded) {
				Object[] cache = (Object[]) msg.obj;
				// Clearing first makes the cache replace the lists instead of adding to them.
				guideImgs.clear();
				newsBeans.clear();
				guideImgs.addAll((List<ImageBean>) cache[0]);
				newsBeans.addAll((List<NewsBean>) cache[1]);
			}
			// This runs even when the cache is dropped, so it only re-applies the lists the server
			// already set.
			adapter.setData(newsBeans);
			fragment.setData(guideImgs);
			adapter.notifyDataSetChanged();
		};
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.fragment_main_tab1, container, false);
	}

	@Override
	protected void findViewId() {
		// init uses mListView, so this must run before init.
		pull_refresh_scrollview = (PullToRefreshScrollView) getView().findViewById(R.id.pull_refresh_scrollview);
		mListView = (MyListView) getView().findViewById(R.id.item_list_view);
		mListView.setSelector(R.color.transparent);
		cityname = ((MainActivity)getActivity()).getCityName();
		cityid = ((MainActivity)getActivity()).getCityId();
		
		IntentFilter ift = new IntentFilter();
		ift.addAction(TAG);
		// Paired with unregisterReceiver in onDestroyView.
		getActivity().registerReceiver(br, ift);
	}

	@Override
	protected void init() {
		db = DB.getInstance(getActivity());
		
		guideImgs = new ArrayList<ImageBean>();
		newsBeans = new ArrayList<NewsBean>();
		// Reset so that the cache read started below may fill the new lists.
		isLoaded = false;
		// A page-0 reply later swaps newsBeans for a new list, which is why every update calls
		// adapter.setData again.
		adapter = new MainAdapter(getActivity(), newsBeans);
		mListView.setAdapter(adapter);
		
		fragment = new PictureFragment();
		fragment.setCanShow(true);
		
		getView().findViewById(R.id.item_nqjc).setOnClickListener(this);
		getView().findViewById(R.id.item_nqwz).setOnClickListener(this);
		
		// Started before the network request, and either may finish first; isLoaded decides which
		// one wins.
		getDataFromDB();
		pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				pull_refresh_scrollview.postDelayed(new Runnable() {

					@Override
					public void run() {
						// A pull-down always reloads the first page and sends a broadcast with
						// WeatherFragment's TAG as its action.
						page = 0;
						addData();
						getActivity().sendBroadcast(new Intent(WeatherFragment.TAG));
					}
				}, 300);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				pull_refresh_scrollview.postDelayed(new Runnable() {

					@Override
					public void run() {
						// The page only advances when some news is already shown. With an empty
						// list, a pull-up asks for page 0 again; with 10 items on page 0, it asks
						// for page 1.
						if (newsBeans.size()>0) {
							page++;
						}
						addData();
					}
				}, 50);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// id is used as the index into newsBeans for all three extras.
				bundle.putString("article_id", newsBeans.get((int) id).getNewsId());
				bundle.putString("article_title", newsBeans.get((int) id).getNewsTitle());
				bundle.putString("article_typeid", newsBeans.get((int) id).getNewsTypeId());
				MyUtil.startActivity(getActivity(), NewsInfo.class, bundle);
			}
		});
		
		addWeatherDisplay();
		addPictureDisplay();
		// Both child fragments are attached before the first request, so fragment can receive
		// data.
		addData();
	}
	
	private void addData(){
		RequestParams paramMap = new RequestParams();
		paramMap.put("area_id", cityid);
		paramMap.put("version", version);
		// page is sent as a string, for example "2" for the third page.
		paramMap.put("page", page + "");
		DataApi.getInstance().getMainTab1(Constant.URL_getMainTab1, paramMap ,new GetDataInterface<MainTab1Data>() {

			@Override
			public void returnErrorData() {
				hideLoading();
				// A failed next page is asked for again on the next pull-up.
				if (page > 0) page--;
				pull_refresh_scrollview.onRefreshComplete();
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				LogUtil.ToastShow(getActivity(), errorString);
				hideLoading();
				if (page > 0) page--;
				pull_refresh_scrollview.onRefreshComplete();
			}

			@Override
			public void returnData(String code, MainTab1Data data) {
				hideLoading();
				// From here on, a cache read that arrives late leaves the lists alone.
				isLoaded = true;
				// Only page 0 replaces the ad images and is written to the DB (a copy of the news,
				// as later pages are appended to newsBeans); later pages keep the current images.
				if (page == 0) {
					// Both fields now point at the reply's lists, and the list handed to the
					// adapter in init is no longer used.
					guideImgs = data.getAdBeans();
					newsBeans = data.getNewsBeans();
					
					saveData(guideImgs, new ArrayList<NewsBean>(newsBeans));
				}else {
					newsBeans.addAll(data.getNewsBeans());
				}
				adapter.setData(newsBeans);
				fragment.setData(guideImgs);
				adapter.notifyDataSetChanged();
				// Ends the pull indicator, as both error callbacks also do.
				pull_refresh_scrollview.onRefreshComplete();
			}
		});
	}

	/**
	 * Runs on a new thread. It empties both tables first, so the cache holds only the latest
	 * page-0 images and news.
	 */
	private void saveData(final ArrayList<ImageBean> data,final ArrayList<NewsBean> newsBeans){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				db.deleteAll(ImageBean.class);
				db.deleteAll(NewsBean.class);
				for (int i = 0; i < data.size(); i++) {
					db.save(data.get(i));
				}
				
				for (int i = 0; i < newsBeans.size(); i++) {
					db.save(newsBeans.get(i));
				}
			}
		}).start();
	}
	
	/**
	 * Reads the cache on a new thread, then hands it to the handler, which fills the lists on the
	 * main thread; the message's what value is ignored.
	 */
	private void getDataFromDB(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Index 0 holds the images and index 1 the news, matching the casts in the
				// handler.
				Object[] cache = { db.findAll(ImageBean.class), db.findAll(NewsBean.class) };
				
				handler.obtainMessage(0, cache).sendToTarget();
			}
		}).start();
	}
	
	/**
	 * Expects "cityname" and "cityid" extras. Stores the city app-wide and on MainActivity (so a
	 * rebuilt tab keeps it), and reloads from page 0 with the loading indicator.
	 */
	private BroadcastReceiver br = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			cityname = intent.getStringExtra("cityname");
			cityid = intent.getStringExtra("cityid");

			// The city is set app-wide and on MainActivity before reloading, so a rebuilt tab
			// keeps it.
			SzApplication.getInstance().setCityid(cityid);
			((MainActivity) getActivity()).setCity(cityname, cityid);

			page = 0;
			showLoading();
			addData();
		}
	};
	
	/**
	 * Puts fragment into piclinear2 through the activity's fragment manager.
	 * commitAllowingStateLoss lets the commit go ahead even after state is saved, and any
	 * exception is only printed.
	 */
	private void addPictureDisplay() {
		try {

			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.piclinear2, fragment);
			fragmentTransaction.commitAllowingStateLoss();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The weather fragment gets the city name only here, when it is created. A later city change
	 * does not rebuild it.
	 */
	private void addWeatherDisplay(){
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// 新建WeatherFragment及其界面
		WeatherFragment weatherFragment = new WeatherFragment(cityname);
		fragmentTransaction.replace(R.id.layout_weather, weatherFragment);
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_nqjc:
			MyUtil.startActivity(getActivity(), CropConditionMonitoring.class);
			break;
		case R.id.item_nqwz:
			// AgriculturalInquiry opens only when MyUtil.isLoad2Load returns true.
			if(MyUtil.isLoad2Load(getActivity())){
				MyUtil.startActivity(getActivity(), AgriculturalInquiry.class);
			}
			break;
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(br);
		// Detaches the view from its parent after the base teardown.
		ViewGroup parent = (ViewGroup) getView().getParent();  
        parent.removeView(getView());  
	}
	
}
