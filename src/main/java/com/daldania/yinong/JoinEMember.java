/*
 * Collects a membership application form, pre-fills name, phone and address from a locally cached
 * record, and posts the form to the server. On start it loads the full crop list from the server,
 * sorted by pinyin, which feeds an action sheet; each picked crop is appended to the list shown
 * under the form. The target market comes back from AddressCityChoose through onActivityResult. On
 * submit, checkInput copies and trims every field into string fields that the request then reads,
 * the name, phone and address are cached, and a successful reply closes the screen after a second.
 */
package com.daldania.yinong;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldania.yinong.adapter.CropsEMAdapter;
import com.daldania.yinong.bean.CacheBean;
import com.daldania.yinong.bean.CropBean;
import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.common.DataApi;
import com.daldania.yinong.common.SzApplication;
import com.daldania.yinong.net.GetDataInterface;
import com.daldania.yinong.pinyincomparator.PinyinComparatorUtil;
import com.daldania.yinong.util.DBUtil;
import com.daldania.yinong.util.LogUtil;
import com.daldania.yinong.util.MyUtil;
import com.daldania.yinong.view.MyListView;
import com.widget.iosdialog.ActionSheetDialog;

import java.util.ArrayList;

public class JoinEMember extends BaseActivity implements View.OnClickListener {

	public static String	Tag	= JoinEMember.class
										.getSimpleName();

	private EditText		item_name		= null;
	private EditText		item_call		= null;
	private EditText		item_address	= null;
	private EditText		item_area		= null;
	private EditText		item_zuanye	= null;
	private EditText		item_school	= null;
	private EditText		item_time		= null;
	
	/**
	 * Trimmed copies of the inputs, refreshed by each checkInput call and read when the submit
	 * request is built.
	 */
	private String	item_namestr		= "";
	private String	item_callstr		= "";
	private String	item_addressstr	= "";
	private String	item_areastr		= "";
	private String	item_zuanyestr		= "";
	private String	item_schoolstr		= "";
	private String	item_timestr		= "";
	private String	item_shichangstr		= "";
	private TextView item_shichang		= null;

	private MyListView listview = null;
	/**
	 * Every crop offered by the server, sorted; it stays empty until addData's request succeeds,
	 * so the picker shows no items before then.
	 */
	private ArrayList<CropBean> AllCrops = null;
	/**
	 * Crops the user picked, shared with the adapter and joined into the crops parameter on
	 * submit.
	 */
	private ArrayList<CropBean> cropsbeans = null;
	private CropsEMAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_joinemember);
		findViewId();
		init();
	}

	private void findViewId() {
		setTopBack();
		setTopTitle("加入e农盟");
		setTopRightTitle("提交").setOnClickListener(this);
		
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
		AllCrops = new ArrayList<>();
		cropsbeans = new ArrayList<>();
		adapter = new CropsEMAdapter(ctx,cropsbeans);
		listview.setAdapter(adapter);
		findViewById(R.id.item_shichangll).setOnClickListener(this);
		findViewById(R.id.item_cropll).setOnClickListener(this);
		addData();
		//----------------数据库------------
		DBUtil.getInstance(ctx).getDataFromDB(CacheBean.class, new DBUtil.getDataListener<CacheBean>() {
			@Override
			public void getData(ArrayList<CacheBean> data) {
				if(data.size()>0){
					CacheBean bean = data.get(0);
					item_name.setText(bean.getName());
					item_call.setText(bean.getTel());
					item_address.setText(bean.getAddress());
				}
			}
		});
	}
	
	/**
	 * Reads all eight inputs first, then stops at the first empty required one and toasts its
	 * message; major, school and graduation year may stay empty. Returns true only when name,
	 * phone, address, market, acreage and at least one crop are present.
	 */
	private boolean checkInput(){
		boolean flag = false;
		item_namestr = item_name.getText().toString().trim();
		item_callstr = item_call.getText().toString().trim();
		item_addressstr = item_address.getText().toString().trim();
		item_shichangstr = item_shichang.getText().toString().trim();
		item_areastr = item_area.getText().toString().trim();
		item_zuanyestr = item_zuanye.getText().toString().trim();
		item_schoolstr = item_school.getText().toString().trim();
		item_timestr = item_time.getText().toString().trim();
		if (MyUtil.isEmpty(item_namestr)) {
			LogUtil.ToastShow(ctx, "名字不能为空!");
		}else if (MyUtil.isEmpty(item_callstr)) {
			LogUtil.ToastShow(ctx, "电话不能为空!");
		}else if (MyUtil.isEmpty(item_addressstr)) {
			LogUtil.ToastShow(ctx, "地址不能为空!");
		}else if (MyUtil.isEmpty(item_shichangstr)) {
			LogUtil.ToastShow(ctx, "目标市场不能为空!");
		}else if (MyUtil.isEmpty(item_areastr)) {
			LogUtil.ToastShow(ctx, "目标亩数不能为空!");
		}else if (cropsbeans.size() == 0) {
			LogUtil.ToastShow(ctx, "请选择农作物!");
		}else{
			flag = true;
		}
		return flag;
	}

	/**
	 * Joins the picked crop ids with commas and no trailing one, e.g. ids 3 and 7 give "3,7"; an
	 * empty list gives an empty string, though checkInput blocks that case.
	 */
	private String getCropsStr(){
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < cropsbeans.size(); i++) {
			buffer.append(cropsbeans.get(i).getCrop_id());
			if(i<(cropsbeans.size()-1)){
				buffer.append(",");
			}
		}
		return buffer.toString();
	}

	/**
	 * Handles three views: the market row opens the region picker, the crop row opens the crop
	 * sheet, and the top-right title submits the form.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_shichangll:
			MyUtil.startActivityForResult(ctx, AddressCityChoose.class,1);
			break;
		case R.id.item_cropll:
			ActionSheetDialog sheetDialog = new ActionSheetDialog(ctx);
			sheetDialog.builder().setTitle("选取作物");
			// One sheet item per crop, in the sorted order of AllCrops.
			for(int i=0;i<AllCrops.size();i++){
				sheetDialog.addSheetItem(AllCrops.get(i).getCrop_name(),
						ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// The listener treats which as 1-based, so which-1 maps back to
								// AllCrops. Removing the same object before appending moves a
								// re-picked crop to the end instead of listing it twice.
								cropsbeans.remove(AllCrops.get(which-1));
								cropsbeans.add(AllCrops.get(which-1));
								adapter.setData(cropsbeans);
								adapter.notifyDataSetChanged();
							}
						});
			}
			sheetDialog.show();
			break;
		case R.id.top_rignttv:
			hideInputIME(v);
			if (checkInput()) {
				// Cached before the request is sent, so these three values are prefilled next time
				// even if the submission fails.
				CacheBean bean = new CacheBean(item_namestr,item_callstr,item_addressstr);
				DBUtil.getInstance(ctx).saveDataDelBefore(CacheBean.class, bean);

				showLoading();
				RequestParams paramMap = new RequestParams();
				paramMap.put("user_id", SzApplication.getInstance().getUserBean().getUserId());//用户id
				paramMap.put("user_name", item_namestr);//用户姓名
				paramMap.put("tel", item_callstr);//手机
				paramMap.put("address", item_addressstr);//地址
				paramMap.put("major", item_zuanyestr);//专业
				paramMap.put("area", item_areastr);//亩数(亩)
				paramMap.put("market", item_shichangstr);//市场
				paramMap.put("graduation", item_timestr);//毕业年份
				paramMap.put("school", item_schoolstr);//毕业学校
				paramMap.put("crops", getCropsStr());//作物
				DataApi.getInstance().getDataIsString(Constant.URL_getJoinE, paramMap, true,
						new GetDataInterface<String>() {
							@Override
							public void returnData(String code, String data) {
								hideLoading();
								LogUtil.ToastShow(ctx, data);
								// Closing is delayed by one second so the server's message toast
								// is seen first; on either error path the screen stays open for
								// another try.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										finish();
									}
								},1000);
							}

							@Override
							public void returnErrorData() {
								hideLoading();
							}

							@Override
							public void returnErrorData(String code, String errorString) {
								hideLoading();
								LogUtil.ToastShow(ctx, errorString);
							}
						});
			}
			break;
		}
	}

	private void addData() {
		showLoading();
		RequestParams paramMap = new RequestParams();
		DataApi.getInstance().getAllCrops(Constant.URL_getAllCrops, paramMap,
				new GetDataInterface<ArrayList<CropBean>>() {
					@Override
					public void returnData(String code, ArrayList<CropBean> data) {
						hideLoading();
						// Replaces the list reference; the sheet reads AllCrops when the crop row
						// is tapped, so it picks up the sorted data.
						AllCrops = PinyinComparatorUtil.getInstance().toComparatorData(data);//排序
					}

					@Override
					public void returnErrorData() {
						hideLoading();
					}

					@Override
					public void returnErrorData(String code, String errorString) {
						hideLoading();
						LogUtil.ToastShow(ctx, errorString);
					}
				});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the market picker started in onClick; the province, city and
		// county names are joined with no separator into the market field.
		if (requestCode==1&&resultCode==RESULT_OK) {
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append(data.getStringExtra("provinces"));
			stringBuffer.append(data.getStringExtra("cities"));
			stringBuffer.append(data.getStringExtra("counties"));
			item_shichang.setText(stringBuffer.toString());
		}
	}
}
