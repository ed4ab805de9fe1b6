/*
 * Wraps FlurryAgent in static flags that gate when a session may start, end and take event
 * parameters. StartFlurry queues the session start on the UI thread, and analytics count as
 * enabled only once that runnable has run. EndFlurry queues the end the same way, and its runnable
 * marks the session as shut down so StartFlurry or StartSession can start it again with the stored
 * activity and key. The keyed LogEvent variants pad their pairs with nulls, drop incomplete pairs
 * and send nothing while analytics are off.
 */
package com.zenbevio.flurry;

import android.app.Activity;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryAndroid
{
	static Activity activity = null;
	/**
	 * Set by the end runnable and cleared at restart; it lets StartFlurry pass its gate again once
	 * an activity is already stored.
	 */
	static boolean wasShutdown = false;
	/**
	 * True from EndFlurry queuing an end until that runnable runs, so a second end request
	 * meanwhile is rejected.
	 */
	static boolean shutdownPending = false;
	/**
	 * Kept across restarts, so a null or empty key reuses the earlier one.
	 */
	static String analyticKey = null;
	/**
	 * Becomes true only inside the start runnable, so a second StartFlurry made before that
	 * runnable runs fails the gate, because the activity is already stored.
	 */
	static boolean enableAnalytics = false;
	static boolean enableLogging = false;
	
	
	/*
	 * Flurry 
	 */

	static void TheLog(final String message)
	{
		if(enableLogging && message != null) Log.i("FlurryDebug", message);
	}
	
	public static void StartSession()
	{
		// With no activity stored yet, runOnUiThread throws inside StartFlurry and the exception
		// message only reaches TheLog.
		StartFlurry(null,null);
	}

	public static void StartFlurry(Activity currentActivity, final String flurryAnalyticKey)
	{
		try
		{
			if(!enableAnalytics && (activity == null || wasShutdown))
			{
				if(flurryAnalyticKey != null && !flurryAnalyticKey.isEmpty()) analyticKey = flurryAnalyticKey;
				
				wasShutdown = false;
				TheLog("Flurry initializing...");

				// A null argument keeps the stored activity, which is what allows StartSession to
				// restart.
				if(currentActivity != null)activity = currentActivity;

				activity.runOnUiThread(new Runnable() {
					public void run() 
					{
						FlurryAgent.setReportLocation(false);

						FlurryAgent.setContinueSessionMillis(0);
						FlurryAgent.onStartSession(activity, analyticKey);

						// Set after onStartSession, so keyed events and EndFlurry are refused
						// until the session has actually begun.
						enableAnalytics = true;
					}				
				});
			}
		}
		catch(Exception exception)
		{
			TheLog(exception.getMessage());
		}
	}

	public static void EndFlurry()
	{
		// Ending is rejected until a start has actually run on the UI thread, and while an end is
		// already queued.
		if(!enableAnalytics || shutdownPending)
		{
			TheLog("You need to start flurry up before you can end the session.");
			return;
		}

		// Set before posting so a repeated EndFlurry before the runnable runs is refused.
		shutdownPending = true;
		try
		{
			activity.runOnUiThread(new Runnable() {
				public void run() {
					shutdownPending = false;
					// wasShutdown goes true before enableAnalytics goes false, which together
					// reopen StartFlurry's gate.
					wasShutdown = true;
					FlurryAgent.onEndSession(activity);
					enableAnalytics = false;
				}
			});
		}
		catch(Exception exception)
		{
			TheLog(exception.getMessage());
		}
	}

	/**
	 * Unlike the keyed variants, this is not gated by enableAnalytics and is sent even with no
	 * session.
	 */
	public static void LogEvent(final String eventName)
	{
		TheLog("Event: "+eventName);
		FlurryAgent.logEvent(eventName);
	}

	/**
	 * Example: LogEvent2("level","score","10","name",null) reaches here and sends "level" with
	 * only {score=10}.
	 */
	public static void LogEvent4(final String eventName,final String keyName,final String theValue,final String keyName2,final String theValue2,final String keyName3,final String theValue3,final String keyName4,final String theValue4)
	{
		if(enableAnalytics)
		{
			TheLog("Event: "+eventName);
			Map<String,String> dict = new HashMap<String,String>();
			AddToDictionary(dict,keyName,theValue);
			AddToDictionary(dict,keyName2,theValue2);
			AddToDictionary(dict,keyName3,theValue3);
			AddToDictionary(dict,keyName4,theValue4);
			FlurryAgent.logEvent(eventName,dict);
		}
	}

	public static void LogEvent3(final String eventName,final String keyName,final String theValue,final String keyName2,final String theValue2,final String keyName3,final String theValue3)
	{
		LogEvent4(eventName,keyName,theValue,keyName2,theValue2,keyName3,theValue3,null,null);
	}

	public static void LogEvent2(final String eventName,final String keyName,final String theValue,final String keyName2,final String theValue2)
	{
		LogEvent4(eventName,keyName,theValue,keyName2,theValue2,null,null,null,null);
	}

	public static void LogEvent1(final String eventName,final String keyName,final String theValue)
	{
		LogEvent4(eventName,keyName,theValue,null,null,null,null,null,null);
	}

	/**
	 * LogEvent5 to LogEvent7 pass through LogEvent8, which, unlike LogEvent4, writes no debug log
	 * line.
	 */
	public static void LogEvent5(final String eventName,final String keyName,final String theValue,final String keyName2,final String theValue2,final String keyName3,final String theValue3,final String keyName4,final String theValue4,final String keyName5,final String theValue5)
	{
		LogEvent8(eventName,keyName,theValue,keyName2,theValue2,keyName3,theValue3,keyName4,theValue4,keyName5,theValue5,null,null,null,null,null,null);
	}

	public static void LogEvent6(final String eventName,final String keyName,final String theValue,final String keyName2,final String theValue2,final String keyName3,final String theValue3,final String keyName4,final String theValue4,final String keyName5,final String theValue5,final String keyName6,final String theValue6)
	{
		LogEvent8(eventName,keyName,theValue,keyName2,theValue2,keyName3,theValue3,keyName4,theValue4,keyName5,theValue5,keyName6,theValue6,null,null,null,null);
	}

	public static void LogEvent7(final String eventName,final String keyName,final String theValue,final String keyName2,final String theValue2,final String keyName3,final String theValue3,final String keyName4,final String theValue4,final String keyName5,final String theValue5,final String keyName6,final String theValue6,final String keyName7,final String theValue7)
	{
		LogEvent8(eventName,keyName,theValue,keyName2,theValue2,keyName3,theValue3,keyName4,theValue4,keyName5,theValue5,keyName6,theValue6,keyName7,theValue7,null,null);
	}

	public static void LogEvent8(final String eventName,final String keyName,final String theValue,final String keyName2,final String theValue2,final String keyName3,final String theValue3,final String keyName4,final String theValue4,final String keyName5,final String theValue5,final String keyName6,final String theValue6,final String keyName7,final String theValue7,final String keyName8,final String theValue8)
	{
		if(enableAnalytics)
		{
			Map<String,String> dict = new HashMap<String,String>();
			AddToDictionary(dict,keyName,theValue);
			AddToDictionary(dict,keyName2,theValue2);
			AddToDictionary(dict,keyName3,theValue3);
			AddToDictionary(dict,keyName4,theValue4);
			AddToDictionary(dict,keyName5,theValue5);
			AddToDictionary(dict,keyName6,theValue6);
			AddToDictionary(dict,keyName7,theValue7);
			AddToDictionary(dict,keyName8,theValue8);
			FlurryAgent.logEvent(eventName,dict);
		}
	}

	/**
	 * A pair is added only when both key and value are non-null; a repeated key keeps the later
	 * value, as HashMap.put replaces it.
	 */
	public static void AddToDictionary(Map<String,String> dict,String keyName,String theValue)
	{
		if(dict != null && keyName != null && theValue != null) dict.put(keyName,theValue);	
	}
	
}
