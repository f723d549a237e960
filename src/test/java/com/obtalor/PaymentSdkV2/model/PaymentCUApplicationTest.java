/*
 * Robolectric tests of PaymentCUApplication's start-up: a start counter in preferences, a StartLog
 * under files/log, platform hooks, and the crash flow where an error log is written, sent at the
 * next start and deleted once the server answers status 1. restart() reruns start-up on a fresh
 * instance with the same base context, so files and preferences carry over between starts.
 */
package com.obtalor.PaymentSdkV2.model;

import static com.obtalor.Start.waitFor;
import static org.junit.Assert.*;

import android.content.Context;

import com.fxlib.util.FJFile;
import com.obtalor.PaymentSdkV2.Log.CrashHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = PaymentCUApplication.class)
public class PaymentCUApplicationTest {
	private static Thread.UncaughtExceptionHandler original;
	private PaymentCUApplication app;
	private File startLog, errorLog;

	@BeforeClass
	public static void server() {
		StandInServer.start();
		original = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Before
	public void setUp() {
		app = (PaymentCUApplication) RuntimeEnvironment.getApplication();
		startLog = new File(app.getFilesDir(), "log/StartLog");
		errorLog = new File(app.getFilesDir(), "log/ErrorLog");
	}

	@After
	public void restore() {
		Thread.setDefaultUncaughtExceptionHandler(original);
		PaymentCUApplication.pre = null; // static: the next test's app start would count in this test's preferences
	}

	@Test
	public void startCountsLogsAndRunsPlatformHooks() throws Exception {
		assertEquals("1", count());
		// The first start's StartLog holds exactly these two lines and is written asynchronously,
		// so it is polled.
		waitFor(() -> FJFile.read(startLog.getPath()).equals("1_100\n1_101\n"));
		List<String> logs = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Payment")) {
			logs.add(item.msg);
		}
		assertTrue(logs.contains("CM: load megjb"));
	}

	@Test
	public void crashIsStoredThenSentAtNextStartAndClearedOnStatus1() throws Exception {
		final Throwable[] handedOn = new Throwable[1];
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
		CrashHandler.getInstance().init(app);
		RuntimeException crash = new RuntimeException("boom");
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		// The crash handler passes the throwable on to the handler that was default before it.
		assertSame(crash, handedOn[0]);
		assertTrue(FJFile.read(errorLog.getPath()).contains("RuntimeException: boom"));
		waitFor(() -> startLog.length() > 0);

		StandInServer.clear();
		// Status 0 for the error log keeps it on disk, while the StartLog is replaced by the new
		// start's line and the old lines go to /addInitLog.
		StandInServer.setAnswer("/addGameErrorLog", "{\"status\":0}");
		restart();
		waitFor(() -> StandInServer.last("/addGameErrorLog") != null);
		waitFor(() -> FJFile.read(startLog.getPath()).equals("2_100\n"));
		assertTrue(errorLog.exists());
		assertEquals("1_100\n1_101\n", StandInServer.last("/addInitLog").params.get("logdata"));

		StandInServer.clear();
		restart();
		// With the default answer the error log is accepted and removed, and the counter reaches
		// its third start.
		waitFor(() -> !errorLog.exists());
		assertTrue(StandInServer.last("/addGameErrorLog").params.get("logdata").contains("boom"));
		assertEquals("3", count());
	}

	private String count() {
		return app.getSharedPreferences("paygame_time", Context.MODE_PRIVATE).getString("timenum", "");
	}

	private void restart() {
		new PaymentCUApplication().attachBaseContext(app.getBaseContext());
	}
}
