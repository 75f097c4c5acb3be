package com.daldania.yinong.fragment;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 底部标签页：每个标签对应一个 Fragment，放在 containerId 的容器里（即支持库的 FragmentTabHost）。
 * 布局里要有 TabWidget（android:id/tabs）和 FrameLayout（android:id/tabcontent）。
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
