/*
 * Shows one news article. The id, title and type passed in the starting intent drive a request for
 * the article, and its HTML body is loaded into a web view hosted in a pull-to-refresh container.
 * onCreate reads the extras, then findViewId binds the views and init configures the web view and
 * starts the request, so the views exist before any callback touches them. When the response
 * arrives, articles of type "1" also reveal a link that opens the related product list for the
 * same article id.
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
import com.daldania.yinong.util.LogUtil;
import com.daldania.yinong.util.MyUtil;

/**
 * @ClassName: NewsInfo
 * @Description: 新闻详情
 * 
 */
public class NewsInfo extends BaseActivity implements View.OnClickListener {
	/**
	 * Each default is replaced in onCreate by the matching intent extra; getStringExtra gives null
	 * when an extra is absent.
	 */
	private String article_id = "",article_title="",article_typeid="1";
	private PullToRefreshWebView pullToRefreshWebView = null;
	private WebView mWebView = null;
	private ProgressBar progressBar = null;
	private TextView item_info=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsinfo);
		article_id = getIntent().getStringExtra("article_id");
		article_title=getIntent().getStringExtra("article_title");
		article_typeid=getIntent().getStringExtra("article_typeid");
		findViewId();
		init();
	}

	private void findViewId() {
		setTopBack();
		setTopTitle(article_title);
		//设置webview
		pullToRefreshWebView = (PullToRefreshWebView) findViewById(R.id.webview_info);
		progressBar=(ProgressBar) findViewById(R.id.progress_bar);
		item_info=(TextView) findViewById(R.id.item_info);
		item_info.setOnClickListener(this);
	}

	private void init() {
		mWebView = pullToRefreshWebView.getRefreshableView();
		//设置webview
		MyUtil.setDefault(ctx, mWebView);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress reaches 100 once the page finishes, which ends the pull-to-refresh
				// state and hides the bar; any lower value updates the bar and shows it again if
				// an earlier load had hidden it.
				if(newProgress==100){
					pullToRefreshWebView.onRefreshComplete();
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setProgress(newProgress);
					if (progressBar.getVisibility() == View.GONE){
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
		showLoading();
		addData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The related product list is keyed by the same article id used to load this article.
		case R.id.item_info:
			Bundle bundle=new Bundle();
			bundle.putString("article_id", article_id);
			MyUtil.startActivity(ctx, ProductList4News.class, bundle);
			break;

		default:
			break;
		}
		
	}

	private void addData() {
		RequestParams paramMap = new RequestParams();
		paramMap.put("article_id", article_id);// id序列
		DataApi.getInstance().getMainTab1Info(Constant.URL_getMainTab1Info,
				paramMap, new GetDataInterface<NewsBean>() {
					@Override
					public void returnErrorData() {
						hideLoading();
						// The refresh state is ended on both error paths too, so the pull header
						// does not keep spinning after a failed request.
						pullToRefreshWebView.onRefreshComplete();
					}

					@Override
					public void returnErrorData(String code, String errorString) {
						hideLoading();
						LogUtil.ToastShow(ctx, errorString);
						pullToRefreshWebView.onRefreshComplete();
					}

					@Override
					public void returnData(String code, NewsBean data) {
						hideLoading();
						// Only type "1" makes the link visible; for any other type its visibility
						// is left as the layout set it.
						if(article_typeid.equals("1")){
							item_info.setVisibility(View.VISIBLE);
						}
						initWebView(data.getNewsInfo());
					}
				});
	}

	private void initWebView(String content) {
		// The HTML body comes from the bean as a string and is loaded as UTF-8 text, so '#' and
		// '%' in it are kept as written.
		mWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
	}
}
