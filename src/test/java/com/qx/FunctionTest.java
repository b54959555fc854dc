/*
 * Robolectric tests of FunctionActivity, the home screen, run against the server that
 * ServerTestBase starts. Every test logs in through the login screen and then clicks views, grid
 * cells, menu items, dialog items or activity results. It calls AppHost.settle, directly or
 * through nextStarted, so background requests and their callbacks finish before it checks views,
 * toasts, dialogs and started intents. Some tests stop the server partway through to check the
 * failure toasts.
 */
package com.qx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qx.base.SuggestReportActivity;
import com.qx.faq.activity.FaqEmeQuestionActivity;
import com.qx.faq.activity.FaqHomeActivity;
import com.qx.faq.activity.FaqSendQuestionActivity;
import com.qx.faq.activity.FunctionActivity;
import com.qx.host.AppHost;
import com.qx.login.activity.LoginActivity;
import com.qx.register.activity.SetNewSchoolActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen (FunctionActivity). */
public class FunctionTest extends ServerTestBase {

	/**
	 * Dialog version of the TextView reader. The Activity version comes from ServerTestBase.
	 */
	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the grid cell at position, passing it as both position and id. Returns the next
	 * started intent after settling, or null when the click started none.
	 */
	private static Intent clickCell(FunctionActivity home, int position) {
		((GridView) home.findViewById(R.id.function_gv)).performItemClick(null, position, position);
		return nextStarted();
	}

	@Test
	public void homeShowsSummaryAndTheFirstDeviceAwardOnce() {
		// Uses login rather than home, so the first-device award dialog is still the latest
		// dialog.
		FunctionActivity home = (FunctionActivity) login("student@example.cn", "123456");
		assertEquals("小明", text(home, R.id.username_txt));
		assertEquals("阳光小学", text(home, R.id.class_txt));
		assertEquals("28", text(home, R.id.count_txt));
		assertEquals("86", text(home, R.id.tscore_txt));
		Dialog award = ShadowDialog.getLatestDialog();
		assertTrue(text(award, R.id.award_info).startsWith("首次使用手机登录"));
		award.findViewById(R.id.cancel_bt).performClick();
		// Builds a second home screen and settles. The latest dialog is still the closed award, so
		// the award is not offered a second time.
		Robolectric.buildActivity(FunctionActivity.class).setup();
		AppHost.settle();
		assertSame(award, ShadowDialog.getLatestDialog());
	}

	@Test
	public void signInShowsTheCardAndCountsOnceADay() {
		FunctionActivity home = home("student@example.cn", "123456");
		home.findViewById(R.id.take_sign).performClick();
		AppHost.settle();
		// Signing in shows a success toast and a card dialog. The card's fruit count becomes the
		// home screen's count_txt, as checked below.
		assertEquals("打卡成功", ShadowToast.getTextOfLatestToast());
		Dialog card = ShadowDialog.getLatestDialog();
		assertEquals("34", text(card, R.id.fruit_count));
		assertEquals("今天打卡得1个甜果", text(card, R.id.today_info));
		assertEquals("明天打卡可得2个甜果", text(card, R.id.tomorrow_info));
		Spanned days = (Spanned) ((TextView) card.findViewById(R.id.bcard_days)).getText();
		assertEquals("已连续1天打卡", days.toString());
		// Only the first ForegroundColorSpan is checked, and it must cover exactly the day count
		// inside the sentence.
		ForegroundColorSpan red = days.getSpans(0, days.length(), ForegroundColorSpan.class)[0];
		assertEquals("1", days.subSequence(days.getSpanStart(red), days.getSpanEnd(red)).toString());
		assertEquals("34", text(home, R.id.count_txt));
		// A second sign-in on the same day is refused with a different toast.
		home.findViewById(R.id.take_sign).performClick();
		AppHost.settle();
		assertEquals("今天已打过卡", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gridCellsOpenTheirScreens() {
		FunctionActivity home = home("student@example.cn", "123456");
		// Cell 0 opens FaqSendQuestionActivity with string qtype "0". For cell 1, only qtype "1"
		// is checked.
		Intent common = clickCell(home, 0);
		assertEquals(FaqSendQuestionActivity.class.getName(), common.getComponent().getClassName());
		assertEquals("0", common.getStringExtra("qtype"));
		assertEquals("1", clickCell(home, 1).getStringExtra("qtype"));
		for (int position : new int[] { 2, 3, 4, 5 }) {
			Intent list = clickCell(home, position);
			assertEquals(FaqHomeActivity.class.getName(), list.getComponent().getClassName());
			// Cells 2 to 5 open FaqHomeActivity with int extra type equal to position minus 2, so
			// 2 gives 0 and 5 gives 3. The -1 default would show a missing extra.
			assertEquals(position == 2 ? 0 : position - 2, list.getIntExtra("type", -1));
		}
	}

	@Test
	public void studentWithoutSchoolTianguoOrUrgentQuestionsIsSentElsewhere() {
		// This account is redirected. Cell 0 starts nothing and shows a dialog with confirm_bt,
		// cell 1 goes to FaqEmeQuestionActivity, and cell 4 goes to SetNewSchoolActivity with
		// gradeId and gradeType strings.
		FunctionActivity home = home("newbie@example.cn", "654321");
		assertNull(clickCell(home, 0));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_bt));
		assertEquals(FaqEmeQuestionActivity.class.getName(), clickCell(home, 1).getComponent().getClassName());
		Intent school = clickCell(home, 4);
		assertEquals(SetNewSchoolActivity.class.getName(), school.getComponent().getClassName());
		assertEquals("3", school.getStringExtra("gradeId"));
		assertEquals("1", school.getStringExtra("gradeType"));
	}

	@Test
	public void failedRequestsShowTheirToasts() {
		FunctionActivity home = home("student@example.cn", "123456");
		// Once the server stops, cells 0 and 1 each fail their lookup request and show their own
		// toast.
		server.stop();
		clickCell(home, 0);
		assertEquals("查询甜果数失败", ShadowToast.getTextOfLatestToast());
		clickCell(home, 1);
		assertEquals("查询紧急次数失败", ShadowToast.getTextOfLatestToast());
		Dialog before = ShadowDialog.getLatestDialog();
		home.findViewById(R.id.take_sign).performClick();
		AppHost.settle();
		assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
		// Because the latest dialog is the same object, a failed sign-in opens no card dialog.
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void exitButtonExitsOrLogsOut() {
		FunctionActivity home = home("student@example.cn", "123456");
		home.findViewById(R.id.main_right).performClick();
		// List item 1 logs out. It starts LoginActivity with the account extra, removes
		// lastAccount from the account preferences and finishes home.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("student@example.cn", login.getStringExtra("account"));
		assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE)
				.getString("lastAccount", null));
		assertTrue(home.isFinishing());
		// Logs in again because the first home is already finishing.
		home = home("student@example.cn", "123456");
		home.findViewById(R.id.main_right).performClick();
		// List item 0 exits after a request that ends in a toast, and also finishes the screen.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppHost.settle();
		assertEquals("已退出", ShadowToast.getTextOfLatestToast());
		assertTrue(home.isFinishing());
	}

	@Test
	public void backKeyAsksThenExits() {
		FunctionActivity home = home("student@example.cn", "123456");
		// onKeyDown must return true for the back key and show a titled confirm dialog. Its
		// positive button finishes the activity once settled.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出作业答疑", shadowOf(ask).getTitle());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		assertTrue(home.isFinishing());
	}

	@Test
	public void optionsMenu() {
		FunctionActivity home = home("student@example.cn", "123456");
		// Menu item 4 checks for updates. With no version override it reports the latest version.
		shadowOf(home).clickMenuItem(4);
		AppHost.settle();
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		// With the qx.update.versionCode property set to 99, the same item shows a dialog with
		// download_bt. ServerTestBase clears the property after each test.
		System.setProperty("qx.update.versionCode", "99");
		shadowOf(home).clickMenuItem(4);
		AppHost.settle();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.download_bt));
		// Item 5 shows the version dialog, item 1 opens SuggestReportActivity and item 2 opens
		// LoginActivity.
		shadowOf(home).clickMenuItem(5);
		assertEquals("当前版本：2.1", text(ShadowDialog.getLatestDialog(), R.id.version_info));
		shadowOf(home).clickMenuItem(1);
		assertEquals(SuggestReportActivity.class.getName(), nextStarted().getComponent().getClassName());
		shadowOf(home).clickMenuItem(2);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Logs in again before stopping the server, because login itself needs the server. After
		// that, item 4 reports a timeout and item 3 finishes the screen.
		home = home("student@example.cn", "123456");
		server.stop();
		shadowOf(home).clickMenuItem(4);
		AppHost.settle();
		assertEquals("响应超时", ShadowToast.getTextOfLatestToast());
		shadowOf(home).clickMenuItem(3);
		AppHost.settle();
		assertTrue(home.isFinishing());
	}

	@Test
	public void headPhotoFromGalleryOrCameraIsCroppedUploadedAndShown() throws Exception {
		FunctionActivity home = home("student@example.cn", "123456");
		// Writes a real 120x120 PNG to the cache dir so both the file Uri and the camera path
		// point at a decodable image.
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(picked);
		Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		home.findViewById(R.id.head).performClick();
		// Item 1 starts a gallery pick for result. Answering with a file Uri makes the screen
		// start a crop intent, and the crop result carries the bitmap in the data extra.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(home).getNextStartedActivityForResult().intent;
		shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(home).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		AppHost.settle();
		// The upload runs in the background, so the save toast appears only after settling.
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		ImageView head = (ImageView) home.findViewById(R.id.head);
		// Clears the head image and then broadcasts GET_USER_ACTION, which checks that the
		// receiver loads and shows the head again.
		head.setImageDrawable(null);
		home.sendBroadcast(new Intent(FunctionActivity.GET_USER_ACTION));
		AppHost.settle();
		assertNotNull(head.getDrawable());

		home.findViewById(R.id.head).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Item 0 starts the camera with an EXTRA_OUTPUT Uri. Moving the PNG to that path puts a
		// file where the screen looks for it, so even null result data leads to the crop step.
		Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(picked.renameTo(new File(output.getPath())));
		shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals("com.android.camera.action.CROP",
				shadowOf(home).getNextStartedActivityForResult().intent.getAction());
		// The screen stays open through both photo flows.
		assertFalse(home.isFinishing());
	}
}
