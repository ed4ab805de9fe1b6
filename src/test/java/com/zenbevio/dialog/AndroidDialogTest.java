/*
 * Tests that AndroidDialog.Dialog shows an AlertDialog with the given title, message and button
 * text. It also checks that DialogIsOpen reports the dialog open until the player closes it,
 * either by its button or by the back key.
 */
package com.zenbevio.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AndroidDialogTest {

	@Test
	public void dialogIsOpenUntilItsButtonIsPressed() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AndroidDialog.Dialog(activity, "Level complete", "You reached level 2", "OK");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Level complete", shadowOf(dialog).getTitle().toString());
		assertEquals("You reached level 2", shadowOf(dialog).getMessage().toString());
		assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertTrue(AndroidDialog.DialogIsOpen());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the click's handler, which clears the open flag before the
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(AndroidDialog.DialogIsOpen());
	}

	@Test
	public void dialogClosedWithBackIsNoLongerOpen() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AndroidDialog.Dialog(activity, "Level complete", "You reached level 2", "OK");
		// Back cancels the dialog without any button press, and the flag must clear on that path
		// too.
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(AndroidDialog.DialogIsOpen());
	}
}
