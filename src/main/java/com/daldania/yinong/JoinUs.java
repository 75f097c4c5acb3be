/*
 * Collects a manufacturer's sign-up application: contact name and phone (prefilled from the local
 * cache), two certificate codes, an optional note and two uploaded images. On start it also
 * fetches the user's company details into tv_info. Tapping an image slot sets choose and opens the
 * image chooser. The picked or captured file returns through onActivityResult and goes to UPImage,
 * which uploads it and stores the server's returned path in imgpath1 or imgpath2. Submit runs
 * checkInput, writes name, phone and address back to the cache, posts every field, and closes the
 * screen a second after success.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.daldania.yinong.bean.CacheBean;
import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.common.DPImageOptions;
import com.daldania.yinong.common.DataApi;
import com.daldania.yinong.common.SzApplication;
import com.daldania.yinong.net.GetDataInterface;
import com.daldania.yinong.util.ChooseImage;
import com.daldania.yinong.util.DBUtil;
import com.daldania.yinong.util.LogUtil;
import com.daldania.yinong.util.MyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.widget.dialog.bigkoo.SVProgressHUD;

import java.util.ArrayList;
import java.util.Map;

/**
 * 厂家入驻
 */
public class JoinUs extends BaseActivity implements View.OnClickListener {

	private EditText		item_name			= null, item_call = null, item_other = null, item_code1 = null, item_code2 = null;
	private TextView		tv_info				= null;

	/**
	 * These hold the trimmed text read by checkInput at submit time. item_addressstr is never
	 * typed in: it only comes from the cached bean and is written back unchanged.
	 */
	private String			item_namestr		= "", item_callstr = "", item_addressstr = "", item_otherstr = "", item_code1str = "", item_code2str = "";
	/**
	 * Server paths returned by the two uploads; an empty value means that image is not uploaded
	 * yet, which blocks submit.
	 */
	private String			imgpath1			= "", imgpath2 = "";

	private ChooseImage		chooseImage			= null;

	/**
	 * Which image slot, 1 or 2, the next finished upload fills; set just before the chooser opens
	 * and read in the upload's onSuccess.
	 */
	private int				choose				= 1;

	private ImageView		img1				= null, img2 = null;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_joinus);

		findViewId();
	}

	private void findViewId() {
		setTopBack();
		setTopTitle("厂家入驻");
		setTopRightTitle("提交").setOnClickListener(this);

		item_name = (EditText) findViewById(R.id.item_name);
		item_call = (EditText) findViewById(R.id.item_call);
		item_code1 = (EditText) findViewById(R.id.item_code1);
		item_code2 = (EditText) findViewById(R.id.item_code2);
		item_other = (EditText) findViewById(R.id.item_other);
		tv_info = (TextView) findViewById(R.id.tv_info);
		img1 = (ImageView) findViewById(R.id.iv_img1);
		img2 = (ImageView) findViewById(R.id.iv_img2);
		// Only the first cached row is used; an empty result leaves name and phone blank and the
		// address as "".
		DBUtil.getInstance(ctx).getDataFromDB(CacheBean.class, new DBUtil.getDataListener<CacheBean>() {

			@Override
			public void getData(final ArrayList<CacheBean> data) {
				if (data.size() > 0) {
					final CacheBean bean = data.get(0);
					item_addressstr = bean.getAddress();
					item_name.setText(bean.getName());
					item_call.setText(bean.getTel());
				}
			}
		});

		chooseImage = new ChooseImage(ctx);
		findViewById(R.id.item_addcimg).setOnClickListener(this);
		findViewById(R.id.item_addcimg2).setOnClickListener(this);

		addData();
	}

	/**
	 * Returns true only when name and phone are non-empty and both images are uploaded. The two
	 * codes and the note may stay empty. Each failure toasts just the first missing item, checked
	 * in that order.
	 */
	private boolean checkInput() {
		item_namestr = item_name.getText().toString().trim();// 联系人
		item_callstr = item_call.getText().toString().trim();// 手机号
		item_otherstr = item_other.getText().toString().trim();

		item_code1str = item_code1.getText().toString().trim();
		item_code2str = item_code2.getText().toString().trim();

		if (MyUtil.isEmpty(item_namestr) || MyUtil.isEmpty(item_callstr)) {
			LogUtil.ToastShow(ctx, "请将信息填写完整!");
		} else if (MyUtil.isEmpty(imgpath1)) {
			LogUtil.ToastShow(ctx, "请上传营业执照!");
		} else if (MyUtil.isEmpty(imgpath2)) {
			LogUtil.ToastShow(ctx, "请上传组织机构代码证!");
		} else {
			return true;
		}
		return false;
	}

	private void addData() {
		showLoading();
		final RequestParams paramMap = new RequestParams();
		paramMap.put("user_id", SzApplication.getInstance().getUserBean().getUserId());
		DataApi.getInstance().getCompany(Constant.URL_getCompany, paramMap, new GetDataInterface<Map<String, String>>() {

			@Override
			public void returnErrorData() {
				hideLoading();
			}

			@Override
			public void returnErrorData(final String code, final String errorString) {
				LogUtil.ToastShow(ctx, errorString);
				hideLoading();
			}

			@Override
			public void returnData(final String code, final Map<String, String> data) {
				hideLoading();
				// A key missing from the map appears as the text "null", since string
				// concatenation turns null into "null".
				tv_info.setText("公司:" + data.get("company") + "\n电话:" + data.get("tel"));
			}
		});
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {

			case R.id.item_addcimg:
				choose = 1;
				chooseImage.showChooseImage();
				break;
			case R.id.item_addcimg2:
				choose = 2;
				chooseImage.showChooseImage();
				break;
			case R.id.top_rignttv:
				hideInputIME(v);
				if (checkInput()) {
					final CacheBean bean = new CacheBean(item_namestr, item_callstr, item_addressstr);
					// The contact is cached before the request is sent, so it is kept for the next
					// visit even if the submit fails.
					DBUtil.getInstance(ctx).saveDataDelBefore(CacheBean.class, bean);
					showLoading();

					final RequestParams paramMap = new RequestParams();
					paramMap.put("user_id", SzApplication.getInstance().getUserBean().getUserId());
					paramMap.put("user_name", item_namestr);
					paramMap.put("user_tel", item_callstr);
					paramMap.put("code_license", item_code1str);
					paramMap.put("code", item_code2str);
					// Both server paths are sent in one field joined by a comma, e.g. "a.jpg" and
					// "b.jpg" give "a.jpg,b.jpg".
					paramMap.put("img", imgpath1 + "," + imgpath2);
					paramMap.put("other", item_otherstr);

					DataApi.getInstance().getDataIsString(Constant.URL_getInsertShopper, paramMap, true,
							new GetDataInterface<String>() {

								@Override
								public void returnErrorData() {
									hideLoading();
								}

								@Override
								public void returnErrorData(final String code, final String errorString) {
									hideLoading();
									LogUtil.ToastShow(ctx, errorString);
								}

								@Override
								public void returnData(final String code, final String data) {
									hideLoading();
									LogUtil.ToastShow(ctx, data);
									// The screen closes 1000 ms after the server's reply text is
									// toasted.
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											JoinUs.this.finish();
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
	 * An empty path only toasts an error. Otherwise the file is uploaded as form field "upfile"
	 * with the user id, and a progress HUD tracks it.
	 */
	private void UPImage(final String abspath) {
		if (MyUtil.isEmpty(abspath)) {
			LogUtil.ToastShow(ctx, "图片获取失败!");
		} else {
			final RequestParams paramMap = new RequestParams();
			paramMap.put("user_id", SzApplication.getInstance().getUserBean().getUserId());

			MyUtil.UploadImg(Constant.URL_getUpShopImg, abspath, paramMap, "upfile", true, new MyUtil.UpImgListener() {

				@Override
				public void onStart() {
					SVProgressHUD.showWithProgress(ctx, "进度0 %", SVProgressHUD.SVProgressHUDMaskType.Black);
				}

				@Override
				public void onSuccess(final String code, final String result) {
					if (choose == 1) {
						imgpath1 = result;
						ImageLoader.getInstance().displayImage("file://" + abspath, img1,
								DPImageOptions.getDefaultOption(R.drawable.default_img, false));
					} else {
						imgpath2 = result;
						ImageLoader.getInstance().displayImage("file://" + abspath, img2,
								DPImageOptions.getDefaultOption(R.drawable.default_img, false));
					}
					SVProgressHUD.dismiss(ctx);
				}

				@Override
				public void onProgress(final int progress) {
					// The bar's current value is checked before the new one is set. With max 100,
					// a call with 100 fills the bar, and the next call then finds 100 equal to
					// max, dismisses the HUD and resets the bar to 0 for the next upload.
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
					// The bar is reset to 0 on failure as well, so a retry starts from zero.
					SVProgressHUD.dismiss(ctx);
					SVProgressHUD.getProgressBar(ctx).setProgress(0);
				}

				@Override
				public void onFailure(final String result) {
					SVProgressHUD.dismiss(ctx);
					SVProgressHUD.getProgressBar(ctx).setProgress(0);
					LogUtil.ToastShow(ctx, result);
				}
			});

		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// A gallery pick with no result data is ignored without a message.
		if (requestCode == 5 && resultCode == RESULT_OK) {// 相册选取结果
			if (data != null) {
				final Uri selectedFileUri = data.getData();
				String selectedFilePath = "";
				// A URI with an authority is a content URI, so the file path is read from the DATA
				// column; otherwise the URI already holds a file path. A cursor without a row or that
				// column, or none, ends handling without uploading; the cursor is closed.
				if (!TextUtils.isEmpty(selectedFileUri.getAuthority())) {
					final Cursor cursor = getContentResolver().query(selectedFileUri, new String[] { MediaStore.Images.Media.DATA }, null, null,
							null);
					if (cursor == null || !cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
						if (cursor != null) cursor.close();
						LogUtil.ToastShow(ctx, "图片没找到!");
						return;
					} else {
						selectedFilePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						cursor.close();
					}
				} else {
					// A URI without an authority is taken as a plain file URI, so its path is
					// already the file's path.
					selectedFilePath = selectedFileUri.getPath();
				}
				UPImage(selectedFilePath);
			}
		} else if (requestCode == 6 && resultCode == RESULT_OK) {// 拍照结果
			// The camera writes to chooseImage.IMGABSPATH, so that path is what gets uploaded.
			UPImage(chooseImage.IMGABSPATH);
		}
	}
}
