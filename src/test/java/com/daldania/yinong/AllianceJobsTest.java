/*
 * Robolectric tests that drive the alliance screens end to end. They log in, switch tabs, open
 * screens from views or list rows, fill forms, and assert on toasts, dialogs and the text of later
 * screens. The static block starts the stub server once per JVM, and setUp restores its seed data
 * so rows added by one test do not leak into the next. Most steps come from the statically
 * imported Screens helpers. The private helpers at the end chain them for pager pages, the
 * seller's shop, role profiles, crop areas, photo uploads and form submission.
 */
package com.daldania.yinong;

import static com.daldania.yinong.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldania.yinong.adapter.MyFragmentAdapter;

/**
 * The e-member alliance (joining, roles and profiles, agent products, business
 * cooperation, investment centre), through Tab3 and Tab4 against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class AllianceJobsTest {

	static {
		// This runs when the class loads, so yinong.server points at the running stub before any
		// test starts.
		Backend.url();
	}

	@Before
	public void setUp() {
		// Each test starts from the seed rows, since some tests add rows.
		Backend.reset();
	}

	@Test
	public void eMemberAppliesAsAgentForAShopProduct() {
		login("13800000002");
		Activity shop = shop();
		Activity product = openRow(shop, null, "阿维菌素");
		TextView zhaoshan = (TextView) product.findViewById(R.id.pro_zhaoshan);
		assertEquals("申请招商", zhaoshan.getText().toString());
		zhaoshan.performClick();
		// The first click submits the application and confirms it in a dialog. The second click
		// must be refused with a toast, which shows the first application was stored.
		dialog("申请已提交,请等待厂家审核");
		zhaoshan.performClick();
		waitToast("您已申请过代理该商品");
	}

	@Test
	public void othersAreSentToJoinOrToLogin() {
		// Logged out, the product's button invites joining and leads to login; logged in as this
		// account, it leads to the join form instead.
		Activity product = openRow(shop(), null, "阿维菌素");
		TextView zhaoshan = (TextView) product.findViewById(R.id.pro_zhaoshan);
		assertEquals("加入e农盟", zhaoshan.getText().toString());
		assertTrue(open(product, zhaoshan) instanceof ULoad);
		login("13800000001");
		product = openRow(shop(), null, "阿维菌素");
		assertTrue(open(product, product.findViewById(R.id.pro_zhaoshan)) instanceof JoinEMember);
	}

	@Test
	public void joinTheEAllianceThenSeeTheProfile() {
		login("13800000001");
		MainActivity main = tab(2);
		Activity join = open(main, page(main, 0).findViewById(R.id.item_join));
		assertTrue(join instanceof JoinEMember);
		type(join, R.id.item_name, "张明");
		type(join, R.id.item_call, "13800000001");
		type(join, R.id.item_address, "南京市鼓楼区");
		type(join, R.id.item_area, "300");
		// The market is chosen through three nested region lists, each row opening the next level;
		// the profile must show the three picks joined into one string.
		Activity city = open(join, join.findViewById(R.id.item_shichangll));
		for (String place : new String[] { "山东省", "济南市", "历下区" }) {
			openRow(city, (ListView) city.findViewById(R.id.listview), place);
		}
		returnTo(join, city);
		join.findViewById(R.id.item_cropll).performClick();
		clickInDialog("小麦");
		submitted(join, "提交成功");
		String profile = text(profile("e农盟"));
		// The check also requires a crop that was not picked to be absent.
		assertTrue(profile, profile.contains("张明") && profile.contains("山东省济南市历下区") && profile.contains("300")
				&& profile.contains("小麦") && !profile.contains("水稻"));
	}

	@Test
	public void joinAsAFarmerThenSeeTheProfile() throws Exception {
		login("13800000001");
		MainActivity main = tab(2);
		Activity join = open(main, page(main, 1).findViewById(R.id.item_join));
		assertTrue(join instanceof JoinFarmer);
		type(join, R.id.item_name, "张家农场");
		type(join, R.id.item_call, "13800000001");
		type(join, R.id.item_address, "南京市江宁区");
		type(join, R.id.item_farmers, "100");
		join.findViewById(R.id.item_addcrop).performClick();
		clickInDialog("玉米");
		// cropArea edits row 0 of the crop list, so it needs the crop added just above.
		cropArea(join, "60");
		photo(join, R.id.item_addcimg);
		submitted(join, "提交成功");
		Activity profile = profile("农场主");
		String text = text(profile);
		assertTrue(text, text.contains("张家农场") && text.contains("南京市江宁区") && text.contains("玉米") && text.contains("60"));
		assertEquals(1, ((ListView) profile.findViewById(R.id.listview2)).getAdapter().getCount());
	}

	@Test
	public void joinAsARetailerThenSeeTheProfile() throws Exception {
		login("13800000001");
		MainActivity main = tab(2);
		Activity join = open(main, page(main, 2).findViewById(R.id.item_join));
		assertTrue(join instanceof JoinRetailer);
		type(join, R.id.item_name, "张明农资店");
		type(join, R.id.item_call, "13800000001");
		type(join, R.id.item_address, "南京市玄武区");
		type(join, R.id.item_area, "玄武区");
		photo(join, R.id.item_addcimg);
		submitted(join, "提交成功");
		Activity profile = profile("零售商");
		String text = text(profile);
		assertTrue(text, text.contains("张明农资店") && text.contains("南京市玄武区") && text.contains("玄武区"));
		assertEquals(1, ((ListView) profile.findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void applyAsAManufacturer() throws Exception {
		login("13800000003");
		MainActivity main = tab(2);
		Activity join = open(main, page(main, 3).findViewById(R.id.item_join));
		// The form must show its contact block before anything is typed.
		assertTrue(text(join).contains("公司:益农平台运营中心\n电话:400-800-1234"));
		type(join, R.id.item_name, "王强");
		type(join, R.id.item_call, "13800000003");
		photo(join, R.id.item_addcimg);
		// This form needs both images, as the refusal checks further down confirm.
		photo(join, R.id.item_addcimg2);
		submitted(join, "提交成功,请等待审核");
	}

	@Test
	public void allianceFiguresAndMembers() {
		MainActivity main = tab(2);
		View page = page(main, 3);
		// The figures arrive asynchronously, so the test waits for the first one and then reads
		// the page text once.
		waitFor(() -> allText(page).contains("e农盟数量:1"));
		String text = allText(page);
		// The area label appears twice, so both values, 500 and 200, are checked.
		assertTrue(text, text.contains("总面积(亩):500") && text.contains("农场主数量:1") && text.contains("总面积(亩):200")
				&& text.contains("李芳") && text.contains("江苏省南京市浦口区") && text.contains("水稻,小麦"));
	}

	@Test
	public void myRolesAndTheirProfiles() {
		login("13800000004");
		String text = text(profile("零售商"));
		assertTrue(text, text.contains("徐州赵丽农资店") && text.contains("铜山区"));
		// Logging in as another account partway through checks that each account sees only its own
		// roles.
		login("13800000003");
		text = text(profile("农场主"));
		assertTrue(text, text.contains("王家农场") && text.contains("水稻") && text.contains("120"));
	}

	/** with one more passed product, a tool that names no crops: its times show too */
	@Test
	public void theProductsIRepresent() throws Exception {
		// This adds an approved link between user 2 and product 501, with start and end times in
		// epoch seconds that the list must show as dates.
		Backend.rows("egoods").add(new JSONObject().put("user_id", "2").put("good_id", "501").put("is_pass", "1")
				.put("start_time", "1700049600").put("end_time", "1800014400"));
		login("13800000002");
		MainActivity main = tab(2);
		View page = page(main, 0);
		waitFor(() -> allText(page).contains("e农盟详情"));
		Activity member = open(main, page.findViewById(R.id.item_join));
		assertTrue(text(member).contains("南京农业大学"));
		Activity goods = open(member, member.findViewById(R.id.top_rignttv));
		String text = text(goods);
		assertTrue(text, text.contains("吡虫啉") && text.contains("多菌灵") && text.contains("开始时间:"));
		// The exact layout is checked: name, start line and end line, separated by newlines.
		assertTrue(text, text.contains("电动喷雾器\n开始时间:2023-11-15\n结束时间:2027-01-15"));
		Activity product = openRow(goods, null, "多菌灵");
		waitFor(() -> text(product).contains("购买"));
		assertTrue(text(product).contains("多菌灵"));
	}

	@Test
	public void businessRowOpensItsDetailsAndTheSellersShop() {
		login("13800000003");
		MainActivity main = tab(2);
		Activity business = open(main, page(main, 0).findViewById(R.id.item_business));
		ListView rows = list(business);
		// More than three rows must load before rows 1 and 3 are read; their views come straight
		// from the adapter, so no layout pass is needed.
		waitFor(() -> rows.getCount() > 3);
		assertTrue(allText(rows.getAdapter().getView(1, null, rows)).contains("江苏丰收农化有限公司诚招吡虫啉县级代理"));
		assertTrue(allText(rows.getAdapter().getView(3, null, rows)).contains("沃土复合肥乡镇代理招募"));
		Activity details = openRow(business, rows, "诚招吡虫啉县级代理");
		assertTrue(details instanceof EMemberBusinessInfo);
		assertTrue(web(details).contains("丰收农化诚招各县代理"));
		Activity shop = open(details, details.findViewById(R.id.top_rignttv));
		idleFor(400);
		waitFor(() -> text(shop).contains("吡虫啉"));
		assertTrue(text(shop).contains("江苏丰收农化有限公司"));
	}

	/** a next page of business posts that failed to come is asked for again, not skipped */
	@Test
	public void aFailedNextPageOfBusinessPostsIsAskedForAgain() {
		// Eight copies of the first post make the list long enough to have a second page.
		Backend.copy("business", 0, 8);
		Activity business = open(BusinessActivity.class, null);
		failedPullUpIsAskedForAgain(business.findViewById(R.id.pull_refresh_list), list(business));
	}

	@Test
	public void investmentCentreFromTheTitleBarAsksToLogInToJoin() {
		MainActivity main = tab(2);
		TextView investors = (TextView) main.findViewById(R.id.top_rignttv);
		assertTrue(investors.isShown());
		assertEquals("投资方", investors.getText().toString());
		investors.performClick();
		// its loading box waits for the page's progress, which no WebView reports here
		Activity centre = next(main);
		assertTrue(text(centre).contains("招商中心"));
		centre.findViewById(R.id.item_join).performClick();
		assertTrue(next(centre) instanceof ULoad);
		// While logged out, the join view on Tab3's first page also leads to login.
		page(main, 0).findViewById(R.id.item_join).performClick();
		assertTrue(next(main) instanceof ULoad);
	}

	@Test
	public void eAllianceAndRetailerFormsRefuseEmptyFields() {
		login("13800000001");
		Activity join = open(JoinEMember.class, null);
		loaded();
		// Each refusal names the first empty field in form order, so filling the fields one at a
		// time walks through every check.
		refused(join, "名字不能为空!");
		type(join, R.id.item_name, "张明");
		refused(join, "电话不能为空!");
		type(join, R.id.item_call, "13800000001");
		refused(join, "地址不能为空!");
		type(join, R.id.item_address, "南京");
		refused(join, "目标市场不能为空!");
		type(join, R.id.item_shichang, "河北省");
		refused(join, "目标亩数不能为空!");
		type(join, R.id.item_area, "10");
		refused(join, "请选择农作物!");

		Activity retailer = open(JoinRetailer.class, null);
		type(retailer, R.id.item_name, "店");
		type(retailer, R.id.item_address, "南京");
		type(retailer, R.id.item_area, "鼓楼");
		type(retailer, R.id.item_call, "13800000001");
		// With every text field filled but no picture, the form asks for material. Clearing the
		// area then gives the generic message, which shows text fields are checked before the
		// picture.
		refused(retailer, "还未提交材料!");
		type(retailer, R.id.item_area, "");
		refused(retailer, "请将信息填写完整!");
	}

	@Test
	public void farmerAndManufacturerFormsRefuseEmptyFieldsAndTooMuchCropArea() throws Exception {
		login("13800000001");
		Activity join = open(JoinFarmer.class, null);
		loaded();
		refused(join, "请将信息填写完整!");
		type(join, R.id.item_name, "农场");
		type(join, R.id.item_call, "13800000001");
		type(join, R.id.item_address, "南京");
		type(join, R.id.item_farmers, "50");
		refused(join, "还未添加作物!");
		join.findViewById(R.id.item_addcrop).performClick();
		clickInDialog("水稻");
		refused(join, "作物信息没填完整!");
		cropArea(join, "60");
		// 60 is more than the 50 typed as the total and is refused, while 50 passes, so an area
		// equal to the total is allowed.
		refused(join, "作物亩数超过总亩数!");
		cropArea(join, "50");
		refused(join, "还未提交材料!");

		Activity us = open(JoinUs.class, null);
		loaded();
		type(us, R.id.item_name, "张明");
		refused(us, "请将信息填写完整!");
		type(us, R.id.item_call, "13800000001");
		refused(us, "请上传营业执照!");
		photo(us, R.id.item_addcimg);
		refused(us, "请上传组织机构代码证!");
	}

	/** a gallery picture that cannot be found is refused on each form; nothing is uploaded */
	@Test
	public void aGalleryPictureThatCannotBeFoundIsRefused() {
		login("13800000001");
		for (Class<? extends Activity> form : Arrays.asList(JoinFarmer.class, JoinRetailer.class, JoinUs.class)) {
			Activity join = open(form, null);
			loaded();
			// The gallery returns a cursor for a file that cannot be found. Each form must toast,
			// close the cursor and start no upload, which the absence of progress text shows.
			Cursor cursor = pickMissingFromGallery(join, R.id.item_addcimg);
			assertEquals("图片没找到!", ShadowToast.getTextOfLatestToast());
			assertTrue(cursor.isClosed());
			assertFalse(text(join).contains("进度"));
		}
	}

	// ---------- helpers ----------

	/** the view of Tab3's page at index, after swiping to it */
	private static View page(MainActivity main, int index) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		pager.setCurrentItem(index);
		// The page's fragment is taken from the adapter by index, and its view is read only after
		// the pager has settled.
		Fragment page = ((MyFragmentAdapter) pager.getAdapter()).getItem(index);
		settle(300);
		return page.getView();
	}

	/** seller 1's shop, as ProductList4Seller's "厂家" opens it, once its products are listed */
	private static Activity shop() {
		Intent intent = new Intent().putExtra("seller_id", "1").putExtra("seller_name", "江苏丰收农化有限公司");
		Activity shop = open(ShopInfo.class, intent);
		idleFor(400);
		ListView rows = list(shop);
		// Waiting for more than three products lets callers find rows by their text.
		waitFor(() -> rows.getCount() > 3);
		return shop;
	}

	/** Tab4 "角色" -> UserRole -> the row of the role named */
	private static Activity profile(String role) {
		MainActivity main = tab(3);
		Activity roles = open(main, main.findViewById(R.id.item_item3));
		return openRow(roles, null, role);
	}

	/** clicks the first row of rows (from's own list when null) that shows text; opens what it starts */
	private static Activity openRow(Activity from, ListView rows, String text) {
		clickRow(rows == null ? list(from) : rows, text);
		Activity next = next(from);
		loaded();
		return next;
	}

	/** the first crop row's area, typed into its "输入亩数" dialog */
	private static void cropArea(Activity join, String mu) {
		// This clicks the area field of crop row 0, so at least one crop must already be added;
		// the dialog's quantity field gets the value before confirming.
		row((ListView) join.findViewById(R.id.listview), 0).findViewById(R.id.item_num).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.qv_et_change_qty)).setText(mu);
		clickInDialog("确定");
	}

	/** a new image from the gallery for button; waits for the upload */
	private static void photo(Activity a, int button) throws Exception {
		pickFromGallery(a, button);
		// An upload shows progress text, so its disappearance means the upload finished.
		waitFor(() -> !text(a).contains("进度"));
	}

	/** submitting shows the server's message and closes the screen a second later */
	private static void submitted(Activity form, String message) {
		form.findViewById(R.id.top_rignttv).performClick();
		waitToast(message);
		// Idling one second lets the delayed close run, after which the form must be finishing.
		idleFor(1000);
		assertTrue(form.isFinishing());
	}
}
