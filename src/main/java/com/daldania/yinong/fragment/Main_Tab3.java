/*
 * Shows a titled screen with a four-page ViewPager of EMember fragments and a tab strip bound to
 * it, plus a right-hand header text that opens InvestmentCenter. findViewId sets up that header
 * text and must run before init, which sets the title and builds the pager. All four pages are
 * kept alive by the offscreen limit, so switching tabs does not rebuild them.
 */
package com.daldania.yinong.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldania.yinong.InvestmentCenter;
import com.daldania.yinong.R;
import com.daldania.yinong.adapter.MyFragmentAdapter;
import com.daldania.yinong.common.BaseFragment;
import com.daldania.yinong.util.MyUtil;
import com.daldania.yinong.view.PagerSlidingTabStrip;

import java.util.ArrayList;

public class Main_Tab3 extends BaseFragment implements View.OnClickListener{

	private ViewPager mViewPager = null;
	private PagerSlidingTabStrip mTabStrip = null;
	private ArrayList<Fragment> mFragments = null;
	private MyFragmentAdapter mAdapter = null;
	private ArrayList<String> mTitle = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main_tab3, container, false);
	}

	@Override
	protected void findViewId() {
		mTabStrip = (PagerSlidingTabStrip) getView().findViewById(R.id.tabs_tabstrip);
		mViewPager = (ViewPager) getView().findViewById(R.id.view_pager);
		// This header view is made visible here and given its text; it is the only click target
		// onClick handles.
		TextView top_rignttv = (TextView) getView().findViewById(R.id.top_rignttv);
		top_rignttv.setText("投资方");
		top_rignttv.setVisibility(View.VISIBLE);
		top_rignttv.setOnClickListener(this);
	}

	@Override
	protected void init() {
		setTopTitle(getView(), "e农盟");
		mFragments = new ArrayList<Fragment>();
		mTitle = new ArrayList<String>();
		
		// The four fragments pair by index with the four titles below.
		mFragments.add(new EMember_Join());
		mFragments.add(new EMember_Farmer());
		mFragments.add(new EMember_Retailer());
		mFragments.add(new EMember_Investment());
		
		mTitle.add("e农盟");
		mTitle.add("农场主");
		mTitle.add("零售商");
		mTitle.add("农资厂商");
		
		mAdapter = new MyFragmentAdapter(getChildFragmentManager(), mFragments, mTitle);
		mViewPager.setAdapter(mAdapter);
		// With a limit of 4 on each side, every page stays in memory once it is created.
		mViewPager.setOffscreenPageLimit(mFragments.size());
		// Bound after the adapter is set, so the strip can read the four titles.
		mTabStrip.setViewPager(mViewPager);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//投资方(投资中心)
		case R.id.top_rignttv:
			MyUtil.startActivity(getActivity(), InvestmentCenter.class);
			break;
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the view from its parent once the base teardown is done.
		ViewGroup parent = (ViewGroup) getView().getParent();  
        parent.removeView(getView());  
	}
}
