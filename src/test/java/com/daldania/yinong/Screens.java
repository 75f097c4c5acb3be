/*
 * Static helpers shared by the Robolectric tests, so a test can act as a user: open screens
 * through ActivityController.setup, follow the intent a screen just started, click, type, and read
 * what is visible. Waiting comes in two kinds. idleFor and settle run the main looper for a given
 * time, while waitFor polls a condition through Backend.waitFor and turns a timeout into an
 * AssertionError. Lists, popups, dialogs, web views and the gallery are reached through
 * Robolectric shadows; pullUp reaches the pull-to-refresh listener by reflection. login combines
 * open, submitLogin and waitFor, and also checks the login state, because a finished login screen
 * alone does not prove success.
 */
package com.daldania.yinong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.daldania.yinong.common.SzApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

/**
 * 测试支持：像用户那样打开界面、跟到下一个界面、读界面上看得见的文字、登录种子用户；
 * 列表、弹窗、对话框、提示、页签、相册这些各个界面共用的操作。
 */
public class Screens {

	/** 种子用户的密码 */
	public static final String PASSWORD = "123456";

	/** 一张小图片的字节（PNG 文件头） */
	public static final byte[] PHOTO = { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 };

	/** 打开一个界面（走完 onCreate/onStart/onResume） */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// Returns only the activity; use controller when the test later needs to pause, resume or
		// send a new intent.
		return controller(cls, intent).get();
	}

	/** 打开一个界面，留着它的 controller，好再给它新的 intent、暂停、恢复 */
	public static <T extends Activity> ActivityController<T> controller(Class<T> cls, Intent intent) {
		// A null intent becomes an empty one. setClassName then points it at cls, so the intent
		// carries the component next() reads from it.
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClassName(RuntimeEnvironment.getApplication(), cls.getName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** 打开 from 刚启动的那个界面；没有时为 null */
	public static Activity next(Activity from) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// screen can be followed only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** 点 from 上的 v，打开它启动的界面，等它的加载框关了 */
	public static Activity open(Activity from, View v) {
		v.performClick();
		Activity next = next(from);
		// Waits after building the next screen, so its first requests have been answered before
		// the caller reads it.
		loaded();
		return next;
	}

	/** callee 带着结果结束了，像 Android 那样把结果交给 caller */
	public static void returnTo(Activity caller, Activity callee) {
		// The callee must already be finishing. Its own starting intent stands in as the request
		// the caller receives the result for.
		assertTrue(callee.isFinishing());
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	/** 打开 cityname 城市的主界面 */
	public static MainActivity home(String cityname, String cityid) {
		return open(MainActivity.class, new Intent().putExtra("cityname", cityname).putExtra("cityid", cityid));
	}

	/** 南京的主界面，切到第 index 个页签（0 起） */
	public static MainActivity tab(int index) {
		return tab(home("南京", "1"), index);
	}

	/** 主界面切到第 index 个页签（0 起），等它显示出来 */
	public static <T extends Activity> T tab(T main, int index) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
		// Gives the newly selected tab 300 ms to lay out and to receive its first answers.
		settle(300);
		return main;
	}

	/** 让主线程的时钟走 ms 毫秒 */
	public static void idleFor(long ms) {
		// Moves the looper's clock forward and runs every task due by then, including delayed
		// posts; no real time passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** 让服务器的回答在 ms 毫秒里到达并显示 */
	public static void settle(long ms) {
		// Runs on the wall clock, so work finishing on other threads can post back in the
		// meantime; it idles the looper about every 50 ms, giving settle(500) about ten passes. An
		// interrupt ends the wait early without failing.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** 等服务器的回调到了、cond 成立 */
	public static void waitFor(Callable<Boolean> cond) {
		// Backend.waitFor returns false when the condition never held in time; that is reported as
		// a test failure.
		if (!Backend.waitFor(cond)) {
			throw new AssertionError("timed out; the screen shows: " + text((Activity) null));
		}
	}

	/** 等界面上出现 s */
	public static void waitText(Activity screen, String s) {
		waitFor(() -> text(screen).contains(s));
	}

	/** 等最近的提示是 message */
	public static void waitToast(String message) {
		waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 点标题栏右边的提交，被拒绝：提示 message，界面还在 */
	public static void refused(Activity form, String message) {
		// Clears earlier toasts, so a toast left over from a previous step cannot satisfy the
		// check.
		ShadowToast.reset();
		form.findViewById(R.id.top_rignttv).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
	}

	/** 等加载框都关了（每个请求的回调都会关它） */
	public static void loaded() {
		// The short settle lets loading dialogs opened by the last click appear first. Shown
		// dialogs stay listed after they are dismissed, hence the isShowing check.
		settle(100);
		waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof ProgressDialog && d.isShowing()) {
					return false;
				}
			}
			return true;
		});
	}

	/** 界面上看得见的文字，一行一段 */
	public static String text(Activity activity) {
		StringBuilder sb = new StringBuilder();
		if (activity != null) {
			collect(activity.getWindow().getDecorView(), sb);
		}
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// isShown is false when the view or any ancestor is hidden, so the whole hidden subtree is
		// skipped.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = v instanceof EditText ? ((EditText) v).getText() : ((TextView) v).getText();
			// Blank texts are dropped and the others trimmed, so the result has one non-empty line
			// per visible text view.
			if (t != null && t.toString().trim().length() > 0) {
				sb.append(t.toString().trim()).append('\n');
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}

	/** v 下面的全部文字，看得见看不见都算，一段一行 */
	public static String allText(View v) {
		// Unlike text(Activity), this ignores visibility, does not trim, and keeps empty texts as
		// empty lines.
		StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(allText(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	/** 界面上 id 那个文字控件的文字 */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** v 里 id 那个文字控件的文字 */
	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 在界面上 id 那个输入框里填 value */
	public static void type(Activity screen, int id, String value) {
		((TextView) screen.findViewById(id)).setText(value);
	}

	/** v 下第一个文字是 text（exact 时）或含 text 的文字控件；没有时为 null */
	public static View find(View v, String text, boolean exact) {
		// Depth-first and parent before children, so the first match in layout order wins; exact
		// compares whole text, otherwise it matches by contains.
		if (v instanceof TextView) {
			String t = ((TextView) v).getText().toString();
			if (exact ? t.equals(text) : t.contains(text)) {
				return v;
			}
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text, exact);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	// ---- 列表 ----

	/** 界面上那个下拉刷新列表里的 ListView */
	public static ListView list(Activity screen) {
		return list(screen.getWindow().getDecorView());
	}

	/** root（页面、碎片）里那个下拉刷新列表里的 ListView */
	public static ListView list(View root) {
		return ((PullToRefreshListView) root.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** 列表的数据行数（不算表头表尾）；还没有 adapter 时为 0 */
	public static int rows(ListView list) {
		// Example: an adapter count of 12 with one header and one footer gives 10 data rows.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** 等列表有 n 行数据，再让它排好 */
	public static void waitRows(ListView list, int n) {
		waitFor(() -> rows(list) == n);
		// The extra 50 ms lets the list lay out the new rows before row() reads them.
		idleFor(50);
	}

	/** 列表的第 i 行数据（0 起，不算表头）：先把列表排开，取排出来的那行，排不到的由 adapter 给 */
	public static View row(ListView list, int i) {
		// Position counts headers and is then made relative to the first visible row. With one
		// header and i = 2, position is 3; if the first visible position is 0, that is child 3.
		// Rows beyond the laid-out children are built fresh by the adapter, detached from the
		// list.
		shadowOf(list).populateItems();
		int position = list.getHeaderViewsCount() + i;
		int child = position - list.getFirstVisiblePosition();
		return child < list.getChildCount() ? list.getChildAt(child) : list.getAdapter().getView(position, null, list);
	}

	/** 点列表的第 i 行数据 */
	public static void clickRow(ListView list, int i) {
		int position = list.getHeaderViewsCount() + i;
		// The click goes through performItemClick with the row view, position and adapter id, so
		// the item listener gets what a tap would give it.
		list.performItemClick(row(list, i), position, list.getAdapter().getItemId(position));
	}

	/** 点列表里第一行有文字含 text 的数据 */
	public static void clickRow(ListView list, String text) {
		for (int i = 0; i < rows(list); i++) {
			if (find(row(list, i), text, false) != null) {
				clickRow(list, i);
				return;
			}
		}
		// The failure lists the text of every row, scrolled out or not.
		throw new AssertionError("no row " + text + " in " + text(list));
	}

	/** 列表每一行数据的全部文字，滚出去的也算 */
	public static String text(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows(list); i++) {
			sb.append(allText(list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list)));
		}
		return sb.toString();
	}

	/** 用户把界面上的列表往上拉，要下一页 */
	public static void pullUp(Activity screen) {
		pullUp(screen.findViewById(R.id.pull_refresh_list));
	}

	/** 用户把 pull（下拉刷新控件）往上拉，要下一页：控件调界面的上拉监听 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void pullUp(View pull) {
		try {
			// The listener is a private field of PullToRefreshBase; calling onPullUpToRefresh
			// directly stands for the drag gesture. A missing field fails the test as an
			// AssertionError.
			Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
			f.setAccessible(true);
			((PullToRefreshBase.OnRefreshListener2) f.get(pull)).onPullUpToRefresh((PullToRefreshBase) pull);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		// Runs posts due within 100 ms so the screen can start its next-page request.
		idleFor(100);
	}

	/** 列表有 10 行时断网上拉，第二页没来；再上拉，第二页（1 行）就来了，没被跳过 */
	public static void failedPullUpIsAskedForAgain(View pull, ListView list) {
		// The list must already hold exactly 10 rows. The offline pull leaves it at 10, and the
		// next online pull must bring it to 11, showing the failed page was asked for again.
		waitRows(list, 10);
		Backend.offline(() -> {
			pullUp(pull);
			settle(500);
		});
		assertEquals(10, rows(list));
		pullUp(pull);
		waitRows(list, 11);
	}

	/** 点 anchor 打开筛选弹窗，点第 index 项 */
	public static void pick(Activity screen, int anchor, int index) {
		screen.findViewById(anchor).performClick();
		clickRow(popup(), index);
	}

	/** 点 anchor 打开筛选弹窗，点写着 entry 的那项 */
	public static void pick(Activity screen, int anchor, String entry) {
		screen.findViewById(anchor).performClick();
		ListView items = popup();
		for (int k = 0; k < items.getCount(); k++) {
			// Entries are compared with equals against the adapter items, so this only matches
			// when the popup's items are the strings themselves.
			if (entry.equals(items.getItemAtPosition(k))) {
				clickRow(items, k);
				return;
			}
		}
		throw new AssertionError(entry + " not offered");
	}

	private static ListView popup() {
		// Takes the application's most recent popup window; its content view must be a ListView.
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	// ---- 对话框、网页、相册 ----

	/** 等一个开着的、显示 text 的对话框或底部菜单（不算加载框），最新的优先 */
	public static Dialog dialog(String text) {
		Dialog[] found = new Dialog[1];
		waitFor(() -> {
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			// Walks the shown dialogs from newest to oldest, skipping dismissed dialogs and
			// loading dialogs, and waits until one contains text.
			for (int i = shown.size() - 1; i >= 0; i--) {
				Dialog d = shown.get(i);
				if (d.isShowing() && !(d instanceof ProgressDialog) && find(d.getWindow().getDecorView(), text, false) != null) {
					found[0] = d;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** 在显示 text 的对话框或底部菜单上点 text */
	public static void clickInDialog(String text) {
		// The dialog is found by contains, but the view clicked must match text exactly; with no
		// exact match, find returns null and the click throws.
		find(dialog(text).getWindow().getDecorView(), text, true).performClick();
	}

	/** 界面上那个下拉刷新网页里的 WebView */
	public static WebView webView(Activity screen) {
		return webView(screen.getWindow().getDecorView());
	}

	private static WebView webView(View root) {
		return ((PullToRefreshWebView) root.findViewById(R.id.webview_info)).getRefreshableView();
	}

	/** 界面上的网页最近载入的内容 */
	public static String web(Activity screen) {
		return web(screen.getWindow().getDecorView());
	}

	/** root（页面、碎片）里的网页最近载入的 HTML 文字（当文字载入，不当 URL 解码） */
	public static String web(View root) {
		// Reads the data of the last loadDataWithBaseURL call, not a loaded URL.
		return shadowOf(webView(root)).getLastLoadDataWithBaseURL().data;
	}

	/** 点 button 弹出选图方式，点"从相册选取"，相册用一张写着 PHOTO 的新图片回答 */
	public static void pickFromGallery(Activity screen, int button) throws IOException {
		// The same cache file is overwritten on each call.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(PHOTO);
		}
		pickFromGallery(screen, button, file);
	}

	/** 点 button 弹出选图方式，点"从相册选取"，相册用 file 回答 */
	public static void pickFromGallery(Activity screen, int button, File file) {
		pickFromGallery(screen, button, Uri.fromFile(file));
	}

	/** 点 button 弹出选图方式，点"从相册选取"，相册用 uri 回答 */
	public static void pickFromGallery(Activity screen, int button, Uri uri) {
		screen.findViewById(button).performClick();
		clickInDialog("从相册选取");
		// The next screen started for a result must be an ACTION_PICK; the answer is RESULT_OK
		// with the uri as its data, as a gallery would send.
		Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** 点 button 从相册选图，相册给的 content 地址查不到图片（没有行）；返回查到的游标 */
	public static Cursor pickMissingFromGallery(Activity screen, int button) {
		// Registers the provider under the authority the uri below uses, so the screen's query
		// reaches EmptyGallery. The returned cursor is the one from the latest query, or null if
		// the screen never queried.
		Robolectric.buildContentProvider(EmptyGallery.class).create("gallery");
		pickFromGallery(screen, button, Uri.parse("content://gallery/images/1"));
		return EmptyGallery.cursor;
	}

	/** 一个没有图片的相册：每次查询都给一个没有行的游标 */
	public static class EmptyGallery extends ContentProvider {
		/**
		 * Static, so the test can inspect the last cursor handed out; each query replaces it.
		 */
		static Cursor cursor;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor has the requested columns and zero rows.
			return cursor = new MatrixCursor(projection);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	// ---- 登录 ----

	/** 在登录界面填手机号和密码，点登录 */
	public static void submitLogin(ULoad load, String phone, String password) {
		type(load, R.id.item_tel, phone);
		type(load, R.id.item_pwd, password);
		load.findViewById(R.id.item_submit).performClick();
	}

	/** 在登录界面用种子用户的手机号登录，等到登录成功 */
	public static void login(String phone) {
		// Backend.url() is called before the login screen opens, as in the test classes' static
		// blocks.
		Backend.url();
		ULoad load = open(ULoad.class, null);
		submitLogin(load, phone, PASSWORD);
		waitFor(load::isFinishing);
		// A finished login screen alone is not enough; the application must also report the user
		// as online.
		if (!SzApplication.getInstance().isOnline()) {
			throw new AssertionError("login failed for " + phone);
		}
	}
}
