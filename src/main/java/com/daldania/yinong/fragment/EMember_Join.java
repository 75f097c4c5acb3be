/*
 * Displays a web page in a pull-to-refresh WebView, with a button whose label and destination
 * depend on the user's stored role. The page is posted to Constant.URL_getInvestmentCenter with
 * type_id=3, both on the first load and on every pull. A WebChromeClient drives the progress bar
 * and ends the pull. toJudge checks the local database for a role_id=3 row and sets isEMem and the
 * button text. It runs on every resume and whenever a broadcast arrives carrying this class's Tag
 * as its action.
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.daldania.yinong.BusinessActivity;
import com.daldania.yinong.JoinEMember;
import com.daldania.yinong.R;
import com.daldania.yinong.ShowEMember;
import com.daldania.yinong.bean.UserRoleBean;
import com.daldania.yinong.common.BaseFragment;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.util.DBUtil;
import com.daldania.yinong.util.MyUtil;

import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

public class EMember_Join extends BaseFragment implements View.OnClickListener{
	/**
	 * Also used as the broadcast action; sending an Intent with this action makes the fragment
	 * recheck the role.
	 */
	public static String Tag = EMember_Join.class.getSimpleName();
	
	private PullToRefreshWebView pullToRefreshWebView = null;
	private WebView mWebView = null;
	private ProgressBar progressBar = null;
	private TextView item_join = null;
	/**
	 * Stays false until the first toJudge result, so until then a tap opens JoinEMember.
	 */
	private boolean isEMem = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_emember_join, container,false);
	}

	@Override
	protected void findViewId() {
		pullToRefreshWebView = ((PullToRefreshWebView) getView().findViewById(R.id.webview_info));
		progressBar = ((ProgressBar) getView().findViewById(R.id.progress_bar));
		
		item_join = (TextView) getView().findViewById(R.id.item_join);
		item_join.setOnClickListener(this);
		getView().findViewById(R.id.item_business).setOnClickListener(this);
		
		// Registered here and unregistered in onDestroyView, so each view creation pairs with
		// exactly one unregister.
		IntentFilter ift = new IntentFilter();
		ift.addAction(Tag);
		getActivity().registerReceiver(br, ift);
	}

	@Override
	protected void init() {
		// Needs pullToRefreshWebView from findViewId, so it must run after it.
		mWebView = pullToRefreshWebView.getRefreshableView();
		MyUtil.setDefault(getActivity(), mWebView);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the pull ends and the bar hides; below that the bar updates and reappears
				// if it was hidden, e.g. a reload starting at 10 shows it again.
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
		pullToRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
			@Override
			public void onRefresh(PullToRefreshBase<WebView> refreshView) {
				// A pull reposts the same body as the first load, reloading the page from the
				// server.
				mWebView.postUrl(Constant.URL_getInvestmentCenter, EncodingUtils.getBytes("type_id=3", "BASE64"));
			}
		});
		
		mWebView.postUrl(Constant.URL_getInvestmentCenter, EncodingUtils.getBytes("type_id=3", "BASE64"));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.item_join:
			if(MyUtil.isLoad2Load(getActivity())){
				// isEMem, set by toJudge, chooses between the member details screen and the join
				// screen.
				if(isEMem){
					MyUtil.startActivity(getActivity(), ShowEMember.class);
				}else{
					MyUtil.startActivity(getActivity(), JoinEMember.class);
				}
			}
			break;
		case R.id.item_business:
			if(MyUtil.isLoad2Load(getActivity()))
				MyUtil.startActivity(getActivity(), BusinessActivity.class);
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		toJudge();
	}
	
	private void toJudge(){
		// Any returned row marks the user as a member ("e农盟详情"); a null or empty result resets the
		// flag and shows "成为e农盟".
		DBUtil.getInstance(getActivity()).getDataFromDBWhere(UserRoleBean.class, " role_id=3 ", new DBUtil.getDataListener<UserRoleBean>() {
					@Override
					public void getData(ArrayList<UserRoleBean> data) {
						if(data!=null&&data.size()>0){
							isEMem = true;
							item_join.setText("e农盟详情");
						}else{
							isEMem = false;
							item_join.setText("成为e农盟");
						}
					}
				});
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistering here balances the registration in findViewId; skipping it would leave the
		// receiver attached to the activity.
		getActivity().unregisterReceiver(br);
		ViewGroup parent = (ViewGroup) getView().getParent();
		parent.removeView(getView());
	}
	
	/**
	 * Created as a field initializer, so it already exists when findViewId registers it.
	 */
	private BroadcastReceiver br = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			toJudge();
		}
	};
}
