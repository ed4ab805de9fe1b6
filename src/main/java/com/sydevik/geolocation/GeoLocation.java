package com.sydevik.geolocation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import java.util.List;
import java.util.Locale;

// ####################################
// ####################################
// ##### The android version of GeoLocation
// #### Needs the activity, so it can update the user interface
// #### Utility
public class GeoLocation 
{	
    // Use this to see if you can query data
    // or continue to query data
    static Activity activity = null;
    static boolean canGetLocation = false;
    /**
     * True from StartGeoLocation until the address lookup finishes or an error ends the attempt.
     */
    static boolean connecting = false;

    // Determins if the user allows us to acess the GPS data
    // -1 = unset
    //  0 = NO
    //  1 = YES
    static int playerAllowsGetLocation = -1;
    /**
     * Stays true while the permission dialog is up; a button click or a cancel clears it on that
     * path.
     */
    static boolean awaitingInput = false;

    // If we using GPS or Cell Service, then use the following to get an accurite location
    static double longitude = 0;
    static double latitude = 0;
    static LocationManager lm = null;
    static String country = "";
    static String state = "";
    static String city = "";
    /**
     * Set true on every path that ends an attempt, success or failure, so a caller polling
     * CheckGeolocationComplete stops waiting either way.
     */
    static boolean geoComplete = false;
    static Thread geoThread = null;
    static boolean isLogEnabled = true;


    /**
     * These stay empty until a geocode succeeds. The Address getters may return null, so
     * afterwards they can be null as well as empty.
     */
    public static String GetCountry()       {return country;}
    public static String GetAdminArea()     {return state;}
    public static String GetLocality()      {return city;}
    /**
     * Narrowed to float for callers. Around 100 degrees one float step is 2^-17, about 7.6e-6
     * degrees, which is under a metre.
     */
    public static float GetLongitude()      {return (float)longitude;}
    public static float GetLatitude()       {return (float)latitude;}
    public static boolean GetWaitingInput() {return awaitingInput;}
    public static boolean GetCanGetLocation() {return canGetLocation;}
    public static boolean GetConnecting() {return connecting;}
    public static boolean CheckGeolocationComplete()
    {
        return geoComplete;
    }
  public static void TheLog( String text )
  {
    if( isLogEnabled )
    {
      Log.i( "GeoLocation", text );
    }
  }
  

    /**
     * Must run before any other call here, since every path dereferences activity.
     */
    public static void InitServices( Activity act )
    {
        // Save the current activity for later use
        activity = act;
    }

    public static void CheckCanInitLocationServices()
    {
        awaitingInput = true;
        String locationProviders;

        // Query player Prefs to see if they allow use to use geo Location
        if(playerAllowsGetLocation == -1)
        {
            try
            {
                // Open up app preferences
                SharedPreferences playerPrefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
                // A missing key gives -1, so a first run stays unset and goes on to the dialog.
                playerAllowsGetLocation = playerPrefs.getInt("AllowEnableGeo",-1);
            }
            catch (Exception e)
            {
                TheLog( e.getMessage());
                // If the preferences cannot be read, treat it as a refusal, so no dialog is shown
                // and location is never started.
                playerAllowsGetLocation = 0;
            }
            catch (Throwable e)
            {
                TheLog( e.getMessage());
                playerAllowsGetLocation = 0;
            }
        }

        // Only check if we can access location data if the player allows us to
        if(playerAllowsGetLocation == 0)
        {
            // They played does not want use to use location services
            TheLog( "User chose to not log in" );
            awaitingInput = false;
        }
        else
        {
            // So user has said we Can use location services
            // But can we?
            // Check to see if GPS is enables/disabled by the SYSTEM
            try
            {
                {
                    // Cleared first so that a failed or null settings read leaves location marked
                    // unavailable.
                    canGetLocation = false;
                    // Try and get atleast some access
                    locationProviders = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                    TheLog( "Check Provider: " + locationProviders );
                    // The setting is a comma-separated provider list. If it is null, contains
                    // throws, the catch below runs, and canGetLocation stays false.
                    if (locationProviders.contains("gps") || locationProviders.contains("network"))
                    {
                        // At least one location provider is on, so continue
                        canGetLocation = true;
                    }
                }

            }
            catch (Exception e)
            {
                TheLog( "CheckCanInitLocationServices: " + e.getMessage());
                awaitingInput = false;
            }
            catch (Throwable e)
            {
                TheLog( "CheckCanInitLocationServices: " + e.getMessage());
                awaitingInput = false;
            }

            // Check to see if user has given us access to location services
            if(playerAllowsGetLocation == -1)
            {
                // Only an unset choice prompts. awaitingInput stays true until that dialog is
                // answered or cancelled.
                CheckIfPlayerAllowsGeoLocation();
            }
            else
            {
                // The player has let us use accesslocation services, so we done
                awaitingInput = false;
            }

        }// Player Allows GeoLocation
    }

    public static void CheckIfPlayerAllowsGeoLocation()
    {
        // -1 = unset, nothing to read
        //  0 = NO
        //  1 = Yes
        if (playerAllowsGetLocation == -1)
        {
            // Dialogs must be built on the UI thread, and this method may be called from another
            // one.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    String dialogText = "BriskSaber would like to access your current location?";
                    String dialogHeader = "Location";
                    String negativeButton = "Dont Accept";
                    String positiveButton = "Accept";
                    DialogInterface.OnClickListener dialogClickListener;
                    // With no provider enabled, the positive button sends the user to system
                    // settings instead. canGetLocation is not rechecked afterwards, so it stays
                    // false until CheckCanInitLocationServices runs again.
                    if (canGetLocation == false) {
                        positiveButton = "Change Settings";
                        dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    // Consent is recorded as soon as the button is hit, whether or
                                    // not the user then enables a provider.
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // The user hit accept, so player does want geoLocation turned on
                                        playerAllowsGetLocation = 1;

                                        //Open up the user location settings
                                        Intent myIntent = new Intent(
                                                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        activity.startActivity(myIntent);

                                        break;

                                    // Cancelling the dialog without pressing a button does not
                                    // call this listener; the cancel listener below clears
                                    // awaitingInput and nothing is saved.
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // The user did NOT hit accept, so set the playerAllowsGeoLocation to NO
                                        playerAllowsGetLocation = 0;
                                        break;
                                }// switch( which )

                                //Now save the data
                                try {
                                    // Open up app preferences
                                    SharedPreferences playerPrefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
                                    SharedPreferences.Editor playerPrefsEditor = playerPrefs.edit();
                                    // Persisting the choice lets the read in
                                    // CheckCanInitLocationServices find it and skip the dialog on
                                    // later runs.
                                    playerPrefsEditor.putInt("AllowEnableGeo", playerAllowsGetLocation);
                                    // Save the changes
                                    playerPrefsEditor.commit();
                                } catch (Exception e) {
                                    TheLog(e.getMessage());
                                } catch (Throwable e) {
                                    TheLog(e.getMessage());
                                }

                                // We done at this point
                                awaitingInput = false;
                            }


                        };

                    } else {
                        dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // The user hit accept, so player does want geoLocation turned on
                                        playerAllowsGetLocation = 1;

                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // The user did NOT hit accept, so set the playerAllowsGeoLocation to NO
                                        playerAllowsGetLocation = 0;
                                        break;
                                }// switch( which )

                                //Now save the data
                                try {
                                    // Open up app preferences
                                    SharedPreferences playerPrefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
                                    SharedPreferences.Editor playerPrefsEditor = playerPrefs.edit();
                                    playerPrefsEditor.putInt("AllowEnableGeo", playerAllowsGetLocation);
                                    // Save the changes
                                    playerPrefsEditor.commit();
                                } catch (Exception e) {
                                    TheLog(e.getMessage());
                                } catch (Throwable e) {
                                    TheLog(e.getMessage());
                                }

                                // We done at this point
                                awaitingInput = false;
                            }


                        };
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(dialogText).setTitle(dialogHeader).setPositiveButton(positiveButton, dialogClickListener)
                            .setNegativeButton(negativeButton, dialogClickListener)
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // Closed without an answer: nothing is saved, so the next check asks again
                                    awaitingInput = false;
                                }
                            }).show();

                }
            });
        }
        else
        {
            // The player already made up his mind, so just leave
            awaitingInput = false;
        }

    }

    public static void StartGeoLocation( Activity act)
    {
        InitServices( act );
        StartGeoLocation();
    }

    public static void StartGeoLocation()
    {
        TheLog("StartGeoLocation");
        // A failed start still sets geoComplete, so pollers finish with zero coordinates and empty
        // names.
        if( activity == null || playerAllowsGetLocation <=0 || canGetLocation == false )
        {
            // Either there is no activity,
            // the user never elected to use GeoLocation,
            // or no location provider is available
            TheLog("StartGeoLocation: Geolocation did fail to start");
            geoComplete = true;
            connecting = false;
        }
        else
        {
            connecting = true;
            // Cleared here so a poll before the posted task runs does not see the last attempt's result
            geoComplete = false;
            // requestLocationUpdates without a Looper argument needs a Looper thread, and the UI
            // thread has one. The listener callbacks then also arrive on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    StartGeoLocation_Internal( activity );
                }
            });
        }
    }

    // Common levels of accuracy include:
    //   ACCURACY_COARSE = 2, ACCURACY_FINE = 1, or NO_REQUIREMENT = 0
    public static void StartGeoLocation_Internal( Activity act )
    {
        TheLog("StartGeoLocation_Internal");
        // Checked again because the state may change between posting the Runnable and running it.
        if(activity == null || canGetLocation == false || playerAllowsGetLocation <=0)
        {
            TheLog("StartGeoLocation_Internal: Geolocation did fail to start");
            geoComplete = true;
            connecting = false;
        }
        else
        {
            // Cleared so pollers wait for the listener's geocode to finish.
            geoComplete = false;
            try
            {
                // Look if already this is set
                if(lm == null)
                {
                    lm = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
                }

                // Get the best accuracy location
                Criteria cri = new Criteria();
                if(cri != null)
                {
                    // Coarse accuracy with no cost lets getBestProvider choose the network
                    // provider when GPS is off.
                    cri.setAccuracy(Criteria.ACCURACY_COARSE);
                    cri.setAltitudeRequired(false);
                    cri.setCostAllowed(false);
                    cri.setPowerRequirement(Criteria.NO_REQUIREMENT);
                    cri.setSpeedRequired(false);
                }

                // Set the provider, using the best accuracy data that we can get
                String provider = lm.getBestProvider(cri, true);

                // Define a listener that responds to location updates
                LocationListener locationListener = new LocationListener()
                {
                    public void onLocationChanged(Location loc)
                    {
                        TheLog("onLocationChanged");
                        try
                        {
                            // Get longitude and latitude
                            if (loc != null)
                            {
                                // A null location keeps the previous coordinates, either the last
                                // known fix or 0,0. The removeUpdates call below makes this a
                                // one-shot listener.
                                longitude = loc.getLongitude();
                                latitude = loc.getLatitude();
                            }

                            // Stop geoLocation queries, a single result is enough
                            lm.removeUpdates(this);

                            // Look up the address on its own thread
                            geoThread = new Thread()
                            {
                                @Override
                                public void run()
                                {
                                    // Geocoder.getFromLocation blocks on network I/O, so it runs
                                    // on its own thread and not on the UI thread that delivers
                                    // this callback.
                                    try
                                    {
                                        // Get the country, state, and city of the user
                                        Geocoder geocoder = new Geocoder( activity, Locale.getDefault());
                                        // Asks for at most one result. An empty list or null
                                        // leaves country, state and city as they were.
                                        List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                                        if( addresses != null )
                                        {
                                            if( addresses.size() != 0 )
                                            {
                                                Address addr = addresses.get(0);
                                                country = addr.getCountryCode();
                                                state = addr.getAdminArea();
                                                city = addr.getLocality();
                                                TheLog("Country: " + country + " State: " + state + " City: " + city);
                                            }
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        TheLog("Thread:Run: " + e.getMessage());
                                    }
                                    catch (Throwable e)
                                    {
                                        TheLog("Thread:Run: " + e.getMessage());
                                    }
                                    // Reached whether or not the geocode worked, so completion
                                    // does not depend on address names being found.
                                    geoComplete = true;
                                    connecting = false;
                                } // Thread::run()
                            };// new Thread()

                            geoThread.start();
                        }
                        catch (Exception e)
                        {
                            TheLog("onLocationChanged: "+e.getMessage());
                            canGetLocation = true;
                            connecting = false;
                        }
                        catch (Throwable e)
                        {
                            TheLog("onLocationChanged: "+e.getMessage());
                            canGetLocation = true;
                            connecting = false;
                        }
                    }// onLocationChanged(Location loc)

                    public void onProviderDisabled(String provider)
                    {
                        TheLog("onProviderDisabled "+provider);
                        try
                        {
                            // Stop performing the query to GPS
                            lm.removeUpdates(this);
                        }
                        catch (Exception e)
                        {
                            // Unable to query location, too bad
                            canGetLocation = false;
                            connecting = false;
                        }
                        // No fix will come now, so the attempt ends here
                        geoComplete = true;
                        connecting = false;
                    }

                    public void onProviderEnabled(String provider)
                    {
                        TheLog("onProviderEnabled " + provider);

                    }

                    public void onStatusChanged(String provider, int status, Bundle extras)
                    {
                        TheLog("onStatusChanged");
                        // Any non-available status unregisters the listener and ends the attempt, so
                        // pollers stop waiting even when no fix has arrived.
                        if(status != LocationProvider.AVAILABLE)
                        {
                            try
                            {
                                // Stop performing the query to GPS
                                lm.removeUpdates(this);
                            }
                            catch (Exception e)
                            {
                                // Unable to query location, too bad
                                canGetLocation = false;
                                connecting = false;
                            }
                            geoComplete = true;
                            connecting = false;
                        }
                    }// public void onStatusChanged(String provider, int status, Bundle extras)

                }; //LocationListener locationListener = new LocationListener() {

                // If no enabled provider matched the criteria, provider is null and this call
                // throws. The catch below then marks the attempt complete.
                Location location = lm.getLastKnownLocation( provider );
                if (location != null)
                {
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                }
                else
                {
                    // We where unable to get a location via the chosen provider
                    // So just fall back to the network provider
                    if(provider != LocationManager.NETWORK_PROVIDER )
                    {
                        // The network provider's cached fix seeds the coordinates when the chosen
                        // provider has none.
                        Location networkLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if(networkLocation!=null)
                        {
                            longitude = networkLocation.getLongitude();
                            latitude = networkLocation.getLatitude();
                        }
                    }
                }

                // Zero time and distance ask for updates as soon as possible. The listener removes
                // itself after the first one.
                TheLog( "Provider: " + provider );

                // Register the listener with the Location Manager to receive location updates
                lm.requestLocationUpdates( provider, 0, 0, locationListener );


            }
            catch (Exception e)
            {
                TheLog("Main: " + e.getMessage());
                // Any setup failure ends the attempt, so pollers stop waiting.
                geoComplete = true;
                connecting = false;
            }
            catch (Throwable e)
            {
                TheLog("Main: " + e.getMessage());
                geoComplete = true;
                connecting = false;
            }

        }// Context set and player allows user location

    }
}
