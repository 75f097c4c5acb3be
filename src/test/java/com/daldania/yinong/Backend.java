/*
 * Test support shared by the Robolectric tests. It starts one stub server per JVM and publishes
 * its root address in the yinong.server system property. It also resets or extends the server's
 * tables, cuts network access around an action, and polls the main looper until a condition holds.
 * url must run before rows or copy touch the server; reset calls url itself.
 */
package com.daldania.yinong;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import android.os.Looper;

import com.daldania.yinong.server.StubServer;

/**
 * 测试支持：在本 JVM 里启动一次后台服务器替身，并设好 yinong.server；加几行数据、断网；等主线程回调。
 */
public class Backend {

	private static StubServer server;

	/** 启动服务器（只一次），返回根地址；端口取自 yinong.server（构建时留好的端口），没设时用空闲端口 */
	public static synchronized String url() {
		if (server == null) {
			String url = System.getProperty("yinong.server", "");
			server = StubServer.start(url.isEmpty() ? 0 : Integer.parseInt(url.replaceAll(".*:(\\d+)/?$", "$1")));
			// The property is rewritten with the actual port, which differs from the preset only
			// when port 0 was used.
			System.setProperty("yinong.server", "http://127.0.0.1:" + server.getPort() + "/");
		}
		return System.getProperty("yinong.server");
	}

	/** 回到种子数据 */
	public static void reset() {
		url();
		server.reset();
	}

	/** 服务器表 table 里存着的行（测试直接加行） */
	public static List<JSONObject> rows(String table) {
		return server.rows(table);
	}

	/** 表 table 的第 index 行再存 times 份（列表就多出几行，好有第二页） */
	public static void copy(String table, int index, int times) {
		// nCopies repeats the same row object, so the added rows share one JSONObject with the
		// original. A 3-row table copied 8 times ends with 11 rows.
		rows(table).addAll(Collections.nCopies(times, rows(table).get(index)));
	}

	/** 网断着的时候做 action：其间发出的请求都连不上 */
	public static void offline(Runnable action) {
		ProxySelector normal = ProxySelector.getDefault();
		// Every request is routed through a proxy on local port 1 so it cannot connect; the
		// finally block restores the previous selector even if the action throws.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			action.run();
		} finally {
			ProxySelector.setDefault(normal);
		}
	}

	/** 反复让主线程跑完排着的任务，直到 done 成立或过了约 10 秒 */
	public static boolean waitFor(Callable<Boolean> done) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				// Each pass idles the main looper first, so callbacks posted from other threads
				// run before the check. After about 10 seconds, polled every 20 ms, it returns
				// false instead of failing.
				shadowOf(Looper.getMainLooper()).idle();
				if (done.call()) {
					return true;
				}
				if (System.currentTimeMillis() > end) {
					return false;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// Any exception from done or from the sleep is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
}
