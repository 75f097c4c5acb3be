/*
 * Renders an HTML string handed to setData in the WebView of a pull-to-refresh container, with a
 * ProgressBar that follows loading. init pulls the inner WebView out, applies MyUtil defaults and
 * sets a WebChromeClient. That client finishes the pull-to-refresh and hides the bar once progress
 * reaches 100; otherwise it sets the bar's progress and makes it visible again. Any setData call
 * made before init is ignored.
 */
package com.daldania.yinong.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.daldania.yinong.R;
import com.daldania.yinong.common.BaseFragment;
import com.daldania.yinong.util.MyUtil;

public class ShopInfo_Detail extends BaseFragment {

	private PullToRefreshWebView pullToRefreshWebView = null;
	private WebView mWebView = null;
	private ProgressBar progressBar = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_shopinfo_detail, container, false);
	}

	@Override
	protected void findViewId() {
		pullToRefreshWebView  = (PullToRefreshWebView) getView().findViewById(R.id.webview_info);
		progressBar = (ProgressBar) getView().findViewById(R.id.progress_bar);
	}

	@Override
	protected void init() {
		mWebView = pullToRefreshWebView.getRefreshableView();
		MyUtil.setDefault(getActivity(),mWebView);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Anything short of exactly 100 counts as still loading, so the refresh header
				// only stops on a fully finished load.
				if (newProgress == 100) {
					// 网页加载完成
					pullToRefreshWebView.onRefreshComplete();
					progressBar.setVisibility(View.GONE);
				} else {
					// 加载中
					progressBar.setProgress(newProgress);
					// After a finished load hides the bar, the next load has to show it again
					// here.
					if (progressBar.getVisibility() == View.GONE) progressBar.setVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				
			}
		});
		
	}
	
	public void setData(String content){
		  // The null check makes an early call a silent no-op rather than a crash, and the content
		  // passed in that call is lost.
		  if (mWebView != null)
	           mWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
	}

	

}
