/*
 * Shows one seller's shop in three swipeable tabs: products, business policy and seller
 * introduction. onCreate reads the seller id and name from the launching intent and builds the
 * three fragments. init puts them into a ViewPager with a tab strip and starts loading after a
 * short delay. Loading is a chain of two requests. The user-role request runs only when logged in
 * and may set isEmember. The shop request follows it, and its reply is split across the fragments,
 * with the member flag handed to the product tab. The loading indicator is shown once, before the
 * chain starts.
 */
package com.daldania.yinong;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.daldania.yinong.adapter.MyFragmentAdapter;
import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.bean.ShopInfoDataBean;
import com.daldania.yinong.bean.UserRoleBean;
import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.common.DataApi;
import com.daldania.yinong.common.SzApplication;
import com.daldania.yinong.fragment.ShopInfo_Business;
import com.daldania.yinong.fragment.ShopInfo_Detail;
import com.daldania.yinong.fragment.ShopInfo_Product;
import com.daldania.yinong.net.GetDataInterface;
import com.daldania.yinong.util.LogUtil;
import com.daldania.yinong.view.PagerSlidingTabStrip;

import java.util.ArrayList;

public class ShopInfo extends BaseActivity implements View.OnClickListener {

	private ViewPager mViewPager = null;
	private PagerSlidingTabStrip mTabStrip = null;
	private ArrayList<Fragment> mFragments = null;
	private MyFragmentAdapter mAdapter = null;
	private ArrayList<String> mTitle = null;
	private ShopInfo_Detail shopInfo_Detail = null;
	private ShopInfo_Product shopInfo_Product = null;
	private ShopInfo_Business shopInfo_Business = null;

	/**
	 * Set to true when any returned role has id "3". It stays false when logged out or when the
	 * role request fails, and nothing resets it once it is true.
	 */
	private boolean isEmember = false;

	/**
	 * Both fields are replaced by getStringExtra in onCreate, which yields null when the extra is
	 * absent, so the "" defaults do not survive a missing extra.
	 */
	private String seller_id = "";
	private String seller_name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopinfo);
		seller_id = getIntent().getStringExtra("seller_id");
		seller_name = getIntent().getStringExtra("seller_name");
		findViewId();
		init();

	}

	private void findViewId() {
		setTopBack();
		// The title uses seller_name, so onCreate must read the intent before calling findViewId.
		setTopTitle(seller_name);
		mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs_tabstrip);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);

		// The fragments are only created here and are wired into the adapter by init, so
		// findViewId has to run first.
		shopInfo_Detail = new ShopInfo_Detail();
		shopInfo_Product = new ShopInfo_Product();
		shopInfo_Business = new ShopInfo_Business();
	}

	private void init() {
		mFragments = new ArrayList<>();
		mTitle = new ArrayList<>();
		// The list order fixes the tab order, and each title must sit at the same index as its
		// fragment: products at 0, business at 1, seller introduction at 2.
		mFragments.add(shopInfo_Product);
		mFragments.add(shopInfo_Business);
		mFragments.add(shopInfo_Detail);
		mTitle.add("店铺商品");
		mTitle.add("招商信息");
		mTitle.add("厂家介绍");
		mAdapter = new MyFragmentAdapter(getSupportFragmentManager(),
				mFragments, mTitle);
		mViewPager.setAdapter(mAdapter);
		// A limit equal to the page count (3) keeps every page alive instead of destroying pages
		// that are swiped out of reach.
		mViewPager.setOffscreenPageLimit(mFragments.size());
		mTabStrip.setViewPager(mViewPager);
		// The Handler is created on the main thread, so addData runs there 300 ms after init.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				addData();
			}
		}, 300);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	private void addData() {
		showLoading();
		// The role request goes out first; the shop request starts from its reply (or at once
		// when logged out), so isEmember is settled before the shop reply arrives.
		addRoleData();
	}

	private void addShopData() {
		RequestParams paramMap = new RequestParams();
		paramMap.put("seller_id", seller_id);
		DataApi.getInstance().getBusShopInfo(Constant.URL_getShopInfo,
				paramMap, new GetDataInterface<ShopInfoDataBean>() {

					@Override
					public void returnErrorData() {
						hideLoading();
						hideLoading();
					}

					@Override
					public void returnErrorData(String code, String errorString) {
						LogUtil.ToastShow(ctx, errorString);
						hideLoading();
					}

					@Override
					public void returnData(String code, ShopInfoDataBean data) {
						hideLoading();
						// One shop reply feeds all three tabs: seller info goes to the detail tab,
						// policy info to the business tab, and the product list to the product
						// tab.
						shopInfo_Detail.setData(data.getSeller_info());
						shopInfo_Business.setData(data.getPolicy_info());
						// isEmember is passed by value; the role step has already settled it.
						shopInfo_Product.setData(data.getProductBeans(),isEmember);
					}
				});
	}

	private void addRoleData() {
		// When logged out, the role step is skipped and the shop request goes out at once, with
		// isEmember still false.
		if (SzApplication.getInstance().isOnline()) {
			RequestParams paramMap = new RequestParams();
			paramMap.put("user_id", SzApplication.getInstance().getUserBean()
					.getUserId());
			DataApi.getInstance().getUserRole(Constant.URL_getUserRole,
					paramMap, new GetDataInterface<ArrayList<UserRoleBean>>() {

						@Override
						public void returnErrorData() {
							// A failed role request still loads the shop, so the page shows even
							// when the member status is unknown.
							addShopData();
						}

						@Override
						public void returnErrorData(String code,
								String errorString) {
							LogUtil.ToastShow(ctx, errorString);
							addShopData();
						}

						@Override
						public void returnData(String code,
								ArrayList<UserRoleBean> data) {
							// Any one match is enough. For example, roles "1" and "3" give true,
							// and roles "1" and "2" leave the flag as it was.
							for (int i = 0; i < data.size(); i++) {
								if (data.get(i).getRole_id().equals("3")) {
									isEmember = true;
								}
							}
							addShopData();
						}
					});
		} else {
			addShopData();
		}
	}

}
