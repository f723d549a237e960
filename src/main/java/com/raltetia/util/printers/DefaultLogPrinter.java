/*
 * Prints at debug, error, info or warn level to logcat, always under the fixed tag LogManager.
 */
package com.raltetia.util.printers;

import android.util.Log;

/**
 * 把日志打印到 logcat
 */
public class DefaultLogPrinter {
	private static final String TAG = "LogManager";

	public void logD(String msg) {
		Log.d(TAG, msg);
	}

	public void logE(String msg) {
		Log.e(TAG, msg);
	}

	public void logI(String msg) {
		Log.i(TAG, msg);
	}

	public void logW(String msg) {
		Log.w(TAG, msg);
	}
}
