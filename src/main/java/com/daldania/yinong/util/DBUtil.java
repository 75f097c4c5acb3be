/*
 * Runs local database reads and writes on one background thread, one task at a time in the order
 * submitted, so a save queued before a read has finished when that read runs. Results are copied
 * into an ArrayList and posted to the main thread for the listener. getInstance keeps one shared
 * DBUtil and points it at DB.getInstance for the Context given on each call.
 */
package com.daldania.yinong.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import kk.orm.DB;

/**
 * 本地数据库的读写放到后台线程（按提交的顺序执行），读到的数据在主线程交给监听器
 */
public class DBUtil {

	private static DBUtil instance = null;

	private DB db = null;
	/**
	 * A daemon thread, so this worker does not keep the process alive.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "DBUtil");
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * 读数据的回调，在主线程；data 不为 null
	 */
	public interface getDataListener<T> {
		void getData(ArrayList<T> data);
	}

	private DBUtil() {
	}

	/**
	 * 每次都向 DB 取当前的数据库，与界面直接用 DB.getInstance(ctx) 得到的是同一个
	 */
	public static synchronized DBUtil getInstance(Context context) {
		if (instance == null) {
			instance = new DBUtil();
		}
		instance.db = DB.getInstance(context);
		return instance;
	}

	/**
	 * 读出 cls 的全部数据
	 */
	public <T> void getDataFromDB(final Class<T> cls, final getDataListener<T> listener) {
		// Captured at submit time, so a later getInstance call does not change the database of a
		// task already queued.
		final DB db = this.db;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				answer(db.findAll(cls), listener);
			}
		});
	}

	/**
	 * 读出 cls 中满足 where（SQL 条件，不带 WHERE）的数据
	 */
	public <T> void getDataFromDBWhere(final Class<T> cls, final String where, final getDataListener<T> listener) {
		final DB db = this.db;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				answer(db.findAllByWhere(cls, where, false), listener);
			}
		});
	}

	/**
	 * 删掉 cls 的全部数据后保存 bean
	 */
	public <T> void saveDataDelBefore(final Class<T> cls, final T bean) {
		final DB db = this.db;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Both steps share one task, so no queued read runs between the delete and the
				// save.
				db.deleteAll(cls);
				db.save(bean);
			}
		});
	}

	private <T> void answer(List<T> list, final getDataListener<T> listener) {
		final ArrayList<T> data = new ArrayList<T>(list);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.getData(data);
			}
		});
	}
}
