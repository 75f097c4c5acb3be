/*
 * Displays a web page posted to Constant.URL_getInvestmentCenter with type_id=5, and a button
 * whose label and destination depend on whether the user has a stored role_id=2 record. The page
 * is posted once, in init, and a WebChromeClient ties the progress bar to the load. toJudge sets
 * isRetailer and the button text. It runs on every resume and whenever a broadcast with this
 * class's Tag as its action arrives.
 */
package com.daldania.yinong.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.daldania.yinong.JoinRetailer;
import com.daldania.yinong.R;
import com.daldania.yinong.ShowRetailerInfo;
import com.daldania.yinong.bean.UserRoleBean;
import com.daldania.yinong.common.BaseFragment;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.util.DBUtil;
import com.daldania.yinong.util.MyUtil;

import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

/**
 * e农盟的成为零售商界面
 */
public class EMember_Retailer extends BaseFragment implements View.OnClickListener{
	/**
	 * Doubles as the broadcast action that triggers a fresh role check.
	 */
	public static String Tag = EMember_Retailer.class.getSimpleName();
	
	private PullToRefreshWebView pullToRefreshWebView = null;
	private WebView mWebView = null;
	private ProgressBar progressBar = null;
	private TextView item_join = null;
	/**
	 * False until toJudge first reports, so until then a tap opens JoinRetailer.
	 */
	private boolean isRetailer = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_emember_retailer, container,false);
	}

	@Override
	protected void findViewId() {
		pullToRefreshWebView = ((PullToRefreshWebView) getView().findViewById(R.id.webview_info));
		progressBar = ((ProgressBar) getView().findViewById(R.id.progress_bar));
		
		item_join = (TextView) getView().findViewById(R.id.item_join);
		item_join.setOnClickListener(this);
		
		// Paired with the unregister call in onDestroyView.
		IntentFilter ift = new IntentFilter();
		ift.addAction(Tag);
		getActivity().registerReceiver(br, ift);
	}

	@Override
	protected void init() {
		mWebView = pullToRefreshWebView.getRefreshableView();
		MyUtil.setDefault(getActivity(), mWebView);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the pull ends and the bar hides; otherwise the bar shows the new value
				// and is made visible again if hidden.
				if (newProgress == 100) {
					pullToRefreshWebView.onRefreshComplete();
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setProgress(newProgress);
					if (progressBar.getVisibility() == View.GONE)
						progressBar.setVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			
		});
		// Same URL as the e农盟 join page, but with type_id=5 as the body.
		mWebView.postUrl(Constant.URL_getInvestmentCenter, EncodingUtils.getBytes("type_id=5", "BASE64"));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.item_join:
			if(MyUtil.isLoad2Load(getActivity())){
				// isRetailer chooses between the retailer details screen and the application
				// screen.
				if(isRetailer){
					MyUtil.startActivity(getActivity(), ShowRetailerInfo.class);
				}else{
					MyUtil.startActivity(getActivity(), JoinRetailer.class);
				}
			}
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		toJudge();
	}
	
	private void toJudge(){
		// Any row with role_id=2 marks the user as a retailer ("零售商信息"); a null or empty result
		// gives "成为零售商".
		DBUtil.getInstance(getActivity()).getDataFromDBWhere(UserRoleBean.class, " role_id=2 ", new DBUtil.getDataListener<UserRoleBean>() {
					@Override
					public void getData(ArrayList<UserRoleBean> data) {
						if(data!=null&&data.size()>0){
							isRetailer = true;
							item_join.setText("零售商信息");
						}else{
							isRetailer = false;
							item_join.setText("成为零售商");
						}
					}
				});
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Balances the registration made in findViewId before the view is detached.
		getActivity().unregisterReceiver(br);
		ViewGroup parent = (ViewGroup) getView().getParent();
		parent.removeView(getView());
	}
	
	/**
	 * Built when the fragment is constructed, so it is ready before findViewId registers it.
	 */
	private BroadcastReceiver br = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			toJudge();
		}
	};
}
