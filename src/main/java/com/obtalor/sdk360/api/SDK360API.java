/*
 * Static entry point that forwards login, quit and payment calls to the SDK360Biz singleton, plus
 * a toast helper that can be called from any thread. init() stores the context and initializes
 * SDK360Biz; MainActivity calls it in onCreate, before any button can trigger the other calls.
 */
package com.obtalor.sdk360.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.obtalor.sdk360.biz.SDK360Biz;
import com.obtalor.sdk360.listener.LoginCallback;

public class SDK360API {
	public static final String version_360 = "1.3.6(496)";
	public static boolean initsuc = false;
	public static Context mcontext = null;

	public static void init(Context context) {
		mcontext = context;
		Log.i("SDK360API", "init");
		SDK360Biz.getInstance().init(context);
	}

	/**
	 * Same request as isLandScapeLogin(false) without a callback.
	 */
	public static void Login() {
		Log.i("SDK360API", "Login");
		SDK360Biz.getInstance().doSdkLogin(false);
	}

	public static void show(final Context context, final String text) {
		show(context, text, Toast.LENGTH_LONG);
	}

	public static void show(final Context context, final String text,
			final int duration) {
		// Toasts are shown on the main thread. A call from any other thread is reposted to the
		// main looper, where this check passes and the else branch shows the toast.
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {

				@Override
				public void run() {
					show(context, text, duration);
				}
			});
		} else {
			Toast.makeText(context, text, duration).show();
		}
	}

	public static void isLandScapeLogin(boolean isLandScape) {
		Log.i("SDK360API", "Login isLandScape" + isLandScape);
		SDK360Biz.getInstance().doSdkLogin(isLandScape);
	}

	/**
	 * Overload that passes a LoginCallback to SDK360Biz along with the login request.
	 */
	public static void isLandScapeLogin(boolean isLandScape,
			LoginCallback callback) {
		Log.i("SDK360API", "Login isLandScape" + isLandScape);
		SDK360Biz.getInstance().doSdkLogin(isLandScape,callback);
	}

	public static void doSdkQuit(boolean isLandScape) {
		SDK360Biz.getInstance().doSdkQuit(isLandScape);
	}

	public static void pay(int cash, int coin, int source) {
		SDK360Biz.getInstance().pay(cash, coin, source);
	}
}
