// Stand-in for the ugmu loader of the China Unicom SDK (not available here): commands answer unpaid unless a test sets it paid.
package com.ugmu.dcLoader;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Utils {

	public interface UnipayCommandResultListener {
		void CommandResult(String content);
	}

	private static final Utils instance = new Utils();
	private static boolean paid = false;

	/** Test only: later commands answer paid (true) or not (false). */
	public static void setPaidForTest(boolean p) {
		paid = p;
	}

	public static Utils getInstances() {
		return instance;
	}

	public void initSDK(Activity activity) {
		// nothing to set up in the stand-in
	}

	/** One answer for every command (month_order_* reads result). */
	public void customCommand(Context context, String json, final UnipayCommandResultListener listener) {
		final String answer = paid ? "{\"resultCode\":\"1\",\"result\":\"1\"}" : "{\"resultCode\":\"0\",\"result\":\"2\"}";
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.CommandResult(answer);
			}
		});
	}
}
