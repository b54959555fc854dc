/*
 * Drives QuxueAppActivity's startup against the test server and checks where it leads: the update
 * check, then either LoginActivity or, with a stored account, an automatic login into
 * FunctionActivity. Tests steer the path through shared state: the "account" preferences, the
 * network info Robolectric reports, the qx.update.versionCode system property, which StubServer's
 * setting reads before its data file, and stopping the server to make requests fail. Results are
 * read from the latest toast or dialog Robolectric recorded.
 */
package com.qx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.qx.faq.activity.FunctionActivity;
import com.qx.host.AppHost;
import com.qx.login.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start (QuxueAppActivity). */
public class StartTest extends ServerTestBase {

	/**
	 * Returns whatever AppHost.follow yields for the freshly set-up start activity, so tests check
	 * its type to learn which screen the startup ended on.
	 */
	private static Activity start() {
		return AppHost.follow(Robolectric.buildActivity(QuxueAppActivity.class).setup().get());
	}

	private static void saveAccount(String account, String password) {
		// commit writes synchronously, so the stored account is in place before the start activity
		// is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
				.putString("lastAccount", account).putString("lastPassword", password).commit();
	}

	@Test
	public void withoutSavedAccountTheStartChecksForUpdateThenOpensLogin() {
		assertTrue(start() instanceof LoginActivity);
	}

	@Test
	public void noNetworkShowsErrorDialogWhoseRetryGoesOn() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The real network info is kept so it can be restored before the retry, letting the second
		// attempt go through.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity activity = start();
		assertEquals("您的网络出错啦！", ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络错误", shadowOf(dialog).getTitle());
		shadowOf(cm).setActiveNetworkInfo(network);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.follow(activity) instanceof LoginActivity);
	}

	@Test
	public void newerVersionOffersUpdateWhoseCancelGoesToLogin() {
		// Raises the version the server reports to 99, which these tests expect the app to treat
		// as newer than itself.
		System.setProperty("qx.update.versionCode", "99");
		Activity activity = start();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本2.1", ((TextView) dialog.findViewById(R.id.update_info)).getText().toString());
		dialog.findViewById(R.id.cancel_bt).performClick();
		assertTrue(AppHost.follow(activity) instanceof LoginActivity);
	}

	@Test
	public void updateConfirmOpensTheDownloadUrl() {
		System.setProperty("qx.update.versionCode", "99");
		Activity activity = start();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_bt).performClick();
		Intent download = nextStarted();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The expected address carries the running server's port, since the download link the app
		// opens comes from the server's update reply.
		assertEquals("http://127.0.0.1:" + server.getPort() + "/download/qx.apk", download.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void failedUpdateRequestStillOpensLogin() {
		// With the server down, the update request fails, yet startup must still reach the login
		// screen.
		server.stop();
		assertTrue(start() instanceof LoginActivity);
		assertEquals("更新失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savedAccountLogsInAutomatically() {
		saveAccount("student@example.cn", "123456");
		assertTrue(start() instanceof FunctionActivity);
	}

	@Test
	public void rejectedOrFailedAutoLoginOpensLogin() {
		// In StubServer, a wrong password answers resultCode 1, an unknown name 0, and a stopped
		// server answers nothing. Each case must map to its own toast.
		saveAccount("student@example.cn", "wrong");
		assertTrue(start() instanceof LoginActivity);
		assertEquals("密码不正确！", ShadowToast.getTextOfLatestToast());
		saveAccount("nobody@example.cn", "123456");
		assertTrue(start() instanceof LoginActivity);
		assertEquals("账户不存在！", ShadowToast.getTextOfLatestToast());
		server.stop();
		assertTrue(start() instanceof LoginActivity);
		assertEquals("登录失败，请重试！", ShadowToast.getTextOfLatestToast());
		// The latest dialog shown during the failed attempt must have been dismissed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void autoLoginWithNewerVersionForcesTheUpdate() {
		System.setProperty("qx.update.versionCode", "99");
		saveAccount("student@example.cn", "123456");
		Activity activity = start();
		// With a stored account and a newer version, startup stays on this screen, and the hidden
		// cancel button leaves no way to skip the update.
		assertTrue(activity instanceof QuxueAppActivity);
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.cancel_bt).getVisibility());
	}
}
