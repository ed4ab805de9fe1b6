package com.zenbevio.flurry;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlurryAndroidTest {

	Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		FlurryAndroid.activity = null;
		FlurryAndroid.analyticKey = null;
		FlurryAndroid.wasShutdown = FlurryAndroid.shutdownPending = FlurryAndroid.enableAnalytics = false;
	}

	// What reached the analytics service, less the session settings
	static List<String> sent() {
		// Idling first runs any work posted to the main looper. The log keeps every line of the
		// test, so each call returns all of them, and the earlier calls only serve to flush.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> sent = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
			if (!item.msg.startsWith("set")) sent.add(item.msg);
		}
		return sent;
	}

	@Test
	public void sessionStartsOnceEndsAndRestartsWithTheStoredKey() {
		FlurryAndroid.StartFlurry(activity, "KEY-1");
		// A second start while a session is open is ignored, and StartSession later reuses the
		// first key.
		FlurryAndroid.StartFlurry(activity, "KEY-2");
		sent();
		FlurryAndroid.EndFlurry();
		sent();
		FlurryAndroid.StartSession();
		assertEquals(List.of("onStartSession KEY-1", "onEndSession", "onStartSession KEY-1"), sent());
	}

	@Test
	public void endBeforeAnyStartSendsNothing() {
		FlurryAndroid.EndFlurry();
		assertEquals(List.of(), sent());
	}

	@Test
	public void keyedEventsAreSentOnlyInASession() {
		FlurryAndroid.LogEvent1("early", "a", "1");
		FlurryAndroid.LogEvent("plain");
		FlurryAndroid.StartFlurry(activity, "KEY");
		sent();
		// Pairs with a null key or value are dropped, and a repeated key keeps its last value, so
		// only a=2 remains. An empty value, as for price in the next call, is kept, and keys come
		// out sorted.
		FlurryAndroid.LogEvent4("lvl", "a", "1", "b", null, null, "x", "a", "2");
		FlurryAndroid.LogEvent5("shop", "item", "sword", "price", "", "k3", null, "k4", "4", "item", "shield");
		FlurryAndroid.EndFlurry();
		sent();
		// After EndFlurry, keyed events are dropped again, while the plain LogEvent is sent in or
		// out of a session.
		FlurryAndroid.LogEvent2("late", "a", "1", "b", "2");
		FlurryAndroid.LogEvent("plain");
		assertEquals(List.of("logEvent plain", "onStartSession KEY", "logEvent lvl {a=2}",
				"logEvent shop {item=shield, k4=4, price=}", "onEndSession", "logEvent plain"), sent());
	}
}
