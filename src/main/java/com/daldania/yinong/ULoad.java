/*
 * Logs a user in with a phone number and password. The submit button runs toLoad, which checks
 * both fields and posts them through DataApi with the loading indicator shown. On success the
 * returned UserBean is set on the application object, and saveRole replaces the locally stored
 * roles on a worker thread. Only after that write does the main thread hide the indicator,
 * broadcast refreshes to four pages, show a toast and close the screen. Each failure path hides
 * the indicator and shows a toast, leaving the screen open for another try.
 */
package com.daldania.yinong;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.bean.UserBean;
import com.daldania.yinong.bean.UserRoleBean;
import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.common.DataApi;
import com.daldania.yinong.common.SzApplication;
import com.daldania.yinong.fragment.EMember_Farmer;
import com.daldania.yinong.fragment.EMember_Join;
import com.daldania.yinong.fragment.EMember_Retailer;
import com.daldania.yinong.fragment.Main_Tab4;
import com.daldania.yinong.net.GetDataInterface;
import com.daldania.yinong.util.LogUtil;
import com.daldania.yinong.util.MyUtil;

import java.util.ArrayList;
import java.util.Map;

import kk.orm.DB;

/**
 * 登录: 手机号+密码, 成功后保存用户与身份, 通知相关页面刷新并关闭.
 */
public class ULoad extends BaseActivity implements View.OnClickListener {

	private EditText item_tel = null;
	private EditText item_pwd = null;
	/**
	 * Local database handle, set in init from onCreate and used by saveRole's worker thread.
	 */
	private DB db = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uload);
		findViewId();
		init();
	}

	private void findViewId() {
		setTopBack();
		setTopTitle("登录");
		item_tel = (EditText) findViewById(R.id.item_tel);
		item_pwd = (EditText) findViewById(R.id.item_pwd);
		findViewById(R.id.item_submit).setOnClickListener(this);
	}

	private void init() {
		db = DB.getInstance(ctx);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_submit:
			toLoad();
			break;
		default:
			break;
		}
	}

	private void toLoad() {
		String mobile = item_tel.getText().toString().trim();
		// Unlike the phone number, the password is not trimmed, so leading or trailing spaces are
		// sent as typed.
		String password = item_pwd.getText().toString();
		if (MyUtil.isEmpty(mobile)) {
			LogUtil.ToastShow(ctx, "请输入手机号!");
			return;
		}
		if (MyUtil.isEmpty(password)) {
			LogUtil.ToastShow(ctx, "请输入密码!");
			return;
		}
		hideInputIME(item_pwd);
		showLoading();
		RequestParams paramMap = new RequestParams();
		paramMap.put("mobile", mobile);
		paramMap.put("user_password", password);
		DataApi.getInstance().GetLoad(Constant.URL_getLoad, paramMap, true, new GetDataInterface<Map<String, Object>>() {

			@Override
			public void returnErrorData() {
				hideLoading();
				LogUtil.ToastShow(ctx, "登录失败,请检查网络!");
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				hideLoading();
				LogUtil.ToastShow(ctx, errorString);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void returnData(String code, Map<String, Object> data) {
				// The map carries the user under "userbean" and the role list under "userrole".
				// The user is set first, before the roles finish saving.
				SzApplication.getInstance().setUserBean((UserBean) data.get("userbean"));
				saveRole((ArrayList<UserRoleBean>) data.get("userrole"));
			}
		});
	}

	/**
	 * 保存身份数据(与UserRole页相同: 先清空再逐条保存), 存好后在主线程通知各页面并关闭.
	 */
	private void saveRole(final ArrayList<UserRoleBean> roles) {
		// Bound to the main looper so the UI work after the database write runs on the UI thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Clearing first means the roles of a previously logged-in user do not carry over
				// into this session.
				db.deleteAll(UserRoleBean.class);
				for (int i = 0; i < roles.size(); i++) {
					db.save(roles.get(i));
				}
				handler.post(new Runnable() {

					@Override
					public void run() {
						hideLoading();
						// The unread count on the personal page and the role checks on the
						// e-member pages are redone for the new user.
						sendBroadcast(new Intent(Main_Tab4.Tag));
						sendBroadcast(new Intent(EMember_Join.Tag));
						sendBroadcast(new Intent(EMember_Farmer.Tag));
						sendBroadcast(new Intent(EMember_Retailer.Tag));
						LogUtil.ToastShow(ctx, "登录成功");
						finish();
					}
				});
			}
		}).start();
	}
}
