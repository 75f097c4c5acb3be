/*
 * Shows a search field above a two-page ViewPager, with AgriculturalWorld_Brand and
 * AgriculturalWorld_Classify as pages and a PagerSlidingTabStrip bound to it. Tapping the field
 * opens SearchHistory instead of taking input here. The views are found in findViewId, which must
 * run before init wires the pager, the strip and the click listener.
 */
package com.daldania.yinong.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldania.yinong.R;
import com.daldania.yinong.SearchHistory;
import com.daldania.yinong.adapter.MyFragmentAdapter;
import com.daldania.yinong.common.BaseFragment;
import com.daldania.yinong.util.MyUtil;
import com.daldania.yinong.view.PagerSlidingTabStrip;
import com.widget.view.ClearEditText;

import java.util.ArrayList;

public class Main_Tab2 extends BaseFragment implements View.OnClickListener{

	private ViewPager mViewPager = null;
	private PagerSlidingTabStrip mTabStrip = null;
	private ArrayList<Fragment> mFragments = null;
	private MyFragmentAdapter mAdapter = null;
	private ArrayList<String> mTitle = null;
	/**
	 * Used only as a click target that opens SearchHistory.
	 */
	private ClearEditText passwordEditText = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main_tab2, container, false);
	}

	@Override
	protected void findViewId() {
		mTabStrip = (PagerSlidingTabStrip) getView().findViewById(R.id.tabs_tabstrip);
		mViewPager = (ViewPager) getView().findViewById(R.id.view_pager);
		passwordEditText = (ClearEditText) getView().findViewById(R.id.passwordEditText);
	}

	@Override
	protected void init() {
		mFragments = new ArrayList<Fragment>();
		mTitle = new ArrayList<String>();
		
		// Fragments and titles pair up by index, so both lists must keep the same order and
		// length.
		mFragments.add(new AgriculturalWorld_Brand());
		mFragments.add(new AgriculturalWorld_Classify());
		
		mTitle.add("品牌");
		mTitle.add("分类");
		
		// The child fragment manager is used because the pages are nested inside this fragment.
		mAdapter = new MyFragmentAdapter(getChildFragmentManager(), mFragments, mTitle);
		mViewPager.setAdapter(mAdapter);
		// Bound after the adapter is set, so the strip can read the page titles.
		mTabStrip.setViewPager(mViewPager);

		passwordEditText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.passwordEditText:
			MyUtil.startActivity(getActivity(), SearchHistory.class);
			break;

		default:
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
