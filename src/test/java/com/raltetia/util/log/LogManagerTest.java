/*
 * Checks LogManager's runtime log switch, its uncaught-exception handler and its upload of kept
 * logs to /addGameErrorLog on each init. Each test starts with a cleared StandInServer and a fresh
 * init. The default handler is put back after each test, because init installs LogManager's own.
 * File contents and uploads are polled with waitFor.
 */
package com.raltetia.util.log;

import static com.obtalor.Start.waitFor;
import static org.junit.Assert.*;

import android.content.Context;

import com.fxlib.util.FJFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {
	/**
	 * The default handler seen before init, put back after each test.
	 */
	private Thread.UncaughtExceptionHandler original;
	private Context context;
	private File runtimeLog, errorLog;

	@Before
	public void setUp() {
		StandInServer.start();
		StandInServer.clear();
		original = Thread.getDefaultUncaughtExceptionHandler();
		context = RuntimeEnvironment.getApplication();
		runtimeLog = new File(context.getFilesDir(), "log/runtime/1.log");
		errorLog = new File(context.getFilesDir(), "log/error");
		LogManager.init(context); // the switch starts off here: no runtime file writer
	}

	@After
	public void restore() {
		Thread.setDefaultUncaughtExceptionHandler(original); // LogManager's handler hands on, or exits when none was set
	}

	@Test
	public void runtimeFileIsWrittenOnlyWhileTheSwitchIsOn() throws Exception {
		LogManager.logError("off");
		// Even while the switch is off, logError writes to the Android log under tag LogManager,
		// with the text after a tab.
		assertTrue(ShadowLog.getLogsForTag("LogManager").get(0).msg.endsWith("\toff"));
		LogManager.setEnabled(true);
		LogManager.logError("first");
		waitFor(() -> FJFile.read(runtimeLog.getPath()).endsWith("\tfirst\n"));
		LogManager.setEnabled(false);
		// Switching off again must not fail; switching off removes the runtime file.
		LogManager.setEnabled(false);
		waitFor(() -> !runtimeLog.exists());
		LogManager.logError("second");
		LogManager.setEnabled(true); // on again: a new writer
		LogManager.logError("third");
		waitFor(() -> FJFile.read(runtimeLog.getPath()).endsWith("\tthird\n"));
		// Lines logged while the switch is off never reach the file.
		assertFalse(FJFile.read(runtimeLog.getPath()).contains("off") || FJFile.read(runtimeLog.getPath()).contains("second"));
	}

	@Test
	public void switchedOnTheRuntimeLogIsSentAtNextInitAndDeletedOnlyWhenTaken() throws Exception {
		LogManager.setEnabled(true);
		LogManager.logError("支付回调超时");
		waitFor(() -> FJFile.read(runtimeLog.getPath()).endsWith("\t支付回调超时\n"));
		// Status 0 means the log was not taken, so the file stays for the next init.
		StandInServer.setAnswer("/addGameErrorLog", "{\"status\":0}");
		LogManager.init(context);
		waitFor(() -> StandInServer.last("/addGameErrorLog") != null);

		StandInServer.clear(); // status 1 now: the kept log goes again, then is deleted
		LogManager.init(context);
		waitFor(() -> !runtimeLog.exists());
		StandInServer.Request sent = StandInServer.last("/addGameErrorLog");
		assertEquals("runtime", sent.params.get("type"));
		assertTrue(sent.params.get("logdata").endsWith("\t支付回调超时\n"));
	}

	@Test
	public void uncaughtExceptionIsWrittenHandedOnAndUploadedAtNextInit() throws Exception {
		List<Throwable> handedOn = new ArrayList<Throwable>();
		// Set before init so LogManager's handler has one to hand on to.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		LogManager.init(context);
		IllegalStateException crash = new IllegalStateException("支付回调超时");
		// Calls the installed handler directly instead of crashing a thread.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		assertEquals(Arrays.asList(crash), handedOn);
		// The error file holds a tab-separated line with the exception's text.
		assertTrue(FJFile.read(errorLog.getPath()).contains("\texception\tjava.lang.IllegalStateException: 支付回调超时"));

		LogManager.init(context);
		// The next init uploads the error file as type error and deletes it.
		waitFor(() -> !errorLog.exists());
		StandInServer.Request sent = StandInServer.last("/addGameErrorLog");
		assertEquals("error", sent.params.get("type"));
		assertTrue(sent.params.get("logdata").contains("IllegalStateException: 支付回调超时"));
	}
}
