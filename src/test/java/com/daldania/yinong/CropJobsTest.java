package com.daldania.yinong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Crop-condition questions (J08-J14): browse and filter questions, a question with its replies and
 * photos, like a reply, diagnose, look a symptom up, products for a symptom, ask with photos.
 */
@RunWith(RobolectricTestRunner.class)
public class CropJobsTest {

	static {
		Backend.url();
	}

	@Before
	public void setUp() {
		Backend.reset();
	}

	@Test
	public void j08_browseQuestionsFilteredByCityCropAndDiagnosed() {
		Activity main = home();
		main.findViewById(R.id.item_nqjc).performClick();
		Activity list = Screens.next(main);
		waitShown(list, "玉米叶片出现黄色条纹");
		assertEquals(3, rows(list));
		pick(list, R.id.pro_item1, "南京");
		waitRows(list, 1);
		assertTrue(shown(list).contains("小麦穗子发白"));
		pick(list, R.id.pro_item1, "全部");
		pick(list, R.id.pro_item2, "水稻");
		waitRows(list, 1);
		assertTrue(shown(list).contains("水稻基部有很多小虫"));
		pick(list, R.id.pro_item2, "全部");
		pick(list, R.id.pro_item3, "已诊断");
		waitRows(list, 2);
		assertFalse(shown(list).contains("玉米叶片"));
	}

	@Test
	public void j09_questionShowsItsRepliesAndPhotos() {
		Activity info = question(2);
		String t = shown(info);
		assertTrue(t, t.contains("联系人:张明") && t.contains("农作物:小麦") && t.contains("图片(张):\n2\n"));
		assertTrue(t, t.contains("陈建国\n农技师") && t.contains("赤霉病\n推荐用药") && t.contains("王强") && t.contains("未诊断"));
		assertEquals(2, rows(info));
		info.findViewById(R.id.item_img).performClick();
		Activity pictures = Screens.next(info);
		assertTrue(pictures instanceof ViewPagerExampleActivity);
		assertEquals("1/2\n", Screens.text(pictures));
	}

	@Test
	public void j10_likeAReplyRaisesItsCount() {
		Screens.login("13800000004");
		Activity info = question(2);
		assertEquals("(2)", likes(info, 0));
		reply(info, 0).findViewById(R.id.item_zhan).performClick();
		waitToast("点赞成功");
		assertEquals("(3)", likes(info, 0));
		assertEquals("(3)", likes(question(2), 0));
	}

	@Test
	public void j11_diagnoseAQuestionWhenLoggedIn() {
		Activity info = question(0);
		diagnose(info).performClick();
		assertTrue(Screens.next(info) instanceof ULoad);
		Screens.login("13800000005");
		diagnose(info).performClick();
		Activity ask = Screens.next(info);
		chooseSymptom(ask, 1);
		((EditText) ask.findViewById(R.id.item_ed)).setText("缺钾,追施钾肥");
		ask.findViewById(R.id.top_rignttv).performClick();
		waitToast("回复成功");
		Screens.idleFor(600);
		assertTrue(ask.isFinishing());
		shadowOf(info).receiveResult(ask.getIntent(), Activity.RESULT_CANCELED, null);
		waitShown(info, "缺钾,追施钾肥");
		assertTrue(shown(info).contains("陈建国\n农技师") && shown(info).contains("稻飞虱\n推荐用药"));
	}

	@Test
	public void j12_lookASymptomUp() {
		Activity info = question(2);
		reply(info, 0).findViewById(R.id.item_symptom).performClick();
		Activity symptom = Screens.next(info);
		waitShown(symptom, "小麦穗部出现粉红色霉层");
		assertTrue(shown(symptom).startsWith("‹ 返回\n赤霉病\n图片(张):\n2\n"));
		symptom.findViewById(R.id.item_ll).performClick();
		assertEquals("1/2\n", Screens.text(Screens.next(symptom)));

		Activity symptoms = Screens.open(CropConditionMonitoringList.class, null);
		waitRows(symptoms, 5);
		reply(symptoms, 2).findViewById(R.id.item_info).performClick();
		Activity listed = Screens.next(symptoms);
		assertTrue(shown(listed).contains("纹枯病\n图片(张):\n2\n") && shown(listed).contains("叶鞘出现云纹状病斑"));
	}

	@Test
	public void j13_productsForASymptomOpenTheirDetails() {
		Activity info = question(1);
		reply(info, 0).findViewById(R.id.item_recommend).performClick();
		Activity products = Screens.next(info);
		waitRows(products, 3);
		assertTrue(shown(products).contains("吡虫啉"));
		row(products, 0);
		Activity product = Screens.next(products);
		assertTrue(product instanceof ProductInfo);
		waitShown(product, "吡虫啉");
	}

	@Test
	public void j14_askAQuestionWithPhotosThenItIsListed() throws Exception {
		Activity main = home();
		main.findViewById(R.id.item_nqwz).performClick();
		assertTrue(Screens.next(main) instanceof ULoad);
		Screens.login("13800000004");
		main.findViewById(R.id.item_nqwz).performClick();
		Activity form = Screens.next(main);
		fill(form);
		addPhoto(form);
		waitAdapter(form, 1);
		form.findViewById(R.id.top_rignttv).performClick();
		waitToast("提交成功");
		Screens.idleFor(1100);
		assertTrue(form.isFinishing());

		main.findViewById(R.id.item_nqjc).performClick();
		Activity list = Screens.next(main);
		waitRows(list, 4);
		row(list, 0);
		Activity info = Screens.next(list);
		waitShown(info, "症状描述:叶子有黑斑");
		assertTrue(shown(info).contains("农作物:棉花  所在地区:河北省石家庄市长安区") && shown(info).contains("图片(张):\n1\n"));
		info.findViewById(R.id.item_img).performClick();
		String photo = shadowOf(info).getNextStartedActivity().getStringArrayListExtra("strings").get(0);
		InputStream in = new URL(photo).openStream();
		byte[] got = new byte[PHOTO.length + 1];
		assertEquals(PHOTO.length, in.read(got));
		in.close();
	}

	/** J14 from Tab4: an empty field is refused; a photo added and then deleted leaves none. */
	@Test
	public void askFormRefusesEmptyFieldsAndAMissingPhoto() throws Exception {
		Screens.login("13800000004");
		Activity main = home();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		Screens.settle(300);
		main.findViewById(R.id.item_item4).performClick();
		Activity form = Screens.next(main);
		assertTrue(form instanceof AgriculturalInquiry);
		form.findViewById(R.id.top_rignttv).performClick();
		assertEquals("请填写联系人!", ShadowToast.getTextOfLatestToast());
		fill(form);
		((EditText) form.findViewById(R.id.item_info)).setText(" ");
		form.findViewById(R.id.top_rignttv).performClick();
		assertEquals("症状不能为空!", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.item_info)).setText("叶子有黑斑");
		addPhoto(form);
		waitAdapter(form, 1);
		child((ListView) form.findViewById(R.id.listview), 0).findViewById(R.id.item_del).performClick();
		form.findViewById(R.id.top_rignttv).performClick();
		assertEquals("还没添加图片!", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
	}

	/** J11: no symptom, then no answer, is refused and nothing is sent. */
	@Test
	public void diagnosisNeedsASymptomAndAnAnswer() {
		Screens.login("13800000005");
		Activity info = question(0);
		diagnose(info).performClick();
		Activity ask = Screens.next(info);
		((EditText) ask.findViewById(R.id.item_ed)).setText("缺钾");
		ask.findViewById(R.id.top_rignttv).performClick();
		assertEquals("请选择症状!", ShadowToast.getTextOfLatestToast());
		chooseSymptom(ask, 0);
		((EditText) ask.findViewById(R.id.item_ed)).setText("");
		ask.findViewById(R.id.top_rignttv).performClick();
		assertEquals("解答不能为空!", ShadowToast.getTextOfLatestToast());
		Screens.settle(500);
		assertFalse(ask.isFinishing());
		assertEquals(0, rows(question(0)));
	}

	/** J10: a second like by the same user shows the server's refusal and the count stays. */
	@Test
	public void aSecondLikeIsRefusedAndTheCountStays() {
		Screens.login("13800000001");
		Activity info = question(2);
		reply(info, 0).findViewById(R.id.item_zhan).performClick();
		waitToast("已经赞过");
		assertEquals("(2)", likes(info, 0));
	}

	/** J12: a symptom the server does not know shows its message, and "查看图片" opens no viewer. */
	@Test
	public void unknownSymptomShowsTheServerMessageAndNoPictures() {
		Intent intent = new Intent().putExtra("symptoms_name", "叶锈病");
		Activity symptom = Screens.open(CropCMinfoBuyName.class, intent);
		waitToast("暂无该病症信息");
		symptom.findViewById(R.id.item_ll).performClick();
		assertEquals("无图片!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(symptom).getNextStartedActivity());
	}

	// ---- helpers ----

	private static final byte[] PHOTO = { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 };

	/** Launcher → SplashActivity → CityChoose (first run) → 南京 → MainActivity on Tab1 */
	private static Activity home() {
		Activity splash = Screens.open(SplashActivity.class, null);
		Screens.idleFor(3000);
		Activity city = Screens.next(splash);
		waitRows(city, 5);
		row(city, 0);
		Activity main = Screens.next(city);
		Screens.settle(300);
		return main;
	}

	/** CropConditionMonitoring → the question at row i (newest first: 0 = ask 3, 1 = ask 2, 2 = ask 1) */
	private static Activity question(int i) {
		Activity list = Screens.open(CropConditionMonitoring.class, null);
		waitRows(list, 3);
		row(list, i);
		Activity info = Screens.next(list);
		waitShown(info, "联系人:");
		return info;
	}

	/** The "我要诊断" button (the header above it has a text with the same id) */
	private static View diagnose(Activity info) {
		ViewGroup root = (ViewGroup) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
		return root.getChildAt(root.getChildCount() - 1);
	}

	private static void chooseSymptom(Activity ask, int i) {
		ask.findViewById(R.id.item_choose).performClick();
		Activity symptoms = Screens.next(ask);
		waitRows(symptoms, 5);
		row(symptoms, i);
		Screens.idleFor(600);
		assertTrue(symptoms.isFinishing());
		shadowOf(ask).receiveResult(symptoms.getIntent(), shadowOf(symptoms).getResultCode(), shadowOf(symptoms).getResultIntent());
	}

	/** Fills the ask form: contact, phone, crop 棉花 from the sheet, region by AddressCityChoose, address, symptoms */
	private static void fill(Activity form) {
		waitFor(() -> {
			form.findViewById(R.id.item_croplayout).performClick();
			ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
			for (int k = 0; k < items.getChildCount(); k++) {
				View item = items.getChildAt(k);
				if (item instanceof TextView && "棉花".contentEquals(((TextView) item).getText())) {
					item.performClick();
					return true;
				}
			}
			ShadowDialog.getLatestDialog().dismiss();
			return false;
		});
		form.findViewById(R.id.item_citylayout).performClick();
		Activity region = Screens.next(form);
		ListView places = (ListView) region.findViewById(R.id.listview);
		while (!region.isFinishing()) {
			shadowOf(places).populateItems();
			places.performItemClick(places.getChildAt(0), 0, 0);
		}
		shadowOf(form).receiveResult(region.getIntent(), shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
		((EditText) form.findViewById(R.id.item_name)).setText("赵丽");
		((EditText) form.findViewById(R.id.item_tel)).setText("13800000004");
		((EditText) form.findViewById(R.id.item_addressinfo)).setText("长安区农场");
		((EditText) form.findViewById(R.id.item_info)).setText("叶子有黑斑");
	}

	/** "+ 添加图片" → "从相册选取"; the gallery answers with a file Uri of a new image */
	private static void addPhoto(Activity form) throws Exception {
		form.findViewById(R.id.item_addimg).performClick();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(0).performClick();
		Intent gallery = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "leaf.png");
		FileOutputStream out = new FileOutputStream(file);
		out.write(PHOTO);
		out.close();
		shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/** Opens a filter popup and taps the entry with the given text */
	private static void pick(Activity a, int anchor, String entry) {
		a.findViewById(anchor).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) popup.getContentView();
		for (int k = 0; k < items.getCount(); k++) {
			if (entry.equals(items.getItemAtPosition(k))) {
				shadowOf(items).populateItems();
				items.performItemClick(items.getChildAt(k), k, k);
				return;
			}
		}
		throw new AssertionError(entry + " not offered");
	}

	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	private static ListAdapter data(ListView lv) {
		return lv.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()
				: lv.getAdapter();
	}

	private static int rows(Activity a) {
		return data(list(a)).getCount();
	}

	/** Taps data row i of the activity's list */
	private static void row(Activity a, int i) {
		ListView lv = list(a);
		shadowOf(lv).populateItems();
		int pos = lv.getHeaderViewsCount() + i;
		lv.performItemClick(lv.getChildAt(pos), pos, lv.getAdapter().getItemId(pos));
	}

	private static View child(ListView lv, int i) {
		shadowOf(lv).populateItems();
		return lv.getChildAt(lv.getHeaderViewsCount() + i);
	}

	private static View reply(Activity a, int i) {
		return child(list(a), i);
	}

	private static String likes(Activity info, int i) {
		return ((TextView) reply(info, i).findViewById(R.id.item_num)).getText().toString();
	}

	/** Visible text with every list row laid out */
	private static String shown(Activity a) {
		View v = a.findViewById(R.id.pull_refresh_list);
		if (v != null) {
			shadowOf(list(a)).populateItems();
		}
		return Screens.text(a);
	}

	private static void waitShown(Activity a, String text) {
		waitFor(() -> shown(a).contains(text));
	}

	private static void waitRows(Activity a, int n) {
		waitFor(() -> list(a).getAdapter() != null && rows(a) == n);
	}

	private static void waitAdapter(Activity form, int n) {
		waitFor(() -> ((ListView) form.findViewById(R.id.listview)).getAdapter().getCount() == n);
	}

	private static void waitToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void waitFor(Callable<Boolean> cond) {
		Screens.waitFor(cond);
	}
}
