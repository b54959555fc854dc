/*
 * Logs in, opens the home screen and then a school-setting screen under Robolectric against the
 * test server. It checks that the second screen keeps running through an unrelated broadcast. It
 * then checks that the second screen starts finishing only once the home screen receives a new
 * intent.
 */
package com.qx;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.qx.faq.activity.FunctionActivity;
import com.qx.host.AppHost;
import com.qx.register.activity.SetNewSchoolActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Closing BaseActivity screens when the home screen broadcasts "shutdown_activity". */
public class ShutdownTest extends ServerTestBase {

	@Test
	public void homeScreenNewIntentClosesOtherScreens() {
		login("student@example.cn", "123456");
		ActivityController<FunctionActivity> home = Robolectric.buildActivity(FunctionActivity.class).setup();
		AppHost.settle();
		Activity school = Robolectric.buildActivity(SetNewSchoolActivity.class, new Intent().putExtra("gradeType", "2"))
				.setup().get();
		// An unrelated action is the negative case, so the later finish can be tied to the home
		// screen's new intent rather than to any broadcast at all.
		home.get().sendBroadcast(new Intent("something_else"));
		AppHost.settle();
		assertFalse(school.isFinishing());
		home.newIntent(new Intent(home.get(), FunctionActivity.class));
		AppHost.settle();
		assertTrue(school.isFinishing());
	}
}
