/*
 * Fragment base that runs a two-step setup after the view exists and manages its own loading
 * dialog. The dialog is tied to the host activity, skipped while the fragment is detached, and
 * dropped in onDestroyView so a recreated view gets a fresh one.
 */
package com.daldania.yinong.common;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.daldania.yinong.R;

/**
 * 所有页面碎片的基类。子类在 onCreateView 里给出视图，视图建好后（onActivityCreated）
 * 依次调用 findViewId() 和 init()；视图每重建一次就再调一次。
 */
public abstract class BaseFragment extends Fragment {

	private ProgressDialog mLoading = null;

	/**
	 * 查找控件，getView() 此时已不为空
	 */
	protected abstract void findViewId();

	/**
	 * 初始化数据和事件，在 findViewId() 之后
	 */
	protected abstract void init();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// findViewId runs first so init can use the fields it fills.
		findViewId();
		init();
	}

	/**
	 * 标题文字，写到 root 里的 top_title
	 */
	public void setTopTitle(View root, String title) {
		TextView top_title = (TextView) root.findViewById(R.id.top_title);
		top_title.setText(title);
	}

	/**
	 * 显示加载框
	 */
	public void showLoading() {
		// No activity means the fragment is detached; return instead of building a dialog without
		// a context.
		if (getActivity() == null) {
			return;
		}
		if (mLoading == null) {
			mLoading = new ProgressDialog(getActivity());
			mLoading.setMessage("加载中...");
			mLoading.setCanceledOnTouchOutside(false);
		}
		if (!mLoading.isShowing()) {
			mLoading.show();
		}
	}

	/**
	 * 关闭加载框；没显示或页面已离开界面时什么也不做
	 */
	public void hideLoading() {
		if (mLoading != null && mLoading.isShowing()) {
			mLoading.dismiss();
		}
	}

	@Override
	public void onDestroyView() {
		hideLoading();
		// Cleared so the next view creates a dialog for the current activity instead of reusing
		// the old one.
		mLoading = null;
		super.onDestroyView();
	}
}
