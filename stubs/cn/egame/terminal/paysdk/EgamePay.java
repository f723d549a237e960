// Stand-in for the China Telecom (Egame) billing SDK (not available here): pay answers unpaid (payFailed) unless a test sets it paid; exit confirms.
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class EgamePay {
	/** error code given with payFailed by the stand-in */
	public static final int UNPAID = -1;

	private static boolean paid = false;

	/** Test only: later pay calls answer paySuccess (true) or payFailed (false). */
	public static void setPaidForTest(boolean p) {
		paid = p;
	}

	public static void init(Activity activity) {
		// nothing to set up in the stand-in
	}

	public static void pay(Activity activity, final Map<String, String> params, final EgamePayListener listener) {
		final boolean ok = paid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					listener.paySuccess(params);
				} else {
					listener.payFailed(params, UNPAID);
				}
			}
		});
	}

	public static void exit(Activity activity, final EgameExitListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.exit();
			}
		});
	}

	public static void moreGame(Activity activity) {
		// no game store here
	}
}
