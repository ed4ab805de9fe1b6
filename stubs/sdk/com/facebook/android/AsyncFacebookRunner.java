/*
 * Stand-in for Facebook's Android SDK: the runner of its background requests. FacebookAndroid
 * only builds one, so it holds the session and nothing more.
 */
package com.facebook.android;

public class AsyncFacebookRunner {

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}
}
