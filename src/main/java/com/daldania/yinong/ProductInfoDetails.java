/*
 * Shows the web page named by the detail_url extra inside a pull-to-refresh web view, with a
 * progress bar that follows the page load.
 */
package com.daldania.yinong;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.util.MyUtil;

public class ProductInfoDetails extends BaseActivity {
	private PullToRefreshWebView pullToRefreshWebView = null;
	private WebView mWebView = null;
	private ProgressBar progressBar = null;
	private String detail_url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productinfodetails2);
		detail_url = getIntent().getStringExtra("detail_url");
		findViewId();
		init();
	}

	private void findViewId() {
		setTopBack();
		setTopTitle("详情");
		pullToRefreshWebView = (PullToRefreshWebView) findViewById(R.id.webview_info);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
	}

	private void init() {
		mWebView = pullToRefreshWebView.getRefreshableView();
		MyUtil.setDefault(ctx, mWebView);
		// At progress 100 the refresh animation ends and the bar hides; any lower value updates
		// the bar and shows it again if an earlier load hid it.
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					// 当 网页加载完成时
					pullToRefreshWebView.onRefreshComplete();// 拉动刷新停止
					progressBar.setVisibility(View.GONE);// 加载图标停止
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
		// Loads the url from the launching screen; ProductInfo opens this screen only when its
		// detail_url is not empty.
		mWebView.loadUrl(detail_url);
	}
}
