package com.daldania.yinong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.daldania.yinong.adapter.MyFragmentAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

/**
 * Jobs J29-J38: the e-member alliance (joining, roles and profiles, agent products, business
 * cooperation, investment centre), through Tab3 and Tab4 against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class AllianceJobsTest {

	static {
		Backend.url();
	}

	@Before
	public void setUp() {
		Backend.reset();
	}

	@Test
	public void j29_eMemberAppliesAsAgentForAShopProduct() {
		Screens.login("13800000002");
		Activity shop = shop();
		Activity product = openRow(shop, list(shop, R.id.pull_refresh_list), "阿维菌素");
		TextView zhaoshan = (TextView) product.findViewById(R.id.pro_zhaoshan);
		assertEquals("申请招商", zhaoshan.getText().toString());
		zhaoshan.performClick();
		Screens.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && all(dialogView()).contains("申请已提交,请等待厂家审核"));
		zhaoshan.performClick();
		waitToast("您已申请过代理该商品");
	}

	@Test
	public void j29_othersAreSentToJoinOrToLogin() {
		Activity product = openRow(shop(), null, "阿维菌素");
		TextView zhaoshan = (TextView) product.findViewById(R.id.pro_zhaoshan);
		assertEquals("加入e农盟", zhaoshan.getText().toString());
		assertTrue(open(product, zhaoshan) instanceof ULoad);
		Screens.login("13800000001");
		product = openRow(shop(), null, "阿维菌素");
		assertTrue(open(product, product.findViewById(R.id.pro_zhaoshan)) instanceof JoinEMember);
	}

	@Test
	public void j30_joinTheEAllianceThenSeeTheProfile() {
		Screens.login("13800000001");
		MainActivity main = tab(2);
		Activity join = open(main, page(main, 0).findViewById(R.id.item_join));
		assertTrue(join instanceof JoinEMember);
		set(join, R.id.item_name, "张明");
		set(join, R.id.item_call, "13800000001");
		set(join, R.id.item_address, "南京市鼓楼区");
		set(join, R.id.item_area, "300");
		Activity city = open(join, join.findViewById(R.id.item_shichangll));
		for (String place : new String[] { "山东省", "济南市", "历下区" }) {
			openRow(city, (ListView) city.findViewById(R.id.listview), place);
		}
		shadowOf(join).receiveResult(city.getIntent(), shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		join.findViewById(R.id.item_cropll).performClick();
		sheet("小麦");
		submitted(join, "提交成功");
		String profile = Screens.text(profile("e农盟"));
		assertTrue(profile, profile.contains("张明") && profile.contains("山东省济南市历下区") && profile.contains("300")
				&& profile.contains("小麦") && !profile.contains("水稻"));
	}

	@Test
	public void j31_joinAsAFarmerThenSeeTheProfile() throws Exception {
		Screens.login("13800000001");
		MainActivity main = tab(2);
		Activity join = open(main, page(main, 1).findViewById(R.id.item_join));
		assertTrue(join instanceof JoinFarmer);
		set(join, R.id.item_name, "张家农场");
		set(join, R.id.item_call, "13800000001");
		set(join, R.id.item_address, "南京市江宁区");
		set(join, R.id.item_farmers, "100");
		join.findViewById(R.id.item_addcrop).performClick();
		sheet("玉米");
		cropArea(join, "60");
		photo(join, R.id.item_addcimg);
		submitted(join, "提交成功");
		Activity profile = profile("农场主");
		String text = Screens.text(profile);
		assertTrue(text, text.contains("张家农场") && text.contains("南京市江宁区") && text.contains("玉米") && text.contains("60"));
		assertEquals(1, ((ListView) profile.findViewById(R.id.listview2)).getAdapter().getCount());
	}

	@Test
	public void j32_joinAsARetailerThenSeeTheProfile() throws Exception {
		Screens.login("13800000001");
		MainActivity main = tab(2);
		Activity join = open(main, page(main, 2).findViewById(R.id.item_join));
		assertTrue(join instanceof JoinRetailer);
		set(join, R.id.item_name, "张明农资店");
		set(join, R.id.item_call, "13800000001");
		set(join, R.id.item_address, "南京市玄武区");
		set(join, R.id.item_area, "玄武区");
		photo(join, R.id.item_addcimg);
		submitted(join, "提交成功");
		Activity profile = profile("零售商");
		String text = Screens.text(profile);
		assertTrue(text, text.contains("张明农资店") && text.contains("南京市玄武区") && text.contains("玄武区"));
		assertEquals(1, ((ListView) profile.findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void j33_applyAsAManufacturer() throws Exception {
		Screens.login("13800000003");
		MainActivity main = tab(2);
		Activity join = open(main, page(main, 3).findViewById(R.id.item_join));
		assertTrue(Screens.text(join).contains("公司:益农平台运营中心\n电话:400-800-1234"));
		set(join, R.id.item_name, "王强");
		set(join, R.id.item_call, "13800000003");
		photo(join, R.id.item_addcimg);
		photo(join, R.id.item_addcimg2);
		submitted(join, "提交成功,请等待审核");
	}

	@Test
	public void j34_allianceFiguresAndMembers() {
		MainActivity main = tab(2);
		View page = page(main, 3);
		Screens.waitFor(() -> all(page).contains("e农盟数量:1"));
		String text = all(page);
		assertTrue(text, text.contains("总面积(亩):500") && text.contains("农场主数量:1") && text.contains("总面积(亩):200")
				&& text.contains("李芳") && text.contains("江苏省南京市浦口区") && text.contains("水稻,小麦"));
	}

	@Test
	public void j35_myRolesAndTheirProfiles() {
		Screens.login("13800000004");
		String text = Screens.text(profile("零售商"));
		assertTrue(text, text.contains("徐州赵丽农资店") && text.contains("铜山区"));
		Screens.login("13800000003");
		text = Screens.text(profile("农场主"));
		assertTrue(text, text.contains("王家农场") && text.contains("水稻") && text.contains("120"));
	}

	@Test
	public void j36_theProductsIRepresent() {
		Screens.login("13800000002");
		MainActivity main = tab(2);
		View page = page(main, 0);
		Screens.waitFor(() -> all(page).contains("e农盟详情"));
		Activity member = open(main, page.findViewById(R.id.item_join));
		assertTrue(Screens.text(member).contains("南京农业大学"));
		Activity goods = open(member, member.findViewById(R.id.top_rignttv));
		String text = Screens.text(goods);
		assertTrue(text, text.contains("吡虫啉") && text.contains("多菌灵") && text.contains("开始时间:"));
		Activity product = openRow(goods, list(goods, R.id.pull_refresh_list), "多菌灵");
		Screens.waitFor(() -> Screens.text(product).contains("购买"));
		assertTrue(Screens.text(product).contains("多菌灵"));
	}

	@Test
	public void j37_j38_businessRowOpensItsDetailsAndTheSellersShop() {
		Screens.login("13800000003");
		MainActivity main = tab(2);
		Activity business = open(main, page(main, 0).findViewById(R.id.item_business));
		ListView rows = list(business, R.id.pull_refresh_list);
		Screens.waitFor(() -> rows.getCount() > 3);
		assertTrue(all(rows.getAdapter().getView(1, null, rows)).contains("江苏丰收农化有限公司诚招吡虫啉县级代理"));
		assertTrue(all(rows.getAdapter().getView(3, null, rows)).contains("沃土复合肥乡镇代理招募"));
		Activity details = openRow(business, rows, "诚招吡虫啉县级代理");
		assertTrue(details instanceof EMemberBusinessInfo);
		WebView web = ((PullToRefreshWebView) details.findViewById(R.id.webview_info)).getRefreshableView();
		assertTrue(shadowOf(web).getLastLoadData().data.contains("丰收农化诚招各县代理"));
		Activity shop = open(details, details.findViewById(R.id.top_rignttv));
		Screens.idleFor(400);
		Screens.waitFor(() -> Screens.text(shop).contains("吡虫啉"));
		assertTrue(Screens.text(shop).contains("江苏丰收农化有限公司"));
	}

	@Test
	public void j38_investmentCentreFromTheTitleBarAsksToLogInToJoin() {
		MainActivity main = tab(2);
		TextView investors = (TextView) main.findViewById(R.id.top_rignttv);
		assertTrue(investors.isShown());
		assertEquals("投资方", investors.getText().toString());
		investors.performClick();
		// its loading box waits for the page's progress, which no WebView reports here
		Activity centre = Screens.next(main);
		assertTrue(Screens.text(centre).contains("招商中心"));
		centre.findViewById(R.id.item_join).performClick();
		assertTrue(Screens.next(centre) instanceof ULoad);
		page(main, 0).findViewById(R.id.item_join).performClick();
		assertTrue(Screens.next(main) instanceof ULoad);
	}

	@Test
	public void eAllianceAndRetailerFormsRefuseEmptyFields() {
		Screens.login("13800000001");
		Activity join = Screens.open(JoinEMember.class, null);
		loaded();
		refused(join, "名字不能为空!");
		set(join, R.id.item_name, "张明");
		refused(join, "电话不能为空!");
		set(join, R.id.item_call, "13800000001");
		refused(join, "地址不能为空!");
		set(join, R.id.item_address, "南京");
		refused(join, "目标市场不能为空!");
		((TextView) join.findViewById(R.id.item_shichang)).setText("河北省");
		refused(join, "目标亩数不能为空!");
		set(join, R.id.item_area, "10");
		refused(join, "请选择农作物!");

		Activity retailer = Screens.open(JoinRetailer.class, null);
		set(retailer, R.id.item_name, "店");
		set(retailer, R.id.item_address, "南京");
		set(retailer, R.id.item_area, "鼓楼");
		set(retailer, R.id.item_call, "13800000001");
		refused(retailer, "还未提交材料!");
		set(retailer, R.id.item_area, "");
		refused(retailer, "请将信息填写完整!");
	}

	@Test
	public void farmerAndManufacturerFormsRefuseEmptyFieldsAndTooMuchCropArea() throws Exception {
		Screens.login("13800000001");
		Activity join = Screens.open(JoinFarmer.class, null);
		loaded();
		refused(join, "请将信息填写完整!");
		set(join, R.id.item_name, "农场");
		set(join, R.id.item_call, "13800000001");
		set(join, R.id.item_address, "南京");
		set(join, R.id.item_farmers, "50");
		refused(join, "还未添加作物!");
		join.findViewById(R.id.item_addcrop).performClick();
		sheet("水稻");
		refused(join, "作物信息没填完整!");
		cropArea(join, "60");
		refused(join, "作物亩数超过总亩数!");
		cropArea(join, "50");
		refused(join, "还未提交材料!");

		Activity us = Screens.open(JoinUs.class, null);
		loaded();
		set(us, R.id.item_name, "张明");
		refused(us, "请将信息填写完整!");
		set(us, R.id.item_call, "13800000001");
		refused(us, "请上传营业执照!");
		photo(us, R.id.item_addcimg);
		refused(us, "请上传组织机构代码证!");
	}

	// ---------- helpers ----------

	/** MainActivity for 南京, on the tab at index */
	private static MainActivity tab(int index) {
		Intent intent = new Intent().putExtra("cityname", "南京").putExtra("cityid", "1");
		MainActivity main = Screens.open(MainActivity.class, intent);
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
		Screens.settle(300);
		return main;
	}

	/** the view of Tab3's page at index, after swiping to it */
	private static View page(MainActivity main, int index) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		pager.setCurrentItem(index);
		Fragment page = ((MyFragmentAdapter) pager.getAdapter()).getItem(index);
		Screens.settle(300);
		return page.getView();
	}

	/** seller 1's shop, as ProductList4Seller's "厂家" opens it, once its products are listed */
	private static Activity shop() {
		Intent intent = new Intent().putExtra("seller_id", "1").putExtra("seller_name", "江苏丰收农化有限公司");
		Activity shop = Screens.open(ShopInfo.class, intent);
		Screens.idleFor(400);
		ListView rows = list(shop, R.id.pull_refresh_list);
		Screens.waitFor(() -> rows.getCount() > 3);
		return shop;
	}

	/** Tab4 "角色" -> UserRole -> the row of the role named */
	private static Activity profile(String role) {
		MainActivity main = tab(3);
		Activity roles = open(main, main.findViewById(R.id.item_item3));
		return openRow(roles, list(roles, R.id.pull_refresh_list), role);
	}

	/** clicks v and opens the screen that starts, once its loading box is gone */
	private static Activity open(Activity from, View v) {
		v.performClick();
		Activity next = Screens.next(from);
		loaded();
		return next;
	}

	/** clicks the row of rows (from's own list when null) that shows text; opens what it starts */
	private static Activity openRow(Activity from, ListView rows, String text) {
		if (rows == null) {
			rows = list(from, R.id.pull_refresh_list);
		}
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			if (all(row).contains(text)) {
				rows.performItemClick(row, i, rows.getItemIdAtPosition(i));
				Activity next = Screens.next(from);
				loaded();
				return next;
			}
		}
		throw new AssertionError("no row " + text + " in " + all(rows));
	}

	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** waits until the latest dialog (the loading box) has closed */
	private static void loaded() {
		Screens.settle(100);
		final Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null) {
			Screens.waitFor(() -> !dialog.isShowing());
		}
	}

	private static View dialogView() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** clicks the item of the open sheet or dialog that shows text */
	private static void sheet(String text) {
		View item = find(dialogView(), text);
		assertTrue("no " + text + " in " + all(dialogView()), item != null);
		item.performClick();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** every text under v, shown or not */
	private static String all(View v) {
		StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(all(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	private static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** the first crop row's area, typed into its "输入亩数" dialog */
	private static void cropArea(Activity join, String mu) {
		ListView crops = (ListView) join.findViewById(R.id.listview);
		crops.getAdapter().getView(0, null, crops).findViewById(R.id.item_num).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.qv_et_change_qty)).setText(mu);
		sheet("确定");
	}

	/** ChooseImage "从相册选取", answered by the gallery with a new image file; waits for the upload */
	private static void photo(Activity a, int button) throws Exception {
		File file = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		}
		a.findViewById(button).performClick();
		sheet("从相册选取");
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		Screens.waitFor(() -> !Screens.text(a).contains("进度"));
	}

	/** submitting is refused with message, and the screen stays */
	private static void refused(Activity form, String message) {
		ShadowToast.reset();
		form.findViewById(R.id.top_rignttv).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
	}

	/** submitting shows the server's message and closes the screen a second later */
	private static void submitted(Activity form, String message) {
		form.findViewById(R.id.top_rignttv).performClick();
		waitToast(message);
		Screens.idleFor(1000);
		assertTrue(form.isFinishing());
	}

	private static void waitToast(String message) {
		Screens.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
	}
}
