/*
 * Shows the user's orders in three swipeable tabs: all, awaiting payment and awaiting delivery.
 * Each tab is a separate fragment held by a pager adapter and labelled by a tab strip bound to the
 * pager.
 */
package com.daldania.yinong;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.daldania.yinong.adapter.MyFragmentAdapter;
import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.fragment.Order_All;
import com.daldania.yinong.fragment.Order_WaitingDeliver;
import com.daldania.yinong.fragment.Order_WaitingPay;
import com.daldania.yinong.view.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * @ClassName: OrderList
 * @Description: 我的订单
 * 
 */
public class OrderList extends BaseActivity {
	private ViewPager mViewPager = null;
	private PagerSlidingTabStrip mTabStrip = null;
	private ArrayList<Fragment> mFragments = null;
	private MyFragmentAdapter mAdapter = null;
	private ArrayList<String> mTitle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderlist);
		findViewId();
		init();
	}

	private void findViewId() {
		setTopBack();
		setTopTitle("我的订单");
		mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs_tabstrip);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
	}

	private void init() {
		mFragments = new ArrayList<Fragment>();
		mTitle = new ArrayList<String>();

		mFragments.add(new Order_All());
		mFragments.add(new Order_WaitingPay());
		mFragments.add(new Order_WaitingDeliver());

		// Titles are matched to fragments by index, so this order must follow the fragment order
		// above.
		mTitle.add("全部");
		mTitle.add("待付款");
		mTitle.add("待发货");
		mAdapter = new MyFragmentAdapter(getSupportFragmentManager(),
				mFragments, mTitle);
		mViewPager.setAdapter(mAdapter);
		// The limit equals the page count, so all three fragments stay alive while the user swipes
		// between tabs instead of being rebuilt.
		mViewPager.setOffscreenPageLimit(mFragments.size());
		// The strip is bound last, once the pager already has its adapter and titles.
		mTabStrip.setViewPager(mViewPager);
	}

}
