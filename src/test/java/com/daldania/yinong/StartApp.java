package com.daldania.yinong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * The start command (README): starts the server replacement, launches the app from the launcher
 * intent under Robolectric, lets it run and prints each screen it reaches with its visible text.
 * On a first run the app stops at the city choice, showing the server's cities.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void startsFromTheLauncherAndReachesTheCityChoice() throws Exception {
		System.out.println("server replacement: " + Backend.url());
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		assertEquals(1, found.size());
		launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		@SuppressWarnings("unchecked")
		Activity screen = Screens.open((Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name), launcher);
		Activity last = screen;
		while (screen != null) {
			last = screen;
			Screens.idleFor(3000);
			Screens.settle(1500);
			print(screen);
			screen = Screens.next(screen);
		}
		assertTrue(last instanceof CityChoose);
		assertTrue(Screens.text(last).contains("南京"));
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		System.out.print(Screens.text(screen));
	}
}
