/*
 * Robolectric tests of LoginActivity against the ServerTestBase server. A good login leads to
 * FunctionActivity and records the account in the account SharedPreferences. Each failure keeps
 * the login screen and shows its own toast. An account extra fills in the account field.
 */
package com.qx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.qx.faq.activity.FunctionActivity;
import com.qx.host.AppHost;
import com.qx.login.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The login screen. */
public class LoginTest extends ServerTestBase {

	@Test
	public void loginOpensHomeAndSavesTheAccount() {
		assertTrue(login("student@example.cn", "123456") instanceof FunctionActivity);
		// After two logins, lastAccount and lastPassword hold the latest login. The account key
		// keeps a comma-joined list of both accounts in login order.
		login("newbie@example.cn", "654321");
		SharedPreferences shared = RuntimeEnvironment.getApplication().getSharedPreferences("account",
				Context.MODE_PRIVATE);
		assertEquals("newbie@example.cn", shared.getString("lastAccount", null));
		assertEquals("654321", shared.getString("lastPassword", null));
		assertEquals("student@example.cn,newbie@example.cn", shared.getString("account", null));
	}

	@Test
	public void failedLoginsStayOnTheLoginScreen() {
		assertTrue(login("student@example.cn", "wrong") instanceof LoginActivity);
		assertEquals("密码不正确！", ShadowToast.getTextOfLatestToast());
		login("nobody@example.cn", "123456");
		assertEquals("账户不存在！", ShadowToast.getTextOfLatestToast());
		// With the server stopped, the same valid credentials give the generic failure toast
		// instead of a password or account message.
		server.stop();
		login("student@example.cn", "123456");
		assertEquals("登录失败，请重试！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void accountIsPrefilledAndAnEmptyPasswordSendsNothing() {
		Activity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("account", "student@example.cn")).setup().get();
		assertEquals("student@example.cn", text(login, R.id.auto_account));
		// The password field is empty, so the click sends no request. AppHost.follow returns the
		// same activity and no toast was ever shown.
		login.findViewById(R.id.bt_login).performClick();
		assertTrue(AppHost.follow(login) == login);
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
