/*
 * The start: plays the game engine's part. Under Robolectric it builds the game's Activity and
 * calls the plug-ins' static methods the way a game does, pressing the buttons the player would.
 * Run it with: mvn -q test -Dtest=GameHost
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.sydevik.geolocation.GeoLocation;
import com.zenbevio.dialog.AndroidDialog;
import com.zenbevio.facebook.FacebookAndroid;
import com.zenbevio.flurry.FlurryAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameHost {

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// 1. A message dialog
		AndroidDialog.Dialog(activity, "Level complete", "You reached level 2", "OK");
		idle();
		System.out.println("DialogIsOpen: " + AndroidDialog.DialogIsOpen());
		press(DialogInterface.BUTTON_POSITIVE);
		System.out.println("DialogIsOpen after OK: " + AndroidDialog.DialogIsOpen());

		// 2. Location consent: the player accepts
		GeoLocation.InitServices(activity);
		GeoLocation.CheckCanInitLocationServices();
		idle();
		press(DialogInterface.BUTTON_POSITIVE);
		System.out.println("GetWaitingInput: " + GeoLocation.GetWaitingInput()
				+ " GetCanGetLocation: " + GeoLocation.GetCanGetLocation());

		// 3. Locate the player: the device reports a fix in Paris
		GeoLocation.StartGeoLocation(activity);
		idle();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.8584);
		fix.setLongitude(2.2945);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(fix);
		for (int i = 0; i < 100 && !GeoLocation.CheckGeolocationComplete(); i++) {
			idle();
			Thread.sleep(50);
		}
		System.out.println("CheckGeolocationComplete: " + GeoLocation.CheckGeolocationComplete()
				+ " GetConnecting: " + GeoLocation.GetConnecting());
		System.out.println("Latitude: " + GeoLocation.GetLatitude() + " Longitude: " + GeoLocation.GetLongitude()
				+ " Country: " + GeoLocation.GetCountry() + " AdminArea: " + GeoLocation.GetAdminArea()
				+ " Locality: " + GeoLocation.GetLocality());

		// 4. Analytics
		FlurryAndroid.StartFlurry(activity, "GAME-ANALYTICS-KEY");
		idle();
		FlurryAndroid.LogEvent("GameStarted");
		FlurryAndroid.LogEvent2("LevelComplete", "level", "2", "score", "1200");
		FlurryAndroid.EndFlurry();
		idle();

		// 5. Facebook: the player logs in, then posts
		FacebookAndroid.InitFacebook(activity, "123456789");
		FacebookAndroid.PostToFacebook("I reached level 2", "https://example.com/game",
				"https://example.com/icon.png", "My Game");
		idle();
		press(DialogInterface.BUTTON_POSITIVE);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// The player presses a button on the dialog that is showing.
	static void press(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage()
				+ " -> pressing " + dialog.getButton(button).getText());
		dialog.getButton(button).performClick();
		idle();
	}
}
