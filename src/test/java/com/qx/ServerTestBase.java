package com.qx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.qx.faq.activity.FunctionActivity;
import com.qx.host.AppHost;
import com.qx.login.activity.LoginActivity;
import com.qx.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts the server replacement on a free port for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(0, "stubs/server-data.properties");
		server.start();
		System.setProperty("qx.server", "http://127.0.0.1:" + server.getPort());
		AppHost.hostTasks();
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("qx.update.versionCode");
	}

	/** Logs in on the login screen and returns the screen that follows. */
	protected static Activity login(String account, String password) {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.auto_account)).setText(account);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.bt_login).performClick();
		return AppHost.follow(login);
	}

	/** The home screen of a logged-in student, with the award dialog of the first device closed. */
	protected static FunctionActivity home(String account, String password) {
		FunctionActivity home = (FunctionActivity) login(account, password);
		ShadowDialog.getLatestDialog().dismiss();
		return home;
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static Intent nextStarted() {
		AppHost.settle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
