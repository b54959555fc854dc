/*
 * Tests SettingActivity, which loads a recommend page from the server address that ServerTestBase
 * puts in qx.server and offers a download button. Without the server, nothing loads and the button
 * does nothing.
 */
package com.qx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.qx.host.AppHost;
import com.qx.login.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The recommend page (SettingActivity). */
public class SettingTest extends ServerTestBase {

	private static Activity open() {
		Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		AppHost.settle();
		return activity;
	}

	@Test
	public void loadsTheRecommendPageAndOffersTheDownload() {
		Activity activity = open();
		String base = "http://127.0.0.1:" + server.getPort();
		// The WebView URL and the download link are both the server base plus a fixed path, so
		// they follow the port chosen for each test.
		assertEquals(base + "/recommend.html", shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(activity.findViewById(R.id.download_quxue_btn).isSelected());
		// The button, selected once the page has loaded, starts ACTION_VIEW on the apk address.
		activity.findViewById(R.id.download_quxue_btn).performClick();
		Intent download = nextStarted();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(base + "/download/qx.apk", download.getDataString());
	}

	@Test
	public void withoutServerNothingLoadsAndTheButtonDoesNothing() {
		// The server is stopped before the screen opens, so the setup request fails. No URL is
		// loaded and the button click starts nothing.
		server.stop();
		Activity activity = open();
		assertNull(shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
		activity.findViewById(R.id.download_quxue_btn).performClick();
		assertNull(nextStarted());
	}
}
