// Stand-in for the bwc interception module (not available here): lets every operator's init go on and never asks for a hint.
package com.use.bwc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class BwcModule {

	public static void logLoad(Context context, HashMap<String, String> params) {
		// no load statistics kept here
	}

	/** Calls back initOperator with type "1" (not "0"), so the operator's init goes on. */
	public static void setCallback(String operator, final BwcInitCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.initOperator("1");
			}
		});
	}

	/** false: no hint is shown before the charge. */
	public static boolean logE(Context context, HashMap<String, String> params) {
		return false;
	}
}
