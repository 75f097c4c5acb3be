/*
 * Shows one good's details, loaded from the server by the good_id and good_type passed in the
 * launching intent, and lets the user pick among its variants, collect it, buy it or open related
 * screens. onCreate checks the two ids, findViewId and init wire the views, and init starts
 * addData. The reply fills mdata and the variant adapter, and setValue copies the chosen variant
 * into the text views and the picture strip. mdata and attrposition are shared by every click
 * handler, which refuses to act until mdata holds at least one variant. Pull-to-refresh and each
 * collect change run addData again.
 */
package com.daldania.yinong;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.daldania.yinong.adapter.ProAttrAdapter;
import com.daldania.yinong.bean.ImageBean;
import com.daldania.yinong.bean.ProductBean;
import com.daldania.yinong.bean.ProductInfoDataBean;
import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.common.DataApi;
import com.daldania.yinong.common.SzApplication;
import com.daldania.yinong.fragment.PictureFragment;
import com.daldania.yinong.net.GetDataInterface;
import com.daldania.yinong.util.LogUtil;
import com.daldania.yinong.util.MyUtil;
import com.daldania.yinong.view.MyListView;
import com.widget.iosdialog.AlertDialog;

import java.util.ArrayList;

public class ProductInfo extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ScrollView> {
	/**
	 * Key under which this screen registers itself with the application in onCreate.
	 */
	private static String Tag = ProductInfo.class.getSimpleName();

	private PullToRefreshScrollView mScrollView = null;
	private ArrayList<ImageBean> mImageBeans = null;
	private ProAttrAdapter adapter = null;
	private ArrayList<ProductBean> productBeans = null;

	private MyListView listview = null;
	private TextView pro_name = null;
	private TextView pro_scientific_name = null;
	private TextView pro_price = null;
	private TextView pro_shop = null;
	private TextView pro_shopname = null;
	private TextView pro_brand = null;
	private TextView pro_info = null;
	private TextView pro_zhaoshan = null;
	private TextView pro_buy = null;

	private String good_id = "";// 产品id
	private String good_type = "";// 产品类型
	private String detail_url = "";
	/**
	 * Parsed as an integer in setValue; any value above zero shows the pro_zhaoshan button, so the
	 * default "0" keeps it hidden.
	 */
	private String iszhaoshan = "0";// 商品是否显示我要招商按钮

	/**
	 * Last successful reply; it stays null until the first load returns, and onClick treats null
	 * as still loading.
	 */
	private ProductInfoDataBean mdata = null;
	private ImageView collectImg = null;
	/**
	 * Index of the variant on screen; the buy, distribution, policy, brand, seller and zhaoshan
	 * actions all read this row of mdata's variant list.
	 */
	private int attrposition = 0;
	/**
	 * Picks the zhaoshan button's label and whether a tap posts the good to the server or opens
	 * JoinEMember.
	 */
	private boolean isEmember = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productinfo);
		SzApplication.getInstance().addActivity(Tag, ctx);
		good_id = getIntent().getStringExtra("good_id");
		good_type = getIntent().getStringExtra("good_type");
		// Extras are read only when present, so the defaults above survive a launch that omits
		// them instead of becoming null or false.
		if (getIntent().hasExtra("iszhaoshan")) {
			iszhaoshan = getIntent().getStringExtra("iszhaoshan");
		}
		if(getIntent().hasExtra("isEmember")){
			isEmember = getIntent().getBooleanExtra("isEmember", false);
		}
		// Both ids are needed for the request; if either is missing the screen toasts and closes
		// before any listener is set or request sent.
		if (!MyUtil.isEmpty(good_id) && !MyUtil.isEmpty(good_type)) {
			findViewId();
			init();
		} else {
			LogUtil.ToastShow(ctx, "获取数据失败!");
			finish();
		}
	}

	private void findViewId() {
		setTopBack();
		setTopTitle("商品详情");
		// The top-right image is the collect toggle, and its selected state shows whether the good
		// is collected.
		collectImg = setTopRightImg(R.drawable.collect_selectimg);
		collectImg.setOnClickListener(this);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		listview = (MyListView) findViewById(R.id.listview);
		pro_name = (TextView) findViewById(R.id.pro_name);
		pro_scientific_name = (TextView) findViewById(R.id.pro_scientific_name);
		pro_price = (TextView) findViewById(R.id.pro_price);
		pro_shop = (TextView) findViewById(R.id.pro_shop);
		pro_info = (TextView) findViewById(R.id.pro_info);
		pro_brand = (TextView) findViewById(R.id.pro_brand);
		pro_shopname = (TextView) findViewById(R.id.pro_shopname);
		pro_zhaoshan = (TextView) findViewById(R.id.pro_zhaoshan);
		pro_buy = (TextView) findViewById(R.id.pro_buy);
	}

	private void init() {
		mImageBeans = new ArrayList<ImageBean>();
		productBeans = new ArrayList<ProductBean>();
		mScrollView.setOnRefreshListener(this);
		findViewById(R.id.pro_usedosage).setOnClickListener(this);
		findViewById(R.id.pro_distrnetw).setOnClickListener(this);
		findViewById(R.id.pro_pro_policy).setOnClickListener(this);
		findViewById(R.id.pro_moreinfo).setOnClickListener(this);
		findViewById(R.id.pro_zhengshu).setOnClickListener(this);
		// Type "4" hides the certificate entry and type "5" also hides the usage entry; every
		// other type shows the certificate entry and leaves the usage entry as the layout has it.
		if (good_type.equals("4")) {
			findViewById(R.id.pro_zhengshu).setVisibility(View.GONE);
		}
		else if (good_type.equals("5")) {
			findViewById(R.id.pro_zhengshu).setVisibility(View.GONE);
			findViewById(R.id.pro_usedosage).setVisibility(View.GONE);
		}
		else {
			findViewById(R.id.pro_zhengshu).setVisibility(View.VISIBLE);
		}
		pro_buy.setOnClickListener(this);
		pro_brand.setOnClickListener(this);
		pro_shopname.setOnClickListener(this);
		pro_zhaoshan.setOnClickListener(this);
		adapter = new ProAttrAdapter(ctx, productBeans);
		listview.setAdapter(adapter);
		// A tapped row is highlighted, remembered for the click handlers and used to redraw the
		// fields from that variant of mdata.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.selectPosition(position);
				adapter.notifyDataSetChanged();
				attrposition = position;
				setValue(mdata, position);
			}
		});
		// The loading indicator stays up until one of addData's callbacks hides it.
		showLoading();
		addData();
	}

	/**
	 * 设置广告图片条
	 */
	private void addDisplay() {
		try {
			// Replaces whatever fragment sits in piclinear2 with a new PictureFragment over
			// mImageBeans, so each change of variant rebuilds the picture strip.
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			PictureFragment fragment = new PictureFragment(mImageBeans);
			fragment.setCanShow(true);
			fragmentTransaction.replace(R.id.piclinear2, fragment);
			// commitAllowingStateLoss lets the commit go through even when the activity state has
			// already been saved, which a late network reply can cause.
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {
		}
	}

	/**
	 * Requests the good for the current user; it serves the first load, pull-to-refresh and the
	 * reload after each collect change.
	 */
	private void addData() {
		RequestParams paramMap = new RequestParams();
		paramMap.put("good_id", good_id);
		paramMap.put("user_id", SzApplication.getInstance().getUserBean()
				.getUserId());
		paramMap.put("good_type", good_type);
		DataApi.getInstance().getProInfo(Constant.URL_getProInfo, paramMap,
				new GetDataInterface<ProductInfoDataBean>() {
					@Override
					public void returnErrorData() {
						// A failure without a server message only stops the refresh and loading
						// indicators, leaving any earlier data on screen.
						mScrollView.onRefreshComplete();
						hideLoading();
					}

					@Override
					public void returnErrorData(String code, String errorString) {
						LogUtil.ToastShow(ctx, errorString);
						mScrollView.onRefreshComplete();
						hideLoading();
						// A failure with a server message closes the screen one second later,
						// giving the toast time to show.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						}, 1000);
					}

					@Override
					public void returnData(String code,
							ProductInfoDataBean data) {
						hideLoading();
						mdata = data;
						mScrollView.onRefreshComplete();
						// Each load or refresh replaces the variant list and moves the highlight
						// and the chosen variant back to row 0. The fields are filled only when
						// at least one variant exists, because setValue indexes the list.
						productBeans = data.getProductBeans();// 获取属性值
						adapter.selectPosition(0);
						attrposition = 0;
						adapter.setData(productBeans);
						adapter.notifyDataSetChanged();
						if (data.getProductBeans().size() > 0) {
							setValue(data, 0);
						}
						detail_url = data.getGoods_detail_url();
						// "1" marks the good as already collected. The icon's selected state
						// mirrors this; a tap adds or removes by it, and toHttpPost reloads it after each change.
						if (data.getIs_collected().equals("1")) {
							collectImg.setSelected(true);
						} else {
							collectImg.setSelected(false);
						}
					}
				});
	}

	/**
	 * Copies one variant into the text fields and rebuilds the picture list; attrPisition must be
	 * a valid index into data's variant list.
	 */
	private void setValue(ProductInfoDataBean data, int attrPisition) {
		ProductBean bean = data.getProductBeans().get(attrPisition);
		pro_name.setText(bean.getProName());
		pro_scientific_name.setText(bean.getGood_secientific_name());
		pro_price.setText("¥" + bean.getProPrice());
		pro_brand.setText(bean.getBrand_name());
		pro_shopname.setText(bean.getSeller_name());
		pro_shop.setText(bean.getSeller_region());
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("适用作物:").append(bean.getCrops_name())
				.append("\n服务说明:").append(bean.getService_info());
		pro_info.setText(stringBuffer);
		mImageBeans.clear();
		// The scroll url is a semicolon-separated list, so "a.jpg;b.jpg" gives two ImageBeans and
		// a value without a semicolon gives one; the list was cleared first so no pictures of the
		// previous variant remain.
		String[] imgs = bean.getProScrollUrl().split(";");
		for (int i = 0; i < imgs.length; i++) {
			ImageBean imageBean = new ImageBean();
			imageBean.setImgurl(imgs[i]);
			mImageBeans.add(imageBean);
		}
		// E-members see the button labelled to apply for recruitment, everyone else sees it
		// labelled to join; the labels match the two branches of the pro_zhaoshan click.
		if (MyUtil.stringtoInteger(iszhaoshan) > 0) {
			if(isEmember){
				pro_zhaoshan.setText("申请招商");
			}else {
				pro_zhaoshan.setText("加入e农盟");
			}			
			pro_zhaoshan.setVisibility(View.VISIBLE);
		} else {
			pro_zhaoshan.setVisibility(View.GONE);
		}
		// The buy button is shown only once a variant has been filled in.
		pro_buy.setVisibility(View.VISIBLE);
		addDisplay();
	}

	@Override
	public void onClick(View v) {
		// Every button needs a loaded good with at least one variant, since most cases read the
		// variant list at attrposition.
		if (mdata == null) {
			LogUtil.ToastShow(ctx, "数据加载中...");
			return;
		}
		if (mdata.getProductBeans().size() == 0) {
			LogUtil.ToastShow(ctx, "数据加载错误!");
			return;
		}
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.top_rigntimg:
			// Collecting goes ahead only when MyUtil.isLoad2Load returns true.
			if (MyUtil.isLoad2Load(ctx)) {
				RequestParams paramMap = new RequestParams();
				// The broadcast uses CollectionList's Tag as its action and is sent before the
				// request, whatever its outcome.
				sendBroadcast(new Intent(CollectionList.Tag));
				// The current collected flag picks removal by collection_id, handled as type 0, or
				// addition by good id and type, handled as type 1.
				if (mdata.getIs_collected().equals("1")) {
					paramMap.put("user_id", SzApplication.getInstance()
							.getUserBean().getUserId());
					paramMap.put("collection_id", mdata.getCollection_id());
					toHttpPost(Constant.URL_getDelCollection, paramMap, 0);
				} else {
					paramMap.put("good_id", good_id);
					paramMap.put("user_id", SzApplication.getInstance()
							.getUserBean().getUserId());
					paramMap.put("collection_type", good_type);
					toHttpPost(Constant.URL_getAddCollection, paramMap, 1);
				}
			}
			break;
		case R.id.pro_buy:
			if (MyUtil.isLoad2Load(ctx)) {
				bundle.putString("good_id", good_id);
				bundle.putString("good_type", good_type);
				bundle.putSerializable(
						"bean",
						mdata.getProductBeans().get(
								attrposition));
				MyUtil.startActivity(ctx, ProductClearing.class, bundle);
			}
			break;
		case R.id.pro_usedosage:
			bundle.putString("good_id", good_id);
			bundle.putString("good_type", good_type);
			MyUtil.startActivity(ctx, ProUseDosage.class, bundle);
			break;
		case R.id.pro_distrnetw:
			bundle.putString("good_id", good_id);
			bundle.putString("seller_id", mdata.getProductBeans()
					.get(attrposition).getSeller_id());
			MyUtil.startActivity(ctx, ProDistrNetwList.class, bundle);
			break;
		case R.id.pro_pro_policy:
			bundle.putString("good_id", good_id);
			bundle.putString("seller_id", mdata.getProductBeans()
					.get(attrposition).getSeller_id());
			MyUtil.startActivity(ctx, ProPreferentialPolicy.class, bundle);
			break;
		case R.id.pro_moreinfo:
			if (!MyUtil.isEmpty(detail_url)) {
				bundle.putString("detail_url", detail_url);
				MyUtil.startActivity(ctx, ProductInfoDetails.class, bundle);
			} else {
				LogUtil.ToastShow(ctx, "获取数据失败!");
			}
			break;
		case R.id.pro_zhaoshan:
			// E-members post the good with the seller of the chosen variant, and toHttpPost shows
			// the reply in a dialog as type 2; others go to JoinEMember if isLoad2Load allows.
			if (isEmember) {
				RequestParams paramMap = new RequestParams();
				paramMap.put("user_id", SzApplication.getInstance()
						.getUserBean().getUserId());
				paramMap.put("good_id", good_id);
				paramMap.put("good_type", good_type);
				paramMap.put("seller_id", mdata.getProductBeans()
						.get(attrposition).getSeller_id());
				toHttpPost(Constant.URL_getInsertEGood, paramMap, 2);	
			} else {
				if (MyUtil.isLoad2Load(ctx)) {
					MyUtil.startActivity(ctx, JoinEMember.class);				
				}
			}	
			break;
		case R.id.pro_brand:
			bundle.putString("brand_id", mdata.getProductBeans()
					.get(attrposition).getBrand_id());
			MyUtil.startActivity(ctx, ProductList4Brand.class, bundle);
			break;
		case R.id.pro_shopname:
			bundle.putString("seller_id", mdata.getProductBeans()
					.get(attrposition).getSeller_id());
			bundle.putString("seller_name", mdata.getProductBeans()
					.get(attrposition).getSeller_name());
			MyUtil.startActivity(ctx, ProductList4Seller.class, bundle);
			break;
		case R.id.pro_zhengshu:
			bundle.putString("good_id", good_id);
			bundle.putString("good_type", good_type);
			MyUtil.startActivity(ctx, ProZhengShu.class, bundle);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The reload starts 300 ms after the pull, and addData's callbacks end the refresh
		// animation.
		mScrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				addData();
			}
		}, 300);
	}

	/**
	 * type selects how a success reply is handled. 0 clears the collect icon and 1 sets it, each
	 * with the server text as a toast, then reloads the product so that its collected flag and
	 * collection_id are current for the next tap. Any other value shows the text in a dialog.
	 */
	private void toHttpPost(String url, RequestParams paramMap, final int type) {
		showLoading();
		DataApi.getInstance().getDataIsString(url, paramMap, true,
				new GetDataInterface<String>() {

					@Override
					public void returnErrorData() {
						hideLoading();
					}

					@Override
					public void returnErrorData(String code, String errorString) {
						hideLoading();
						LogUtil.ToastShow(ctx, errorString);
					}

					@Override
					public void returnData(String code, String data) {
						hideLoading();
						if (type == 0) {
							LogUtil.ToastShow(ctx, data);
							collectImg.setSelected(false);
							addData();
						} else if (type == 1) {
							LogUtil.ToastShow(ctx, data);
							collectImg.setSelected(true);
							addData();
						}
						else {
							new AlertDialog(ctx).builder().setTitle("提示")
							.setMsg(data)
							.setPositiveButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();	
						}
					}
				});

	}

}
