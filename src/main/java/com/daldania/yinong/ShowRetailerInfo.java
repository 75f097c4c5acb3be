/*
 * Shows the current user's retailer profile: company name, address, phone, business scope and a
 * list of images. init attaches an empty image list to its adapter and sends one request keyed by
 * the user id. A non-null reply goes to setValue, which fills the text views and adds each
 * ';'-separated image path to the shared list.
 */
package com.daldania.yinong;

import android.os.Bundle;
import android.widget.TextView;

import com.daldania.yinong.adapter.JoinImgsAdapter;
import com.daldania.yinong.bean.ImageBean;
import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.bean.RetailerBean;
import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.common.DataApi;
import com.daldania.yinong.common.SzApplication;
import com.daldania.yinong.net.GetDataInterface;
import com.daldania.yinong.util.LogUtil;
import com.daldania.yinong.view.MyListView;

import java.util.ArrayList;

public class ShowRetailerInfo extends BaseActivity {

	private MyListView listView = null;
	private JoinImgsAdapter imgsAdapter = null;
	/**
	 * This list is shared with imgsAdapter from init onward, and setValue appends to it in place.
	 */
	private ArrayList<ImageBean> imageBeans = null;
	private TextView item_name = null;
	private TextView item_call = null;
	private TextView item_address = null;
	private TextView item_area = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showretailerinfo);
		findViewId();
		init();
	}

	private void findViewId() {
		setTopBack();
		setTopTitle("零售商信息");
		item_name = (TextView) findViewById(R.id.item_name);
		item_call = (TextView) findViewById(R.id.item_call);
		item_address = (TextView) findViewById(R.id.item_address);
		item_area = (TextView) findViewById(R.id.item_area);
		listView = (MyListView) findViewById(R.id.listview);
	}

	private void init() {
		imageBeans = new ArrayList<>();
		imgsAdapter = new JoinImgsAdapter(ctx, imageBeans);
		imgsAdapter.canDel(false);
		listView.setAdapter(imgsAdapter);
		addData();
	}

	private void setValue(RetailerBean bean) {
		item_name.setText(bean.getCompany_name());
		item_address.setText(bean.getCompany_add());
		item_call.setText(bean.getTel());
		// The view bound as item_area is filled from the bean's scope value.
		item_area.setText(bean.getScope());

		// Image paths arrive as one ';'-joined string, and each non-empty piece is kept as is. For
		// example, "a.jpg;b.jpg" gives two images, and "" gives none.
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

	}

	private void addData() {
		showLoading();
		RequestParams paramMap = new RequestParams();
		// A current user bean must exist, because its user id is the only request parameter.
		paramMap.put("user_id", SzApplication.getInstance().getUserBean()
				.getUserId());
		DataApi.getInstance().getRetailerInfo(Constant.URL_getRetailerInfo,
				paramMap, new GetDataInterface<RetailerBean>() {

					@Override
					public void returnErrorData() {
						hideLoading();
					}

					@Override
					public void returnErrorData(String code, String errorString) {
						hideLoading();
						// The server's error text is shown as a toast.
						LogUtil.ToastShow(ctx, errorString);
					}

					@Override
					public void returnData(String code, RetailerBean data) {
						hideLoading();
						// A null reply body is skipped, which leaves the fields and the image list
						// empty, with the spinner already hidden.
						if (data != null) {
							setValue(data);
						}
					}
				});
	}

}
