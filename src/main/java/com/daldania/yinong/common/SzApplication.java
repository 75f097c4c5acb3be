/*
 * Process-wide state reached through the static getInstance, which is set in onCreate and is null
 * before that runs. It keeps the current user (never null), the city id, the located address, and
 * a tag-to-activity map used to close an older screen with the same tag. It also initialises the
 * image loader at start.
 */
package com.daldania.yinong.common;

import android.app.Activity;
import android.app.Application;

import com.daldania.yinong.bean.UserBean;
import com.daldania.yinong.util.MyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 应用：当前用户、当前城市、定位地址，初始化图片加载
 */
public class SzApplication extends Application {

	private static SzApplication instance = null;

	/** 当前用户；没登录时是一个空的用户，不为 null */
	private UserBean userBean = new UserBean();

	private String cityid = "";

	/** 定位得到的省市区，没定位到时为 "" */
	public String addresscity = "";

	/** 每个标记只保留一个界面，新的登记时关闭旧的 */
	private HashMap<String, WeakReference<Activity>> activities = new HashMap<String, WeakReference<Activity>>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 同一进程里再次创建应用时（如测试），换成本应用的配置
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static SzApplication getInstance() {
		return instance;
	}

	/**
	 * 当前用户，没登录时返回空用户（userId 为 ""）
	 */
	public UserBean getUserBean() {
		return userBean;
	}

	/**
	 * 登录后设置用户；传 null 即退出登录
	 */
	public void setUserBean(UserBean userBean) {
		// null becomes a fresh empty user, so getUserBean and isOnline never see null.
		this.userBean = userBean == null ? new UserBean() : userBean;
	}

	/**
	 * 是否已登录
	 */
	public boolean isOnline() {
		return !MyUtil.isEmpty(userBean.getUserId());
	}

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	/**
	 * 登记界面：同一标记已有一个还开着的界面时先关掉它，避免商品、品牌、厂家界面来回跳转时越开越多
	 */
	public void addActivity(String tag, Activity activity) {
		WeakReference<Activity> old = activities.get(tag);
		// Skips the finish when the reference was cleared, points to the same activity, or that
		// activity is already finishing; e.g. opening product A, then product B under one tag,
		// finishes A.
		if (old != null && old.get() != null && old.get() != activity && !old.get().isFinishing()) {
			old.get().finish();
		}
		// Only a weak reference is stored, so the map does not keep closed activities alive;
		// entries are replaced and none is removed here.
		activities.put(tag, new WeakReference<Activity>(activity));
	}
}
