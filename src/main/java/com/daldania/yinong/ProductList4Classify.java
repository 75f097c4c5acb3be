/*
 * Searches products by name and category code and shows the results page by page in a
 * pull-to-refresh list. type and goods_name come from the intent and sub_type_id from a sub-type
 * menu. addData sends all three together with the page number. Pulling down reloads page 0 and
 * pulling up asks for the next page. A page-0 reply replaces the list and the sub-type menu
 * contents, while later replies are added to the end. onNewIntent starts the search again from
 * page 0.
 */
package com.daldania.yinong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.daldania.yinong.adapter.ProductListAdapter;
import com.daldania.yinong.bean.ClassBean;
import com.daldania.yinong.bean.ProductBean;
import com.daldania.yinong.bean.ProductDataBean;
import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.common.DataApi;
import com.daldania.yinong.net.GetDataInterface;
import com.daldania.yinong.util.LogUtil;
import com.daldania.yinong.util.MyUtil;
import com.daldania.yinong.view.MtitlePopupWindow;
import com.widget.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class ProductList4Classify extends BaseActivity implements View.OnClickListener {

	
	private PullToRefreshListView mListView = null;
	private ArrayList<ProductBean> beans = null;
	private ProductListAdapter mAdapter = null;
	private MtitlePopupWindow subPopupWindow = null;
	private ArrayList<ClassBean> subTypes = null;
	private TextView pro_item1 = null;
	private TextView pro_item2 = null;
	private ClearEditText passwordEditText = null;
	/**
	 * Zero-based page index sent with each request. Only the refresh handlers, the menu and label
	 * taps, onNewIntent and the error rollback change it.
	 */
	private int page=0;
	/**
	 * Category code; "1" to "5" also choose the label init shows on pro_item1, and any other value
	 * leaves the label as laid out.
	 */
	private String type="1";
	private String goods_name="";
	/**
	 * Empty means the request carries no sub-type filter.
	 */
	private String sub_type_id = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productlist4classify);
		if(getIntent().hasExtra("type")){
			type=getIntent().getStringExtra("type");
		}
		if(getIntent().hasExtra("goods_name")){
			goods_name=getIntent().getStringExtra("goods_name");
		}
		findViewId();
		init();
	}

	/**
	 * A new search starts again from the first page, with no sub type.
	 */
	@Override 
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		page = 0;
		sub_type_id = "";
		if(intent.hasExtra("type")){
			type=intent.getStringExtra("type");
		}
		if(intent.hasExtra("goods_name")){
			goods_name=intent.getStringExtra("goods_name");
		}
		findViewId();
		init();
	}

	private void findViewId(){
		setTopBack();

		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

		mListView.getRefreshableView().setSelector(R.color.transparent);
		passwordEditText=(ClearEditText) findViewById(R.id.passwordEditText);

		pro_item1 = (TextView) findViewById(R.id.pro_item1);
		pro_item1.setOnClickListener(this);
		pro_item2 = (TextView) findViewById(R.id.pro_item2);
		pro_item2.setOnClickListener(this);
		passwordEditText.setOnClickListener(this);

	}

	private void init(){
		if(type.equals("1")){
			pro_item1.setText("农药");
		}else if(type.equals("2")){
			pro_item1.setText("化肥");
		}else if(type.equals("3")){
			pro_item1.setText("种子");
		}else if(type.equals("4")){
			pro_item1.setText("农资");
		}else if(type.equals("5")){
			pro_item1.setText("农具");
		}
		
		passwordEditText.setText(goods_name);
		beans = new ArrayList<ProductBean>();
		mAdapter = new ProductListAdapter(ctx, beans);

		subTypes = new ArrayList<ClassBean>();
		subPopupWindow = new MtitlePopupWindow(this);

		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mListView.postDelayed(new Runnable() {
					public void run() {
						page=0;
						addData();
					}
				}, 300);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mListView.postDelayed(new Runnable() {
					public void run() {
						// When the list is empty the page is not advanced, so pulling up on no
						// results asks for the same page again.
						if(beans.size()>0){
							page++;
						}
						addData();
					}
				}, 50);
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("good_id", beans.get((int)id).getProId());
				bundle.putString("good_type", beans.get((int)id).getType_id());
				MyUtil.startActivity(ctx, ProductInfo.class, bundle);
			}
		});

		mListView.setEmptyView(mEmptyView);

		showLoading();
		addData();

		subPopupWindow.setOnPopupWindowClickListener(new MtitlePopupWindow.OnPopupWindowClickListener() {

			@Override
			public void onPopupWindowItemClick(int position) {

				// Choosing a sub type starts again at page 0 with the same name and category.
				sub_type_id = subTypes.get(position).getId();
				showLoading();
				page=0;
				addData();
			}
		});
	}


	private void addData(){
		// Page number when the request is sent; returnData compares it with page to spot a reply
		// overtaken by a newer first-page request.
		final int requested = page;
		RequestParams paramMap = new RequestParams();
		paramMap.put("goods_name",goods_name);
		paramMap.put("page",page+"");
		paramMap.put("type",type);
		paramMap.put("sub_type_id",sub_type_id);
		DataApi.getInstance().getSearchProList(Constant.URL_getSearchProList, paramMap, new GetDataInterface<ProductDataBean>() {

			@Override
			public void returnErrorData() {
				hideLoading();
				// A failed next page is asked for again on the next pull-up.
				if(page>0){
					page--;
				}
				mListView.onRefreshComplete();
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				hideLoading();
				LogUtil.ToastShow(ctx, errorString);
				if(page>0){
					page--;
				}
				mListView.onRefreshComplete();
			}

			@Override
			public void returnData(String code, ProductDataBean data) {
				// A later page's reply that arrives after a new first page was asked for is dropped.
				if(requested!=page){
					return;
				}
				hideLoading();
				// first page replaces the list and reloads the sub types, later pages append
				if(page==0){
					// The reply's own list becomes beans, so later pages are added to it.
					beans = data.getBeans();
					subTypes = getSubClassBean(data.getClassBeans());
				}else{
					beans.addAll(data.getBeans());
				}
				mAdapter.setData(beans);
				mAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
			}
		});
	}
	
	/**
	 * Flattens the children of every first-level class into one list. Example: classes with 2 and
	 * 3 children give 5 entries, in that order.
	 */
	private ArrayList<ClassBean> getSubClassBean(ArrayList<ClassBean> mBeans){
		ArrayList<ClassBean> subbeans=new ArrayList<ClassBean>();
		for(int i=0;i<mBeans.size();i++){
			subbeans.addAll(mBeans.get(i).getClassBeans());
		}
		return subbeans;
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.passwordEditText:
				MyUtil.startActivity(ctx, SearchHistory.class);
				break;
			case R.id.pro_item1:
				// Tapping the category label drops the sub type and reloads page 0 of the whole
				// category.
				sub_type_id = "";
				showLoading();
				page=0;
				addData();
				break;
			case R.id.pro_item2:
				List<String> items2 = new ArrayList<String>();
				// The menu lists the sub types from the latest page-0 reply, and a menu position
				// is the index into subTypes.
				for (int i = 0; i < subTypes.size(); i++) {
					items2.add(subTypes.get(i).getClassName());
				}

				subPopupWindow.changeData(items2);
				subPopupWindow.showAsDropDown(v);

			default:
				break;
		}
	}
}
