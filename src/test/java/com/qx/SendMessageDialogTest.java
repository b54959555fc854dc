/*
 * Shows SendMessageDialog over a bare Activity, without the server. Checks that the address is
 * displayed with the underline paint flag and that the confirm view dismisses the dialog.
 */
package com.qx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Paint;
import android.widget.TextView;

import com.qx.login.activity.SendMessageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The password-mail notice (SendMessageDialog). */
@RunWith(RobolectricTestRunner.class)
public class SendMessageDialogTest {

	@Test
	public void showsTheUnderlinedAddressAndConfirmCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new SendMessageDialog(activity, "a@b.cn").show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		TextView address = dialog.findViewById(R.id.email_address);
		assertEquals("a@b.cn", address.getText().toString());
		// Masking with UNDERLINE_TEXT_FLAG tests only that bit, whatever other paint flags are
		// set.
		assertTrue((address.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
		dialog.findViewById(R.id.confirm).performClick();
		assertFalse(dialog.isShowing());
	}
}
