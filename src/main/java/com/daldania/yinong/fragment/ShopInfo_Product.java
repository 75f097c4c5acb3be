/*
 * Lists products in a pull-to-refresh list and opens ProductInfo for the tapped one. init creates
 * a ProductListAdapter over an empty list with showZhaoShang(true). setData later swaps in a
 * caller's list together with the isEmember flag. The click handler reads both fields at tap time,
 * so it uses whatever setData stored last. setData must come after init, since it calls mAdapter.
 */
package com.daldania.yinong.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.daldania.yinong.ProductInfo;
import com.daldania.yinong.R;
import com.daldania.yinong.adapter.ProductListAdapter;
import com.daldania.yinong.bean.ProductBean;
import com.daldania.yinong.common.BaseFragment;
import com.daldania.yinong.util.MyUtil;

import java.util.ArrayList;

public class ShopInfo_Product extends BaseFragment {
	private PullToRefreshListView mListView = null;

	private ArrayList<ProductBean> beans = null;
	private ProductListAdapter mAdapter = null;
	/**
	 * Stored by setData and passed on to ProductInfo with every click, so it reflects the last
	 * setData call.
	 */
	private boolean isEmember = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_shopinfo_product, container,
				false);
	}

	@Override
	protected void findViewId() {
		mListView = (PullToRefreshListView) getView().findViewById(
				R.id.pull_refresh_list);
		mListView.getRefreshableView().setSelector(R.color.transparent);
	}

	@Override
	protected void init() {
		beans = new ArrayList<ProductBean>();
		mAdapter = new ProductListAdapter(getActivity(), beans);
		mAdapter.showZhaoShang(true);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// The bundle carries the tapped product's id, type and zhaoshang value under the
				// keys ProductInfo reads, using id as the index into beans.
				bundle.putString("good_id", beans.get((int) id).getProId());
				bundle.putString("good_type", beans.get((int) id).getType_id());
				bundle.putString("iszhaoshan", beans.get((int) id)
						.getIs_zhaoshang());
				// The membership flag goes along unchanged from setData, so it is false if setData
				// was never called.
				bundle.putBoolean("isEmember", isEmember);
				MyUtil.startActivity(getActivity(), ProductInfo.class, bundle);
			}
		});

		mListView.setEmptyView(MyUtil.getViewByViewType(getActivity(),
				MyUtil.ViewType.EMPTY));
	}

	public void setData(ArrayList<ProductBean> productBeans, boolean isEmember) {
		this.isEmember = isEmember;
		// This keeps a reference to the caller's list rather than a copy, so the click handler
		// indexes the same list the adapter was given.
		beans = productBeans;
		mAdapter.setData(beans);
		mAdapter.notifyDataSetChanged();
	}

}
