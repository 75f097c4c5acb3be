/*
 * Shows one brand's products, chosen by the brand_id extra, in a pull-to-refresh list, and lets
 * the user narrow them by a type and then a sub type without asking the server again. addData
 * fetches the whole brand catalogue on each load. returnData keeps the reply in mdata, rebuilds
 * allTypes through setType and shows the result of getProducts. The two drop-down menus only
 * change type_id and sub_type_id and then run getProducts over mdata again. Tapping a row opens
 * ProductInfo with that product's id and type.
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
import com.daldania.yinong.common.SzApplication;
import com.daldania.yinong.net.GetDataInterface;
import com.daldania.yinong.util.LogUtil;
import com.daldania.yinong.util.MyUtil;
import com.daldania.yinong.view.MtitlePopupWindow;
import com.widget.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class ProductList4Brand extends BaseActivity implements View.OnClickListener {

	/**
	 * Key under which onCreate registers this screen with the application.
	 */
	private static String Tag = ProductList4Brand.class.getSimpleName();

	private PullToRefreshListView mListView = null;
	private ArrayList<ProductBean> beans = null;
	private ProductListAdapter mAdapter = null;
	private MtitlePopupWindow mPopupWindow = null;
	private MtitlePopupWindow subPopupWindow = null;
	/**
	 * The only request parameter; read from the intent on create and again on each new intent.
	 */
	private String brand_id = "";
	/**
	 * Current filter ids. The popup menus set them, and returnData applies them to every new
	 * reply, so a refresh keeps the user's choice.
	 */
	private String type_id = "0";
	private String sub_type_id = "0";
	private ArrayList<ClassBean> allTypes = null;
	private ArrayList<ClassBean> subTypes = null;
	/**
	 * Last full reply; the menus filter this copy instead of making a new request.
	 */
	private ProductDataBean mdata = null;
	private ClearEditText passwordEditText = null;
	private TextView pro_item1 = null;
	private TextView pro_item2 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productlist4brand);
		//注册当前界面
		SzApplication.getInstance().addActivity(Tag, ctx);
		brand_id = getIntent().getStringExtra("brand_id");
		findViewId();
		init();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused screen takes the new brand and builds its views, adapter and menus again before
		// it reloads.
		brand_id = intent.getStringExtra("brand_id");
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
		beans = new ArrayList<ProductBean>();
		mAdapter = new ProductListAdapter(ctx, beans);
		
		allTypes = new ArrayList<ClassBean>();
		subTypes = new ArrayList<ClassBean>();
		
		mPopupWindow = new MtitlePopupWindow(this);
		subPopupWindow = new MtitlePopupWindow(this);

		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The reload is posted to the list 500 ms later rather than run inside the refresh
				// callback.
				mListView.postDelayed(new Runnable() {
					public void run() {
						addData();
					}
				}, 500);
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The row id is used as the index into beans, the list the adapter was last given.
				bundle.putString("good_id", beans.get((int)id).getProId());
				bundle.putString("good_type", beans.get((int)id).getType_id());
				MyUtil.startActivity(ctx, ProductInfo.class, bundle);
			}
		});

		mListView.setEmptyView(mEmptyView);
		
		showLoading();
		addData();
		
		mPopupWindow.setOnPopupWindowClickListener(new MtitlePopupWindow.OnPopupWindowClickListener() {
			
			@Override
			public void onPopupWindowItemClick(int position) {
				// Item 0 is the fixed "全部" entry that onClick puts first, so item n maps to
				// allTypes[n-1]. Choosing any type also clears the sub type.
				if(position == 0){
					pro_item1.setText("全部");
					type_id = "0";
					sub_type_id = "0";
					// mdata is null until the first returnData; getProducts then gives no products.
					beans = getProducts(type_id, sub_type_id, mdata);
					mAdapter.setData(beans);
					mAdapter.notifyDataSetChanged();
				}else{
					pro_item1.setText(allTypes.get(position-1).getClassName());
					type_id = allTypes.get(position-1).getId();
					sub_type_id = "0";
					beans = getProducts(type_id, sub_type_id, mdata);
					mAdapter.setData(beans);
					mAdapter.notifyDataSetChanged();
				}
			}
		});

		subPopupWindow.setOnPopupWindowClickListener(new MtitlePopupWindow.OnPopupWindowClickListener() {
			
			@Override
			public void onPopupWindowItemClick(int position) {
					
					// position indexes subTypes as getSubType last filled it when pro_item2 opened
					// this menu.
					sub_type_id = subTypes.get(position).getId();
					beans = getProducts(type_id, sub_type_id, mdata);
					mAdapter.setData(beans);
					mAdapter.notifyDataSetChanged();
			}
		});
	}
	
	private void addData(){
		RequestParams paramMap = new RequestParams();
		paramMap.put("brand_id", brand_id);
		// Each load asks for the whole brand catalogue at once; there is no paging.
		DataApi.getInstance().getProList4brand(Constant.URL_getProList4Berand, paramMap, new GetDataInterface<ProductDataBean>() {

			@Override
			public void returnErrorData() {
				// On failure the shown list and mdata stay as they were; only the loading view and
				// the refresh indicator are cleared.
				hideLoading();
				mListView.onRefreshComplete();
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				LogUtil.ToastShow(ctx, errorString);
				hideLoading();
				mListView.onRefreshComplete();
			}

			@Override
			public void returnData(String code, ProductDataBean data) {
				hideLoading();
				// setType runs before getProducts so that the menu entries match the new data.
				mdata = data;
				setType(data);
				beans = getProducts(type_id, sub_type_id, data);
				mAdapter.setData(beans);
				mAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
			}
		});
	}
	
	// "0" as type or sub type id means no filter on that level; no data (not loaded yet) gives none
	private ArrayList<ProductBean> getProducts(String type_id, String sub_type_id, ProductDataBean data){
		ArrayList<ProductBean> allProduct = new ArrayList<ProductBean>();
		if(data == null){
			return allProduct;
		}
		// The five product groups are joined in a fixed order, and rows appear in that order.
		allProduct.addAll(data.getPesticidesBeans());
		allProduct.addAll(data.getFertilizerBeans());
		allProduct.addAll(data.getSeedBeans());
		allProduct.addAll(data.getNongzi());
		allProduct.addAll(data.getNongju());
		
		ArrayList<ProductBean> product = new ArrayList<ProductBean>();
		// Example: with type_id "7" and sub_type_id "0", every product whose type id is "7" is
		// kept, whatever its sub type.
		for (int i = 0; i < allProduct.size(); i++) {
			if(type_id.equals("0") || allProduct.get(i).getType_id().equals(type_id)){
				if(sub_type_id.equals("0") || allProduct.get(i).getSub_type_id().equals(sub_type_id)){
					product.add((allProduct.get(i)));
				}
			}
		}
		
		return product;
	}
	
	/**
	 * Rebuilds the first-level menu entries from the five class lists, in the same group order as
	 * getProducts. The list is cleared first so that repeated loads add no duplicates.
	 */
	private void setType(ProductDataBean data){
		allTypes.clear();
		allTypes.addAll(data.getPesticidesClassBeans());
		allTypes.addAll(data.getFertilizerClassBeans());
		allTypes.addAll(data.getSeedClassBeans());
		allTypes.addAll(data.getNongziClassBeans());
		allTypes.addAll(data.getNongjuClassBeans());
	}
	
	/**
	 * Fills the shared subTypes field rather than a new list. It takes the children of the chosen
	 * type, or of every type when type_id is "0". The sub-type menu's item positions depend on
	 * this list.
	 */
	private ArrayList<ClassBean> getSubType(String type_id){
		subTypes.clear();
		for (int i = 0; i < allTypes.size(); i++) {
			if(type_id.equals("0") || allTypes.get(i).getId().equals(type_id)){
				subTypes.addAll(allTypes.get(i).getClassBeans());
			}
		}
		return subTypes;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.passwordEditText:
			MyUtil.startActivity(ctx, SearchHistory.class);
			break;
		case R.id.pro_item1:
			// The menu text is built again from allTypes each time it opens, so it follows the
			// latest reply.
			List<String> items = new ArrayList<String>();
			items.add("全部");
			for (int i = 0; i < allTypes.size(); i++) {
				items.add(allTypes.get(i).getClassName());
			}
				
			mPopupWindow.changeData(items);
			mPopupWindow.showAsDropDown(v);
			break;
		case R.id.pro_item2:
			List<String> items2 = new ArrayList<String>();
			ArrayList<ClassBean> subTypes = getSubType(type_id);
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
