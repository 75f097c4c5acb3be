/*
 * Robolectric checks of base utilities that the screen flows rely on: the login gate, conversion
 * of server times to display strings, the two-day window check, and pinyin ordering of crops.
 */
package com.daldania.yinong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import com.daldania.yinong.bean.CropBean;
import com.daldania.yinong.bean.UserBean;
import com.daldania.yinong.common.SzApplication;
import com.daldania.yinong.pinyincomparator.PinyinComparatorUtil;
import com.daldania.yinong.util.DateUtil;
import com.daldania.yinong.util.MyUtil;

/**
 * Rules of the base layer that the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {

	@Test
	public void loginGateOpensTheLoginScreenOnlyWhenLoggedOut() {
		Activity screen = Screens.open(OrderList.class, null);
		// Draining whatever the screen started while opening means the next read sees only what
		// isLoad2Load starts.
		shadowOf(screen).getNextStartedActivity();
		assertFalse(MyUtil.isLoad2Load(screen));
		// Logged out, the gate returns false and starts the login screen.
		assertEquals(ULoad.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		UserBean user = new UserBean();
		user.setUserId("1");
		SzApplication.getInstance().setUserBean(user);
		// With a user id set, the gate returns true and starts nothing.
		assertTrue(MyUtil.isLoad2Load(screen));
		assertNull(shadowOf(screen).getNextStartedActivity());

		// logging out leaves an empty user, never null
		SzApplication.getInstance().setUserBean(null);
		assertEquals("", SzApplication.getInstance().getUserBean().getUserId());
		assertFalse(SzApplication.getInstance().isOnline());
	}

	@Test
	public void serverTimesShowAsDatesAndTheTwoDayPayWindow() {
		// Pinning the time zone makes epoch seconds give a fixed local time: 1714550400 is 08:00
		// UTC, which is 16:00 in UTC+8.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		assertEquals("2024-05-01 16:00", DateUtil.longToString("1714550400"));
		assertEquals("2024-05-01", DateUtil.longToString2("1714550400"));
		// A value that is not a number is passed through unchanged.
		assertEquals("2016/01/01 12:11", DateUtil.longToString("2016/01/01 12:11"));
		long now = System.currentTimeMillis() / 1000;
		// One hour ago falls inside a 2-day window; three days ago does not.
		assertTrue(DateUtil.getDifByNowIsLow(String.valueOf(now - 3600), 2));
		assertFalse(DateUtil.getDifByNowIsLow(String.valueOf(now - 3 * 24 * 3600), 2));
	}

	@Test
	public void cropsSortByPinyin() {
		ArrayList<CropBean> crops = new ArrayList<CropBean>();
		for (String name : new String[] { "玉米", "水稻", "小麦", "大豆", "棉花" }) {
			CropBean crop = new CropBean();
			crop.setSortName(name);
			crops.add(crop);
		}
		ArrayList<CropBean> sorted = PinyinComparatorUtil.getInstance().toComparatorData(crops);
		StringBuilder order = new StringBuilder();
		for (CropBean crop : sorted) {
			order.append(crop.getSortName());
		}
		// The expected order follows the pinyin initials d, m, s, x, y.
		assertEquals("大豆棉花水稻小麦玉米", order.toString());
	}
}
