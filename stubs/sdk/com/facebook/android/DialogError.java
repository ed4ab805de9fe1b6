/*
 * Stand-in for Facebook's Android SDK: the error that its dialogs report.
 */
package com.facebook.android;

public class DialogError extends Throwable {

	public DialogError(String message) {
		super(message);
	}
}
