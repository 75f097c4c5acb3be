/*
 * Shows one message passed in as the serialized "bean" extra: its title, its add_time formatted as
 * a date, and its content. If the extra is missing, it shows a toast and closes after 500 ms. An
 * unread message (is_read "0") is reported read by posting its message_id with the user id; the
 * reply is ignored either way.
 */
package com.daldania.yinong;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.daldania.yinong.bean.MessageBean;
import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.common.DataApi;
import com.daldania.yinong.common.SzApplication;
import com.daldania.yinong.net.GetDataInterface;
import com.daldania.yinong.util.DateUtil;
import com.daldania.yinong.util.LogUtil;

/**
 * 消息详情
 */
public class MessageInfo extends BaseActivity {

	private TextView	title	= null;
	private TextView	time	= null;
	private TextView	content	= null;
	private MessageBean	bean	= null;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messageinfo);
		// The cast yields null when the extra is absent; setValue handles that case.
		bean = (MessageBean) getIntent().getSerializableExtra("bean");

		findViewId();
		init();
	}

	private void findViewId() {
		setTopBack();
		setTopTitle("详情");

		title = (TextView) findViewById(R.id.item_title);
		time = (TextView) findViewById(R.id.item_time);
		content = (TextView) findViewById(R.id.item_content);

		// setValue runs here, after the views are found, so it runs before init.
		setValue();
	}

	private void setValue() {
		if (bean == null) {
			LogUtil.ToastShow(ctx, "获取数据失败!");
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					MessageInfo.this.finish();
				}
			}, 500);
		} else {
			title.setText(bean.getTitle());
			time.setText(DateUtil.longToString(bean.getAdd_time()));
			content.setText(bean.getContent());

			// Any value other than "0" counts as already read, so no request is sent.
			if (bean.getIs_read().equals("0"))
				addData();
		}
	}

	private void init() {

	}

	private void addData() {
		final RequestParams paramMap = new RequestParams();
		paramMap.put("user_id", SzApplication.getInstance().getUserBean().getUserId());
		paramMap.put("message_id", bean.getMessage_id());
		DataApi.getInstance().getDataIsString(Constant.URL_getDoSetRead, paramMap, false, new GetDataInterface<String>() {

			// All three callbacks are empty, so the screen looks the same whether the mark-read
			// request succeeds or fails.
			@Override
			public void returnErrorData() {

			}

			@Override
			public void returnErrorData(final String code, final String errorString) {

			}

			@Override
			public void returnData(final String code, final String data) {

			}
		});
	}
}
