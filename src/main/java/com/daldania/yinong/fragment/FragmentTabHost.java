package com.daldania.yinong.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * 底部标签页：每个标签对应一个 Fragment，放在 containerId 的容器里。
 * Fragment 在第一次选中标签时创建，切换标签时把旧的 detach、新的 attach（视图随之销毁和重建）。
 * 布局里要有 TabWidget（android:id/tabs）和 FrameLayout（android:id/tabcontent）。
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	private Context mContext = null;
	private FragmentManager mFragmentManager = null;
	private int mContainerId;
	/** 使用者设置的标签切换监听，切换后照常通知 */
	private TabHost.OnTabChangeListener mOnTabChangeListener = null;
	/** 当前显示的标签 */
	private TabInfo mLastTab = null;
	/** 已显示到窗口上：之后切换标签时才真正换 Fragment */
	private boolean mAttached = false;

	/**
	 * 一个标签：标记、Fragment 的类和参数，以及建好的 Fragment
	 */
	private static final class TabInfo {
		private final String tag;
		private final Class<?> clss;
		private final Bundle args;
		private Fragment fragment;

		TabInfo(String tag, Class<?> clss, Bundle args) {
			this.tag = tag;
			this.clss = clss;
			this.args = args;
		}
	}

	/**
	 * TabHost 自己的内容区放一个空视图，真正的内容是 Fragment
	 */
	private static class DummyTabFactory implements TabHost.TabContentFactory {
		private final Context mContext;

		DummyTabFactory(Context context) {
			mContext = context;
		}

		@Override
		public View createTabContent(String tag) {
			View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}
	}

	public FragmentTabHost(Context context) {
		super(context);
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 在 addTab 之前调用
	 * 
	 * @param containerId 放 Fragment 的容器
	 */
	public void setup(Context context, FragmentManager manager, int containerId) {
		super.setup();
		mContext = context;
		mFragmentManager = manager;
		mContainerId = containerId;
		super.setOnTabChangedListener(this);
	}

	@Override
	public void setOnTabChangedListener(TabHost.OnTabChangeListener l) {
		mOnTabChangeListener = l;
	}

	/**
	 * 加一个标签，选中时显示 clss 的 Fragment（参数 args）
	 */
	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		tabSpec.setContent(new DummyTabFactory(mContext));
		String tag = tabSpec.getTag();
		TabInfo info = new TabInfo(tag, clss, args);
		if (mAttached) {
			// 界面重建时 FragmentManager 可能已恢复了这个 Fragment，先把它收起来
			info.fragment = mFragmentManager.findFragmentByTag(tag);
			if (info.fragment != null && !info.fragment.isDetached()) {
				FragmentTransaction ft = mFragmentManager.beginTransaction();
				ft.detach(info.fragment);
				ft.commit();
			}
		}
		mTabs.add(info);
		addTab(tabSpec);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		String currentTab = getCurrentTabTag();
		// 已恢复的 Fragment 中只留当前标签的，其它的收起来
		FragmentTransaction ft = null;
		for (TabInfo tab : mTabs) {
			tab.fragment = mFragmentManager.findFragmentByTag(tab.tag);
			if (tab.fragment != null && !tab.fragment.isDetached()) {
				if (tab.tag.equals(currentTab)) {
					mLastTab = tab;
				} else {
					if (ft == null) {
						ft = mFragmentManager.beginTransaction();
					}
					ft.detach(tab.fragment);
				}
			}
		}
		mAttached = true;
		ft = doTabChanged(currentTab, ft);
		if (ft != null) {
			ft.commit();
			mFragmentManager.executePendingTransactions();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mAttached = false;
	}

	@Override
	public void onTabChanged(String tabId) {
		if (mAttached) {
			FragmentTransaction ft = doTabChanged(tabId, null);
			if (ft != null) {
				ft.commit();
			}
		}
		if (mOnTabChangeListener != null) {
			mOnTabChangeListener.onTabChanged(tabId);
		}
	}

	/**
	 * 换成 tabId 的 Fragment：旧的 detach，新的第一次时创建并加入容器，以后 attach
	 */
	private FragmentTransaction doTabChanged(String tabId, FragmentTransaction ft) {
		TabInfo newTab = null;
		for (TabInfo tab : mTabs) {
			if (tab.tag.equals(tabId)) {
				newTab = tab;
			}
		}
		if (newTab == null) {
			throw new IllegalStateException("No tab known for tag " + tabId);
		}
		if (mLastTab != newTab) {
			if (ft == null) {
				ft = mFragmentManager.beginTransaction();
			}
			if (mLastTab != null && mLastTab.fragment != null) {
				ft.detach(mLastTab.fragment);
			}
			if (newTab.fragment == null) {
				newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
				ft.add(mContainerId, newTab.fragment, newTab.tag);
			} else {
				ft.attach(newTab.fragment);
			}
			mLastTab = newTab;
		}
		return ft;
	}
}
