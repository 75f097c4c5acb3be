/*
 * Requests run on a three-thread pool. request encodes the params, send writes a form body for
 * POST or appends a query for GET, and readAnswer reads the body only on HTTP 200. answer then
 * parses the JSON envelope and posts exactly one callback to the main looper. Any failure on the
 * way leaves the body null, which becomes the no-argument returnErrorData. The singleton owns the
 * pool, so all callers share the three threads and extra requests wait in its queue.
 */
package com.daldania.yinong.net;

import android.os.Handler;
import android.os.Looper;

import com.daldania.yinong.bean.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

/**
 * 网络请求工具：在线程池里请求，在主线程回调。
 * 
 * 服务器应答格式 {"code":"1","msg":"...","data":...}：code 为 "1" 时 returnData(code, data)，data 是对象或数组的
 * JSON 文本，或字符串本身；其它 code 时 returnErrorData(code, msg)；网络错误、非 200 或不是 JSON 时 returnErrorData()。
 */
public class AsyncHttpUtil {

	private static final String CHARSET = "UTF-8";
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	private static AsyncHttpUtil instance = null;

	/** 后台线程（守护线程，不拦住进程退出） */
	private final ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "AsyncHttpUtil");
			thread.setDaemon(true);
			return thread;
		}
	});

	private AsyncHttpUtil() {
	}

	/**
	 * synchronized so two first callers on different threads cannot each create an instance with
	 * its own pool.
	 */
	public static synchronized AsyncHttpUtil getInstance() {
		if (instance == null) {
			instance = new AsyncHttpUtil();
		}
		return instance;
	}

	/**
	 * POST 表单请求
	 */
	public void getHttpData(String url, RequestParams params, GetDataInterface<String> dataInterface) {
		getHttpData(url, params, false, dataInterface);
	}

	/**
	 * POST 表单请求。secrity 标记由调用处给出，请求本身不因它而变（服务器不要求签名）。
	 */
	public void getHttpData(String url, RequestParams params, boolean secrity, GetDataInterface<String> dataInterface) {
		request("POST", url, params, dataInterface);
	}

	/**
	 * GET 请求，参数放在查询串里
	 */
	public void getHttpDataForGet(String url, RequestParams params, GetDataInterface<String> dataInterface) {
		request("GET", url, params, dataInterface);
	}

	private void request(final String method, final String url, final RequestParams params, final GetDataInterface<String> dataInterface) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				String body = null;
				try {
					// A null params throws at entrySet; that, network errors and timeouts all land
					// in the catch and leave body null.
					body = send(method, url, encode(params));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Called outside the try so the caller always gets a callback, whether the request
				// succeeds or fails.
				answer(body, dataInterface);
			}
		});
	}

	/**
	 * 拆开应答，在主线程回调（上传图片的应答也由这里拆开）
	 */
	public void answer(String body, final GetDataInterface<String> dataInterface) {
		JSONObject object = null;
		if (body != null) {
			try {
				object = new JSONObject(body);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Runnable callback;
		if (object == null) {
			callback = new Runnable() {
				@Override
				public void run() {
					dataInterface.returnErrorData();
				}
			};
		} else {
			// optString gives "" when code is missing, which falls to the error branch; a numeric
			// 1 also matches because optString turns it into "1".
			final String code = object.optString("code");
			if ("1".equals(code)) {
				Object value = object.opt("data");
				// Missing or JSON-null data becomes ""; an object or array becomes its JSON text,
				// e.g. {"code":"1","data":[1,2]} gives "[1,2]"; a string is passed as is.
				final String data = (value == null || value == JSONObject.NULL) ? "" : value.toString();
				callback = new Runnable() {
					@Override
					public void run() {
						dataInterface.returnData(code, data);
					}
				};
			} else {
				// "" when the reply has no msg.
				final String msg = object.optString("msg");
				callback = new Runnable() {
					@Override
					public void run() {
						dataInterface.returnErrorData(code, msg);
					}
				};
			}
		}
		// Posting to the main looper runs the callback on the UI thread, whatever thread called
		// answer.
		new Handler(Looper.getMainLooper()).post(callback);
	}

	/**
	 * 参数编码为 application/x-www-form-urlencoded
	 */
	private static String encode(RequestParams params) throws Exception {
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// A separator goes before every entry but the first; e.g. {a=1, b="x y"} encodes to
			// a=1&b=x+y.
			if (builder.length() > 0) {
				builder.append('&');
			}
			builder.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=');
			// A null value sends the key with an empty value, as in key=.
			if (entry.getValue() != null) {
				builder.append(URLEncoder.encode(entry.getValue(), CHARSET));
			}
		}
		return builder.toString();
	}

	/**
	 * 发出请求，返回应答正文；状态不是 200 时返回 null
	 */
	private static String send(String method, String url, String query) throws Exception {
		if ("GET".equals(method)) {
			// "?" is appended even when the query is empty, giving the URL followed by "?".
			url = url + "?" + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			conn.setRequestMethod(method);
			if ("POST".equals(method)) {
				byte[] out = query.getBytes(CHARSET);
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
				// The length is taken from the bytes about to be written, which lets the body
				// stream without being buffered first.
				conn.setFixedLengthStreamingMode(out.length);
				OutputStream os = conn.getOutputStream();
				try {
					os.write(out);
				} finally {
					os.close();
				}
			}
			return readAnswer(conn);
		} finally {
			// disconnect runs in finally, so the connection is released whether reading succeeds
			// or throws.
			conn.disconnect();
		}
	}

	/**
	 * 读应答正文；状态不是 200 时返回 null（上传图片的应答也由这里读）
	 */
	public static String readAnswer(HttpURLConnection conn) throws Exception {
		// Any status other than 200, including other 2xx codes such as 201, returns null and so
		// leads to returnErrorData().
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		InputStream is = conn.getInputStream();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = is.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			// All bytes are collected before decoding, so a UTF-8 character split across 4096-byte
			// reads stays intact.
			return new String(bytes.toByteArray(), CHARSET);
		} finally {
			is.close();
		}
	}
}
