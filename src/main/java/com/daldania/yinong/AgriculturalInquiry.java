/*
 * Collects a crop-problem report (contact, crop, region, address, symptoms and photos) and posts
 * it to the server. On start it fetches the crop list, sorted by the pinyin utility, and fills the
 * contact fields from the first cached CacheBean. The region comes back from AddressCityChoose as
 * request 1. Photos come from the gallery (request 5) or the camera (request 6), and each one is
 * uploaded at once, with its server path kept in imageBeans. Submitting validates the fields,
 * caches the contact, sends the image paths joined by semicolons, and closes the screen one second
 * after success.
 */
package com.daldania.yinong;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldania.yinong.adapter.JoinImgsAdapter;
import com.daldania.yinong.bean.CacheBean;
import com.daldania.yinong.bean.CropBean;
import com.daldania.yinong.bean.ImageBean;
import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.common.DataApi;
import com.daldania.yinong.common.SzApplication;
import com.daldania.yinong.net.GetDataInterface;
import com.daldania.yinong.pinyincomparator.PinyinComparatorUtil;
import com.daldania.yinong.util.ChooseImage;
import com.daldania.yinong.util.DBUtil;
import com.daldania.yinong.util.LogUtil;
import com.daldania.yinong.util.MyUtil;
import com.daldania.yinong.view.MyListView;
import com.widget.dialog.bigkoo.SVProgressHUD;
import com.widget.iosdialog.ActionSheetDialog;

import java.util.ArrayList;

public class AgriculturalInquiry extends BaseActivity implements View.OnClickListener {

	private EditText item_info = null;
	private EditText item_name = null;
	private EditText item_tel = null;
	private EditText item_addressinfo = null;// 完整地址不加省市区
	private TextView item_crop = null;
	private TextView item_city = null;// 地区
	private MyListView listview = null;// 添加图片用的
	private JoinImgsAdapter imgsAdapter = null;
	private ArrayList<ImageBean> imageBeans = null;
	/**
	 * Trimmed form values copied by checkInput and read by the submit request. item_cropid is set
	 * only by the crop sheet, and item_citystr is also set by the region result.
	 */
	private String item_cropstr = "", item_cropid = "", item_citystr = "", item_infostr = "", item_namestr = "", item_telstr = "", item_addressinfostr = "";
	private ChooseImage chooseImage = null;// 选择上传图片

	/**
	 * Starts empty and is replaced when the crop request succeeds, so the crop sheet has no items
	 * until then.
	 */
	private ArrayList<CropBean> AllCrops = null;// 全部作物数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_africulturalinquiry);

		findView();
		init();
	}

	// 初始化控件
	private void findView() {
		setTopBack();
		setTopTitle("农情问诊");
		setTopRightTitle("提交").setOnClickListener(this);
		item_info = (EditText) findViewById(R.id.item_info);
		item_name = (EditText) findViewById(R.id.item_name);
		item_tel = (EditText) findViewById(R.id.item_tel);
		item_addressinfo = (EditText) findViewById(R.id.item_addressinfo);
		item_crop = (TextView) findViewById(R.id.item_crop);
		item_city = (TextView) findViewById(R.id.item_city);
		listview = (MyListView) findViewById(R.id.listview);
	}

	private void init() {

		// 注册监听
		findViewById(R.id.item_citylayout).setOnClickListener(this);
		findViewById(R.id.item_croplayout).setOnClickListener(this);
		findViewById(R.id.item_addimg).setOnClickListener(this);

		chooseImage = new ChooseImage(ctx);

		imageBeans = new ArrayList<ImageBean>();
		AllCrops = new ArrayList<CropBean>();
		imgsAdapter = new JoinImgsAdapter(ctx, imageBeans);
		listview.setAdapter(imgsAdapter);

		// Fills in the region from the application's stored city; the user can replace it through
		// the region picker.
		item_city.setText(SzApplication.getInstance().addresscity + "");

		// 获取全部作物
		addData();

		// 获取缓存
		DBUtil.getInstance(ctx).getDataFromDB(CacheBean.class, new DBUtil.getDataListener<CacheBean>() {

			@Override
			public void getData(ArrayList<CacheBean> data) {
				// Only the first cached entry is used; with none, the fields stay blank.
				if (data.size() > 0) {
					CacheBean bean = data.get(0);
					item_name.setText(bean.getName());
					item_tel.setText(bean.getTel());
					item_addressinfo.setText(bean.getAddress());
				}
			}
		});
	}

	// 检查输入
	private boolean checkInput() {
		// Checks run in order and stop at the first failure, which shows one toast. The trimmed
		// values are stored in the fields even when a check fails, and the submit request reads
		// them from there.
		boolean isTrue = false;
		item_cropstr = item_crop.getText().toString().trim();
		item_citystr = item_city.getText().toString().trim();
		item_infostr = item_info.getText().toString().trim();
		item_namestr = item_name.getText().toString().trim();
		item_telstr = item_tel.getText().toString().trim();
		item_addressinfostr = item_addressinfo.getText().toString().trim();

		if (MyUtil.isEmpty(item_namestr)) {
			LogUtil.ToastShow(ctx, "请填写联系人!");
		} else if (MyUtil.isEmpty(item_telstr)) {
			LogUtil.ToastShow(ctx, "请填写联系电话!");
		} else if (MyUtil.isEmpty(item_cropstr)) {
			LogUtil.ToastShow(ctx, "请选择农作物!");
		} else if (MyUtil.isEmpty(item_citystr)) {
			LogUtil.ToastShow(ctx, "地区不能为空!");
		} else if (MyUtil.isEmpty(item_addressinfostr)) {
			LogUtil.ToastShow(ctx, "请填写地址详情!");
		} else if (MyUtil.isEmpty(item_infostr)) {
			LogUtil.ToastShow(ctx, "症状不能为空!");
		} else if (imageBeans.size() == 0) {
			LogUtil.ToastShow(ctx, "还没添加图片!");
		} else {
			isTrue = true;
		}

		return isTrue;
	}

	// 全部作物数据
	private void addData() {
		showLoading();
		RequestParams paramMap = new RequestParams();

		DataApi.getInstance().getAllCrops(Constant.URL_getAllCrops, paramMap, new GetDataInterface<ArrayList<CropBean>>() {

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
			public void returnData(String code, ArrayList<CropBean> data) {
				hideLoading();
				// The raw server list is replaced by its pinyin-sorted copy. On error, AllCrops
				// keeps what it held before.
				AllCrops = PinyinComparatorUtil.getInstance().toComparatorData(data);
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.top_rignttv:// 提交

			hideInputIME(v);
			if (checkInput()) {
				showLoading();
				// The contact is cached before the request is sent, so it is filled in on the next
				// visit even if the submit fails.
				CacheBean cbean = new CacheBean(item_namestr, item_telstr, item_addressinfostr);
				DBUtil.getInstance(ctx).saveDataDelBefore(CacheBean.class, cbean);

				RequestParams paramMap = new RequestParams();
				paramMap.put("user_id", SzApplication.getInstance().getUserBean().getUserId());
				paramMap.put("crops", item_cropid);
				paramMap.put("name", item_namestr);
				paramMap.put("tel", item_telstr);
				paramMap.put("city", item_citystr);
				paramMap.put("address", item_addressinfostr);
				paramMap.put("descript", item_infostr);
				// Sends the server-side paths returned by the uploads, not the local file paths.
				paramMap.put("image", getImgPath());

				DataApi.getInstance().getDataIsString(Constant.URL_getInsertAsk, paramMap, true, new GetDataInterface<String>() {

					@Override
					public void returnErrorData() {
						hideLoading();
					}

					@Override
					public void returnErrorData(String returnCode, String errorInfo) {
						hideLoading();
						LogUtil.ToastShow(ctx, errorInfo);
					}

					@Override
					public void returnData(String returnCode, String successInfo) {
						hideLoading();
						LogUtil.ToastShow(ctx, successInfo);
						// The delay keeps the page open while the success toast appears.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								finish();// 延迟1秒再关闭这个页面
							}
						}, 1000);
					}
				});

			}
			break;
		case R.id.item_croplayout:// 作物
			final ActionSheetDialog sheetDialog = new ActionSheetDialog(ctx);
			sheetDialog.builder().setTitle("选取作物");

			// Adds one sheet item per crop, in the sorted order of AllCrops.
			for (int i = 0; i < AllCrops.size(); i++) {
				sheetDialog.addSheetItem(AllCrops.get(i).getCrop_name(), ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						// which is treated as 1-based, so sheet item n maps to AllCrops.get(n -
						// 1); picking the first item reads index 0.
						item_crop.setText(AllCrops.get(which - 1).getCrop_name());
						item_cropid = AllCrops.get(which - 1).getCrop_id();
					}
				});
			}
			sheetDialog.show();
			break;
		case R.id.item_citylayout:// 地址选择
			// The chosen region comes back in onActivityResult under request code 1.
			MyUtil.startActivityForResult(ctx, AddressCityChoose.class, 1);
			break;
		case R.id.item_addimg:// 添加图片
			chooseImage.showChooseImage();
			break;
		default:
			break;
		}

	}

	private String getImgPath() {
		// Joins the paths with ';' and no trailing separator. For ["a.jpg", "b.jpg"] this gives
		// "a.jpg;b.jpg", a single path gives just that path, and no images give an empty string.
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < imageBeans.size(); i++) {
			stringBuffer.append(imageBeans.get(i).getImgpath());
			if (i < imageBeans.size() - 1) {
				stringBuffer.append(";");
			}
		}

		return stringBuffer.toString();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// Province, city and county are joined with no separator, so "A", "B" and "C" become
			// the region "ABC".
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append(data.getStringExtra("provinces"));
			stringBuffer.append(data.getStringExtra("cities"));
			stringBuffer.append(data.getStringExtra("counties"));
			item_citystr = stringBuffer.toString();
			item_city.setText(item_citystr);
		} else if (requestCode == 5 && resultCode == RESULT_OK) {
			// 相册选择的图片
			if (data != null) {
				Uri uri = data.getData();
				String abspath = "";
				// A URI with an authority is a content URI, so its file path is looked up in the
				// media store; a URI without one is read as a plain file path.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					// 查询选择图片
					Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);

					// 没有游标、没有记录或没有路径列：图片没找到，关掉游标
					if (null == cursor || !cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
						if (null != cursor) cursor.close();
						LogUtil.ToastShow(ctx, "图片没找到!");
						return;
					}

					// 游标已在第一项（这里只有一项），从中取出真实的图片路径信息
					abspath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
				} else {
					abspath = uri.getPath();
				}

				UPImage(abspath);
			}
		} else if (requestCode == 6 && resultCode == RESULT_OK) {
			// 上传拍照的图片
			UPImage(chooseImage.IMGABSPATH);
		}
	}

	// 上传图片
	private void UPImage(final String abspath) {

		// An empty path shows an error toast and nothing is uploaded.
		if (MyUtil.isEmpty(abspath)) {
			LogUtil.ToastShow(ctx, "图片获取失败!");
		} else {
			RequestParams paramMap = new RequestParams();
			paramMap.put("user_id", SzApplication.getInstance().getUserBean().getUserId());
			// The file is sent as the "upfile" form field together with user_id, and the callbacks
			// below drive the progress dialog.
			MyUtil.UploadImg(Constant.URL_getUpAskImg, abspath, paramMap, "upfile", true, new MyUtil.UpImgListener() {

				@Override
				public void onStart() {
					SVProgressHUD.showWithProgress(ctx, "进度0 %", SVProgressHUD.SVProgressHUDMaskType.Black);
				}

				@Override
				public void onSuccess(String code, String result) {

					ImageBean imageBean = new ImageBean();
					imageBean.setImgpath(result);
					imageBean.setImgurl("file://" + abspath);
					imageBeans.add(imageBean);

					imgsAdapter.setData(imageBeans);
					imgsAdapter.notifyDataSetChanged();
					SVProgressHUD.dismiss(ctx);
				}

				@Override
				public void onProgress(int progress) {

					// While the bar is below its maximum, the new progress is shown. Once it
					// reaches the maximum, the dialog is dismissed and the bar is reset to 0 for
					// the next upload.
					if (SVProgressHUD.getProgressBar(ctx).getMax() != SVProgressHUD.getProgressBar(ctx).getProgress()) {
						SVProgressHUD.getProgressBar(ctx).setProgress(progress);
						SVProgressHUD.setText(ctx, "进度 " + progress + "%");
					} else {
						SVProgressHUD.dismiss(ctx);
						SVProgressHUD.getProgressBar(ctx).setProgress(0);
					}
				}

				@Override
				public void onFailure() {
					// Failures also dismiss the dialog and reset the bar, so the next upload
					// starts from 0.
					SVProgressHUD.dismiss(ctx);
					SVProgressHUD.getProgressBar(ctx).setProgress(0);
				}

				@Override
				public void onFailure(String errorInfo) {
					SVProgressHUD.dismiss(ctx);
					SVProgressHUD.getProgressBar(ctx).setProgress(0);
					LogUtil.ToastShow(ctx, errorInfo);
				}
			});
		}
	}
}
