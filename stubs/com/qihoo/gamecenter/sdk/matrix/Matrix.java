// Stand-in for the 360 game SDK (not available here): sign-in gives a fresh token, pay answers unpaid unless a test sets it paid, quit answers exit.
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.UUID;

public class Matrix {
	private static boolean paid = false;
	private static int loginErrno = 0;
	private static int quitWhich = 2;

	/** Test only: later pay answers error_code 0 (true) or 1 (false). */
	public static void setPaidForTest(boolean p) {
		paid = p;
	}

	/** Test only: errno of later login answers (0 signs in with a fresh token). */
	public static void setLoginErrnoForTest(int errno) {
		loginErrno = errno;
	}

	/** Test only: which of later quit answers (2 exit, 0 continue). */
	public static void setQuitWhichForTest(int which) {
		quitWhich = which;
	}

	public static void initInApplication(Application application) {
		// nothing to set up in the stand-in
	}

	/** Calls back function code 2091: init done. */
	public static void setActivity(final Activity activity, final CPCallBackMgr.MatrixCallBack callback,
			boolean flag) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.execute(activity, 2091, "");
			}
		});
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		invokeActivity(context, intent, callback);
	}

	/** Starts the intent on the context, then posts the answer for its function_code. */
	public static void invokeActivity(Context context, Intent intent, final IDispatcherCallback callback) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		final String answer;
		switch (intent.getIntExtra("function_code", 0)) {
		case 257: // login
			answer = loginErrno != 0 ? "{\"errno\":" + loginErrno + "}"
					: "{\"errno\":0,\"data\":{\"access_token\":\"" + UUID.randomUUID().toString().replace("-", "") + "\"}}";
			break;
		case 1025: // pay
			answer = "{\"error_code\":" + (paid ? 0 : 1) + "}";
			break;
		case 2050: // quit
			answer = "{\"which\":" + quitWhich + "}";
			break;
		default:
			answer = "{}";
			break;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFinished(answer);
			}
		});
	}
}
