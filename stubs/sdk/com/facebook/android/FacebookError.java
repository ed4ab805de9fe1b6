/*
 * Stand-in for Facebook's Android SDK: the error that its service reports.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
