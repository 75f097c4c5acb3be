/*
 * Helpers shared by screens: opening and closing activities with or without transition animations,
 * a login check that opens the login screen, WebView setup, lenient number parsing with price
 * rounding, and a multipart image upload. UploadImg posts onStart to the main thread, then a
 * daemon thread runs upload, which writes the form body while posting progress. The response body,
 * or null after any exception, goes to AsyncHttpUtil.answer, whose three callbacks are forwarded
 * to the listener.
 */
package com.daldania.yinong.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daldania.yinong.R;
import com.daldania.yinong.ULoad;
import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.common.SzApplication;
import com.daldania.yinong.net.AsyncHttpUtil;
import com.daldania.yinong.net.GetDataInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;


/**
 * 常用工具：界面跳转、登录判断、数字转换、图片上传等
 */
public class MyUtil {

	/**
	 * Charset for WebView text and for the multipart header and trailer bytes.
	 */
	private static final String CHARSET = "UTF-8";

	/**
	 * getViewByViewType 能给出的视图
	 */
	public enum ViewType {
		/** 没有数据 */
		EMPTY
	}

	/**
	 * 图片上传的回调，都在主线程
	 */
	public interface UpImgListener {
		/** 开始上传 */
		void onStart();

		/** 上传成功，result 是服务器保存的文件名 */
		void onSuccess(String code, String result);

		/** 上传进度 0-100 */
		void onProgress(int progress);

		/** 网络错误或服务器没有可用的应答 */
		void onFailure();

		/** 服务器报告失败，result 是它的提示 */
		void onFailure(String result);
	}

	/**
	 * null 或 "" 为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 列表用的提示视图（还没放进任何父视图）
	 */
	@SuppressLint("InflateParams")
	public static View getViewByViewType(Context ctx, ViewType type) {
		// Inflated with a null parent, so the caller decides where the view goes.
		return LayoutInflater.from(ctx).inflate(R.layout.layout_load_noorder, null);
	}

	public static void startActivity(Activity ctx, Class<?> cls) {
		startActivity(ctx, cls, null);
	}

	/**
	 * 打开界面，bundle 里的值作为 intent 的 extras
	 */
	public static void startActivity(Activity ctx, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(ctx, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		ctx.startActivity(intent);
	}

	/**
	 * 打开界面，不要切换动画
	 */
	public static void startActivityNotAnim(Activity ctx, Class<?> cls, Bundle bundle) {
		startActivity(ctx, cls, bundle);
		// Zero for both animations removes the transition; this must follow the start call to
		// apply to it.
		ctx.overridePendingTransition(0, 0);
	}

	public static void startActivityForResult(Activity ctx, Class<?> cls, int requestCode) {
		startActivityForResult(ctx, cls, requestCode, null);
	}

	/**
	 * 打开界面等它返回结果，bundle 里的值作为 intent 的 extras
	 */
	public static void startActivityForResult(Activity ctx, Class<?> cls, int requestCode, Bundle bundle) {
		Intent intent = new Intent(ctx, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		ctx.startActivityForResult(intent, requestCode);
	}

	/**
	 * 关闭界面，不要切换动画
	 */
	public static void finishActivity(Activity ctx) {
		ctx.finish();
		// Called right after finish so the zero animations apply to this close.
		ctx.overridePendingTransition(0, 0);
	}

	/**
	 * 关闭界面，系统默认动画
	 */
	public static void finishActivityDefault(Activity ctx) {
		ctx.finish();
	}

	/**
	 * 已登录返回 true；没登录时打开登录界面并返回 false
	 */
	public static boolean isLoad2Load(Activity ctx) {
		if (SzApplication.getInstance().isOnline()) {
			return true;
		}
		// Opens the login screen; the false result tells the caller to stop its action.
		startActivity(ctx, ULoad.class);
		return false;
	}

	/**
	 * 网页的通用设置：支持脚本和缩放、页面适应屏幕、链接在本 WebView 里打开
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public static void setDefault(Context ctx, WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName(CHARSET);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		// Pinch zoom stays on while the on-screen zoom buttons are hidden.
		settings.setDisplayZoomControls(false);
		webView.setWebViewClient(new WebViewClient());
	}

	/**
	 * 字符串转整数，不是整数时为 0
	 */
	public static int stringtoInteger(String str) {
		return stringtoInteger(str, 0);
	}

	/**
	 * 字符串转整数，不是整数时为 defaultValue
	 */
	public static int stringtoInteger(String str, int defaultValue) {
		try {
			// The trim lets " 12 " parse; null and text like "12.5" both end in the catch and give
			// defaultValue.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * 字符串转小数，不是数字时为 0
	 */
	public static float string2float(String str) {
		try {
			// parseFloat also accepts "NaN" and "Infinity"; round2 turns those into 0.
			return Float.parseFloat(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 金额保留两位小数（四舍五入）
	 */
	public static float priceFormatForFloat(String str) {
		// As a float, 12.30 prints as 12.3; priceFormat keeps the trailing zero.
		return round2(string2float(str)).floatValue();
	}

	/**
	 * 金额保留两位小数（四舍五入）的文字，如 "12.30"；不是有限的数（如除以 0 得到的 Infinity、NaN）时为 "0.00"
	 */
	public static String priceFormat(String str) {
		return round2(string2float(str)).toPlainString();
	}

	private static BigDecimal round2(float value) {
		if (Float.isNaN(value) || Float.isInfinite(value)) {
			value = 0;
		}
		// Float.toString gives the shortest decimal, so 2.675f becomes "2.675" and rounds HALF_UP
		// to 2.68; a BigDecimal built from the float's binary value would hold 2.67499... and
		// round to 2.67.
		return new BigDecimal(Float.toString(value)).setScale(2, RoundingMode.HALF_UP);
	}

	/**
	 * 上传图片：multipart/form-data，文件放在 fileField 里，params 作为其它表单项。
	 * 在后台线程上传，回调在主线程。服务器应答 {"code","msg","data"}：code 为 "1" 时 onSuccess(code, data)，
	 * 其它 code 时 onFailure(msg)，网络错误、非 200 或不是 JSON 时 onFailure()。
	 * flag 与 AsyncHttpUtil 的 secrity 一样由调用处给出，请求本身不因它而变。
	 */
	public static void UploadImg(final String url, final String filePath, final RequestParams params, final String fileField,
			boolean flag, final UpImgListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Posted before the worker starts, so it is queued ahead of every progress post.
				listener.onStart();
			}
		});
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				try {
					// Any exception, such as a missing file or a network error, leaves body null
					// for the answer call below.
					body = upload(url, new File(filePath), params, fileField, handler, listener);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Called on the worker thread; each GetDataInterface callback maps to one listener
				// method.
				AsyncHttpUtil.getInstance().answer(body, new GetDataInterface<String>() {
					@Override
					public void returnData(String code, String data) {
						listener.onSuccess(code, data);
					}

					@Override
					public void returnErrorData(String code, String msg) {
						listener.onFailure(msg);
					}

					@Override
					public void returnErrorData() {
						listener.onFailure();
					}
				});
			}
		}, "UploadImg");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * 发出上传请求并报告进度，返回应答正文；状态不是 200 时返回 null
	 */
	private static String upload(String url, File file, RequestParams params, String fileField, Handler handler,
			final UpImgListener listener) throws Exception {
		String boundary = "----yinong" + System.currentTimeMillis();
		StringBuilder head = new StringBuilder();
		// Each text field is its own part: a boundary line, Content-Disposition with the key, a
		// blank line, then the value; a null value is sent empty.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			head.append("--").append(boundary).append("\r\n");
			head.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n\r\n");
			head.append(entry.getValue() == null ? "" : entry.getValue()).append("\r\n");
		}
		// Guessed from the file name, e.g. a.jpg gives image/jpeg; unknown names fall back to
		// application/octet-stream.
		String type = URLConnection.guessContentTypeFromName(file.getName());
		head.append("--").append(boundary).append("\r\n");
		head.append("Content-Disposition: form-data; name=\"").append(fileField).append("\"; filename=\"")
				.append(file.getName()).append("\"\r\n");
		head.append("Content-Type: ").append(type == null ? "application/octet-stream" : type).append("\r\n\r\n");
		byte[] headBytes = head.toString().getBytes(CHARSET);
		byte[] tailBytes = ("\r\n--" + boundary + "--\r\n").getBytes(CHARSET);
		// Exact body size for fixed-length streaming, e.g. 300 head bytes, a 100000-byte file and
		// 40 tail bytes give 100340.
		long total = headBytes.length + file.length() + tailBytes.length;

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(60000);
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// The bytes written must add up to total exactly, so the file must not change length
			// during the upload.
			conn.setFixedLengthStreamingMode((int) total);
			OutputStream os = conn.getOutputStream();
			InputStream in = new FileInputStream(file);
			try {
				os.write(headBytes);
				long written = headBytes.length;
				int last = -1;
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					os.write(buffer, 0, n);
					written += n;
					// Head bytes count too, e.g. 50170 of 100340 written gives 49; a post is made
					// only when the whole percent changes, and 100 is posted after the tail.
					int percent = (int) (written * 100 / total);
					if (percent != last) {
						last = percent;
						postProgress(handler, listener, percent);
					}
				}
				os.write(tailBytes);
				postProgress(handler, listener, 100);
			} finally {
				// Closed even when writing fails, before the response is read.
				in.close();
				os.close();
			}
			return AsyncHttpUtil.readAnswer(conn);
		} finally {
			// The connection is released after the response is read or after any failure.
			conn.disconnect();
		}
	}

	private static void postProgress(Handler handler, final UpImgListener listener, final int progress) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Runs on the main thread through the handler passed in.
				listener.onProgress(progress);
			}
		});
	}
}
