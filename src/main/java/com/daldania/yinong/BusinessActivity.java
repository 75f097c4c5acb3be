/*
 * Shows the business-cooperation screen: the top bar gets a back button and title, and on first
 * creation one EMember_Business fragment goes into the layout's fragment container.
 */
package com.daldania.yinong;

import android.os.Bundle;

import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.fragment.EMember_Business;

/**
 * 商务合作: 标题栏下显示EMember_Business列表
 */
public class BusinessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business);
		findViewId();
		// After a recreation the fragment manager restores the fragment itself.
		if (savedInstanceState == null) {
			init();
		}
	}

	private void findViewId() {
		setTopBack();
		setTopTitle("商务合作");
	}

	private void init() {
		// replace rather than add, so the container never ends up holding two of these fragments.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, new EMember_Business()).commit();
	}
}
