/*
 * Loads the investment center page by posting "type_id=6" to its URL into a pull-to-refresh web
 * view. A join button opens JoinUs when MyUtil.isLoad2Load allows. The loading dialog shown before
 * the post is hidden once progress passes 40 or reaches 100. Meanwhile the progress bar tracks the
 * load and hides at 100.
 */
package com.daldania.yinong;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.util.MyUtil;

import org.apache.http.util.EncodingUtils;

/**
 * 招商中心
 * 
 */
public class InvestmentCenter extends BaseActivity implements View.OnClickListener {

	private PullToRefreshWebView pullToRefreshWebView = null;
	private WebView mWebView = null;
	private ProgressBar progressBar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_investmentcenter);
		findViewId();
		init();
	}

	private void findViewId() {
		setTopBack();
		setTopTitle("招商中心");
		pullToRefreshWebView = (PullToRefreshWebView) findViewById(R.id.webview_info);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		findViewById(R.id.item_join).setOnClickListener(this);
	}

	private void init() {
		mWebView = pullToRefreshWebView.getRefreshableView();
		// Shared web view settings from MyUtil.setDefault are applied before the client is set and
		// the request is sent.
		MyUtil.setDefault(ctx, mWebView);
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					pullToRefreshWebView.onRefreshComplete();
					progressBar.setVisibility(View.GONE);
					hideLoading();
				} else {
					// The dialog goes away once progress exceeds 40, for example at 55, while the
					// bar keeps climbing toward 100. hideLoading then runs again on each later
					// update.
					if (newProgress>40) {
						hideLoading();
					}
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
		
		showLoading();
		String postDate ="type_id=6";
		mWebView.postUrl(Constant.URL_getInvestmentCenter,
				EncodingUtils.getBytes(postDate, "BASE64"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_join:// 加盟我们
		{
			if (MyUtil.isLoad2Load(ctx)) {
				MyUtil.startActivity(ctx, JoinUs.class);
			}
		}
			break;

		default:
			break;
		}
	}
}
