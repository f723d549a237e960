package com.obtalor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The start: mvn -q test -Dtest=Start -Dactivity=<class> [-Dclick=<button text>,<button text>]
 * builds the activity under Robolectric, prints its screen, clicks the buttons in order and
 * prints the log and the toasts. Not a test: surefire picks it up only by name. The tests share its
 * view finder, setStatic and waitFor.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		StandInServer.start();
		ShadowLog.stream = System.out;
		String name = System.getProperty("activity", "");
		// The sdk360 demo runs when -Dactivity is not given.
		Class<? extends Activity> type = Class.forName(name.isEmpty() ? "com.obtalor.sdk360.MainActivity" : name)
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type).setup().get();
		settle();
		print("screen", activity.getWindow().getDecorView());
		// An absent property splits to one empty string, which the check below skips.
		for (String text : System.getProperty("click", "").split(",")) {
			if (text.isEmpty()) {
				continue;
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			// A showing dialog sits on top, so its buttons are searched first. The activity is
			// searched only when the text is not in the dialog.
			View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
					: activity.getWindow().getDecorView();
			View view = view(root, TextView.class, text);
			if (view == null) {
				view = view(activity.getWindow().getDecorView(), TextView.class, text);
			}
			System.out.println("== click " + text + (view == null ? ": no such button" : ""));
			if (view != null) {
				view.performClick();
				settle();
			}
			// Read again, because the click may have opened or closed a dialog.
			dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				print("dialog", dialog.getWindow().getDecorView());
			}
		}
		System.out.println("== activity finishing: " + activity.isFinishing());
	}

	/**
	 * Toasts already printed, so each settle prints only a new one. Of several new toasts, only
	 * the latest is printed.
	 */
	private int toasts;

	/** Runs posted and delayed main-looper work, giving worker threads time to answer. */
	private void settle() throws InterruptedException {
		// Ten rounds of 200 ms give worker threads about 2 s. Each round also runs main-looper
		// tasks due within 15 s.
		for (int i = 0; i < 10; i++) {
			ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
			Thread.sleep(200);
		}
		// Picks up work that workers posted during the last sleep.
		shadowOf(Looper.getMainLooper()).idle();
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** The first view of the type under v whose text is text (any text when null), or null. */
	public static <T extends View> T view(View v, Class<T> type, String text) {
		// When text is not null, type must be a TextView or a subclass, or the cast fails.
		if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
			return type.cast(v);
		}
		// Depth first, in child order, so the first match on screen order wins.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = view(((ViewGroup) v).getChildAt(i), type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Sets a static field that the code keeps private. */
	public static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Runs the main looper's posted work until done holds, for 10 s at most. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 400 rounds of 25 ms cap the wait at 10 s.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		// A last idle and check, so a condition met during the final sleep still passes. After
		// that the assertion fails the test.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	private static void print(String what, View view) {
		StringBuilder texts = new StringBuilder();
		collect(view, texts);
		System.out.println("== " + what + ":" + texts);
	}

	private static void collect(View view, StringBuilder texts) {
		// Empty texts are left out of the printout.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
