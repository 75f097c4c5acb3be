/*
 * Shows the discount policy for a product sold by a given seller. The seller and product ids from
 * the intent are sent in one request, and the returned title and HTML body fill a text view and a
 * web view inside a pull-to-refresh container. init configures the web view before the request
 * starts, so the page load begun from the response reports its progress through the bar.
 */
package com.daldania.yinong;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.daldania.yinong.bean.NewsBean;
import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.common.DataApi;
import com.daldania.yinong.net.GetDataInterface;
import com.daldania.yinong.util.MyUtil;

/**
 * @ClassName: ProPreferentialPolicy
 * @Description: 优惠政策
 * 
 */
public class ProPreferentialPolicy extends BaseActivity {
	private PullToRefreshWebView pullToRefreshWebView = null;
	private WebView mWebView = null;
	private ProgressBar progressBar = null;
	private TextView item_title = null;
	
	/**
	 * Both ids are overwritten in onCreate by the intent extras before the request is built.
	 */
	private String good_id = "",seller_id="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_propreferentialpolicy);
		good_id = getIntent().getStringExtra("good_id");
		seller_id=getIntent().getStringExtra("seller_id");
		findViewId();
		init();
	}

	private void findViewId() {
		setTopBack();
		setTopTitle("优惠政策");
		// 设置webview
		item_title=(TextView) findViewById(R.id.item_title);
		pullToRefreshWebView = (PullToRefreshWebView) findViewById(R.id.webview_info);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
	}

	private void init() {
		mWebView = pullToRefreshWebView.getRefreshableView();
		// 设置webview
		MyUtil.setDefault(ctx, mWebView);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// 100 means the page has finished loading, so the bar is hidden and the refresh
				// state ended; lower values update the bar and show it again if it was hidden.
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
		addData();
	}

	private void addData() {
		// The loading view is shown here rather than by the caller, so every call to addData shows
		// it.
		showLoading();
		RequestParams paramMap = new RequestParams();
		paramMap.put("seller_id", seller_id);
		paramMap.put("good_id", good_id);
		DataApi.getInstance().getNewsForPolicy(
				Constant.URL_getPolicy, paramMap,
				new GetDataInterface<NewsBean>() {
					@Override
					public void returnErrorData() {
						// Errors only hide the loading view; the title and page stay empty and no
						// message is shown.
						hideLoading();
					}

					@Override
					public void returnErrorData(String code, String errorString) {
						hideLoading();
					}

					@Override
					public void returnData(String code, NewsBean data) {
						hideLoading();
						// The title goes to item_title and the body is loaded into the web view as
						// UTF-8 HTML text, so '#' and '%' in it are kept as written.
						item_title.setText(data.getNewsTitle());
						mWebView.loadDataWithBaseURL(null, data.getNewsInfo(), "text/html",
								"UTF-8", null);
					}
				});
	}
}
