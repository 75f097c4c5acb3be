/*
 * Wraps an ImageCycleView that rotates a list of ImageBean pictures. The list can arrive before or
 * after the view exists: setData applies it at once if the view is ready, and findViewId applies
 * whatever is stored when the activity is created. A null or empty list leaves the cycle view
 * untouched. Cycling follows the fragment lifecycle, and a tap opens ViewPagerExampleActivity only
 * when canShow is set.
 */
package com.daldania.yinong.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daldania.yinong.R;
import com.daldania.yinong.ViewPagerExampleActivity;
import com.daldania.yinong.bean.ImageBean;
import com.daldania.yinong.common.DPImageOptions;
import com.daldania.yinong.util.MyUtil;
import com.daldania.yinong.view.ImageCycleView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PictureFragment extends Fragment {
	private ImageCycleView mAdView;
	private ArrayList<ImageBean> mImageUrl = new ArrayList<>();
	/**
	 * Defaults to false, so taps do nothing until setCanShow(true) is called.
	 */
	private boolean canShow = false;
	public PictureFragment() {}
	/**
	 * When the system recreates a fragment it uses the no-argument constructor, so a list passed
	 * here is not kept across recreation; setData can supply it again.
	 */
	public PictureFragment(ArrayList<ImageBean> mImageUrl){this.mImageUrl=mImageUrl;}
	public void setCanShow(boolean canShow){this.canShow=canShow;}
	public void setData(ArrayList<ImageBean> mImageUrl){
		this.mImageUrl=mImageUrl;
		// Before the view exists, the list is only stored, and findViewId uses it later.
		if (mAdView!=null&&mImageUrl!=null&&mImageUrl.size()>0){
			mAdView.setImageResources(mImageUrl, mAdCycleViewListener);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ad_cycle_fragment, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViewId();
	}

	private void findViewId() {
		mAdView = (ImageCycleView) getView().findViewById(R.id.ad_view);
		if (mImageUrl!=null&&mImageUrl.size()>0){
			mAdView.setImageResources(mImageUrl, mAdCycleViewListener);
		}
	}
	// 图片轮播的点击与加载回调
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		@Override
		public void onImageClick(int position, View imageView) {
			// 单击图片处理事件
			if (canShow) {
				Bundle bundle = new Bundle();
				// The URLs are sent in list order, so "index" points to the same picture in the
				// opened activity.
				bundle.putStringArrayList("strings", bean2liststring(mImageUrl));
				bundle.putInt("index", position);
				MyUtil.startActivityNotAnim(getActivity(), ViewPagerExampleActivity.class, bundle);
			}
		}
		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			// Each picture loads through ImageLoader, with default_img as its drawable option.
			ImageLoader.getInstance().
					displayImage(imageURL, imageView,
							DPImageOptions.getDefaultOption(R.drawable.default_img, false));
		}
	};

	/**
	 * Copies getImgurl from each bean in order, so position i in the result matches bean i.
	 */
	private ArrayList<String> bean2liststring(ArrayList<ImageBean> imageBeans){
		ArrayList<String> arrayList = new ArrayList<>();
		for (int i = 0; i < imageBeans.size(); i++) {
			arrayList.add(imageBeans.get(i).getImgurl());
		}
		return arrayList;
	}
	@Override
	public void onDestroy() {
		// 停止轮播
		mAdView.pushImageCycle();
		// Cycling is stopped before the base teardown runs.
		super.onDestroy();
	}
	@Override
	public void onStart() {
		// Cycling starts here and is stopped in onStop and onDestroy.
		mAdView.startImageCycle();
		super.onStart();
	}

	@Override
	public void onStop() {
		//停止图片轮播
		mAdView.pushImageCycle();
		super.onStop();
	}

}
