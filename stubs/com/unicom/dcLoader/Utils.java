// Stand-in for the China Unicom billing SDK (not available here): commands and payments answer not subscribed / unpaid unless a test sets it paid.
package com.unicom.dcLoader;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Utils {

	public interface UnipayCommandResultListener {
		void CommandResult(String content);
	}

	public interface UnipayPayResultListener {
		/** flag: 1 paid, 2 failed, 3 cancelled */
		void PayResult(String paycode, int flag, int flag2, String error);
	}

	private static final Utils instance = new Utils();
	private static boolean paid = false;

	/** Test only: later calls answer subscribed/paid (true) or not (false). */
	public static void setPaidForTest(boolean p) {
		paid = p;
	}

	public static Utils getInstances() {
		return instance;
	}

	/** One answer for every command (check_silentuser reads resultCode, month_order_* reads result). */
	public void customCommand(Context context, final String json, final UnipayCommandResultListener listener) {
		final String answer = paid ? "{\"resultCode\":\"1\",\"result\":\"1\"}" : "{\"resultCode\":\"0\",\"result\":\"2\"}";
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.CommandResult(answer);
			}
		});
	}

	public void pay(Activity activity, String paycode, UnipayPayResultListener listener) {
		answer(paycode, listener);
	}

	public void payByWobi(Activity activity, String paycode, String orderId, UnipayPayResultListener listener) {
		answer(paycode, listener);
	}

	public void payOnline(Activity activity, String paycode, String flag, String orderId,
			UnipayPayResultListener listener) {
		answer(paycode, listener);
	}

	private static void answer(final String paycode, final UnipayPayResultListener listener) {
		final boolean ok = paid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.PayResult(paycode, ok ? 1 : 2, 0, ok ? "" : "unpaid");
			}
		});
	}
}
