/*
 * Posts a feed story to Facebook in two steps: an authorize request asking for publish rights,
 * then, only if that reports success, a feed dialog filled from the four caller strings.
 * Everything hangs on static state set up by InitFacebook, which stores the activity, chooses the
 * login style from the device's memory class and API level, and builds the Facebook client.
 * PostToFacebook needs that setup first: it moves the work onto the UI thread, and the later steps
 * use the stored client and activity.
 */
package com.zenbevio.facebook;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

public class FacebookAndroid
{
	/*
	 * Facebook 
	 */


	static Activity activity = null;
	/**
	 * Created by InitFacebook; the authorize and feed calls dereference it, so InitFacebook must
	 * have run before either.
	 */
	static Facebook facebook = null;
	static AsyncFacebookRunner AsyncRunner;
	/**
	 * Only ever set to true, in InitFacebook, and nothing clears it, so once forced the dialog
	 * login stays in use for the life of the process.
	 */
	static boolean forceDialogAuth = false;
	
	//////////////  Facebook Calls
	final static String[] PERMS = new String[] {
             "publish_stream",
	};

	/**
	 * Does nothing until InitFacebook has stored a non-null activity; otherwise it queues the
	 * authorize step on the UI thread.
	 */
	public static void PostToFacebook(final String description, final String linkHTML,final String imageHTML,final String appName)
	{
		if(activity != null)
		{
			activity.runOnUiThread(new Runnable() {
				public void run() {
					PostToFacebook_Internal(description,linkHTML,imageHTML,appName);
				}
			});
		}
	}

	public static void PostToFacebook_Internal(final String description, final String linkHTML,final String imageHTML,final String appName)
	{
		// Only a successful authorize goes on to the feed dialog; errors show a short toast and a
		// cancel is just logged.
		DialogListener dListener = new DialogListener() {
			
			@Override
			public void onDialogCanceledError(String msg) {
				Log.d("Facebook", "onDialogCanceledError");
			}

			@Override
			public void onCancel() {
				Log.d("Facebook","onCancel");
			}

			@Override
			public void onError(DialogError e) {
				Log.d("Facebook","onError: " + e);
				if(activity != null)
				{
					Toast.makeText(activity, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFacebookError(FacebookError error) {
				Log.d("Facebook","onFacebookError: " + error);
				if(activity != null)
				{
					Toast.makeText(activity, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onComplete(Bundle values) {
				Log.d("Facebook","onComplete: " + values);
				// The same four strings captured by this listener are passed on, so the feed
				// dialog shows what the caller originally passed in.
				OpenUpFeedDialog_Internal(description,linkHTML,imageHTML,appName);
			}
			
		};
		if(forceDialogAuth)
			facebook.authorize(activity, PERMS, Facebook.FORCE_DIALOG_AUTH, dListener);
		else
			facebook.authorize(activity, PERMS, dListener);
	}
	
	public static void OpenUpFeedDialog_Internal(final String description, final String linkHTML,final String imageHTML,final String appName)
	{
        // Caller values map to feed keys: appName becomes "name", linkHTML becomes "link" and
        // imageHTML becomes "picture".
        Bundle params = new Bundle();
        params.putString("name", appName);
        params.putString("description", description);
        params.putString("link", linkHTML);
        params.putString("picture", imageHTML);
        facebook.dialog(activity, "feed", params, new DialogListener() {
		
			@Override
			public void onDialogCanceledError(String msg) {
				Log.d("Facebook","onDialogCanceledError: "+msg);
				if(activity != null)
				{
					Toast.makeText(activity, "Error: "+msg, Toast.LENGTH_SHORT).show();
				}
			}
	
			@Override
			public void onCancel() {
				Log.d("Facebook","onCancel");
			}
	
			@Override
			public void onError(DialogError e) {
				Log.d("Facebook","onError: " + e);
				if(activity != null)
				{
					Toast.makeText(activity, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
				}
			}
	
			@Override
			public void onFacebookError(FacebookError error) {
				Log.d("Facebook","onFacebookError: "+ error);
				if(activity != null)
				{
					Toast.makeText(activity, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
				}
			}
	
			@Override
			public void onComplete(Bundle values) {
				// A finished post needs nothing beyond this log line.
				Log.d("Facebook","onComplete: " + values);

			}
	        
	    });
	}
	
	public static void InitFacebook(Activity currentActivity, String appID)
	{
		Log.d("Facebook", "InitFacebook()");
		activity = currentActivity;
		// Stays 0 when the activity is null or the lookup throws; since 0 is below 32, that case
		// forces dialog login.
		int maxmemorysizeinmegas = 0;
		try
		{
			if(activity != null)
			{
				ActivityManager am = (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);
	            if(am != null) {
	                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
	                am.getMemoryInfo(mi);
	                // Memory class is in megabytes: for example 24 forces dialog login, while 64
	                // on API 10 (GINGERBREAD_MR1) or later leaves it off.
	                maxmemorysizeinmegas = am.getMemoryClass();
	            }
			}
        } catch (Exception e)
        {
        }
        // Low-memory devices and old API levels use the dialog-based login
        if(maxmemorysizeinmegas < 32 || Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1)
        	forceDialogAuth = true;
		// A repeated InitFacebook replaces the earlier client and runner.
		facebook = new Facebook(appID);
		AsyncRunner = new AsyncFacebookRunner(facebook);
	}

}
