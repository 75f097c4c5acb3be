/*
 * Runs the retailer registration screen: four text fields and a list of uploaded supporting images
 * are collected and sent in one request. Images are uploaded one at a time as they are picked, and
 * only the path each upload returns is kept for the final request. checkInput must succeed before
 * submission, and it fills the string fields the request reads. Only the phone number is
 * prefilled, from the first cached entry.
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

import com.daldania.yinong.adapter.JoinImgsAdapter;
import com.daldania.yinong.bean.CacheBean;
import com.daldania.yinong.bean.ImageBean;
import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.common.DataApi;
import com.daldania.yinong.common.SzApplication;
import com.daldania.yinong.net.GetDataInterface;
import com.daldania.yinong.util.ChooseImage;
import com.daldania.yinong.util.DBUtil;
import com.daldania.yinong.util.LogUtil;
import com.daldania.yinong.util.MyUtil;
import com.daldania.yinong.view.MyListView;
import com.widget.dialog.bigkoo.SVProgressHUD;

import java.util.ArrayList;

/**
 * 零售商注册
 */
public class JoinRetailer extends BaseActivity implements View.OnClickListener {
	private MyListView listView = null;
	private JoinImgsAdapter imgsAdapter = null;
	/**
	 * Uploaded images. Each holds the server path sent on submit and a local file URL for display.
	 */
	private ArrayList<ImageBean> imageBeans = null;
	private EditText item_name = null;
	private EditText item_call = null;
	private EditText item_address = null;
	private EditText item_area = null;
	/**
	 * Trimmed copies of the inputs. checkInput sets them and the submit branch reads them.
	 */
	private String item_namestr = "";
	private String item_callstr = "";
	private String item_addressstr = "";
	private String item_areastr = "";
	private ChooseImage chooseImage = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_joinretailer);
		// findViewId runs first, because init sets the adapter on the list view it finds.
		findViewId();
		init();
	}

	private void findViewId() {
		setTopBack();
		setTopTitle("零售商注册");
		setTopRightTitle("提交").setOnClickListener(this);
		item_name = (EditText) findViewById(R.id.item_name);
		item_call = (EditText) findViewById(R.id.item_call);
		item_address = (EditText) findViewById(R.id.item_address);
		item_area = (EditText) findViewById(R.id.item_area);
		listView = (MyListView) findViewById(R.id.listview);
		findViewById(R.id.item_addcimg).setOnClickListener(this);
	}

	private void init() {
		imageBeans = new ArrayList<ImageBean>();
		imgsAdapter = new JoinImgsAdapter(ctx, imageBeans);
		listView.setAdapter(imgsAdapter);
		chooseImage = new ChooseImage(ctx);
		// Only the cached phone number is applied here. Name, address and scope are left as they
		// are.
		DBUtil.getInstance(ctx).getDataFromDB(CacheBean.class, new DBUtil.getDataListener<CacheBean>() {

			@Override
			public void getData(ArrayList<CacheBean> data) {
				if (data.size() > 0) {
					CacheBean bean = data.get(0);
					item_call.setText(bean.getTel());
				}
			}
		});
	}

	/**
	 * Returns false with a toast when any field is empty or no image has been uploaded. The scope
	 * field gets no numeric check.
	 */
	private boolean checkInput() {
		boolean isSave = false;
		item_namestr = item_name.getText().toString().trim();
		item_callstr = item_call.getText().toString().trim();
		item_addressstr = item_address.getText().toString().trim();
		item_areastr = item_area.getText().toString().trim();
		if (MyUtil.isEmpty(item_namestr) || MyUtil.isEmpty(item_callstr) || MyUtil.isEmpty(item_addressstr)
				|| MyUtil.isEmpty(item_areastr)) {
			LogUtil.ToastShow(ctx, "请将信息填写完整!");
		} else if (imageBeans.size() == 0) {
			LogUtil.ToastShow(ctx, "还未提交材料!");
		} else {
			isSave = true;
		}
		return isSave;
	}

	/**
	 * Joins server paths with commas and no trailing comma, so two images give "a,b" and none
	 * gives an empty string.
	 */
	private String getImgPath() {
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < imageBeans.size(); i++) {
			stringBuffer.append(imageBeans.get(i).getImgpath());
			if (i < (imageBeans.size() - 1)) {
				stringBuffer.append(",");
			}
		}
		return stringBuffer.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_rignttv:
			hideInputIME(v);
			if (checkInput()) {
				showLoading();
				RequestParams paramMap = new RequestParams();
				paramMap.put("user_id", SzApplication.getInstance().getUserBean().getUserId());
				paramMap.put("company_name", item_namestr);
				paramMap.put("company_add", item_addressstr);
				paramMap.put("tel", item_callstr);
				paramMap.put("scope", item_areastr);
				paramMap.put("filepath", getImgPath());
				// The request sends company_name, company_add, tel, scope and filepath. On success
				// the reply text is shown and the screen closes 1000 ms later.
				DataApi.getInstance().getDataIsString(Constant.URL_getJoinShop, paramMap, true, new GetDataInterface<String>() {
					@Override
					public void returnErrorData() {
						hideLoading();
					}

					@Override
					public void returnErrorData(String code, String errorstr) {
						hideLoading();
						LogUtil.ToastShow(ctx, errorstr);
					}

					@Override
					public void returnData(String code, String data) {
						hideLoading();
						LogUtil.ToastShow(ctx, data);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						}, 1000);
					}
				});
			}
			break;
		case R.id.item_addcimg:
			chooseImage.showChooseImage();
			break;

		default:
			break;
		}
	}

	/**
	 * Uploads to the shop image endpoint under the form field upfile with the user id. A success
	 * adds one ImageBean and refreshes the list.
	 */
	private void UPImage(final String abspath) {
		if (MyUtil.isEmpty(abspath)) {
			LogUtil.ToastShow(ctx, "图片获取失败!");
		} else {
			RequestParams paramMap = new RequestParams();
			paramMap.put("user_id", SzApplication.getInstance().getUserBean().getUserId());
			MyUtil.UploadImg(Constant.URL_getUpShopImg, abspath, paramMap, "upfile", true, new MyUtil.UpImgListener() {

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
					// At max, the HUD is dismissed and the bar reset to 0, so the next upload
					// starts from an empty bar.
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
					// Failure clears the HUD and resets the bar, and no image is added.
					SVProgressHUD.dismiss(ctx);
					SVProgressHUD.getProgressBar(ctx).setProgress(0);
				}

				@Override
				public void onFailure(String result) {
					SVProgressHUD.dismiss(ctx);
					SVProgressHUD.getProgressBar(ctx).setProgress(0);
					LogUtil.ToastShow(ctx, result);
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 5: 相册选取, 6: 拍照
		if (requestCode == 5 && resultCode == RESULT_OK) {
			// A gallery result that arrives without an Intent is ignored.
			if (data != null) {
				Uri uri = data.getData();
				String imgPath = null;
				// A URI with an authority is resolved through the DATA column, and any other URI
				// has its path used directly. A cursor without a row or that column, or none, ends
				// handling without uploading; the cursor is closed.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					//直接取到了系统图库文件的的Uri
					Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
							null, null);
					if (cursor == null || !cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
						if (cursor != null) cursor.close();
						LogUtil.ToastShow(ctx, "图片没找到!");
						return;
					} else {
						imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						cursor.close();
					}
				} else {
					//是通过拍照或相册选取文件Uri
					imgPath = uri.getPath();
				}
				UPImage(imgPath);
			}
		} else if (requestCode == 6 && resultCode == RESULT_OK) {
			// The camera branch uploads the path kept in chooseImage.IMGABSPATH.
			UPImage(chooseImage.IMGABSPATH);
		}
	}
}
