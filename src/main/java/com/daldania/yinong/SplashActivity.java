/*
 * Launch screen that runs an update check through the Baidu auto-update SDK before routing on. If
 * the SDK reports an installer path that is already available, installation starts and this path
 * does no routing. If update info is available, a dialog offers to download it or to skip. If
 * there is no update, routing happens at once. Routing reads the saved city name and id and, after
 * 2 seconds, opens either city selection or the main screen, then finishes the splash.
 */
package com.daldania.yinong;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.util.MyUtil;
import com.daldania.yinong.util.SharedPrefUtil;
import com.widget.iosdialog.AlertDialog;

public class SplashActivity extends BaseActivity {

	/**
	 * Created in findViewId, which runs before the update check, so every later init call finds it
	 * ready.
	 */
	protected SharedPrefUtil prefUtil = null;
	private TextView item_text = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// When the activity is not the task root and was started by a launcher MAIN intent, as
		// when the icon is tapped with the app already running, the splash closes at once.
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			String action = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
					&& action.equals(Intent.ACTION_MAIN)) {
				System.out.println("-----SplashActivity--finish------");
				finish();
				// This return skips view setup and the update check, so nothing further runs on
				// this path.
				return;
			}
		}
		findViewId();
		// 检测更新
		BDAutoUpdateSDK.cpUpdateCheck(this, new MyCPCheckUpdateCallback());

	}

	private void findViewId() {
		item_text = (TextView) findViewById(R.id.item_text);
		prefUtil = new SharedPrefUtil(this);
	}

	private void init() {
		String cityname = prefUtil.getString("cityname", "");// 定位的城市名
		String cityid = prefUtil.getString("cityid", "");// 定位的cityID
		Bundle bundle = new Bundle();
		// Either value being empty is enough to send the user to city selection. For example, a
		// saved name with an empty id still opens CityChoose.
		if (cityname.isEmpty() || cityid.isEmpty()) {
			bundle.putBoolean("canBack", false);
			go(CityChoose.class, bundle);
		} else {
			bundle.putString("cityname", cityname);
			bundle.putString("cityid", cityid);
			go(MainActivity.class, bundle);
		}
	}

	private void go(final Class<?> cls, final Bundle bundle) {
		// The Handler posts to the main thread. After 2000 ms it starts the target without
		// animation and finishes the splash, so it does not stay on the back stack.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				MyUtil.startActivityNotAnim(ctx, cls, bundle);
				MyUtil.finishActivityDefault(ctx);
			}
		}, 2000);
	}

	private class MyCPCheckUpdateCallback implements CPCheckUpdateCallback {

		@Override
		public void onCheckUpdateCallback(final AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall) {
			// A non-empty install path is how this branch detects that an installer is already
			// available.
			if (infoForInstall != null
					&& !TextUtils.isEmpty(infoForInstall.getInstallPath())) {
				item_text.setText("install info: "
						+ infoForInstall.getAppSName()
						+ ", \nverion="
						+ infoForInstall.getAppVersionName()
						+ ", \nchange log="
						+ infoForInstall.getAppChangeLog());
				// This text immediately replaces the install-info text set just above, so only the
				// path is shown.
				item_text.setText("we can install the apk file in: " + infoForInstall.getInstallPath());
				// 覆盖安装示例

				BDAutoUpdateSDK.cpUpdateInstall(getApplicationContext(),
						infoForInstall.getInstallPath());
			} else if (info != null) {// 检测到更新信息 弹出提示是否更新界面
				// "否" continues to normal routing. "是" starts the download, which routes on only if it
				// fails.
				new AlertDialog(SplashActivity.this).builder().setTitle("版本更新")
						.setMsg("是否更新?")
						.setNegativeButton("否", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								init();
							}
						})
						.setPositiveButton("是", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// 下载示例
								BDAutoUpdateSDK
								.cpUpdateDownload(SplashActivity.this,
										info,
										new UpdateDownloadCallback());
							}
						}).show();
			}else {
				// With no update found, routing starts and the status text is cleared.
				init();
				item_text.setText("");
			}
		}
	}

	private class UpdateDownloadCallback implements CPUpdateDownloadCallback {

		@Override
		public void onDownloadComplete(String apkPath) {
			// A completed download goes straight to install, and init is not called on this path.
			item_text.setText("完成: " + apkPath);
			BDAutoUpdateSDK.cpUpdateInstall(getApplicationContext(), apkPath);
		}

		@Override
		public void onStart() {

		}

		@Override
		public void onPercent(int percent, long rcvLen, long fileSize) {
			// percent is written as given, so the label reads, for example, "下载: 42%".
			item_text.setText("下载: " + percent + "%");
		}

		@Override
		public void onFail(Throwable error, String content) {
			item_text.setText("下载失败: " + content);
			// Without the update the app goes on as if it had been declined.
			init();
		}

		@Override
		public void onStop() {

		}
	}

}
