/*
 * Runs the start-up and home screens against Backend through Robolectric. It covers splash routing
 * with and without a stored city, an update from BDAutoUpdateSDK that is declined or fails to
 * download, first-run city choice, and changing the city from the weather label. It also checks
 * the weather, the home feed with its banner and paging, full-screen pictures, and articles with
 * their product lists. Screens are opened and followed with the statically imported helpers, while
 * launch, drag and banner are local. Tests that change shared state put it back in finally: the
 * update offer and the data Backend.copy adds.
 */
package com.daldania.yinong;

import static com.daldania.yinong.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.daldania.yinong.bean.CityBean;
import com.daldania.yinong.fragment.Main_Tab1;
import com.daldania.yinong.fragment.Main_Tab2;
import com.daldania.yinong.fragment.Main_Tab3;
import com.daldania.yinong.fragment.Main_Tab4;
import com.daldania.yinong.util.SharedPrefUtil;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import kk.orm.DB;

/**
 * Start and update check, choose/change the city, weather, the home feed with its banner,
 * pictures full screen, reading an article and its recommended products.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	static {
		Backend.url();
	}

	@Test
	public void laterRunGoesStraightToMainWithTheStoredCity() {
		// A stored city name and id let the splash skip the city choice;
		// firstRunPickStoresTheCityAndOpensMain stores none and gets CityChoose.
		SharedPrefUtil pref = new SharedPrefUtil(RuntimeEnvironment.getApplication());
		pref.putString("cityname", "苏州");
		pref.putString("cityid", "2");
		SplashActivity splash = launch();
		idleFor(2000);
		Activity main = next(splash);
		assertTrue(main instanceof MainActivity);
		assertTrue(splash.isFinishing());
		// 22℃ is the temperature Backend gives for 苏州, the stored city.
		waitText(main, "22℃");
		assertEquals("苏州", text(main, R.id.item_area));
		assertTrue(text(main).contains("苏州推广稻麦轮作新模式"));
	}

	@Test
	public void anOfferedUpdateDeclinedStillRoutesOn() {
		// The finally block clears the offer again, so later tests see no update.
		BDAutoUpdateSDK.setOffer(new AppUpdateInfo(), null);
		try {
			SplashActivity splash = launch();
			idleFor(100);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals("版本更新", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
			assertEquals("是否更新?", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
			dialog.findViewById(R.id.btn_neg).performClick();
			idleFor(2000);
			Intent next = shadowOf(splash).getNextStartedActivity();
			assertEquals(CityChoose.class.getName(), next.getComponent().getClassName());
			// canBack is false, so the first-run city screen offers no way back.
			assertFalse(next.getBooleanExtra("canBack", true));
		} finally {
			BDAutoUpdateSDK.setOffer(null, null);
		}
	}

	@Test
	public void anAcceptedUpdateThatFailsToDownloadStillRoutesOn() {
		BDAutoUpdateSDK.setOffer(new AppUpdateInfo(), null);
		try {
			SplashActivity splash = launch();
			idleFor(100);
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
			idleFor(100);
			// The download failure is shown on the splash screen, and routing still goes on to
			// CityChoose.
			assertTrue(text(splash).contains("下载失败"));
			idleFor(2000);
			assertTrue(next(splash) instanceof CityChoose);
		} finally {
			BDAutoUpdateSDK.setOffer(null, null);
		}
	}

	@Test
	public void firstRunPickStoresTheCityAndOpensMain() {
		SplashActivity splash = launch();
		idleFor(2000);
		Activity city = next(splash);
		assertTrue(city instanceof CityChoose);
		waitText(city, "合肥");
		assertFalse(text(city).contains("返回"));
		clickRow(list(city), "合肥");
		// Picking a city finishes CityChoose and passes the city's name and id to MainActivity.
		assertTrue(city.isFinishing());
		Activity main = next(city);
		assertEquals("合肥", main.getIntent().getStringExtra("cityname"));
		assertEquals("4", main.getIntent().getStringExtra("cityid"));
		waitText(main, "21℃");
		assertEquals("4", new SharedPrefUtil(main).getString("cityid", ""));
		// waitFor allows the five cities to be saved to the DB after MainActivity is already
		// shown.
		waitFor(() -> DB.getInstance(city).findAll(CityBean.class).size() == 5);
	}

	/** the city changed from the weather label; the new city stays after the other three tabs were opened */
	@Test
	public void cityChangedFromTheWeatherLabelSurvivesTabSwitches() {
		// home starts MainActivity with the given city name and id.
		MainActivity main = home("南京", "1");
		main.findViewById(R.id.item_area).performClick();
		Activity city = next(main);
		assertTrue(city instanceof CityChoose);
		waitText(city, "苏州");
		// Opened from the label, the city screen offers 返回, unlike on the first run.
		assertTrue(text(city).contains("返回"));
		clickRow(list(city), "苏州");
		assertTrue(city.isFinishing());
		waitText(main, "苏州推广稻麦轮作新模式");
		assertEquals("苏州", text(main, R.id.item_area));

		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		Class<?>[] classes = { Main_Tab1.class, Main_Tab2.class, Main_Tab3.class, Main_Tab4.class };
		// Visits Tab4, Tab3, Tab2 and then Tab1, ending on Tab1. After that, the weather and the
		// feed must still belong to 苏州.
		for (int i = 3; i >= 0; i--) {
			// tab returns the main activity after the switch. The fragment under the current tab
			// tag must be that tab's class, and it must be visible.
			Fragment shown = tab(main, i).getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
			assertTrue(classes[i].isInstance(shown) && shown.isVisible());
		}
		waitText(main, "22℃");
		assertEquals("苏州", text(main, R.id.item_area));
		waitText(main, "苏州推广稻麦轮作新模式");
		// The change is also stored: cityid 2 is 苏州, as in
		// laterRunGoesStraightToMainWithTheStoredCity.
		assertEquals("2", new SharedPrefUtil(main).getString("cityid", ""));
	}

	@Test
	public void todaysWeatherForTheCity() {
		MainActivity main = home("南京", "1");
		waitText(main, "24℃");
		assertEquals("南京", text(main, R.id.item_area));
		// The week and lunar texts depend on today's date, so only their form is checked.
		assertTrue(text(main, R.id.item_week).startsWith("星期"));
		assertFalse(text(main, R.id.item_lunar).isEmpty());
	}

	@Test
	public void homeFeedWithBannerAndPaging() {
		MainActivity main = home("南京", "1");
		waitText(main, "农机购置补贴政策解读");
		ListView news = (ListView) main.findViewById(R.id.item_list_view);
		// 南京's first page has four articles and two banner pictures, and the 苏州 article is not
		// among them.
		assertEquals(4, news.getAdapter().getCount());
		assertTrue(text(main).contains("适用:小麦"));
		assertFalse(text(main).contains("苏州推广稻麦轮作新模式"));
		assertEquals(2, banner(main).getAdapter().getCount());

		// pull up: the next (empty) page is added, nothing repeats
		PullToRefreshScrollView scroll = (PullToRefreshScrollView) main.findViewById(R.id.pull_refresh_scrollview);
		// Scrolls the inner view to its end first, so the upward drag asks for the next page
		// rather than pulling down to refresh.
		scroll.getRefreshableView().scrollTo(0, 100000);
		// Dragging from y 400 to y 50 moves the finger upward.
		drag(scroll, 400, 50);
		assertTrue(scroll.isRefreshing());
		idleFor(100);
		waitFor(() -> !scroll.isRefreshing());
		// The next page is empty, so the count stays at four.
		assertEquals(4, news.getAdapter().getCount());
	}

	/** a next page that failed to come is asked for again, not skipped */
	@Test
	public void aFailedNextPageOfNewsOrProductsIsAskedForAgain() {
		// These two copies change Backend's articles and goods for this test only; the reset in
		// finally undoes them.
		Backend.copy("articles", 0, 7);
		Backend.copy("goods", 3, 8);
		try {
			MainActivity main = home("南京", "1");
			// The same check runs on the home feed and on an article's product list.
			failedPullUpIsAskedForAgain(main.findViewById(R.id.pull_refresh_scrollview),
					(ListView) main.findViewById(R.id.item_list_view));
			Activity products = open(ProductList4News.class, new Intent().putExtra("article_id", "1"));
			failedPullUpIsAskedForAgain(products.findViewById(R.id.pull_refresh_list), list(products));
		} finally {
			Backend.reset();
		}
	}

	@Test
	public void bannerPictureOpensFullScreenWithItsCounter() {
		MainActivity main = home("南京", "1");
		waitText(main, "农机购置补贴政策解读");
		// Clicking child 1 of the banner opens the viewer with its counter at 2/2.
		// setCurrentItem(0) then changes the counter to 1/2, and tapping a page closes the viewer.
		banner(main).getChildAt(1).performClick();
		Activity pics = next(main);
		assertTrue(pics instanceof ViewPagerExampleActivity);
		assertEquals("2/2", text(pics, R.id.moviepic));
		ViewPager pager = (ViewPager) pics.findViewById(R.id.view_pager);
		pager.setCurrentItem(0);
		assertEquals("1/2", text(pics, R.id.moviepic));
		pager.getChildAt(0).performClick();
		assertTrue(pics.isFinishing());
	}

	@Test
	public void readAnArticleAndOpenItsProducts() {
		MainActivity main = home("南京", "1");
		waitText(main, "小麦赤霉病防治要点");
		clickRow((ListView) main.findViewById(R.id.item_list_view), "小麦赤霉病防治要点");
		Activity info = next(main);
		waitVisible(info, R.id.item_info);
		assertTrue(text(info).contains("小麦赤霉病防治要点"));
		// The article body is read from its web view through web, while the title is plain text.
		assertTrue(web(info).contains("建议在扬花初期喷施多菌灵"));

		// item_info is the products button, which is hidden for articles of another type.
		info.findViewById(R.id.item_info).performClick();
		Activity products = next(info);
		waitText(products, "戊唑醇");
		assertTrue(text(products).contains("多菌灵"));
		assertFalse(text(products).contains("三元复合肥"));
		// item_tv2 switches the product group: 三元复合肥 appears and 戊唑醇 is no longer shown.
		products.findViewById(R.id.item_tv2).performClick();
		waitText(products, "三元复合肥");
		assertFalse(text(products).contains("戊唑醇"));
		clickRow(list(products), "三元复合肥");
		Activity product = next(products);
		assertTrue(product instanceof ProductInfo);
		waitText(product, "山东沃土肥业有限公司");
	}

	/** an article of another type has no products button */
	@Test
	public void newsOfAnotherTypeHasNoProductsButton() {
		MainActivity main = home("南京", "1");
		waitText(main, "今年春季农资价格平稳");
		clickRow((ListView) main.findViewById(R.id.item_list_view), "今年春季农资价格平稳");
		Activity info = next(main);
		// Waits until loadDataWithBaseURL has been called on the web view before reading the body.
		waitFor(() -> shadowOf(webView(info)).getLastLoadDataWithBaseURL() != null);
		assertTrue(web(info).contains("复合肥略有下降"));
		assertEquals(View.GONE, info.findViewById(R.id.item_info).getVisibility());
	}

	/** a city the server has no weather for: its message is shown, and the label still leads to the city choice */
	@Test
	public void cityWithoutWeatherShowsTheServersMessage() {
		// 济南, with id 5, has no weather in Backend. The toast shows the server's message and the
		// area label stays empty.
		MainActivity main = home("济南", "5");
		waitToast("暂无该城市天气");
		assertEquals("", text(main, R.id.item_area));
		main.findViewById(R.id.item_area).performClick();
		assertTrue(next(main) instanceof CityChoose);
	}

	private static SplashActivity launch() {
		// A launcher intent, the kind the system sends to start the app.
		return open(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	private static void waitVisible(Activity a, int id) {
		waitFor(() -> a.findViewById(id).getVisibility() == View.VISIBLE);
	}

	/** a finger drag on the view from y0 to y1 */
	private static void drag(View v, float y0, float y1) {
		// All events share down time t. The 50 moves are 10 ms apart in equal steps, and the up
		// event comes 600 ms after t. From 400 to 50, step 25 is at y 400 - 350*25/50 = 225.
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		for (int i = 1; i <= 50; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 50, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, y1, 0));
	}

	/** the banner's pager inside the picture fragment */
	private static ViewPager banner(Activity a) {
		// Descends from ad_view through each view's first child until it reaches a ViewPager.
		View v = a.findViewById(R.id.ad_view);
		while (!(v instanceof ViewPager)) {
			v = ((ViewGroup) v).getChildAt(0);
		}
		return (ViewPager) v;
	}
}
