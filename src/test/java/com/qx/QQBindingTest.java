/*
 * Robolectric tests of QQBindingActivity. The screen is started with accessToken, appId and openId
 * extras and fetches a nickname in the background. The open helper waits for that nickname. The
 * bind helper fills the account and password and presses bt_create, whose action depends on the
 * mode: binding an existing account by default, or creating one after unregist_qx. regist_qx
 * switches back.
 */
package com.qx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.qx.faq.activity.FunctionActivity;
import com.qx.host.AppHost;
import com.qx.login.activity.QQBindingActivity;
import com.qx.register.activity.QuXueArticleActivity;
import com.qx.register.activity.SetNewGradeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** QQ binding (QQBindingActivity). */
public class QQBindingTest extends ServerTestBase {

	private static Activity open() throws InterruptedException {
		Intent intent = new Intent().putExtra("accessToken", "t").putExtra("appId", "a").putExtra("openId", "abc");
		Activity activity = Robolectric.buildActivity(QQBindingActivity.class, intent).setup().get();
		// Polls up to 50 times, sleeping 20 ms and settling each round, which is about one second
		// at most, because the nickname request may still be running. If the nickname never shows,
		// the activity is returned anyway.
		for (int i = 0; i < 50 && !"QQabc".equals(text(activity, R.id.qq_nickname)); i++) {
			Thread.sleep(20);
			AppHost.settle();
		}
		return activity;
	}

	private static void bind(Activity activity, String account, String password) {
		((TextView) activity.findViewById(R.id.new_account_et)).setText(account);
		((TextView) activity.findViewById(R.id.new_password_et)).setText(password);
		activity.findViewById(R.id.bt_create).performClick();
	}

	@Test
	public void bindsExistingAccountThenLogsIn() throws Exception {
		Activity activity = open();
		assertEquals("QQabc", text(activity, R.id.qq_nickname));
		// A correct password binds the account. FunctionActivity starts, a success toast shows and
		// the binding screen finishes.
		bind(activity, "student@example.cn", "123456");
		assertEquals(FunctionActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wrongPasswordFailsToBind() throws Exception {
		Activity activity = open();
		// A wrong password starts no screen and shows the bind-failure toast.
		bind(activity, "student@example.cn", "wrong");
		assertNull(nextStarted());
		assertEquals("绑定失败！账号不存在。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void togglesSwitchModeAndCreateModeOpensGradeChoice() throws Exception {
		Activity activity = open();
		// unregist_qx switches to create mode. bind_info changes, qx_check_layout is hidden and
		// the button text becomes create_account.
		activity.findViewById(R.id.unregist_qx).performClick();
		AppHost.settle();
		assertEquals(activity.getString(R.string.no_qx), text(activity, R.id.bind_info));
		assertEquals(View.GONE, activity.findViewById(R.id.qx_check_layout).getVisibility());
		assertEquals(activity.getString(R.string.create_account), text(activity, R.id.bt_create));
		// In create mode the button opens SetNewGradeActivity with fromqq true, the typed account
		// and password, and the openId passed at start as OpenID.
		bind(activity, "fresh@example.cn", "pw1234");
		Intent grade = nextStarted();
		assertEquals(SetNewGradeActivity.class.getName(), grade.getComponent().getClassName());
		assertTrue(grade.getBooleanExtra("fromqq", false));
		assertEquals("fresh@example.cn", grade.getStringExtra("userName"));
		assertEquals("pw1234", grade.getStringExtra("passWord"));
		assertEquals("abc", grade.getStringExtra("OpenID"));
		// regist_qx restores the bind text, shows the check layout again and restores the
		// bind_account label.
		activity.findViewById(R.id.regist_qx).performClick();
		AppHost.settle();
		assertEquals(activity.getString(R.string.bind_qq), text(activity, R.id.bind_info));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.qx_check_layout).getVisibility());
		assertEquals(activity.getString(R.string.bind_account), text(activity, R.id.bt_create));
	}

	@Test
	public void articleLinkOpensArticleAndCancelCloses() throws Exception {
		Activity activity = open();
		// The article link opens QuXueArticleActivity, and bt_cancel finishes the binding screen.
		activity.findViewById(R.id.quxue_article).performClick();
		assertEquals(QuXueArticleActivity.class.getName(), nextStarted().getComponent().getClassName());
		activity.findViewById(R.id.bt_cancel).performClick();
		assertTrue(activity.isFinishing());
	}
}
