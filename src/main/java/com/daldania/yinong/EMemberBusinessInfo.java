/*
 * Shows one investment listing passed as the "bean" extra, rendering its description HTML in a web
 * view inside a pull-to-refresh wrapper. The chrome client drives a progress bar: at 100 it hides
 * the bar and ends any refresh, and below 100 it shows the bar. When a listing is present, a
 * top-right "厂家" action opens ShopInfo for the listing's seller, gated by MyUtil.isLoad2Load.
 */
package com.daldania.yinong;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.daldania.yinong.bean.EBusinessBean;
import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.util.MyUtil;

/**
 * 招商详情
 * 
 */
public class EMemberBusinessInfo extends BaseActivity implements View.OnClickListener {

	private PullToRefreshWebView pullToRefreshWebView = null;
	private WebView mWebView = null;
	private ProgressBar progressBar = null;
	private EBusinessBean bean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ememberbusiness);
		bean = (EBusinessBean) getIntent().getSerializableExtra("bean");
		findViewId();
		init();
	}

	private void findViewId() {
		setTopTitle("招商详情");
		setTopBack();
		pullToRefreshWebView = (PullToRefreshWebView) findViewById(R.id.webview_info);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
	}

	private void init() {
		mWebView = pullToRefreshWebView.getRefreshableView();
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Below 100, the bar is shown again if an earlier load had hidden it.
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
		
		// Without a listing the page stays blank and no top-right listener is attached, so onClick
		// is not reached through this path with a null bean.
		if (bean!=null) {
			setTopRightTitle("厂家").setOnClickListener(this);
			// The HTML in getDescript is rendered as-is from a string, as UTF-8 text, so '#' and
			// '%' in it are kept as written.
			mWebView.loadDataWithBaseURL(null, bean.getDescript(), "text/html",
					"UTF-8", null);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_rignttv:// 厂家
		{
			// ShopInfo opens only when isLoad2Load returns true; the seller id and name travel as
			// strings in the bundle.
			if (MyUtil.isLoad2Load(ctx)) {
				Bundle bundle = new Bundle();
				bundle.putString("seller_id", bean.getSeller_id());
				bundle.putString("seller_name", bean.getSeller_name());
				MyUtil.startActivity(ctx, ShopInfo.class, bundle);
			}
		}
			break;
		default:
			break;
		}
	}
}
