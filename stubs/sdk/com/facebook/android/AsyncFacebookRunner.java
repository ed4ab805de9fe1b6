/*
 * Stand-in for Facebook's Android SDK: the runner of its background requests. FacebookAndroid
 * only builds one and sends no request through it, so it keeps nothing.
 */
package com.facebook.android;

public class AsyncFacebookRunner {

	public AsyncFacebookRunner(Facebook facebook) {
	}
}
