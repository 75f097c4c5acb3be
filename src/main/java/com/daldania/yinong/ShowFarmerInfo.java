/*
 * Shows the current user's farmer profile: name, phone, address and area, with a list of crops and
 * a list of images. init creates the two empty lists and their adapters, attaches them to the two
 * list views, and sends one request keyed by the user id. The reply goes to setValue, which fills
 * the text fields, splits the image paths into the shared image list, and swaps in the bean's own
 * crop list.
 */
package com.daldania.yinong;

import android.os.Bundle;
import android.widget.EditText;

import com.daldania.yinong.adapter.CropsAdapter;
import com.daldania.yinong.adapter.JoinImgsAdapter;
import com.daldania.yinong.bean.CropBean;
import com.daldania.yinong.bean.FarmerBean;
import com.daldania.yinong.bean.ImageBean;
import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.common.DataApi;
import com.daldania.yinong.common.SzApplication;
import com.daldania.yinong.net.GetDataInterface;
import com.daldania.yinong.util.LogUtil;
import com.daldania.yinong.view.MyListView;

import java.util.ArrayList;

public class ShowFarmerInfo extends BaseActivity {

	private MyListView listView = null;
	private MyListView listview2 = null;

	/**
	 * This field starts as the empty list handed to the adapter. setValue then replaces it with
	 * the bean's list, so the adapter only sees the new data through setData.
	 */
	private ArrayList<CropBean> cropBeans = null;
	private CropsAdapter adapter = null;

	private JoinImgsAdapter imgsAdapter = null;
	/**
	 * This list is shared with imgsAdapter from construction onward and is filled in place by
	 * setValue.
	 */
	private ArrayList<ImageBean> imageBeans = null;
	private EditText item_name = null;
	private EditText item_call = null;
	private EditText item_address = null;
	private EditText item_farmers = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showfarmerinfo);
		findViewId();
		init();
	}

	private void findViewId() {
		setTopBack();
		setTopTitle("农场主信息");
		item_name = (EditText) findViewById(R.id.item_name);
		item_call = (EditText) findViewById(R.id.item_call);
		item_address = (EditText) findViewById(R.id.item_address);
		item_farmers = (EditText) findViewById(R.id.item_farmers);

		listView = (MyListView) findViewById(R.id.listview);
		listview2 = (MyListView) findViewById(R.id.listview2);

	}

	private void setValue(FarmerBean bean) {
		item_name.setText(bean.getName());
		item_call.setText(bean.getTel());
		item_address.setText(bean.getAddress());
		// The view bound as item_farmers is filled from the bean's area value.
		item_farmers.setText(bean.getArea());

		// Image paths arrive as one ';'-joined string. Every non-empty piece becomes an
		// ImageBean. For example, "a.jpg;b.jpg" gives two images, and "" gives none.
		String[] path = bean.getFilepath().split(";");
		for (int i = 0; i < path.length; i++) {
			if (path[i].isEmpty())
				continue;
			ImageBean imageBean = new ImageBean();
			imageBean.setImgurl(path[i]);
			imageBeans.add(imageBean);
		}
		imgsAdapter.setData(imageBeans);
		imgsAdapter.notifyDataSetChanged();

		// Crops already arrive as a list on the bean, so no splitting is needed. Because the field
		// is reassigned, the adapter has to be handed the new list explicitly.
		cropBeans = bean.getCropBeans();
		adapter.setData(cropBeans);
		adapter.notifyDataSetChanged();
	}

	private void init() {
		// The lists are built before the adapters, the adapters are attached before the views use
		// them, and addData runs last so that the reply finds everything ready.
		cropBeans = new ArrayList<>();
		imageBeans = new ArrayList<>();
		imgsAdapter = new JoinImgsAdapter(ctx, imageBeans);
		imgsAdapter.canDel(false);

		adapter = new CropsAdapter(ctx, cropBeans);
		adapter.canDel(false);
		listView.setAdapter(adapter);
		listview2.setAdapter(imgsAdapter);
		addData();
	}

	private void addData() {
		showLoading();
		RequestParams paramMap = new RequestParams();
		// A current user bean must exist, because its user id is the only request parameter.
		paramMap.put("user_id", SzApplication.getInstance().getUserBean()
				.getUserId());
		DataApi.getInstance().getFarmerInfo(Constant.URL_getFarmerInfo,
				paramMap, new GetDataInterface<FarmerBean>() {

					@Override
					public void returnErrorData() {
						hideLoading();
					}

					@Override
					public void returnErrorData(String code, String errorString) {
						hideLoading();
						// The server's error text is shown as a toast after the spinner closes.
						LogUtil.ToastShow(ctx, errorString);
					}

					@Override
					public void returnData(String code, FarmerBean data) {
						hideLoading();
						setValue(data);
					}
				});
	}
}
