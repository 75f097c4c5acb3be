/*
 * Lets the user answer the question named by the "ask_id" extra. A symptom is picked in
 * CropConditionMonitoringList, and its result fills the symptom label; the typed text is the
 * answer. Tapping the top-right title checks both fields, then posts user id, ask id, content and
 * symptom name to the reply URL. On success it broadcasts CropConditionMonitoringInfo.Tag and
 * closes half a second later. checkInput copies the field text into item_namestr and item_edstr,
 * which the request then reads, so it has to run before the request is built.
 */
package com.daldania.yinong;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.bean.SymptomBean;
import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.common.DataApi;
import com.daldania.yinong.common.SzApplication;
import com.daldania.yinong.net.GetDataInterface;
import com.daldania.yinong.util.LogUtil;
import com.daldania.yinong.util.MyUtil;

/**
 * 提交诊断
 * 
 */
public class CropConditionMonitoringInfoAsk extends BaseActivity implements
		View.OnClickListener {

	private TextView item_name = null;
	private EditText item_ed = null;
	private String item_edstr = "";
	private String item_namestr = "";
	/**
	 * Read from the launching intent and sent unchanged as the ask_id parameter; it is null when
	 * the extra is absent.
	 */
	private String ask_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cropconditionmonitoringinfoask);
		ask_id = getIntent().getStringExtra("ask_id");
		findViewId();
		init();
	}

	private void findViewId() {
		setTopBack();
		setTopTitle("诊断");
		setTopRightTitle("提交").setOnClickListener(this);
	}

	private void init() {
		findViewById(R.id.item_choose).setOnClickListener(this);
		item_name = (TextView) findViewById(R.id.item_name);
		item_ed = (EditText) findViewById(R.id.item_ed);
	}

	/**
	 * Returns true only when both the symptom label and the answer are non-empty. Otherwise it
	 * toasts the first missing item, checking the symptom before the answer.
	 */
	private boolean checkInput() {
		item_namestr = item_name.getText().toString();
		item_edstr = item_ed.getText().toString();

		if (item_namestr.isEmpty()) {
			LogUtil.ToastShow(ctx, "请选择症状!");
		} else if (item_edstr.isEmpty()) {
			LogUtil.ToastShow(ctx, "解答不能为空!");

		} else {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_choose:// 选择
		{
			Bundle bundle = new Bundle();
			// Request code 1 is the value onActivityResult checks before reading the chosen
			// symptom.
			MyUtil.startActivityForResult(ctx,
					CropConditionMonitoringList.class, 1, bundle);
		}
			break;

		case R.id.top_rignttv:// 提交
		{
			hideInputIME(v);
			if (checkInput()) {
				showLoading();
				RequestParams paramMap = new RequestParams();
				paramMap.put("user_id", SzApplication.getInstance()
						.getUserBean().getUserId());
				paramMap.put("ask_id", ask_id);
				paramMap.put("content", item_edstr);
				paramMap.put("symptoms_name", item_namestr);

				// The loading indicator shown above is hidden in each of the three callbacks,
				// including the no-argument error one.
				DataApi.getInstance().getDataIsString(Constant.URL_getAddReply,
						paramMap, true, new GetDataInterface<String>() {

							@Override
							public void returnErrorData() {
								hideLoading();
							}

							@Override
							public void returnErrorData(String code,
									String errorString) {
								LogUtil.ToastShow(ctx, errorString);
								hideLoading();
							}

							@Override
							public void returnData(String code, String data) {
								hideLoading();
								LogUtil.ToastShow(ctx, data);
								// Tells the CropConditionMonitoringInfo screen that a reply was
								// added, before this screen finishes on a 500 ms delay.
								sendBroadcast(new Intent(CropConditionMonitoringInfo.Tag));
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										finish();
									}
								}, 500);
							}
						});
			}
		}
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK is the value CropConditionMonitoringList passes to setResult. The "bean"
		// key must match the extra it puts.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			SymptomBean symptomBean = (SymptomBean) data
					.getSerializableExtra("bean");
			item_name.setText(symptomBean.getSymptom_name());
		}
	}

}
