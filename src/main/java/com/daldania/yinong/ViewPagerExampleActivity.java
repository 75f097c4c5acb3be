/*
 * Shows a full-screen gallery of zoomable images. It takes the URL list "strings" and the start
 * position "index" from the intent and keeps a counter text in step with the current page.
 * TouchImageAdapter creates one ZoomImage per page, loads its picture with ImageLoader and removes
 * it when the pager drops the page. Tapping any image closes the activity.
 */
package com.daldania.yinong;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldania.yinong.common.BaseActivity;
import com.daldania.yinong.common.DPImageOptions;
import com.daldania.yinong.view.ExtendedViewPager;
import com.daldania.yinong.view.ZoomImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ViewPagerExampleActivity extends BaseActivity {

	private ArrayList<String> images = null;
	private int index = 0;
	private TextView textView = null;
	private ExtendedViewPager mViewPager = null;

	private TouchImageAdapter adapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewpager_example);

		// The intent must carry "strings". images.size() is called below, so a missing list stops
		// onCreate with an exception.
		images = getIntent().getStringArrayListExtra("strings");
		index = getIntent().getIntExtra("index", 0);

		textView = (TextView) findViewById(R.id.moviepic);
		mViewPager = (ExtendedViewPager) findViewById(R.id.view_pager);

		adapter = new TouchImageAdapter(images);
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(index);

		// The counter is 1-based. With index 0 and 5 images, moviepic is formatted with the
		// arguments 1 and 5.
		CharSequence text = getString(R.string.moviepic, index + 1, images.size());
		textView.setText(text);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Runs on every page change, swipes included, so the counter always matches the
				// visible page.
				CharSequence text = getString(R.string.moviepic, arg0 + 1, images.size());
				textView.setText(text);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Holds the same list the activity received. Pages are made only when the pager asks for them.
	 */
	class TouchImageAdapter extends PagerAdapter {

		ArrayList<String> mimages;

		public TouchImageAdapter(ArrayList<String> images) {
			mimages = images;
		}

		@Override
		public int getCount() {
			return mimages.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// A new view is created for every page, and none is reused. The default_img drawable
			// shows while the picture is loading.
			ZoomImage img = new ZoomImage(container.getContext());
			ImageLoader.getInstance().displayImage(mimages.get(position), img,
					DPImageOptions.getDefaultOption(R.drawable.default_img, false));
			container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// object is the view that instantiateItem returned, so the cast always holds.
			// isViewFromObject relies on this same identity.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

}
