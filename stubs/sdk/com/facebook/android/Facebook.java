/*
 * Stand-in for Facebook's Android SDK: Facebook's login and feed are a sign-in and social
 * service that does not run here. Each step is shown to the player as an AlertDialog on the
 * given activity, and the player's button decides which DialogListener callback runs.
 */
package com.facebook.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

public class Facebook {

	public static final int FORCE_DIALOG_AUTH = -1;

	public interface DialogListener {
		void onComplete(Bundle values);
		void onFacebookError(FacebookError e);
		void onError(DialogError e);
		void onCancel();
		void onDialogCanceledError(String msg);
	}

	private final String appId;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		authorize(activity, permissions, 0, listener);
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		if (appId == null || appId.isEmpty()) {
			listener.onFacebookError(new FacebookError("No app id to log in to"));
			return;
		}
		show(activity, "Log in", "Log in to app " + appId + " with: " + TextUtils.join(", ", permissions),
				"Log in", new Bundle(), listener);
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		StringBuilder fields = new StringBuilder();
		for (String key : parameters.keySet()) {
			fields.append(key).append(": ").append(parameters.get(key)).append('\n');
		}
		show(context, action, fields, "Post", parameters, listener);
	}

	private static void show(Context context, String title, CharSequence message, String button,
			final Bundle values, final DialogListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onComplete(values);
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				})
				// Back key or a touch outside: the dialog went away without an answer.
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						listener.onDialogCanceledError(title + " closed without an answer");
					}
				})
				.show();
	}
}
