/*
 * Builds an Alipay order string from the caller's subject, body, price and order number. It then
 * runs PayTask.pay on a new thread, so the main thread is not held while the payment runs. The
 * SDK's result string is reduced to its resultStatus, and a handler on the main looper calls the
 * listener's success or failure method.
 */
package com.daldania.yinong.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付: 拼订单信息, 在子线程调用支付SDK, 结果在主线程回调.
 */
public class AlipayUtil {
	/** 支付成功的resultStatus */
	private static final String STATUS_SUCCESS = "9000";

	private Activity activity = null;
	private Handler handler = new Handler(Looper.getMainLooper());

	public AlipayUtil(Context context) {
		// The context must be an Activity, because PayTask is built from it; any other context
		// fails this cast.
		this.activity = (Activity) context;
	}

	/**
	 * @param subject 商品名称
	 * @param body 商品详情
	 * @param price 金额(元)
	 * @param orderNo 订单号
	 * @param listener 支付结果回调(主线程)
	 */
	public void pay(String subject, String body, String price, String orderNo, final OnAlipayListener listener) {
		final String orderInfo = getOrderInfo(subject, body, price, orderNo);
		new Thread(new Runnable() {

			@Override
			public void run() {
				PayTask payTask = new PayTask(activity);
				String result = payTask.pay(orderInfo, true);
				// For example, "resultStatus={9000};memo={};result={...}" gives "9000" and the
				// success callback. A result with no status gives "" and the failure callback.
				final boolean success = STATUS_SUCCESS.equals(getResultStatus(result));
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (success) {
							listener.onPayResultSuccess();
						} else {
							listener.onPayResultFaile();
						}
					}
				});
			}
		}).start();
	}

	/** 订单信息 */
	private String getOrderInfo(String subject, String body, String price, String orderNo) {
		StringBuilder sb = new StringBuilder();
		sb.append("out_trade_no=\"").append(orderNo).append("\"");
		sb.append("&subject=\"").append(subject).append("\"");
		sb.append("&body=\"").append(body).append("\"");
		sb.append("&total_fee=\"").append(price).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		// 未付款订单的关闭时间
		sb.append("&it_b_pay=\"30m\"");
		return sb.toString();
	}

	/** 从 resultStatus={9000};memo={...};result={...} 中取出resultStatus */
	private String getResultStatus(String result) {
		// Splits on ";" and takes the first part that starts with the key, then strips the braces
		// from what follows the key.
		for (String part : result.split(";")) {
			if (part.startsWith("resultStatus=")) {
				String value = part.substring("resultStatus=".length());
				return value.replace("{", "").replace("}", "");
			}
		}
		return "";
	}

	public interface OnAlipayListener {
		/** 支付成功 */
		void onPayResultSuccess();

		/** 支付失败或取消 */
		void onPayResultFaile();
	}
}
