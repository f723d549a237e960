/*
 * Starts MainActivity under Robolectric and presses its buttons. It checks the login and quit
 * intents, the toasts and the requests StandInServer recorded. Matrix test setters choose the
 * login error and the quit choice, and each is reset in a finally block.
 */
package com.obtalor.sdk360;

import static com.obtalor.Start.view;
import static com.obtalor.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.obtalor.sdk360.api.SDK360API;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;

	@Before
	public void setUp() {
		StandInServer.start();
		StandInServer.clear();
		// The flag is static, so it is reset to show that this start sets it.
		SDK360API.initsuc = false;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void startInitialisesBeforeAnyButton() {
		// Runs start-up work posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(SDK360API.initsuc);
	}

	@Test
	public void loginButtonExchangesTokenAndShowsUser() throws Exception {
		click("登录");
		Intent login = shadowOf(activity).getNextStartedActivity();
		// The extra defaults to true here, so a missing extra would fail.
		assertFalse(login.getBooleanExtra("screen_orientation", true));
		waitForToast();
		StandInServer.Request request = StandInServer.last("/single_qihoo/login");
		// The login is exchanged through /single_qihoo/login with a non-empty token.
		assertFalse(request.params.get("access_token").isEmpty());
		assertTrue(ShadowToast.getTextOfLatestToast().matches("登录成功 id=\\d+"));
	}

	@Test
	public void cancelledLoginIsReported() throws Exception {
		// Errno -1 makes login report a cancellation.
		Matrix.setLoginErrnoForTest(-1);
		try {
			click("登录");
			waitForToast();
			assertEquals("登录取消", ShadowToast.getTextOfLatestToast());
		} finally {
			Matrix.setLoginErrnoForTest(0);
		}
	}

	@Test
	public void landscapeLoginGivesResultToCallback() throws Exception {
		final String[] result = new String[1];
		// Landscape login passes screen_orientation true and reports success with JSON data to the
		// callback.
		SDK360API.isLandScapeLogin(true, (success, data) -> result[0] = success + " " + data);
		assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("screen_orientation", false));
		waitFor(() -> result[0] != null);
		assertTrue(result[0].startsWith("true {"));
	}

	@Test
	public void quitExitsOrContinues() {
		// Choice 0 keeps the activity; choice 2, restored after, lets the second press finish it.
		Matrix.setQuitWhichForTest(0);
		try {
			click("退出");
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(activity.isFinishing());
		} finally {
			Matrix.setQuitWhichForTest(2);
		}
		click("退出");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void showFromWorkerThreadToastsOnMainThread() throws Exception {
		Thread worker = new Thread(() -> SDK360API.show(activity, "hello"));
		worker.start();
		worker.join();
		// From a worker thread the toast is posted, not shown, until the main looper runs.
		assertFalse("hello".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
	}

	private void waitForToast() throws InterruptedException {
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	private void click(String text) {
		// Clicks the first Button with exactly this text.
		view(activity.getWindow().getDecorView(), Button.class, text).performClick();
	}
}
