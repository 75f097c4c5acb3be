/*
 * Drives the personal-centre tab of MainActivity under Robolectric, along with the screens it
 * opens: login, the gallery picker and cropper, and the message list and detail. Each test checks
 * what the screens show, the application's login state and the server's answers. setUp resets
 * Backend before every test. Tests that need a logged-in user call Screens.login first and only
 * then build MainActivity. tab4 keeps that activity's controller in main, so a test can pause and
 * resume MainActivity around a child screen, as a device would.
 */
package com.daldania.yinong;

import static com.daldania.yinong.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.bean.UserRoleBean;
import com.daldania.yinong.common.Constant;
import com.daldania.yinong.common.DataApi;
import com.daldania.yinong.common.SzApplication;
import com.daldania.yinong.cropimage.CropImageActivity;
import com.daldania.yinong.net.GetDataInterface;
import com.widget.dialog.bigkoo.SVProgressHUD;

import kk.orm.DB;

/**
 * The personal centre (Tab4): log in (with the login rules of ULoad), log out, change the avatar
 * and read messages with the unread badge, against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {

	static {
		// Runs once when the class loads, before setUp and before any test.
		Backend.url();
	}

	/**
	 * Set anew by each tab4 call; main.pause and main.resume are only valid in tests that built
	 * their screen through tab4.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() {
		// Runs before every test so each one starts from the same server state, whatever earlier
		// tests changed.
		Backend.reset();
	}

	@Test
	public void loginFromTab4ShowsTheUserAndStoresTheRoles() {
		MainActivity m = tab4();
		assertEquals("登录", text(m, R.id.item_load));
		assertFalse(m.findViewById(R.id.top_rignttv).isShown());
		m.findViewById(R.id.item_load).performClick();
		// MainActivity is paused while the login screen is in front and resumed once that screen
		// finishes, as on a device; the checks after resume read the tab as it stands after that
		// resume.
		main.pause();
		ULoad load = (ULoad) next(m);
		submitLogin(load, "13800000002", PASSWORD);
		waitFor(load::isFinishing);
		main.resume();

		assertTrue(SzApplication.getInstance().isOnline());
		assertEquals("李芳", text(m, R.id.item_load));
		assertTrue(m.findViewById(R.id.top_rignttv).isShown());
		assertTrue(m.findViewById(R.id.item_addressmanage).isShown());
		// The query begins with user_id=2, the id of the second seed user, who logged in with the
		// phone number ending in 2.
		assertTrue(SzApplication.getInstance().getUserBean().getHeadimg().startsWith(Constant.URL_getgetHeadImg + "?user_id=2&"));
		List<UserRoleBean> roles = DB.getInstance(m).findAll(UserRoleBean.class);
		// The roles come from the local database the login step wrote, not from the screen; get(1)
		// is the second stored role.
		assertEquals(2, roles.size());
		assertEquals("e农盟", roles.get(1).getRole_name());
	}

	@Test
	public void loginRefusesEmptyFieldsAndShowsTheServersMessageForAWrongPassword() {
		ULoad load = open(ULoad.class, null);
		submitLogin(load, "", PASSWORD);
		// Both empty-field cases are refused on the client with a toast; settle gives the main
		// looper time to show it.
		settle(500);
		assertEquals("请输入手机号!", ShadowToast.getTextOfLatestToast());
		submitLogin(load, "13800000001", "");
		settle(500);
		assertEquals("请输入密码!", ShadowToast.getTextOfLatestToast());

		submitLogin(load, "13800000001", "654321");
		// A wrong password reaches the server, so the test waits for its toast instead of reading
		// it at once; the user stays offline and the login screen stays open.
		waitToast("手机号或密码错误");
		assertFalse(SzApplication.getInstance().isOnline());
		assertFalse(load.isFinishing());
	}

	@Test
	public void loggedOutTab4EntriesOpenTheLoginScreen() {
		MainActivity m = tab4();
		// getNextStartedActivity removes the intent it returns, so each pass of the loop sees only
		// the screen its own click started.
		for (int id : new int[] { R.id.item_img, R.id.item_item5 }) {
			m.findViewById(id).performClick();
			assertEquals(ULoad.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		}
		// While logged out, neither entry opens a dialog, such as the picture-source menu.
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	@Test
	public void logoutAfterConfirmShowsLoginAgain() {
		login("13800000001");
		MainActivity m = tab4();
		assertEquals("张明", text(m, R.id.item_load));
		m.findViewById(R.id.top_rignttv).performClick();
		// Cancel leaves the user logged in; only the second attempt, confirmed, logs out.
		clickInDialog("取消");
		assertTrue(SzApplication.getInstance().isOnline());

		m.findViewById(R.id.top_rignttv).performClick();
		clickInDialog("确定");
		assertFalse(SzApplication.getInstance().isOnline());
		assertEquals("登录", text(m, R.id.item_load));
		assertFalse(m.findViewById(R.id.top_rignttv).isShown());
	}

	@Test
	public void avatarFromTheGalleryIsCroppedUploadedAndShown() throws Exception {
		login("13800000001");
		MainActivity m = tab4();
		// A 200 by 120 picture is written to the cache directory and handed back as the gallery's
		// answer.
		File picked = new File(m.getCacheDir(), "picked.png");
		Bitmap bitmap = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff33aa33);
		FileOutputStream out = new FileOutputStream(picked);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		pickFromGallery(m, R.id.item_img, picked);
		// The gallery answer makes MainActivity start the cropper for a result; the cropper is
		// built from that intent, saved, and its result code and intent are fed back to
		// MainActivity.
		Intent cropping = shadowOf(m).getNextStartedActivityForResult().intent;
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropping).setup().get();
		crop.findViewById(R.id.info_gl_modify_avatar_save).performClick();
		shadowOf(m).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

		// The head-image address changes to the server's image address only once the upload has
		// been answered.
		waitFor(() -> SzApplication.getInstance().getUserBean().getHeadimg().startsWith(Constant.URL_getgetHeadImg));
		// The upload's progress bar ends at 100, and the progress text has left the visible
		// screen.
		assertEquals(100, SVProgressHUD.getProgressBar(m).getProgress());
		assertFalse(text(m).contains("进度"));
		// A pause and resume makes the tab show the user's head image again.
		main.pause();
		main.resume();
		ImageView head = (ImageView) m.findViewById(R.id.item_img);
		waitFor(() -> {
			Drawable d = head.getDrawable();
			// The picked picture was 200 by 120, and the shown bitmap is expected to be 120 by
			// 120, a square of its shorter side.
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 120;
		});
		assertEquals(120, ((BitmapDrawable) head.getDrawable()).getBitmap().getHeight());
	}

	/** a gallery picture that cannot be found is refused before cropping */
	@Test
	public void anAvatarPictureThatCannotBeFoundIsRefused() {
		login("13800000001");
		MainActivity m = tab4();
		// The empty gallery answers the query with no rows; the screen refuses with a toast,
		// closes the cursor and starts no cropper.
		Cursor cursor = pickMissingFromGallery(m, R.id.item_img);
		assertEquals("图片没找到!", ShadowToast.getTextOfLatestToast());
		assertTrue(cursor.isClosed());
		assertNull(shadowOf(m).getNextStartedActivityForResult());
	}

	@Test
	public void readingAnUnreadMessageLowersTheServersUnreadCount() {
		login("13800000001");
		MainActivity m = tab4();
		TextView badge = (TextView) m.findViewById(R.id.item_item5num);
		// The badge appears only after the server's unread count arrives, which is 2 for this
		// user.
		waitFor(badge::isShown);
		assertEquals("2", badge.getText().toString());
		m.findViewById(R.id.item_item5).performClick();
		// Opening the messages hides the badge at once, before any row is read.
		assertFalse(badge.isShown());

		ListView rows = list(next(m));
		waitRows(rows, 3);
		assertTrue(row(rows, 0).findViewById(R.id.item_isread).isShown());
		// The monitor must be in place before the row is clicked, so the detail intent is copied
		// at the moment it is started.
		Intent[] sent = parcelledOnStart();
		clickRow(rows, 0);
		// The detail screen is built from the parcelled copy, so later changes to the intent
		// object cannot leak into what it shows.
		Activity info = Robolectric.buildActivity(MessageInfo.class, sent[0]).setup().get();
		assertTrue(text(info).contains("订单已发货\n"));
		assertTrue(text(info).contains("您购买的三元复合肥已发货"));
		// This gives the read report time to reach the server; the count read afterwards drops
		// from 2 to 1.
		settle(1000);
		assertEquals("1", unread("1"));
		assertFalse(row(rows, 0).findViewById(R.id.item_isread).isShown());
	}

	/** MainActivity for Nanjing, switched to the personal-centre tab */
	private MainActivity tab4() {
		// Index 3 is the fourth tab. The controller is kept in main for tests that pause and
		// resume.
		main = controller(MainActivity.class, new Intent().putExtra("cityname", "南京").putExtra("cityid", "1"));
		return tab(main.get(), 3);
	}

	/**
	 * On a device an intent is parcelled when it is started, so its extras are copied at that moment;
	 * Robolectric keeps the object. This takes the copy the system would deliver next.
	 */
	private static Intent[] parcelledOnStart() {
		// A one-element array lets the anonymous monitor hand its copy back; sent[0] stays null
		// until some activity is started.
		final Intent[] sent = { null };
		ShadowInstrumentation.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
			@Override
			public Instrumentation.ActivityResult onStartActivity(Intent intent) {
				Parcel parcel = Parcel.obtain();
				intent.writeToParcel(parcel, 0);
				// The parcel must be rewound to position 0 after writing, or the read would start
				// past the written data.
				parcel.setDataPosition(0);
				sent[0] = Intent.CREATOR.createFromParcel(parcel);
				parcel.recycle();
				// Returning null lets the start go on as usual instead of answering it with a
				// made-up result.
				return null;
			}
		});
		return sent;
	}

	/** the unread count the server reports now, read as Tab4 reads it */
	private static String unread(String userId) {
		// One-element array for the callback's answer; waitFor below polls it until any of the
		// three callbacks fills it.
		final String[] got = { null };
		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		// Success stores the count, a server error stores its message, and no answer stores a
		// fixed marker, so the caller sees which case happened.
		DataApi.getInstance().getUnRead(Constant.URL_getUserInfo, params, new GetDataInterface<String>() {
			public void returnData(String code, String data) {
				got[0] = data;
			}

			public void returnErrorData(String code, String errorString) {
				got[0] = errorString;
			}

			public void returnErrorData() {
				got[0] = "no answer";
			}
		});
		waitFor(() -> got[0] != null);
		return got[0];
	}
}
