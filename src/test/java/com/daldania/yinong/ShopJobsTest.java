package com.daldania.yinong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

/**
 * The shop jobs J15-J25: brands, classes, search with history, a product's details and its pages,
 * collecting, and a seller's products and shop; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

	static {
		Backend.url();
	}

	@Before
	public void setUp() {
		Backend.reset();
	}

	@Test
	public void j15BrandRowListsTheBrandsProductsFilteredByThePopups() {
		MainActivity main = tab2();
		ListView brands = list(page(main, 0));
		waitRows(brands, 5);
		tap(brands, 0);
		Activity screen = Screens.next(main);
		ListView goods = list(screen);
		waitRows(goods, 6);
		screen.findViewById(R.id.pro_item2).performClick();
		pick(1);
		assertEquals(2, rows(goods));
		assertTrue(text(goods).contains("多菌灵"));
		screen.findViewById(R.id.pro_item1).performClick();
		pick(0);
		assertEquals(6, rows(goods));
	}

	@Test
	public void j16ClassRowListsTheTypePageByPageAndBySubType() {
		MainActivity main = tab2();
		((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
		ListView classes = list(page(main, 1));
		waitRows(classes, 5);
		tap(classes, 0);
		Activity screen = Screens.next(main);
		assertEquals("农药", ((TextView) screen.findViewById(R.id.pro_item1)).getText().toString());
		ListView goods = list(screen);
		waitRows(goods, 10);
		pullUp(screen);
		waitRows(goods, 11);
		screen.findViewById(R.id.pro_item2).performClick();
		pick(2);
		waitRows(goods, 3);
		assertTrue(text(goods).contains("草甘膦"));
		screen.findViewById(R.id.pro_item1).performClick();
		waitRows(goods, 10);
	}

	@Test
	public void j17SearchKeepsAHistoryThatRerunsAndClears() {
		MainActivity main = tab2();
		main.findViewById(R.id.passwordEditText).performClick();
		Activity history = Screens.next(main);
		assertTrue(Screens.text(history).contains("暂无搜索记录"));
		history.findViewById(R.id.tvPullDownMenu).performClick();
		pick(1);
		Activity goods = search(history, "菌");
		assertTrue(goods instanceof ProductList4Classify);
		waitRows(list(goods), 2);
		assertTrue(text(list(goods)).contains("多菌灵"));

		goods.findViewById(R.id.passwordEditText).performClick();
		history = Screens.next(goods);
		Activity brands = search(history, "丰");
		assertTrue(brands instanceof BrandList);
		waitRows(list(brands), 1);
		assertTrue(text(list(brands)).contains("丰收"));

		brands.findViewById(R.id.passwordEditText).performClick();
		history = Screens.next(brands);
		Screens.settle(300);
		ListView saved = (ListView) history.findViewById(R.id.listview);
		assertEquals(2, rows(saved));
		String shown = text(saved);
		tap(saved, shown.indexOf("菌") < shown.indexOf("丰") ? 0 : 1);
		Activity again = Screens.next(history);
		assertEquals("菌", ((EditText) again.findViewById(R.id.passwordEditText)).getText().toString());
		waitRows(list(again), 2);

		history.findViewById(R.id.layout_clear).performClick();
		Screens.settle(300);
		assertTrue(Screens.text(history).contains("暂无搜索记录"));
	}

	@Test
	public void j18ProductRowShowsTheDetailsAndAVariantSetsThePrice() {
		Activity goods = Screens.open(ProductList4Seller.class,
				new Intent().putExtra("seller_id", "1").putExtra("seller_name", "江苏丰收农化有限公司"));
		waitRows(list(goods), 8);
		tap(list(goods), 0);
		final Activity info = Screens.next(goods);
		Screens.waitFor(shows(info, "¥5.00"));
		String text = Screens.text(info);
		assertTrue(text.contains("吡虫啉") && text.contains("10%吡虫啉可湿性粉剂") && text.contains("江苏南京"));
		tap((ListView) info.findViewById(R.id.listview), 1);
		assertTrue(Screens.text(info).contains("¥45.00"));
	}

	@Test
	public void j19UsageAndDosage() {
		Activity screen = fromProduct("101", "1", R.id.pro_usedosage);
		Screens.waitFor(shows(screen, "20g/亩"));
		assertTrue(Screens.text(screen).contains("小麦"));
	}

	@Test
	public void j20DealersFilteredToDealersOnly() {
		Activity screen = fromProduct("101", "1", R.id.pro_distrnetw);
		waitRows(list(screen), 3);
		screen.findViewById(R.id.pro_item1).performClick();
		pick(1);
		waitRows(list(screen), 2);
		assertFalse(text(list(screen)).contains("六合丰收农资服务点"));
	}

	@Test
	public void j21PreferentialPolicy() {
		final Activity screen = fromProduct("101", "1", R.id.pro_pro_policy);
		Screens.waitFor(shows(screen, "吡虫啉代理专享价"));
		assertTrue(web(screen).contains("整箱购买再送喷雾器"));
	}

	@Test
	public void j22FullDescriptionPage() {
		Activity screen = fromProduct("101", "1", R.id.pro_moreinfo);
		WebView view = ((PullToRefreshWebView) screen.findViewById(R.id.webview_info)).getRefreshableView();
		assertEquals(Backend.url() + "goods/detail?good_id=101", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void j23Certificates() {
		final Activity screen = fromProduct("101", "1", R.id.pro_zhengshu);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((LinearLayout) screen.findViewById(R.id.ll_layout)).getChildCount() == 2;
			}
		});
	}

	@Test
	public void j24CollectThenUncollectTogglesOnTheServer() {
		Screens.login("13800000001");
		final Activity info = product("102", "1");
		final View icon = info.findViewById(R.id.top_rigntimg);
		assertFalse(icon.isSelected());
		icon.performClick();
		Screens.waitFor(toast("收藏成功"));
		assertTrue(icon.isSelected());
		Screens.settle(1000); // the screen reloads the product, as a user waits before tapping again
		collectionHas102(true);
		icon.performClick();
		Screens.waitFor(toast("已取消收藏"));
		assertFalse(icon.isSelected());
		collectionHas102(false);
	}

	@Test
	public void j25SellerNameOpensItsProductsAndItsShop() {
		Activity goods = fromProduct("101", "1", R.id.pro_shopname);
		assertTrue(Screens.text(goods).contains("江苏丰收农化有限公司"));
		waitRows(list(goods), 8);
		goods.findViewById(R.id.top_rignttv).performClick();
		Activity shop = Screens.next(goods);
		Screens.idleFor(300);
		waitRows(list(page(shop, 0)), 8);
		assertTrue(web(page(shop, 1)).contains("诚招县级代理"));
		assertTrue(web(page(shop, 2)).contains("始建于1998年"));
	}

	@Test
	public void anEmptySearchIsRefused() {
		Activity history = Screens.open(SearchHistory.class, null);
		history.findViewById(R.id.search_go).performClick();
		assertEquals("搜索不能为空!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(history).getNextStartedActivity());
	}

	/** D08, D09: a new search reaching the open list starts from the first page, with no sub-type */
	@Test
	public void aNewSearchOnTheOpenListStartsFromTheFirstPage() {
		ActivityController<BrandList> brands = controller(BrandList.class, new Intent().putExtra("brand_name", ""));
		waitRows(list(brands.get()), 5);
		pullUp(brands.get());
		Screens.settle(500);
		brands.newIntent(searchFrom(brands.get(), 0, "丰"));
		waitRows(list(brands.get()), 1);

		ActivityController<ProductList4Classify> goods = controller(ProductList4Classify.class,
				new Intent().putExtra("type", "1").putExtra("goods_name", ""));
		waitRows(list(goods.get()), 10);
		goods.get().findViewById(R.id.pro_item2).performClick();
		pick(0);
		waitRows(list(goods.get()), 4);
		pullUp(goods.get());
		Screens.settle(500);
		goods.newIntent(searchFrom(goods.get(), 1, "素"));
		waitRows(list(goods.get()), 2);
		assertTrue(text(list(goods.get())).contains("井冈霉素"));
	}

	/** D11: the dealers screen shows the dealers of the product the new intent names */
	@Test
	public void dealersFollowTheNewProduct() {
		ActivityController<ProDistrNetwList> dealers = controller(ProDistrNetwList.class,
				new Intent().putExtra("good_id", "101").putExtra("seller_id", "1"));
		waitRows(list(dealers.get()), 3);
		Activity other = product("201", "2");
		other.findViewById(R.id.pro_distrnetw).performClick();
		dealers.newIntent(shadowOf(other).getNextStartedActivity());
		waitRows(list(dealers.get()), 1);
		assertTrue(text(list(dealers.get())).contains("沃土徐州销售点"));
	}

	@Test
	public void aProductWithoutIdsOrUnknownToTheServerCloses() {
		Activity info = Screens.open(ProductInfo.class, new Intent().putExtra("good_id", "101"));
		assertEquals("获取数据失败!", ShadowToast.getTextOfLatestToast());
		assertTrue(info.isFinishing());
		info = Screens.open(ProductInfo.class, new Intent().putExtra("good_id", "999").putExtra("good_type", "1"));
		Screens.waitFor(toast("商品不存在"));
		Screens.idleFor(1000);
		assertTrue(info.isFinishing());
	}

	@Test
	public void collectingWhenLoggedOutOpensTheLoginAndStoresNothing() {
		Activity info = product("102", "1");
		info.findViewById(R.id.top_rigntimg).performClick();
		assertTrue(Screens.next(info) instanceof ULoad);
		Screens.login("13800000001");
		collectionHas102(false);
	}

	@Test
	public void toolsHideCertificatesAndDosageFarmSuppliesHideCertificates() {
		Activity tool = product("501", "5");
		assertEquals(View.GONE, tool.findViewById(R.id.pro_zhengshu).getVisibility());
		assertEquals(View.GONE, tool.findViewById(R.id.pro_usedosage).getVisibility());
		Activity film = product("401", "4");
		assertEquals(View.GONE, film.findViewById(R.id.pro_zhengshu).getVisibility());
		assertEquals(View.VISIBLE, film.findViewById(R.id.pro_usedosage).getVisibility());
	}

	// ---- helpers ----

	private static MainActivity tab2() {
		MainActivity main = Screens.open(MainActivity.class, new Intent().putExtra("cityname", "南京").putExtra("cityid", "1"));
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		Screens.settle(200);
		return main;
	}

	/** the i-th page of the ViewPager on screen */
	private static View page(Activity screen, int i) {
		return ((ViewPager) screen.findViewById(R.id.view_pager)).getChildAt(i);
	}

	private static Activity product(String id, String type) {
		Activity info = Screens.open(ProductInfo.class, new Intent().putExtra("good_id", id).putExtra("good_type", type));
		Screens.waitFor(shows(info, "规格"));
		Screens.waitFor(shows(info, "¥"));
		return info;
	}

	private static Activity fromProduct(String id, String type, int viewId) {
		Activity info = product(id, type);
		info.findViewById(viewId).performClick();
		return Screens.next(info);
	}

	/** types the word in the search history screen and presses search; returns the result screen */
	private static Activity search(Activity history, String word) {
		((EditText) history.findViewById(R.id.search_input)).setText(word);
		history.findViewById(R.id.search_go).performClick();
		return Screens.next(history);
	}

	/** the intent a new search (menu entry menu, word) from the list's own search box sends */
	private static Intent searchFrom(Activity list, int menu, String word) {
		list.findViewById(R.id.passwordEditText).performClick();
		Activity history = Screens.next(list);
		history.findViewById(R.id.tvPullDownMenu).performClick();
		pick(menu);
		((EditText) history.findViewById(R.id.search_input)).setText(word);
		history.findViewById(R.id.search_go).performClick();
		return shadowOf(history).getNextStartedActivity();
	}

	/** the collection list (Tab4 我的收藏) comes to show product 102 (阿维菌素) or not, beside 101 */
	private static void collectionHas102(final boolean has) {
		final ListView list = list(Screens.open(CollectionList.class, null));
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String shown = text(list);
				return shown.contains("吡虫啉") && shown.contains("阿维菌素") == has;
			}
		});
	}

	private static <T extends Activity> ActivityController<T> controller(Class<T> cls, Intent intent) {
		intent.setClassName(RuntimeEnvironment.getApplication(), cls.getName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	private static ListView list(Activity screen) {
		return list(screen.getWindow().getDecorView());
	}

	private static ListView list(View root) {
		return ((PullToRefreshListView) root.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static void waitRows(final ListView list, final int n) {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == n;
			}
		});
	}

	private static void tap(ListView list, int row) {
		int pos = list.getHeaderViewsCount() + row;
		ListAdapter adapter = list.getAdapter();
		list.performItemClick(adapter.getView(pos, null, list), pos, adapter.getItemId(pos));
	}

	/** taps an entry of the popup menu last shown */
	private static void pick(int row) {
		tap((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), row);
	}

	/** the user pulls the list up for the next page: the widget calls the screen's pull-up listener */
	@SuppressWarnings("unchecked")
	private static void pullUp(Activity screen) {
		PullToRefreshListView view = (PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list);
		try {
			Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
			f.setAccessible(true);
			((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(view)).onPullUpToRefresh(view);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		Screens.idleFor(100);
	}

	/** the text of every row the list holds, shown or scrolled off */
	private static String text(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows(list); i++) {
			collect(list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list), sb);
		}
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	private static String web(Activity screen) {
		return web(screen.getWindow().getDecorView());
	}

	private static String web(View root) {
		WebView view = ((PullToRefreshWebView) root.findViewById(R.id.webview_info)).getRefreshableView();
		return shadowOf(view).getLastLoadData().data;
	}

	private static Callable<Boolean> shows(final Activity screen, final String what) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return Screens.text(screen).contains(what);
			}
		};
	}

	private static Callable<Boolean> toast(final String what) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return what.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}
}
