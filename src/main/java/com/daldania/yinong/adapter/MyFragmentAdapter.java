/*
 * Feeds a ViewPager from two parallel lists. The page count is the fragment list's size, and page
 * i shows fragments.get(i) under titles.get(i).
 */
package com.daldania.yinong.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager 的页面适配器：第 i 页是 fragments[i]，标题是 titles[i]
 */
public class MyFragmentAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragments = null;
	private ArrayList<String> titles = null;

	public MyFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// titles needs at least as many entries as fragments, or asking for a title past its end
		// throws.
		return titles.get(position);
	}
}
