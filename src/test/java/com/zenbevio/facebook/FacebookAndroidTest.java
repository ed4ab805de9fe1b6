package com.zenbevio.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookAndroidTest {

	Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	void post(String appId) {
		FacebookAndroid.InitFacebook(activity, appId);
		FacebookAndroid.PostToFacebook("I reached level 2", "https://example.com/game", "https://example.com/icon.png", "My Game");
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog press(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void loginThenPostTheFeed() {
		post("123456789");
		// The first dialog is the login. Accepting it opens the feed dialog, a new AlertDialog
		// titled with the action name.
		AlertDialog login = press(DialogInterface.BUTTON_POSITIVE);
		AlertDialog feed = press(DialogInterface.BUTTON_POSITIVE);
		assertNotSame(login, feed);
		assertEquals("feed", shadowOf(feed).getTitle().toString());
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Facebook");
		// The last line logged under Facebook holds the posted Bundle, so each PostToFacebook
		// argument must appear there under its key.
		String posted = logs.get(logs.size() - 1).msg;
		assertTrue(posted, posted.startsWith("onComplete: "));
		for (String field : new String[] {"name=My Game", "description=I reached level 2",
				"link=https://example.com/game", "picture=https://example.com/icon.png"}) {
			assertTrue(posted, posted.contains(field));
		}
	}

	@Test
	public void cancelledLoginOpensNoFeed() {
		post("123456789");
		// Cancel runs onCancel, so no feed dialog follows and no toast is shown.
		AlertDialog login = press(DialogInterface.BUTTON_NEGATIVE);
		assertSame(login, ShadowAlertDialog.getLatestAlertDialog());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginErrorShowsAToast() {
		post("");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("No app id to log in to", ShadowToast.getTextOfLatestToast());
	}
}
