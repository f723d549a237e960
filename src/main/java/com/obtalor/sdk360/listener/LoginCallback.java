package com.obtalor.sdk360.listener;

/**
 * Receives the result of a 360 login: success with the user info JSON, or failure with its reason.
 */
public interface LoginCallback {
	/**
	 * Can arrive on a worker thread after the login check.
	 */
	void onLoginResult(boolean success, String data);
}
