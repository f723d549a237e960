// Stand-in for the China Mobile billing SDK (not available here): billing answers unpaid (code 2) unless a test sets the result; exit confirms.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class GameInterface {

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	private static int resultCode = 2;
	private static String resultObj = "";

	/** Test only: the answer of later doBilling calls (1 paid, 2 failed, 3 cancelled). */
	public static void setResultForTest(int code, String obj) {
		resultCode = code;
		resultObj = obj;
	}

	public static void initializeApp(Activity activity, String gameName, String provider, String tel,
			String extra1, String extra2) {
		// nothing to set up in the stand-in
	}

	public static void doBilling(Activity activity, int propsType, final String billingIndex, String cpParam,
			final IPayCallback callback) {
		final int code = resultCode;
		final String obj = resultObj;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(code, billingIndex, obj);
			}
		});
	}

	public static boolean isMusicEnabled() {
		return true;
	}

	public static void exit(Activity activity, final GameExitCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onConfirmExit();
			}
		});
	}

	public static void viewMoreGames(Activity activity) {
		// no game store here
	}
}
