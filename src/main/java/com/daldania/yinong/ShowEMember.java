/*
 * Shows the logged-in user's member profile as text fields, together with a list of crops. A
 * top-right "agent products" title opens ProductList4EMember. init attaches an empty crop list to
 * its adapter and then sends one request keyed by the current user id. The reply fills the fields,
 * and its ';'-joined crop names are split into CropBean entries that are appended to the shared
 * list.
 */
package com.daldania.yinong;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldania.yinong.adapter.CropsEMAdapter;
import com.daldania.yinong.bean.CropBean;
import com.daldania.yinong.bean.EMemDataBean;
import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.common.DataApi;
import com.daldania.yinong.common.SzApplication;
import com.daldania.yinong.net.GetDataInterface;
import com.daldania.yinong.util.LogUtil;
import com.daldania.yinong.util.MyUtil;
import com.daldania.yinong.view.MyListView;

import java.util.ArrayList;

public class ShowEMember extends BaseActivity implements View.OnClickListener {

	public static String Tag = ShowEMember.class.getSimpleName();

	private EditText item_name = null;
	private EditText item_call = null;
	private EditText item_address = null;
	private EditText item_area = null;
	private EditText item_zuanye = null;
	private EditText item_school = null;
	private EditText item_time = null;
	private TextView item_shichang = null;
	private MyListView listview = null;

	/**
	 * This list instance is given to the adapter in init and filled in place by setValue, and
	 * setData then receives the same list again.
	 */
	private ArrayList<CropBean> cropsbeans = null;
	private CropsEMAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showemember);
		findViewId();
		init();
	}

	private void findViewId() {
		setTopBack();
		setTopTitle("e农盟信息");
		// The view returned for the right-hand title gets this activity as its click listener, and
		// onClick recognizes it by the id top_rignttv.
		setTopRightTitle("代理商品").setOnClickListener(this);
		item_name = (EditText) findViewById(R.id.item_name);
		item_call = (EditText) findViewById(R.id.item_call);
		item_address = (EditText) findViewById(R.id.item_address);
		item_zuanye = (EditText) findViewById(R.id.item_zuanye);
		item_school = (EditText) findViewById(R.id.item_school);
		item_time = (EditText) findViewById(R.id.item_time);
		item_area = (EditText) findViewById(R.id.item_area);
		item_shichang = (TextView) findViewById(R.id.item_shichang);
		listview = (MyListView) findViewById(R.id.listview);
	}

	private void init() {
		cropsbeans = new ArrayList<>();
		adapter = new CropsEMAdapter(ctx, cropsbeans);
		adapter.canDel(false);
		listview.setAdapter(adapter);
		addData();
	}

	private void setValue(EMemDataBean data) {
		item_name.setText(data.getUser_name());
		item_call.setText(data.getTel());
		item_address.setText(data.getAddress());
		item_shichang.setText(data.getTarget_address());
		item_area.setText(data.getArea());
		item_zuanye.setText(data.getMajor());
		item_school.setText(data.getSchool());
		item_time.setText(data.getGraduation());
		// split drops trailing empty pieces but keeps leading and inner ones, which the isEmpty
		// check then skips. For example, "rice;;wheat;" gives two crops, and "" gives one empty
		// piece and no crops.
		String[] crops = data.getCrops_name().split(";");
		for (int i = 0; i < crops.length; i++) {
			if (!crops[i].isEmpty()) {
				CropBean cropBean = new CropBean();
				cropBean.setCrop_name(crops[i]);
				// Crops are appended without clearing the list first. This screen calls addData
				// only from init, so the list is filled once.
				cropsbeans.add(cropBean);
			}
		}
		adapter.setData(cropsbeans);
		adapter.notifyDataSetChanged();

	}

	private void addData() {

		showLoading();
		RequestParams paramMap = new RequestParams();
		// A current user bean is required here, and unlike ShopInfo there is no isOnline check
		// before it is read.
		paramMap.put("user_id", SzApplication.getInstance().getUserBean()
				.getUserId());
		DataApi.getInstance().getEnongmenInfo(Constant.URL_getEnongmenInfo,
				paramMap, new GetDataInterface<EMemDataBean>() {

					@Override
					public void returnErrorData() {
						hideLoading();
					}

					@Override
					public void returnErrorData(String code, String errorString) {
						hideLoading();
						// The server's error text is shown to the user as a toast.
						LogUtil.ToastShow(ctx, errorString);
					}

					@Override
					public void returnData(String code, EMemDataBean data) {
						hideLoading();
						setValue(data);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_rignttv:
			MyUtil.startActivity(ctx, ProductList4EMember.class);
			break;
		}
	}
}
