/*
 * Unit tests for the GeoLocation plug-in under Robolectric, which drive its static methods as a
 * game would and read results back through its getters. The consent dialog is answered with press,
 * and storedChoice reads the saved answer back from the shared preferences. locate feeds one
 * simulated fix, so the address lookup runs against ShadowGeocoder's table. The plug-in keeps its
 * state in static fields, so setUp clears them before each test.
 */
package com.sydevik.geolocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GeoLocationTest {

	Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The static fields outlive a test, so each test starts from the values a fresh run would
		// have. The place names start empty, and the no-address test relies on that.
		resetState();
		GeoLocation.country = GeoLocation.state = GeoLocation.city = "";
		GeoLocation.latitude = GeoLocation.longitude = 0;
		GeoLocation.geoComplete = GeoLocation.connecting = false;
		GeoLocation.lm = null;
	}

	// What a new run of the game starts with: nothing read from the preferences yet.
	static void resetState() {
		GeoLocation.activity = null;
		GeoLocation.playerAllowsGetLocation = -1;
		GeoLocation.canGetLocation = GeoLocation.awaitingInput = false;
	}

	int storedChoice() {
		// Reads the consent answer stored under AllowEnableGeo in the preferences named after the
		// package. -1 means nothing was stored; the tests expect 1 after Accept and 0 after Dont
		// Accept.
		return activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getInt("AllowEnableGeo", -1);
	}

	static AlertDialog press(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Idling the main looper runs the button's handler before the caller asserts. The dialog
		// is returned so its button labels can still be checked.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	void consent() {
		GeoLocation.InitServices(activity);
		GeoLocation.CheckCanInitLocationServices();
		press(DialogInterface.BUTTON_POSITIVE);
	}

	// The device reports one fix; then the game polls until the address lookup is done.
	LocationManager locate(double latitude, double longitude) throws InterruptedException {
		GeoLocation.StartGeoLocation(activity);
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		// The loop only sleeps, waiting at most 200 × 25 ms = 5 s for the lookup to finish. If it
		// never does, the caller's assertions fail instead of the test hanging.
		for (int i = 0; i < 200 && !GeoLocation.CheckGeolocationComplete(); i++) {
			Thread.sleep(25);
		}
		return lm;
	}

	@Test
	public void firstRunAsksAndAcceptIsStored() {
		GeoLocation.InitServices(activity);
		GeoLocation.CheckCanInitLocationServices();
		// Nothing is stored yet, so the consent dialog is showing and the game is told to wait for
		// the player.
		assertTrue(GeoLocation.GetWaitingInput());
		AlertDialog dialog = press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Accept", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Dont Accept", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertFalse(GeoLocation.GetWaitingInput());
		assertTrue(GeoLocation.GetCanGetLocation());
		assertEquals(1, storedChoice());
	}

	@Test
	public void refusalIsStoredAndLaterRunsNeitherAskNorStart() throws Exception {
		GeoLocation.InitServices(activity);
		GeoLocation.CheckCanInitLocationServices();
		AlertDialog refused = press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, storedChoice());

		// Simulates a new run: the static fields are cleared, but the stored refusal stays in the
		// preferences.
		resetState();
		GeoLocation.InitServices(activity);
		GeoLocation.CheckCanInitLocationServices();
		// The latest dialog is still the refused one, so the stored 0 suppresses a new consent
		// dialog.
		assertSame(refused, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(GeoLocation.GetWaitingInput());

		// With consent refused, starting reports completion at once and registers no location
		// listener.
		GeoLocation.StartGeoLocation();
		assertTrue(GeoLocation.CheckGeolocationComplete());
		assertFalse(GeoLocation.GetConnecting());
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void consentDialogClosedWithBackStoresNothingAndStopsWaiting() {
		GeoLocation.InitServices(activity);
		GeoLocation.CheckCanInitLocationServices();
		// Back cancels the dialog without pressing either button.
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(GeoLocation.GetWaitingInput());
		assertEquals(-1, storedChoice());
	}

	@Test
	public void withNoProviderTheDialogOpensLocationSettings() {
		// An empty allowed-providers setting leaves no location provider enabled, which turns the
		// positive button into Change Settings.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "");
		GeoLocation.InitServices(activity);
		GeoLocation.CheckCanInitLocationServices();
		AlertDialog dialog = press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Change Settings", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertFalse(GeoLocation.GetCanGetLocation());
		// Pressing Change Settings opens the system location settings, yet the choice is still
		// stored as accepted.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		assertEquals(1, storedChoice());
	}

	@Test
	public void locateGivesTheFixAndItsAddress() throws Exception {
		consent();
		// 51.5007, -0.1246 lies within 50 km of ShadowGeocoder's London entry, so the lookup
		// answers GB, England, London.
		LocationManager lm = locate(51.5007, -0.1246);
		assertTrue(GeoLocation.CheckGeolocationComplete());
		assertFalse(GeoLocation.GetConnecting());
		// The getters return floats, hence the 1e-4 tolerance.
		assertEquals(51.5007f, GeoLocation.GetLatitude(), 1e-4f);
		assertEquals(-0.1246f, GeoLocation.GetLongitude(), 1e-4f);
		assertEquals("GB", GeoLocation.GetCountry());
		assertEquals("England", GeoLocation.GetAdminArea());
		assertEquals("London", GeoLocation.GetLocality());
		// One fix is enough: the listener is gone
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void fixWithNoKnownAddressCompletesAndKeepsTheNames() throws Exception {
		consent();
		// This point is farther than 50 km from every place in ShadowGeocoder's table, so no
		// address comes back. The names keep the empty values set in setUp.
		locate(0.5, -30.5);
		assertTrue(GeoLocation.CheckGeolocationComplete());
		assertEquals(0.5f, GeoLocation.GetLatitude(), 1e-4f);
		assertEquals("", GeoLocation.GetCountry());
		assertEquals("", GeoLocation.GetLocality());
	}

	@Test
	public void providerLostBeforeAFixEndsTheAttempt() {
		consent();
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		GeoLocation.StartGeoLocation();
		shadowOf(Looper.getMainLooper()).idle();
		// GPS is disabled after the listener is registered but before any fix, which must end the
		// attempt as complete and not connecting.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(GeoLocation.CheckGeolocationComplete());
		assertFalse(GeoLocation.GetConnecting());

		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		GeoLocation.StartGeoLocation();
		shadowOf(Looper.getMainLooper()).idle();
		// Second path: the status callback is called directly on the listener the restart
		// registered, with the provider reported as temporarily unavailable.
		LocationListener listener = shadowOf(lm).getLocationUpdateListeners().get(0);
		listener.onStatusChanged(LocationManager.GPS_PROVIDER, LocationProvider.TEMPORARILY_UNAVAILABLE, null);
		assertTrue(GeoLocation.CheckGeolocationComplete());
		assertFalse(GeoLocation.GetConnecting());
	}
}
