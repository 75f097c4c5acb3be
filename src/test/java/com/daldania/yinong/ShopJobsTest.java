/*
 * Drives the shop tab (index 1) of MainActivity and the product screens reached from it, with
 * Backend reset before each test. Tests move between screens by clicking and following the started
 * intent with next(), and wait until lists hold the row counts the server data should give.
 * product opens ProductInfo and waits until it has loaded; fromProduct then clicks one entry and
 * follows it. search and searchFrom drive SearchHistory. Some steps run inside Backend.offline so
 * their requests fail, and the test then checks that the screen asks again or shows nothing.
 */
package com.daldania.yinong;

import static com.daldania.yinong.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.daldania.yinong.bean.ProductBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The shop: brands, classes, search with history, a product's details and its pages,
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
	public void brandRowListsTheBrandsProductsFilteredByThePopups() {
		MainActivity main = tab(1);
		ListView brands = list(page(main, 0));
		// The first page lists 5 brands. The first brand has 6 products; picking entry 1 of the
		// second popup leaves 2, and entry 0 of the first popup brings back all 6.
		waitRows(brands, 5);
		clickRow(brands, 0);
		Activity screen = next(main);
		ListView goods = list(screen);
		waitRows(goods, 6);
		pick(screen, R.id.pro_item2, 1);
		assertEquals(2, rows(goods));
		assertTrue(text(goods).contains("多菌灵"));
		pick(screen, R.id.pro_item1, 0);
		assertEquals(6, rows(goods));
	}

	@Test
	public void classRowListsTheTypePageByPageAndBySubType() {
		MainActivity main = tab(1);
		((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
		ListView classes = list(page(main, 1));
		waitRows(classes, 5);
		clickRow(classes, 0);
		Activity screen = next(main);
		assertEquals("农药", text(screen, R.id.pro_item1));
		ListView goods = list(screen);
		// The first page holds 10 products, and pulling up adds an 11th row from the second page.
		waitRows(goods, 10);
		pullUp(screen);
		waitRows(goods, 11);
		pick(screen, R.id.pro_item2, 2);
		waitRows(goods, 3);
		assertTrue(text(goods).contains("草甘膦"));
		// Clicking the type label drops the sub-type and goes back to the first page's 10 rows.
		screen.findViewById(R.id.pro_item1).performClick();
		waitRows(goods, 10);
	}

	@Test
	public void searchKeepsAHistoryThatRerunsAndClears() {
		MainActivity main = tab(1);
		main.findViewById(R.id.passwordEditText).performClick();
		Activity history = next(main);
		assertTrue(text(history).contains("暂无搜索记录"));
		// Entry 1 of the menu sends this search to ProductList4Classify; the next search leaves
		// the menu untouched and lands on BrandList.
		pick(history, R.id.tvPullDownMenu, 1);
		Activity goods = search(history, "菌");
		assertTrue(goods instanceof ProductList4Classify);
		waitRows(list(goods), 2);
		assertTrue(text(list(goods)).contains("多菌灵"));

		goods.findViewById(R.id.passwordEditText).performClick();
		history = next(goods);
		Activity brands = search(history, "丰");
		assertTrue(brands instanceof BrandList);
		waitRows(list(brands), 1);
		assertTrue(text(list(brands)).contains("丰收"));

		brands.findViewById(R.id.passwordEditText).performClick();
		history = next(brands);
		settle(300);
		ListView saved = (ListView) history.findViewById(R.id.listview);
		assertEquals(2, rows(saved));
		String shown = text(saved);
		// The test does not rely on the order of saved searches; it clicks whichever row's word
		// shows first in the joined text, which is the row holding the first word searched.
		clickRow(saved, shown.indexOf("菌") < shown.indexOf("丰") ? 0 : 1);
		Activity again = next(history);
		assertEquals("菌", text(again, R.id.passwordEditText));
		waitRows(list(again), 2);

		history.findViewById(R.id.layout_clear).performClick();
		settle(300);
		assertTrue(text(history).contains("暂无搜索记录"));
	}

	@Test
	public void productRowShowsTheDetailsAndAVariantSetsThePrice() {
		Activity goods = open(ProductList4Seller.class,
				new Intent().putExtra("seller_id", "1").putExtra("seller_name", "江苏丰收农化有限公司"));
		waitRows(list(goods), 8);
		clickRow(list(goods), 0);
		Activity info = next(goods);
		waitText(info, "¥5.00");
		String text = text(info);
		assertTrue(text.contains("吡虫啉") && text.contains("10%吡虫啉可湿性粉剂") && text.contains("江苏南京"));
		// Choosing the second variant row replaces the price shown for the first.
		clickRow((ListView) info.findViewById(R.id.listview), 1);
		assertTrue(text(info).contains("¥45.00"));
	}

	@Test
	public void usageAndDosage() {
		Activity screen = fromProduct("101", "1", R.id.pro_usedosage);
		waitText(screen, "20g/亩");
		assertTrue(text(screen).contains("小麦"));
	}

	@Test
	public void dealersFilteredToDealersOnly() {
		Activity screen = fromProduct("101", "1", R.id.pro_distrnetw);
		waitRows(list(screen), 3);
		pick(screen, R.id.pro_item1, 1);
		waitRows(list(screen), 2);
		assertFalse(text(list(screen)).contains("六合丰收农资服务点"));
	}

	@Test
	public void preferentialPolicy() {
		Activity screen = fromProduct("101", "1", R.id.pro_pro_policy);
		waitText(screen, "吡虫啉代理专享价");
		assertTrue(web(screen).contains("整箱购买再送喷雾器"));
	}

	@Test
	public void fullDescriptionPage() {
		Activity screen = fromProduct("101", "1", R.id.pro_moreinfo);
		// The page loads the product's description address under the server address, with the
		// product id as good_id.
		assertEquals(Backend.url() + "goods/detail?good_id=101", shadowOf(webView(screen)).getLastLoadedUrl());
	}

	@Test
	public void certificates() {
		Activity screen = fromProduct("101", "1", R.id.pro_zhengshu);
		// The product has two certificates, each added as a child of the layout.
		waitFor(() -> ((LinearLayout) screen.findViewById(R.id.ll_layout)).getChildCount() == 2);
	}

	@Test
	public void collectThenUncollectTogglesOnTheServer() {
		login("13800000001");
		Activity info = product("102", "1");
		View icon = info.findViewById(R.id.top_rigntimg);
		assertFalse(icon.isSelected());
		icon.performClick();
		waitToast("收藏成功");
		assertTrue(icon.isSelected());
		settle(1000); // the screen reloads the product, as a user waits before tapping again
		// Opens the collection list to check that the server now holds product 102.
		collectionHas102(true);
		icon.performClick();
		waitToast("已取消收藏");
		assertFalse(icon.isSelected());
		collectionHas102(false);
		settle(1000); // the screen's reload answers here, not in the next test
	}

	@Test
	public void sellerNameOpensItsProductsAndItsShop() {
		Activity goods = fromProduct("101", "1", R.id.pro_shopname);
		assertTrue(text(goods).contains("江苏丰收农化有限公司"));
		waitRows(list(goods), 8);
		goods.findViewById(R.id.top_rignttv).performClick();
		Activity shop = next(goods);
		// Gives the shop's pager time to lay out its pages before they are read.
		idleFor(300);
		waitRows(list(page(shop, 0)), 8);
		assertTrue(web(page(shop, 1)).contains("诚招县级代理"));
		assertTrue(web(page(shop, 2)).contains("始建于1998年"));
	}

	/** a next page of brands that failed to come is asked for again, not skipped */
	@Test
	public void aFailedNextPageOfBrandsIsAskedForAgain() {
		Backend.copy("brands", 0, 6);
		// The first page of the shop tab's brand list, and then a BrandList with an empty name,
		// must each ask again for a next page that failed.
		View brands = page(tab(1), 0);
		failedPullUpIsAskedForAgain(brands.findViewById(R.id.pull_refresh_list), list(brands));
		Activity found = open(BrandList.class, new Intent().putExtra("brand_name", ""));
		failedPullUpIsAskedForAgain(found.findViewById(R.id.pull_refresh_list), list(found));
	}

	/** a type picked while the brand's products have not come shows none */
	@Test
	public void aTypePickedBeforeTheProductsCameShowsNone() {
		Activity[] goods = { null };
		// The product list opens while offline, so its first request fails; loaded waits inside
		// the offline block until that failure has closed the loading dialog.
		Backend.offline(() -> {
			goods[0] = open(ProductList4Brand.class, new Intent().putExtra("brand_id", "1"));
			loaded();
		});
		// Picking a type while no products have come still sets the label and must show no rows.
		pick(goods[0], R.id.pro_item1, 0);
		assertEquals("全部", text(goods[0], R.id.pro_item1));
		assertEquals(0, rows(list(goods[0])));
	}

	/** a refresh shows the first variant again, and buying then takes that variant */
	@Test
	public void afterARefreshBuyingTakesTheFirstVariant() {
		login("13800000001");
		Activity info = product("101", "1");
		clickRow((ListView) info.findViewById(R.id.listview), 1);
		assertEquals("¥45.00", text(info, R.id.pro_price));
		((PullToRefreshBase<?>) info.findViewById(R.id.pull_refresh_scrollview)).setRefreshing(true);
		waitFor(() -> text(info, R.id.pro_price).equals("¥5.00"));
		info.findViewById(R.id.pro_buy).performClick();
		ProductBean bean = (ProductBean) shadowOf(info).getNextStartedActivity().getSerializableExtra("bean");
		assertEquals("5.00", bean.getProPrice());
	}

	@Test
	public void anEmptySearchIsRefused() {
		Activity history = open(SearchHistory.class, null);
		history.findViewById(R.id.search_go).performClick();
		assertEquals("搜索不能为空!", ShadowToast.getTextOfLatestToast());
		// The empty search is refused with a toast and starts no screen.
		assertNull(shadowOf(history).getNextStartedActivity());
	}

	/** a new search reaching the open list starts from the first page, with no sub-type */
	@Test
	public void aNewSearchOnTheOpenListStartsFromTheFirstPage() {
		ActivityController<BrandList> brands = controller(BrandList.class, new Intent().putExtra("brand_name", ""));
		// After a next page has been asked for, a search reaching the open list through newIntent
		// must replace the rows with the first page of results: 1 brand instead of 5 plus more.
		waitRows(list(brands.get()), 5);
		pullUp(brands.get());
		settle(500);
		brands.newIntent(searchFrom(brands.get(), 0, "丰"));
		waitRows(list(brands.get()), 1);

		ActivityController<ProductList4Classify> goods = controller(ProductList4Classify.class,
				new Intent().putExtra("type", "1").putExtra("goods_name", ""));
		// With sub-type 0 picked the list holds 4 rows; the new search from menu entry 1 must drop
		// the sub-type and the page, giving 2 rows.
		waitRows(list(goods.get()), 10);
		pick(goods.get(), R.id.pro_item2, 0);
		waitRows(list(goods.get()), 4);
		pullUp(goods.get());
		settle(500);
		goods.newIntent(searchFrom(goods.get(), 1, "素"));
		waitRows(list(goods.get()), 2);
		assertTrue(text(list(goods.get())).contains("井冈霉素"));
	}

	/** the dealers screen shows the dealers of the product the new intent names */
	@Test
	public void dealersFollowTheNewProduct() {
		ActivityController<ProDistrNetwList> dealers = controller(ProDistrNetwList.class,
				new Intent().putExtra("good_id", "101").putExtra("seller_id", "1"));
		waitRows(list(dealers.get()), 3);
		Activity other = product("201", "2");
		other.findViewById(R.id.pro_distrnetw).performClick();
		// The dealers screen receives the intent the other product's dealer button started, and
		// must switch to that product's single dealer.
		dealers.newIntent(shadowOf(other).getNextStartedActivity());
		waitRows(list(dealers.get()), 1);
		assertTrue(text(list(dealers.get())).contains("沃土徐州销售点"));
	}

	@Test
	public void aProductWithoutIdsOrUnknownToTheServerCloses() {
		// Without good_type the screen refuses at once with a toast and finishes. With an unknown
		// id, the server's message is shown first, and the screen finishes within the next second.
		Activity info = open(ProductInfo.class, new Intent().putExtra("good_id", "101"));
		assertEquals("获取数据失败!", ShadowToast.getTextOfLatestToast());
		assertTrue(info.isFinishing());
		info = open(ProductInfo.class, new Intent().putExtra("good_id", "999").putExtra("good_type", "1"));
		waitToast("商品不存在");
		idleFor(1000);
		assertTrue(info.isFinishing());
	}

	@Test
	public void collectingWhenLoggedOutOpensTheLoginAndStoresNothing() {
		Activity info = product("102", "1");
		info.findViewById(R.id.top_rigntimg).performClick();
		// Collecting while logged out opens the login screen; logging in afterwards must not have
		// stored product 102.
		assertTrue(next(info) instanceof ULoad);
		login("13800000001");
		collectionHas102(false);
	}

	@Test
	public void toolsHideCertificatesAndDosageFarmSuppliesHideCertificates() {
		// Type 5 hides both certificates and dosage; type 4 hides only certificates.
		Activity tool = product("501", "5");
		assertEquals(View.GONE, tool.findViewById(R.id.pro_zhengshu).getVisibility());
		assertEquals(View.GONE, tool.findViewById(R.id.pro_usedosage).getVisibility());
		Activity film = product("401", "4");
		assertEquals(View.GONE, film.findViewById(R.id.pro_zhengshu).getVisibility());
		assertEquals(View.VISIBLE, film.findViewById(R.id.pro_usedosage).getVisibility());
	}

	// ---- helpers ----

	/** the i-th page of the ViewPager on screen */
	private static View page(Activity screen, int i) {
		// The pager's i-th child view, which the tests take as its i-th page.
		return ((ViewPager) screen.findViewById(R.id.view_pager)).getChildAt(i);
	}

	private static Activity product(String id, String type) {
		Activity info = open(ProductInfo.class, new Intent().putExtra("good_id", id).putExtra("good_type", type));
		// Waits for the variants label and a price sign, so the product and its price have been
		// drawn before a test clicks.
		waitText(info, "规格");
		waitText(info, "¥");
		return info;
	}

	private static Activity fromProduct(String id, String type, int viewId) {
		Activity info = product(id, type);
		info.findViewById(viewId).performClick();
		return next(info);
	}

	/** types the word in the search history screen and presses search; returns the result screen */
	private static Activity search(Activity history, String word) {
		type(history, R.id.search_input, word);
		history.findViewById(R.id.search_go).performClick();
		return next(history);
	}

	/** the intent a new search (menu entry menu, word) from the list's own search box sends */
	private static Intent searchFrom(Activity list, int menu, String word) {
		list.findViewById(R.id.passwordEditText).performClick();
		Activity history = next(list);
		pick(history, R.id.tvPullDownMenu, menu);
		type(history, R.id.search_input, word);
		history.findViewById(R.id.search_go).performClick();
		// Returns the started intent without building its screen, so the test can deliver it to an
		// already open list through newIntent.
		return shadowOf(history).getNextStartedActivity();
	}

	/** the collection list (Tab4 我的收藏) comes to show product 102 (阿维菌素) or not, beside 101 */
	private static void collectionHas102(boolean has) {
		ListView list = list(open(CollectionList.class, null));
		waitFor(() -> {
			String shown = text(list);
			// Product 101 must always be listed; the presence of 102 must equal has, so the wait
			// also covers the removal case.
			return shown.contains("吡虫啉") && shown.contains("阿维菌素") == has;
		});
	}
}
