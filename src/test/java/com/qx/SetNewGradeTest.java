/*
 * Tests registration in SetNewGradeActivity. The start intent carries either sign-up fields or the
 * fromqq set. A grade button is pressed, and the result is either a logged-in FunctionActivity
 * with grade extras or a refusal toast.
 */
package com.qx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qx.faq.activity.FunctionActivity;
import com.qx.register.activity.SetNewGradeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Register with a grade (SetNewGradeActivity). */
public class SetNewGradeTest extends ServerTestBase {

	/**
	 * Builds the screen from the given extras and presses one grade button. The request this
	 * triggers completes when the caller calls nextStarted.
	 */
	private static void choose(Intent intent, int grade) {
		Activity activity = Robolectric.buildActivity(SetNewGradeActivity.class, intent).setup().get();
		activity.findViewById(grade).performClick();
	}

	/**
	 * Sign-up extras for an ordinary account, with identity 1 and only the address varying between
	 * tests.
	 */
	private static Intent register(String account) {
		return new Intent().putExtra("truename", "小李").putExtra("upassword", "pw1234")
				.putExtra("useremail", account).putExtra("identity", 1);
	}

	@Test
	public void registersThenLogsInWithTheGrade() {
		// seventh_bt registers the account and logs it in. FunctionActivity receives gradeId "7",
		// gradeType "2" and the grade name, and the account becomes lastAccount.
		choose(register("lee@example.cn"), R.id.seventh_bt);
		Intent home = nextStarted();
		assertEquals(FunctionActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("7", home.getStringExtra("gradeId"));
		assertEquals("2", home.getStringExtra("gradeType"));
		assertEquals("初一", home.getStringExtra("gradeName"));
		assertEquals("lee@example.cn", RuntimeEnvironment.getApplication()
				.getSharedPreferences("account", Context.MODE_PRIVATE).getString("lastAccount", null));
	}

	@Test
	public void existingAccountIsRefused() {
		// An address the server already knows is refused. No screen starts and a toast says the
		// account exists.
		choose(register("student@example.cn"), R.id.seventh_bt);
		assertNull(nextStarted());
		assertEquals("账号存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fromQQCreatesTheAccountThenLogsIn() {
		// With fromqq true, the account is built from userName, passWord, OpenID and the nickname
		// and figure extras, and a success toast follows the login.
		choose(new Intent().putExtra("fromqq", true).putExtra("userName", "qq@example.cn").putExtra("passWord", "pw1234")
				.putExtra("OpenID", "abc").putExtra("authnickname", "QQabc").putExtra("authfigureurl", "http://x/100"),
				R.id.tenth_bt);
		assertEquals(FunctionActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("账号创建成功！", ShadowToast.getTextOfLatestToast());
	}
}
