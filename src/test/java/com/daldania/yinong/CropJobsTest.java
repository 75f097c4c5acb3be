/*
 * Drives the crop-condition screens through Robolectric: the question list with its city, crop and
 * diagnosed filters, a question's replies and likes, diagnosing, symptom pages, product lists, and
 * the ask form with a gallery photo. Backend.reset() runs before every test, because some tests
 * add likes, replies or questions and the others expect the starting counts: three questions and
 * two likes. Each test opens a screen, clicks views and moves from one activity to the next with
 * next. It waits on shown text or on row counts before it asserts anything. The private helpers at
 * the end chain these steps: question opens one row of the list, fill completes the ask form, and
 * chooseSymptom returns a picked symptom to the answer screen.
 */
package com.daldania.yinong;

import static com.daldania.yinong.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Crop-condition questions: browse and filter questions, a question with its replies and
 * photos, like a reply, diagnose, look a symptom up, products for a symptom, ask with photos.
 */
@RunWith(RobolectricTestRunner.class)
public class CropJobsTest {

	static {
		// Runs once, when the class loads, before setUp and any test method.
		Backend.url();
	}

	@Before
	public void setUp() {
		// Runs before each test, so counts such as the (2) likes on reply 0 are not changed by an
		// earlier test.
		Backend.reset();
	}

	@Test
	public void browseQuestionsFilteredByCityCropAndDiagnosed() {
		// Reaches the question list through the home screen's entry rather than opening it
		// directly, so the splash and city-choice path is exercised as well.
		Activity main = homeFromLauncher();
		main.findViewById(R.id.item_nqjc).performClick();
		Activity questions = next(main);
		waitShown(questions, "玉米叶片出现黄色条纹");
		// Unfiltered, all three seeded questions are listed. Each filter below is set back to 全部,
		// and the list returns to three rows before the next filter is set.
		assertEquals(3, rows(list(questions)));
		// pro_item1 takes a city, pro_item2 a crop and pro_item3 a diagnosed state, as the values
		// picked here show.
		pick(questions, R.id.pro_item1, "南京");
		waitRows(list(questions), 1);
		assertTrue(shown(questions).contains("小麦穗子发白"));
		pick(questions, R.id.pro_item1, "全部");
		waitRows(list(questions), 3); // the next filter waits for this answer, so the two cannot cross
		pick(questions, R.id.pro_item2, "水稻");
		waitRows(list(questions), 1);
		assertTrue(shown(questions).contains("水稻基部有很多小虫"));
		pick(questions, R.id.pro_item2, "全部");
		waitRows(list(questions), 3);
		pick(questions, R.id.pro_item3, "已诊断");
		// Two of the three questions are diagnosed; the corn question is the one left out.
		waitRows(list(questions), 2);
		assertFalse(shown(questions).contains("玉米叶片"));
	}

	/** when a filter's answer does not come, the old rows are gone from the list, not left to be tapped */
	@Test
	public void aFilterWhoseAnswerFailedLeavesNoOldRows() {
		// Opens the list screen directly with no intent extras, without the launcher path.
		Activity questions = open(CropConditionMonitoring.class, null);
		waitShown(questions, "玉米叶片出现黄色条纹");
		// The filter's request is made while Backend is offline. loaded() is called inside the
		// block, so the failed answer is handled before Backend is reachable again.
		Backend.offline(() -> {
			pick(questions, R.id.pro_item3, "已诊断");
			loaded();
		});
		// Uses text rather than shown, so the list is not made to populate its rows before it is
		// read.
		assertFalse(text(questions).contains("玉米叶片出现黄色条纹"));
	}

	@Test
	public void questionShowsItsRepliesAndPhotos() {
		// Row 2 is ask 1, the oldest question, according to the order documented on question.
		Activity info = question(2);
		String t = shown(info);
		assertTrue(t, t.contains("联系人:张明") && t.contains("农作物:小麦") && t.contains("图片(张):\n2\n"));
		assertTrue(t, t.contains("陈建国\n农技师") && t.contains("赤霉病\n推荐用药") && t.contains("王强") && t.contains("未诊断"));
		// This question has two replies.
		assertEquals(2, rows(list(info)));
		info.findViewById(R.id.item_img).performClick();
		Activity pictures = next(info);
		assertTrue(pictures instanceof ViewPagerExampleActivity);
		// The viewer opens on the first of the two photos, so its counter reads 1/2.
		assertEquals("1/2\n", text(pictures));
	}

	/** leaving a question's screen lets go of its receiver */
	@Test
	public void leavingAQuestionReleasesItsReceiver() {
		// A controller is used instead of open so the test can drive the activity through pause,
		// stop and destroy itself.
		ActivityController<CropConditionMonitoringInfo> info = controller(CropConditionMonitoringInfo.class,
				new Intent().putExtra("ask_id", "1"));
		loaded();
		// Once the question has loaded, a receiver for CropConditionMonitoringInfo.Tag is
		// registered.
		assertTrue(listens(CropConditionMonitoringInfo.Tag));
		info.pause().stop().destroy();
		assertFalse(listens(CropConditionMonitoringInfo.Tag));
	}

	@Test
	public void likeAReplyRaisesItsCount() {
		// User 13800000004 has not yet liked reply 0 of this question; 13800000001 has, as
		// aSecondLikeIsRefusedAndTheCountStays shows.
		login("13800000004");
		Activity info = question(2);
		assertEquals("(2)", likes(info, 0));
		reply(info, 0).findViewById(R.id.item_zhan).performClick();
		waitToast("点赞成功");
		assertEquals("(3)", likes(info, 0));
		// Also checked on a freshly opened copy of the question, so the new count comes from
		// Backend and not only from the screen that was clicked.
		assertEquals("(3)", likes(question(2), 0));
	}

	@Test
	public void diagnoseAQuestionWhenLoggedIn() {
		Activity info = question(0);
		// Without a login the diagnose button leads to ULoad. After logging in as 13800000005, the
		// same button opens the answer screen.
		diagnose(info).performClick();
		assertTrue(next(info) instanceof ULoad);
		login("13800000005");
		diagnose(info).performClick();
		Activity ask = next(info);
		// Picks symptom row 1; the new reply then shows 稻飞虱 as its symptom name.
		chooseSymptom(ask, 1);
		type(ask, R.id.item_ed, "缺钾,追施钾肥");
		ask.findViewById(R.id.top_rignttv).performClick();
		waitToast("回复成功");
		// idleFor(600) lets the delay after the toast pass before isFinishing is checked.
		idleFor(600);
		assertTrue(ask.isFinishing());
		// The result is handed back with RESULT_CANCELED, and the new reply is still expected
		// afterwards, so the reload does not depend on RESULT_OK.
		shadowOf(info).receiveResult(ask.getIntent(), Activity.RESULT_CANCELED, null);
		waitShown(info, "缺钾,追施钾肥");
		assertTrue(shown(info).contains("陈建国\n农技师") && shown(info).contains("稻飞虱\n推荐用药"));
	}

	@Test
	public void lookASymptomUp() {
		Activity info = question(2);
		reply(info, 0).findViewById(R.id.item_symptom).performClick();
		Activity symptom = next(info);
		waitShown(symptom, "小麦穗部出现粉红色霉层");
		// The page begins with the back label, the symptom name and its photo count of two.
		assertTrue(shown(symptom).startsWith("‹ 返回\n赤霉病\n图片(张):\n2\n"));
		symptom.findViewById(R.id.item_ll).performClick();
		assertEquals("1/2\n", text(next(symptom)));

		// Opened on its own, the symptom list shows five rows; the info button of row 2 opens 纹枯病.
		Activity symptoms = open(CropConditionMonitoringList.class, null);
		waitRows(list(symptoms), 5);
		reply(symptoms, 2).findViewById(R.id.item_info).performClick();
		Activity listed = next(symptoms);
		assertTrue(shown(listed).contains("纹枯病\n图片(张):\n2\n") && shown(listed).contains("叶鞘出现云纹状病斑"));
	}

	@Test
	public void productsForASymptomOpenTheirDetails() {
		// Row 1 is ask 2; the recommend button of its first reply lists three products for that
		// symptom.
		Activity info = question(1);
		reply(info, 0).findViewById(R.id.item_recommend).performClick();
		Activity products = next(info);
		waitRows(list(products), 3);
		assertTrue(shown(products).contains("吡虫啉"));
		// Row 0 is 吡虫啉, and it opens ProductInfo for the same product.
		clickRow(list(products), 0);
		Activity product = next(products);
		assertTrue(product instanceof ProductInfo);
		waitShown(product, "吡虫啉");
	}

	@Test
	public void askAQuestionWithPhotosThenItIsListed() throws Exception {
		Activity main = homeFromLauncher();
		// Like diagnosing, asking from home leads to ULoad until a user is logged in.
		main.findViewById(R.id.item_nqwz).performClick();
		assertTrue(next(main) instanceof ULoad);
		login("13800000004");
		main.findViewById(R.id.item_nqwz).performClick();
		Activity form = next(main);
		fill(form);
		// One photo picked from the gallery shows as one row of the form's listview.
		pickFromGallery(form, R.id.item_addimg);
		waitRows((ListView) form.findViewById(R.id.listview), 1);
		form.findViewById(R.id.top_rignttv).performClick();
		waitToast("提交成功");
		// idleFor(1100) lets the form's close delay pass before isFinishing is checked.
		idleFor(1100);
		assertTrue(form.isFinishing());

		main.findViewById(R.id.item_nqjc).performClick();
		Activity questions = next(main);
		// The new question makes four rows and comes first, since the list is newest first.
		waitRows(list(questions), 4);
		clickRow(list(questions), 0);
		Activity info = next(questions);
		waitShown(info, "症状描述:叶子有黑斑");
		// The region comes from fill, which takes the first row at every level of
		// AddressCityChoose.
		assertTrue(shown(info).contains("农作物:棉花  所在地区:河北省石家庄市长安区") && shown(info).contains("图片(张):\n1\n"));
		info.findViewById(R.id.item_img).performClick();
		// Reads the first photo URL passed to the viewer under "strings" and fetches it from
		// Backend.
		String photo = shadowOf(info).getNextStartedActivity().getStringArrayListExtra("strings").get(0);
		InputStream in = new URL(photo).openStream();
		// The buffer is one byte longer than PHOTO, so a read that returns PHOTO.length did not
		// stop at the end of the buffer.
		byte[] got = new byte[PHOTO.length + 1];
		assertEquals(PHOTO.length, in.read(got));
		in.close();
	}

	/**
	 * The ask form from Tab4: an empty field, and a gallery picture that cannot be found, are refused; a photo
	 * added and then deleted leaves none.
	 */
	@Test
	public void askFormRefusesEmptyFieldsAndAMissingPhoto() throws Exception {
		// Logs in before reaching home, so the ask entry on Tab4 opens the form instead of ULoad.
		login("13800000004");
		Activity main = homeFromLauncher();
		// Index 3 is Tab4.
		tab(main, 3);
		main.findViewById(R.id.item_item4).performClick();
		Activity form = next(main);
		assertTrue(form instanceof AgriculturalInquiry);
		// With nothing filled in, the contact field is the first one refused.
		refused(form, "请填写联系人!");
		fill(form);
		// A single space counts as an empty symptom.
		type(form, R.id.item_info, " ");
		refused(form, "症状不能为空!");
		type(form, R.id.item_info, "叶子有黑斑");
		// For a picture the gallery cannot find, the result pickMissingFromGallery returns must be
		// closed afterwards, and the form shows a toast instead of adding a row.
		assertTrue(pickMissingFromGallery(form, R.id.item_addimg).isClosed());
		assertEquals("图片没找到!", ShadowToast.getTextOfLatestToast());
		pickFromGallery(form, R.id.item_addimg);
		waitRows((ListView) form.findViewById(R.id.listview), 1);
		// Deleting the only photo row leaves none, so the next submit is refused for a missing
		// photo.
		row((ListView) form.findViewById(R.id.listview), 0).findViewById(R.id.item_del).performClick();
		refused(form, "还没添加图片!");
	}

	/** no symptom, then no answer, is refused and nothing is sent. */
	@Test
	public void diagnosisNeedsASymptomAndAnAnswer() {
		login("13800000005");
		Activity info = question(0);
		diagnose(info).performClick();
		Activity ask = next(info);
		// The answer is typed before any symptom is chosen, so the symptom check is the first one
		// hit.
		type(ask, R.id.item_ed, "缺钾");
		refused(ask, "请选择症状!");
		chooseSymptom(ask, 0);
		type(ask, R.id.item_ed, "");
		refused(ask, "解答不能为空!");
		// After the wait, the answer screen is still open and question 0 still has no replies, so
		// neither refusal sent anything.
		settle(500);
		assertFalse(ask.isFinishing());
		assertEquals(0, rows(list(question(0))));
	}

	/** a second like by the same user shows the server's refusal and the count stays. */
	@Test
	public void aSecondLikeIsRefusedAndTheCountStays() {
		// 13800000001 has already liked reply 0 of this question, so Backend answers 已经赞过.
		login("13800000001");
		Activity info = question(2);
		reply(info, 0).findViewById(R.id.item_zhan).performClick();
		waitToast("已经赞过");
		assertEquals("(2)", likes(info, 0));
	}

	/** a symptom the server does not know shows its message, and "查看图片" opens no viewer. */
	@Test
	public void unknownSymptomShowsTheServerMessageAndNoPictures() {
		// 叶锈病 is a symptom name Backend has no entry for.
		Intent intent = new Intent().putExtra("symptoms_name", "叶锈病");
		Activity symptom = open(CropCMinfoBuyName.class, intent);
		waitToast("暂无该病症信息");
		symptom.findViewById(R.id.item_ll).performClick();
		assertEquals("无图片!", ShadowToast.getTextOfLatestToast());
		// Tapping for pictures started no activity.
		assertNull(shadowOf(symptom).getNextStartedActivity());
	}

	// ---- helpers ----

	/** Launcher → SplashActivity → CityChoose (first run) → 南京 → MainActivity on Tab1 */
	private static Activity homeFromLauncher() {
		Activity splash = open(SplashActivity.class, null);
		// idleFor(3000) lets the splash delay pass before next reads the started activity.
		idleFor(3000);
		Activity city = next(splash);
		waitRows(list(city), 5);
		// The city list has five rows; row 0 is 南京.
		clickRow(list(city), 0);
		Activity main = next(city);
		settle(300);
		return main;
	}

	/** CropConditionMonitoring → the question at row i (newest first: 0 = ask 3, 1 = ask 2, 2 = ask 1) */
	private static Activity question(int i) {
		// Each call opens a new list screen, so calling question(2) twice gives two separate
		// question screens.
		Activity questions = open(CropConditionMonitoring.class, null);
		waitRows(list(questions), 3);
		clickRow(list(questions), i);
		Activity info = next(questions);
		// The contact label appears once the question's details have arrived.
		waitShown(info, "联系人:");
		return info;
	}

	/** whether a receiver for action is registered */
	private static boolean listens(String action) {
		// Searches the receivers held by Robolectric's shadow application and matches them on the
		// action in their intent filter.
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.anyMatch(r -> r.intentFilter.hasAction(action));
	}

	/** The "我要诊断" button (the header above it has a text with the same id) */
	private static View diagnose(Activity info) {
		// Takes the last child of the content root's first child, because a lookup by id would
		// find the header text that shares the id.
		ViewGroup root = (ViewGroup) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
		return root.getChildAt(root.getChildCount() - 1);
	}

	private static void chooseSymptom(Activity ask, int i) {
		// Opens the symptom list from the answer screen and picks row i. It waits 600 ms for the
		// list to finish, then returns its result to the answer screen.
		ask.findViewById(R.id.item_choose).performClick();
		Activity symptoms = next(ask);
		waitRows(list(symptoms), 5);
		clickRow(list(symptoms), i);
		idleFor(600);
		returnTo(ask, symptoms);
	}

	/** Fills the ask form: contact, phone, crop 棉花 from the sheet, region by AddressCityChoose, address, symptoms */
	private static void fill(Activity form) {
		// Opens the crop sheet and looks for 棉花 until it is there. Each miss dismisses the dialog
		// so the next try opens a fresh one.
		waitFor(() -> {
			form.findViewById(R.id.item_croplayout).performClick();
			View cotton = find(ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content), "棉花", true);
			if (cotton != null) {
				cotton.performClick();
				return true;
			}
			ShadowDialog.getLatestDialog().dismiss();
			return false;
		});
		form.findViewById(R.id.item_citylayout).performClick();
		Activity region = next(form);
		ListView places = (ListView) region.findViewById(R.id.listview);
		// AddressCityChoose finishes only after its last level is picked, so row 0 is clicked
		// again at each level until the screen closes.
		while (!region.isFinishing()) {
			clickRow(places, 0);
		}
		returnTo(form, region);
		type(form, R.id.item_name, "赵丽");
		type(form, R.id.item_tel, "13800000004");
		type(form, R.id.item_addressinfo, "长安区农场");
		type(form, R.id.item_info, "叶子有黑斑");
	}

	/** Row i of the question's replies (or of a list) */
	private static View reply(Activity a, int i) {
		return row(list(a), i);
	}

	private static String likes(Activity info, int i) {
		return text(reply(info, i), R.id.item_num);
	}

	/** Visible text with every list row laid out */
	private static String shown(Activity a) {
		// Only screens with a pull_refresh_list have their rows populated first; other screens are
		// read as they are.
		View v = a.findViewById(R.id.pull_refresh_list);
		if (v != null) {
			shadowOf(list(a)).populateItems();
		}
		return text(a);
	}

	private static void waitShown(Activity a, String text) {
		waitFor(() -> shown(a).contains(text));
	}
}
