/*
 * Stand-in for the Alipay mobile payment SDK's com.alipay.sdk.app.PayTask (a billing service
 * that is not part of this project). It makes no payment, holds no key and signs nothing:
 * every pay call answers "not paid" (resultStatus 6001) unless a test's own call to
 * setAnswerPaid(true) has made it answer "paid" (resultStatus 9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean answerPaid = false;

	public PayTask(Activity activity) {
	}

	/** For tests only: make later pay calls answer paid (true) or not paid (false). */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	/**
	 * Answers in the SDK's result format: resultStatus={..};memo={..};result={..}.
	 * The real SDK blocks, so it is called off the main thread.
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (answerPaid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={未支付};result={}";
	}
}
