/*
 * Runs the farm-owner registration screen: the user fills four text fields, picks crops from a
 * list and uploads supporting images, then sends everything in one request. The crop choices are
 * first loaded from the local database on a worker thread. The server's list, sorted, then
 * replaces them, and the raw reply is written back to the database. Each picked image is uploaded
 * at once, and only the path the server returns is kept for the final request. checkInput must
 * pass before that request is built, and it fills the string fields the request reads.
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

import com.daldania.yinong.adapter.CropsAdapter;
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
import java.util.List;

import kk.orm.DB;

/**
 * 农场主注册
 */
public class JoinFarmer extends BaseActivity implements View.OnClickListener {
	private MyListView listView = null;
	private MyListView listview2 = null;
	/**
	 * Crops the user has picked, in pick order. getCropId and getCropArea walk it in the same
	 * order, so ids and areas pair up by position.
	 */
	private ArrayList<CropBean> cropBeans = null;
	/**
	 * Choices offered in the crop picker. It is filled from the database cache first, then
	 * replaced by what PinyinComparatorUtil returns for the server reply.
	 */
	private ArrayList<CropBean> AllCrops = null;
	private CropsAdapter adapter = null;
	private JoinImgsAdapter imgsAdapter = null;
	/**
	 * Uploaded images. Each holds the server path sent on submit and a local file URL used for
	 * display.
	 */
	private ArrayList<ImageBean> imageBeans = null;
	private DB db = null;// 数据库
	private EditText item_name = null;
	private EditText item_call = null;
	private EditText item_address = null;
	private EditText item_farmers = null;
	/**
	 * Trimmed snapshots of the four inputs. checkInput writes them and the submit branch of
	 * onClick reads them.
	 */
	private String item_namestr = "";
	private String item_callstr = "";
	private String item_addressstr = "";
	private String item_farmersstr = "";
	private ChooseImage chooseImage = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_joinfarmer);
		// findViewId must run first, because init sets adapters on the list views and text on the
		// edit fields it looks up.
		findViewId();
		init();
	}

	private void findViewId() {
		setTopBack();
		setTopTitle("农场主注册");
		setTopRightTitle("提交").setOnClickListener(this);
		item_name = (EditText) findViewById(R.id.item_name);
		item_call = (EditText) findViewById(R.id.item_call);
		item_address = (EditText) findViewById(R.id.item_address);
		item_farmers = (EditText) findViewById(R.id.item_farmers);
		listView = (MyListView) findViewById(R.id.listview);
		listview2 = (MyListView) findViewById(R.id.listview2);
		findViewById(R.id.item_addcrop).setOnClickListener(this);
		findViewById(R.id.item_addcimg).setOnClickListener(this);
	}

	private void init() {
		AllCrops = new ArrayList<>();
		cropBeans = new ArrayList<CropBean>();
		imageBeans = new ArrayList<ImageBean>();
		imgsAdapter = new JoinImgsAdapter(ctx, imageBeans);
		db = DB.getInstance(ctx);
		chooseImage = new ChooseImage(ctx);
		// The cache read starts before addData, so the picker can have choices while the server
		// request is pending.
		getDataFromDa();
		adapter = new CropsAdapter(ctx, cropBeans);
		listView.setAdapter(adapter);
		listview2.setAdapter(imgsAdapter);
		addData();
		// Prefills name, phone and address from the first cached entry, which the submit branch
		// saves. Farm area is not cached.
		DBUtil.getInstance(ctx).getDataFromDB(CacheBean.class, new DBUtil.getDataListener<CacheBean>() {

			@Override
			public void getData(ArrayList<CacheBean> data) {
				if (data.size() > 0) {
					CacheBean bean = data.get(0);
					item_name.setText(bean.getName());
					item_call.setText(bean.getTel());
					item_address.setText(bean.getAddress());
				}
			}
		});
	}

	private void addData() {
		showLoading();
		RequestParams paramMap = new RequestParams();
		DataApi.getInstance().getAllCrops(Constant.URL_getAllCrops, paramMap, new GetDataInterface<ArrayList<CropBean>>() {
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
			public void returnData(String code, ArrayList<CropBean> data) {
				hideLoading();
				// The picker uses what toComparatorData returns, while saveData gets the reply
				// list as it was passed in.
				AllCrops = PinyinComparatorUtil.getInstance().toComparatorData(data);
				saveData(data);
			}
		});
	}

	private void saveData(final ArrayList<CropBean> data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The table is cleared before saving, so the cache holds only the latest reply and
				// no older rows. This runs off the main thread.
				db.deleteAll(CropBean.class);
				for (int i = 0; i < data.size(); i++) {
					db.save(data.get(i));
				}
			}
		}).start();
	}

	private void getDataFromDa() {
		// The cache fills, on the main thread, the list AllCrops holds now; a server reply that
		// came first has put its own list in AllCrops, which then stays.
		final ArrayList<CropBean> crops = AllCrops;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<CropBean> cached = db.findAll(CropBean.class);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						crops.clear();
						crops.addAll(cached);
					}
				});
			}
		}).start();
	}

	/**
	 * Checks run in order, and the first failure shows a toast and returns false: an empty field,
	 * no crops, a crop whose area as an integer is below 1, crop areas summing above the farm
	 * area, then no images. For example, farm area 10 with crops of 4 and 7 sums to 11 and is
	 * rejected.
	 */
	private boolean checkInput() {
		boolean isSave = false;
		item_namestr = item_name.getText().toString().trim();
		item_callstr = item_call.getText().toString().trim();
		item_addressstr = item_address.getText().toString().trim();
		item_farmersstr = item_farmers.getText().toString().trim();
		if (MyUtil.isEmpty(item_namestr) || MyUtil.isEmpty(item_callstr) || MyUtil.isEmpty(item_addressstr)
				|| MyUtil.isEmpty(item_farmersstr)) {
			LogUtil.ToastShow(ctx, "请将信息填写完整!");
		} else if (cropBeans.size() == 0) {
			LogUtil.ToastShow(ctx, "还未添加作物!");
		} else {
			for (int i = 0; i < cropBeans.size(); i++) {
				if (MyUtil.stringtoInteger(cropBeans.get(i).getArea()) < 1) {
					LogUtil.ToastShow(ctx, "作物信息没填完整!");
					return false;
				}
			}
			float cropArea = 0;
			float farmArea = MyUtil.string2float(item_farmersstr);
			for (int i = 0; i < cropBeans.size(); i++) {
				cropArea += MyUtil.string2float(cropBeans.get(i).getArea());
			}
			if (cropArea > farmArea) {
				LogUtil.ToastShow(ctx, "作物亩数超过总亩数!");
				return false;
			} else if (imageBeans.size() == 0) {
				LogUtil.ToastShow(ctx, "还未提交材料!");
			} else {
				isSave = true;
			}
		}
		return isSave;
	}

	/**
	 * Joins crop ids with commas and no trailing comma, so ids 3 and 8 give "3,8". An empty list
	 * gives an empty string.
	 */
	private String getCropId() {
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < cropBeans.size(); i++) {
			stringBuffer.append(cropBeans.get(i).getCrop_id());
			if (i < (cropBeans.size() - 1)) {
				stringBuffer.append(",");
			}
		}
		return stringBuffer.toString();
	}

	/**
	 * Same join over areas, in the same order as getCropId, so the nth area belongs to the nth id.
	 */
	private String getCropArea() {
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < cropBeans.size(); i++) {
			stringBuffer.append(cropBeans.get(i).getArea());
			if (i < (cropBeans.size() - 1)) {
				stringBuffer.append(",");
			}
		}
		return stringBuffer.toString();
	}

	/**
	 * Joins the server-returned paths of the uploaded images, not their local file URLs.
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
				// 缓存输入信息
				CacheBean bean = new CacheBean(item_namestr, item_callstr, item_addressstr);
				// The entry is saved before the request is sent, so it is kept even when
				// submission fails, and it prefills the next visit.
				DBUtil.getInstance(ctx).saveDataDelBefore(CacheBean.class, bean);
				// 提交
				showLoading();
				RequestParams paramMap = new RequestParams();
				paramMap.put("user_id", SzApplication.getInstance().getUserBean().getUserId());
				paramMap.put("farm_name", item_namestr);
				paramMap.put("farm_tel", item_callstr);
				paramMap.put("farm_add", item_addressstr);
				paramMap.put("area", item_farmersstr);
				paramMap.put("crop_id", getCropId());
				paramMap.put("crop_area", getCropArea());
				paramMap.put("img_path", getImgPath());
				// On success the reply text is shown and the screen closes 1000 ms later.
				DataApi.getInstance().getDataIsString(Constant.URL_getJoinFarmer, paramMap, true, new GetDataInterface<String>() {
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
		case R.id.item_addcrop:
			// The sheet is built from AllCrops as it is at click time, so it has no items if no
			// list has loaded yet.
			ActionSheetDialog sheetDialog = new ActionSheetDialog(ctx);
			sheetDialog.builder().setTitle("选取作物");
			for (int i = 0; i < AllCrops.size(); i++) {
				sheetDialog.addSheetItem(AllCrops.get(i).getCrop_name(), ActionSheetDialog.SheetItemColor.Black,
						new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// The listener treats item positions as starting at 1, hence which - 1.
						// The picked CropBean object itself is added, so both lists refer to the
						// same instance.
						if (!isAddCrop(AllCrops.get(which - 1).getCrop_id())) {
							cropBeans.add(AllCrops.get(which - 1));
							adapter.setData(cropBeans);
							adapter.notifyDataSetChanged();
						}
					}
				});
			}
			sheetDialog.show();
			break;
		case R.id.item_addcimg:
			chooseImage.showChooseImage();
			break;

		default:
			break;
		}
	}

	/**
	 * Matches by crop_id. On a match it shows a toast and returns true, so the pick is ignored.
	 */
	private boolean isAddCrop(String crop_id) {
		boolean isadd = false;
		for (int i = 0; i < cropBeans.size(); i++) {
			if (crop_id.equals(cropBeans.get(i).getCrop_id())) {
				LogUtil.ToastShow(ctx, "已添加该作物");
				isadd = true;
				break;
			}
		}
		return isadd;
	}

	private void UPImage(final String abspath) {
		if (MyUtil.isEmpty(abspath)) {
			LogUtil.ToastShow(ctx, "图片获取失败!");
		} else {
			RequestParams paramMap = new RequestParams();
			paramMap.put("user_id", SzApplication.getInstance().getUserBean().getUserId());
			MyUtil.UploadImg(Constant.URL_getUpImg, abspath, paramMap, "upfile", true, new MyUtil.UpImgListener() {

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
					// Once the bar reaches its max, the HUD is dismissed and the bar reset to 0,
					// so the next upload starts from an empty bar.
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
					// Both failure paths reset the bar the same way and leave the image list
					// unchanged.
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
			// A gallery result that arrives without an Intent is ignored without a message.
			if (data != null) {
				Uri uri = data.getData();
				String imgPath = null;
				// A URI with an authority is resolved through the DATA column, and any other URI
				// has its path used directly. A cursor without a row or that column, or none, ends
				// handling here without uploading; the cursor is closed.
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
			// The camera branch reads no URI. It uploads the path kept in chooseImage.IMGABSPATH.
			UPImage(chooseImage.IMGABSPATH);
		}
	}
}
