/*
 * Creates a new delivery address or edits and deletes an existing one, depending on the "type"
 * extra and an optional "addressBean" extra. Region names come back from AddressCityChoose through
 * onActivityResult, and the default flag comes from an action sheet. The text fields are read only
 * when the top-right 确定 button is pressed. After validation, the form goes to the add or update
 * URL and delete goes to its own URL. On success, broadcasts tell both list screens to reload, and
 * this screen closes a second later.
 */
package com.daldania.yinong;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldania.yinong.bean.AddressBean;
import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.common.DataApi;
import com.daldania.yinong.common.SzApplication;
import com.daldania.yinong.net.GetDataInterface;
import com.daldania.yinong.util.LogUtil;
import com.daldania.yinong.util.MyUtil;
import com.widget.iosdialog.ActionSheetDialog;
import com.widget.iosdialog.AlertDialog;

/**
 * 收货地址的编辑
 */
public class AddressEdit extends BaseActivity implements View.OnClickListener{
	
	/**
	 * "new" selects create mode; any other value shows the default-flag row and the delete button
	 * and saves through the update URL.
	 */
	private String type = "new";
	private AddressBean addressBean = null;
	private TextView ad_city = null;
	private TextView ad_isdefault = null;
	private EditText ad_name = null;
	private EditText ad_tel = null;
	private EditText ad_address = null;
	/**
	 * Values collected from the form; provinces, cities and counties are the three region parts
	 * that are sent to the server separately.
	 */
	private String citystr = "";
	private String namestr = "";
	private String telstr = "";
	private String addressstr = "";
	private String isdefaultstr = "0";  //是否为默认地址 1是 0否
	private String provinces = "";
	private String cities = "";
	private String counties = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addressedit);
		type = getIntent().getStringExtra("type");
		if (getIntent().hasExtra("addressBean")) {
			addressBean = (AddressBean) getIntent().getSerializableExtra("addressBean");
		}
		findViewId();
		init();
	}
	
	private void findViewId(){
		setTopBack();
		if (type.equals("new")) {
			setTopTitle("新建地址");
		}else {
			findViewById(R.id.ad_viewline).setVisibility(View.VISIBLE);
			findViewById(R.id.ad_isdefaultlayout).setVisibility(View.VISIBLE);
			findViewById(R.id.ad_deladdress).setVisibility(View.VISIBLE);
			setTopTitle("地址编辑");
		}
		setTopRightTitle("确定").setOnClickListener(this);
		ad_city = (TextView) findViewById(R.id.ad_city);
		ad_isdefault = (TextView) findViewById(R.id.ad_isdefault);
		ad_name = (EditText) findViewById(R.id.ad_name);
		ad_tel = (EditText) findViewById(R.id.ad_tel);
		ad_address = (EditText) findViewById(R.id.ad_address);
		
		findViewById(R.id.ad_citylayout).setOnClickListener(this);
		findViewById(R.id.ad_isdefaultlayout).setOnClickListener(this);
		findViewById(R.id.ad_deladdress).setOnClickListener(this);
	}
	
	private void init(){
		setValue();
	}
	private void setValue(){
		// Fields are filled only when an addressBean extra was passed; otherwise they keep their
		// initial values.
		if (addressBean!=null) {
			namestr = addressBean.getName();
			ad_name.setText(addressBean.getName());
			telstr = addressBean.getMobile();
			ad_tel.setText(addressBean.getMobile());
			addressstr = addressBean.getAddress();
			provinces = addressBean.getProvince();
			cities = addressBean.getCity();
			counties = addressBean.getTown();
			// The region label is the plain concatenation of the three parts, built the same way
			// in onActivityResult.
			ad_city.setText(addressBean.getProvince()+addressBean.getCity()+addressBean.getTown());
			ad_address.setText(addressBean.getAddress());
			isdefaultstr = addressBean.getIs_default();
			if ("1".equals(addressBean.getIs_default())) {
				ad_isdefault.setText("是");
			}else {
				ad_isdefault.setText("否");
			}
		}
		
	}
	//验证输入
	private boolean judgeInput(){
		// citystr is used only for the empty check; the request sends provinces, cities and
		// counties instead.
		citystr = ad_city.getText().toString();
		namestr = ad_name.getText().toString();
		telstr = ad_tel.getText().toString();
		addressstr = ad_address.getText().toString();
		// Checks stop at the first empty field, in the order name, phone, region, detail address,
		// and toast that field's message.
		if (namestr.isEmpty()) {
			LogUtil.ToastShow(ctx, "收货人不能为空!");
			return false;
		}
		if (telstr.isEmpty()) {
			LogUtil.ToastShow(ctx, "手机号码不能为空!");
			return false;
		}
		if (citystr.isEmpty()) {
			LogUtil.ToastShow(ctx, "地区不能为空!");
			return false;
		}
		if (addressstr.isEmpty()) {
			LogUtil.ToastShow(ctx, "详情地址不能为空!");
			return false;
		}
		return true;
	}


	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ad_citylayout:
			MyUtil.startActivityForResult(ctx, AddressCityChoose.class, 1);
			break;
		case R.id.ad_isdefaultlayout:
			new ActionSheetDialog(ctx)
			.builder()
			.setTitle("是否设置为默认地址")
			.setCanceledOnTouchOutside(false)
			.addSheetItem("是", ActionSheetDialog.SheetItemColor.Black,
					new ActionSheetDialog.OnSheetItemClickListener() {
						public void onClick(int which) {
							ad_isdefault.setText("是");
							isdefaultstr = "1";
						}
					})
			.addSheetItem("否", ActionSheetDialog.SheetItemColor.Black,
					new ActionSheetDialog.OnSheetItemClickListener() {
						public void onClick(int which) {
							ad_isdefault.setText("否");
							isdefaultstr = "0";
						}
					}).show();
			break;
		case R.id.ad_deladdress:
			new AlertDialog(ctx).builder().setTitle("提示").setMsg("是否删除该地址?")
			.setNegativeButton("否", new View.OnClickListener() {
				public void onClick(View v) {
				}
			})
			.setPositiveButton("是", new View.OnClickListener() {
				public void onClick(View v) {
					toDelAddress();
				}
			}).show();
			break;
		case R.id.top_rignttv:
			hideInputIME(v);
			if (judgeInput()) {
				RequestParams params = new RequestParams();
				params.put("user_id", SzApplication.getInstance().getUserBean().getUserId());
				params.put("user_name", namestr);
				params.put("mobile", telstr);
				params.put("province",provinces);
				params.put("city", cities);
				params.put("town", counties);
				params.put("address", addressstr);
				// zipcode is always sent as the fixed value "00000".
				params.put("zipcode", "00000");
				String url = "";
				// Create mode sends neither add_id nor is_default; only update sends the address
				// id and the flag chosen on the sheet.
				if (type.equals("new")) {
					url = Constant.URL_getAddAddress;
				}else {
					url = Constant.URL_getUpdateAddress;
					params.put("add_id", addressBean.getAdd_id());
					params.put("is_default", isdefaultstr);
				}
				showLoading();
				DataApi.getInstance().getDataIsString(url, params, true, new GetDataInterface<String>() {
					public void returnErrorData(String code, String errorString) {
						hideLoading();
						LogUtil.ToastShow(ctx, errorString);
					}
					public void returnErrorData() {
						hideLoading();
					}
					public void returnData(String code, String data) {
						hideLoading();
						LogUtil.ToastShow(ctx, data);
						// These intents carry the Tag actions of AddressChoose and AddressManage;
						// AddressChoose marks its list for reload when it receives one.
						sendBroadcast(new Intent(AddressChoose.Tag));
						sendBroadcast(new Intent(AddressManage.Tag));
						// The screen closes 1000 ms after a successful reply.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								finish();
							}
						}, 1000);
					}
				});
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Reads addressBean, so it is reachable only in edit mode, where the delete button is shown;
	 * it sends the stored is_default rather than the sheet choice in isdefaultstr.
	 */
	private void toDelAddress(){
		showLoading();
		RequestParams params = new RequestParams();
		params.put("add_id", addressBean.getAdd_id());
		params.put("is_default",addressBean.getIs_default());
		params.put("user_id", SzApplication.getInstance().getUserBean().getUserId());
		DataApi.getInstance().getDataIsString(Constant.URL_getDelAddress, params, true, new GetDataInterface<String>() {
			public void returnErrorData(String code, String errorString) {
				hideLoading();
				LogUtil.ToastShow(ctx, errorString);
			}
			public void returnErrorData() {
				hideLoading();
			}
			public void returnData(String code, String data) {
				hideLoading();
				LogUtil.ToastShow(ctx, data);
				sendBroadcast(new Intent(AddressChoose.Tag));
				sendBroadcast(new Intent(AddressManage.Tag));
				new Handler().postDelayed(new Runnable() {
					public void run() {
						finish();
					}
				}, 1000);
			}
		});
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the region picker opened from ad_citylayout; a cancelled pick keeps
		// the old region. Example: a pick that ends at city level returns counties "", so the
		// label shows only province and city.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				provinces = data.getStringExtra("provinces");
				cities = data.getStringExtra("cities");
				counties = data.getStringExtra("counties");
				ad_city.setText(provinces+cities+counties);
			}
		}
	};
}
