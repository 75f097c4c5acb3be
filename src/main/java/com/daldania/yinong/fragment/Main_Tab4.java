/*
 * Shows the signed-in user's profile tab: an avatar, a name, an unread-message badge, entry points
 * to other screens, and a logout action in the title bar. findViewId binds the views, then init
 * wires the clicks, fetches the unread count and registers a receiver that fetches it again on
 * demand. onResume switches the header between the signed-in and signed-out states. An avatar
 * change runs as a chain of activity results: a gallery pick (5) or a camera capture (6) leads to
 * the crop screen (7), whose output path is shown locally at once, then uploaded, after which the
 * stored head image becomes a server URL.
 */
package com.daldania.yinong.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldania.yinong.AddressManage;
import com.daldania.yinong.AgriculturalInquiry;
import com.daldania.yinong.CollectionList;
import com.daldania.yinong.MessageList;
import com.daldania.yinong.OrderList;
import com.daldania.yinong.R;
import com.daldania.yinong.UserRole;
import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.bean.UserBean;
import com.daldania.yinong.common.BaseFragment;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.common.DPImageOptions;
import com.daldania.yinong.common.DataApi;
import com.daldania.yinong.common.SzApplication;
import com.daldania.yinong.cropimage.CropImageActivity;
import com.daldania.yinong.net.GetDataInterface;
import com.daldania.yinong.util.FileUtils;
import com.daldania.yinong.util.LogUtil;
import com.daldania.yinong.util.MyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.widget.dialog.bigkoo.SVProgressHUD;
import com.widget.iosdialog.ActionSheetDialog;

import java.io.File;
import java.util.Date;

public class Main_Tab4 extends BaseFragment implements View.OnClickListener{

	/**
	 * Serves both as the broadcast action the receiver listens for and as the log tag for upload
	 * results.
	 */
	public static String Tag = Main_Tab4.class.getSimpleName();
	
	private ImageView headImg = null;
	private TextView name = null;
	private TextView addressmanage = null;
	private TextView quit = null;
	private TextView item_item5num = null;
	
	
	/**
	 * Camera output file name, made again on each capture from the current time in milliseconds
	 * plus ".jpg".
	 */
	private String localTempImageFileName = "";
    private FileUtils fileUtils = null;
	/**
	 * Absolute path of the last camera output file; the request-code 6 result reads it instead of
	 * anything in the returned intent.
	 */
	private String IMGABSPATH = "";
	
	/**
	 * Resume counter that starts at 1; onResume increments it before checking, so the first resume
	 * sees 2 and a refetch happens at 5, 10, 15 and so on.
	 */
	private int count = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main_tab4, container, false);
	}

	@Override
	protected void findViewId() {
		setTopTitle(getView(), "个人中心");
		// The title bar's right-hand text view serves as the logout button.
		quit = (TextView) getView().findViewById(R.id.top_rignttv);
		quit.setText("退出");
		quit.setOnClickListener(this);
		headImg = (ImageView) getView().findViewById(R.id.item_img);
		name = (TextView) getView().findViewById(R.id.item_load);
		addressmanage = (TextView) getView().findViewById(R.id.item_addressmanage);
		item_item5num = (TextView) getView().findViewById(R.id.item_item5num);
	}

	@Override
	protected void init() {
		fileUtils = new FileUtils(getActivity());
		addressmanage.setOnClickListener(this);
		name.setOnClickListener(this);
		headImg.setOnClickListener(this);
		getView().findViewById(R.id.item_item1).setOnClickListener(this);
		getView().findViewById(R.id.item_item2).setOnClickListener(this);
		getView().findViewById(R.id.item_item3).setOnClickListener(this);
		getView().findViewById(R.id.item_item4).setOnClickListener(this);
		getView().findViewById(R.id.item_item5).setOnClickListener(this);
		
		// Fetches the unread-message count for the badge once, when the fragment is set up.
		addData();
		
		// Any broadcast whose action equals Tag runs addData again; onDestroyView unregisters this
		// receiver.
		IntentFilter ift = new IntentFilter();
		ift.addAction(Tag);
		getActivity().registerReceiver(br, ift);
	}

	@Override
	public void onResume() {
		count++;
		// In the signed-in state, the address entry and logout button are shown and the header is
		// filled from the stored user; otherwise both are hidden and the header goes back to the
		// default avatar and the login label.
		if(SzApplication.getInstance().isOnline()){
			addressmanage.setVisibility(View.VISIBLE);
			setUserInfo(1);
			quit.setVisibility(View.VISIBLE);
			// Only every fifth resume fetches the unread count again; other resumes keep the badge
			// as it is.
			if(count%5==0){
				addData();
			}
		}else{
			setUserInfo(0);
			quit.setVisibility(View.GONE);
			addressmanage.setVisibility(View.GONE);
		}
		super.onResume();
	}
	
	/**
	 * 设置用户信息
	 * @param code
	 */
	private void setUserInfo(int code){
		// Code 1 loads the stored user's avatar URL and name; any other code shows the default
		// drawable options with an empty URL and the login label.
		if(code==1){
			ImageLoader.getInstance().displayImage(SzApplication.getInstance().getUserBean().getHeadimg(), 
					headImg, DPImageOptions.getDefaultOption(R.drawable.default_headf, false));
			name.setText(SzApplication.getInstance().getUserBean().getName());
		}else{
			ImageLoader.getInstance().displayImage("",headImg, DPImageOptions.getDefaultOption(R.drawable.default_headf, false));
			name.setText("登录");
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_img://头像
			// The avatar action sheet opens only when MyUtil.isLoad2Load returns true; each
			// navigation entry below is gated the same way.
			if(MyUtil.isLoad2Load(getActivity())){
				new ActionSheetDialog(getActivity()).builder().setTitle("请选择上传头像方式").setCancelable(false)
					.setCanceledOnTouchOutside(false).addSheetItem("从相册选取", ActionSheetDialog.SheetItemColor.Black,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							toGetFromPhoneSys();
						}
					}).addSheetItem("拍照获取", ActionSheetDialog.SheetItemColor.Black,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							toCamear();
						}
					}).show();
			}
			break;
		case R.id.item_load:
			// A tap on the name only runs the check; its result is not used here.
			MyUtil.isLoad2Load(getActivity());
			break;
		case R.id.item_addressmanage:
			if(MyUtil.isLoad2Load(getActivity())){
				MyUtil.startActivity(getActivity(), AddressManage.class);
			}
			break;
		case R.id.item_item1://订单列表
			if(MyUtil.isLoad2Load(getActivity())){
				MyUtil.startActivity(getActivity(), OrderList.class);
			}
			break;
		case R.id.item_item2://我的收藏
			if(MyUtil.isLoad2Load(getActivity())){
				MyUtil.startActivity(getActivity(), CollectionList.class);
			}
			break;
		case R.id.item_item3://角色
			if(MyUtil.isLoad2Load(getActivity())){
				MyUtil.startActivity(getActivity(), UserRole.class);
			}
			break;
		case R.id.item_item4://农事咨询
			if(MyUtil.isLoad2Load(getActivity())){
				MyUtil.startActivity(getActivity(), AgriculturalInquiry.class);
			}
			break;
		case R.id.item_item5:
			if(MyUtil.isLoad2Load(getActivity())){
				// Clears the badge before opening the message list; the next fetch sets it again.
				setNum("0");
				MyUtil.startActivity(getActivity(), MessageList.class);
			}
			break;
		case R.id.top_rignttv://退出登录
			new com.widget.iosdialog.AlertDialog(getActivity())
				.builder().setTitle("提示").setMsg("是否退出登录")
				.setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
				}).setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Logout clears the stored user and resets the header at once; the address
					// entry stays visible until the next onResume checks isOnline again.
					SzApplication.getInstance().setUserBean(null);
					setUserInfo(0);
					quit.setVisibility(View.GONE);	
				}
				}).show();
			
			break;
		default:
			break;
		}
		
	}


	public void toCamear() {
		// Capture is tried only when external storage is mounted; otherwise the tap does nothing.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				localTempImageFileName = "";
				localTempImageFileName = new Date().getTime() + ".jpg";
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File file = new File(fileUtils.getCarmerFilePath(),localTempImageFileName);
				// Saved before launching, so the crop step can find the photo when request 6
				// returns.
				IMGABSPATH = file.getAbsolutePath();
				Uri cameraUri = Uri.fromFile(file);
				intent.putExtra("orientation", 0);
				// The camera writes the full image to this file.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
				// A missing camera app throws ActivityNotFoundException, which is caught and only
				// printed.
				startActivityForResult(intent, 6);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void toGetFromPhoneSys() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");
		// Request code 5 marks a gallery pick in onActivityResult.
		startActivityForResult(intent, 5);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
			if(data != null){
				String abspath = "";
				Uri uri = data.getData();
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					Cursor cursor = getActivity().getContentResolver().query(
							uri, new String[] { MediaStore.Images.Media.DATA },
							null, null, null);
					// No cursor, no row or no path column stops the flow before cropping; the cursor
					// is closed.
					if (null == cursor || !cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
						if (null != cursor) cursor.close();
						LogUtil.ToastShow(getActivity(), "图片没找到!");
						return;
					}else{
						abspath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						cursor.close();
					}
				} else {
					abspath = uri.getPath();
				}
				// Both sources hand a file path to the crop screen under the "path" extra, and its
				// result comes back as request code 7.
				Intent intent = new Intent(getActivity(),CropImageActivity.class);
				intent.putExtra("path", abspath);
				startActivityForResult(intent, 7);
			}
        }else if(requestCode == 6 && resultCode == Activity.RESULT_OK){
			// The camera result ignores data and uses IMGABSPATH, the file that was passed as
			// EXTRA_OUTPUT.
			Intent intent = new Intent(getActivity(),CropImageActivity.class);
			intent.putExtra("path", IMGABSPATH);
			startActivityForResult(intent, 7);
        }else if(requestCode == 7 && resultCode == Activity.RESULT_OK){
        	if(data!=null){
        		String imgpath = data.getStringExtra("path");
        		if(!imgpath.isEmpty()){
    				SzApplication.getInstance().getUserBean().setHeadimg("file://"+imgpath);
    				setUserInfo(1);
    				UPImage(imgpath);
    			}
        	}else{
        		LogUtil.ToastShow(getActivity(), "获取图片失败！");
        	}
        }
	}
	
	private void UPImage(String abspath){
		// An empty path gives a toast and sends no request.
		if(MyUtil.isEmpty(abspath)){
			LogUtil.ToastShow(getActivity(), "图片获取失败!");
		}else{
			RequestParams paramMap = new RequestParams();
			paramMap.put("user_id", SzApplication.getInstance().getUserBean().getUserId());
			// Uploads the file in the "upfile" field together with the user id, showing a progress
			// HUD that onProgress updates and that each outcome dismisses.
			MyUtil.UploadImg(Constant.URL_getUpHeadImg, abspath, paramMap, "upfile", false, new MyUtil.UpImgListener() {
				
				@Override
				public void onStart() {
					SVProgressHUD.showWithProgress(getActivity(), "进度0 %", SVProgressHUD.SVProgressHUDMaskType.Black);
				}
				
				@Override
				public void onSuccess(String code, String result) {
					LogUtil.Mylog(Tag, "result--"+result);
					SVProgressHUD.dismiss(getActivity());
					UserBean userBean = SzApplication.getInstance().getUserBean();
					// The upload returns the stored file name, and the head image URL asks for it
					// with "_s" put before every dot, so "a.jpg" becomes "a_s.jpg" and "a.b.jpg"
					// becomes "a_s.b_s.jpg".
					userBean.setHeadimg(Constant.URL_getgetHeadImg+"?user_id="+userBean.getUserId()
							+"&img_name="+result.replace(".", "_s."));
					SzApplication.getInstance().setUserBean(userBean);
				}
				
				@Override
				public void onProgress(int progress) {
					// Progress is pushed only while the bar is below its maximum; once it equals
					// the maximum, the HUD is dismissed and the bar is reset to 0 for the next
					// upload.
					if(SVProgressHUD.getProgressBar(getActivity()).getMax()!=SVProgressHUD.getProgressBar(getActivity()).getProgress()){
						SVProgressHUD.getProgressBar(getActivity()).setProgress(progress);
						SVProgressHUD.setText(getActivity(), "进度 "+progress+"%");
					}else{
						SVProgressHUD.dismiss(getActivity());
						SVProgressHUD.getProgressBar(getActivity()).setProgress(0);
					}
				}
				
				@Override
				public void onFailure() {
					SVProgressHUD.dismiss(getActivity());
					SVProgressHUD.getProgressBar(getActivity()).setProgress(0);
				}
				
				@Override
				public void onFailure(String result) {
					SVProgressHUD.dismiss(getActivity());
					SVProgressHUD.getProgressBar(getActivity()).setProgress(0);
					LogUtil.ToastShow(getActivity(), result);
				}
			});
		}
	}

	/**
	 * Refreshes the badge whenever a broadcast with action Tag reaches the activity while this
	 * fragment's view exists.
	 */
	private BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			addData();
		}
	};
	
	/**
	 * Requests the unread-message count for the current user; both error callbacks do nothing, so
	 * the badge keeps its last value.
	 */
	private void addData(){
		RequestParams paramMap = new RequestParams();
		paramMap.put("user_id", SzApplication.getInstance().getUserBean().getUserId());
		DataApi.getInstance().getUnRead(Constant.URL_getUserInfo, paramMap,new GetDataInterface<String>() {
			@Override
			public void returnErrorData() {
			}
			@Override
			public void returnErrorData(String code, String errorString) {
			}
			
			@Override
			public void returnData(String code, String data) {
				setNum(data);
			}
		});
	}
	
	/**
	 * Parses the count and maps it to the badge: above 99 shows "99+" (150 gives "99+"), 1 to 99
	 * shows the original string (7 gives "7"), and 0 or less sets "0" and hides the badge.
	 */
	private void setNum(String numstr){
		int num = MyUtil.stringtoInteger(numstr);
		if(num>99){
			item_item5num.setText("99+");
			item_item5num.setVisibility(View.VISIBLE);
		}else if(num>0){
			item_item5num.setText(numstr);
			item_item5num.setVisibility(View.VISIBLE);
		}else{
			item_item5num.setText("0");
			item_item5num.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters the receiver that init registered, then detaches the root view from its
		// parent.
		getActivity().unregisterReceiver(br);
		ViewGroup parent = (ViewGroup) getView().getParent();
		parent.removeView(getView());
	}
}
