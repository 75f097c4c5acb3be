/*
 * Shows the investment-center page in a pull-to-refresh web view, plus a join button whose text
 * and target depend on whether the local database holds a user role row with role_id 4. toJudge
 * runs that lookup on each resume and whenever a broadcast with the class name as action arrives;
 * its callback sets isFarmer and the button label. A click opens the farmer info screen when
 * isFarmer is set, or the join screen otherwise, and only if MyUtil.isLoad2Load returns true.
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
import com.daldania.yinong.JoinFarmer;
import com.daldania.yinong.R;
import com.daldania.yinong.ShowFarmerInfo;
import com.daldania.yinong.bean.UserRoleBean;
import com.daldania.yinong.common.BaseFragment;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.util.DBUtil;
import com.daldania.yinong.util.MyUtil;

import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

/**
 * 企业会员-加入农场
 * 
 *
 */
public class EMember_Farmer extends BaseFragment implements View.OnClickListener{
	/**Model:Static**/
	public static String Tag=EMember_Farmer.class.getSimpleName();
	/**Model:Variable**/
	private PullToRefreshWebView pullToRefreshWebView=null;
	private WebView mWebView=null;
	private ProgressBar progressBar =null;
	private TextView item_join=null;
	/**
	 * Set only by toJudge's callback; false until the first lookup returns.
	 */
	private boolean isFarmer=false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_emember_farmer, container, false);
	}
	
	@Override
	protected void findViewId() {
		pullToRefreshWebView=(PullToRefreshWebView) getView().findViewById(R.id.webview_info);
		progressBar=(ProgressBar) getView().findViewById(R.id.progress_bar);
		item_join=(TextView) getView().findViewById(R.id.item_join);
		IntentFilter ift=new IntentFilter();
		// The receiver is registered here and unregistered in onDestroyView, so the two must stay
		// paired.
		ift.addAction(Tag);
		getActivity().registerReceiver(br, ift);
	}
	
	@Override
	protected void init() {
		item_join.setOnClickListener(this);
		mWebView=pullToRefreshWebView.getRefreshableView();
		MyUtil.setDefault(getActivity(), mWebView);
		mWebView.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the page is done: the pull indicator stops and the bar hides; any lower
				// value shows the bar again with that progress.
				if (newProgress == 100) {
					pullToRefreshWebView.onRefreshComplete();
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setProgress(newProgress);
					if (progressBar.getVisibility() == View.GONE) {
						progressBar.setVisibility(View.VISIBLE);
					}
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
			
		});
		
		// The page is loaded with a POST whose body is the form field type_id=4.
		mWebView.postUrl(Constant.URL_getInvestmentCenter, EncodingUtils.getBytes("type_id=4", "BASE64"));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_join:
			if(MyUtil.isLoad2Load(getActivity())){
				if(isFarmer){
					MyUtil.startActivity(getActivity(), ShowFarmerInfo.class);
				}else{
					MyUtil.startActivity(getActivity(), JoinFarmer.class);
				}
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		toJudge();
	}
	
	private void toJudge(){
		DBUtil.getInstance(getActivity()).getDataFromDBWhere(UserRoleBean.class, " role_id=4 ", new DBUtil.getDataListener<UserRoleBean>() {

			@Override
			public void getData(ArrayList<UserRoleBean> data) {
				// One or more matching rows mark the user as a farmer; null or an empty list
				// clears the flag.
				if(null!=data&&data.size()>0){
					isFarmer=true;
					item_join.setText("农场主信息");
				}else{
					isFarmer=false;
					item_join.setText("成为农场主");
				}
			}
		});
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(br);
		// After the base teardown the root view is removed from its parent container.
		ViewGroup parent=(ViewGroup) getView().getParent();
		parent.removeView(getView());
	}
	
	private BroadcastReceiver br=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			toJudge();
		}
	};

}
