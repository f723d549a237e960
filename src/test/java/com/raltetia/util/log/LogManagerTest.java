package com.raltetia.util.log;

import static com.obtalor.Start.waitFor;
import static org.junit.Assert.*;

import android.content.Context;
import android.util.Log;

import com.fxlib.util.FJFile;
import com.raltetia.util.LogFileWritable;

import java.io.File;
import java.lang.reflect.Field;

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
		LogManager.init(context);
		LogManager.setEnabled(false); // its writer is static: start each test with one on this test's folder
		LogManager.init(context);
	}

	@After
	public void restore() {
		Thread.setDefaultUncaughtExceptionHandler(original); // LogManager's handler calls System.exit
	}

	@Test
	public void logErrorGoesToLogcatAndRuntimeFileWhichOffCleans() throws Exception {
		LogManager.logError("first");
		assertTrue(ShadowLog.getLogsForTag("LogManager").get(0).msg.endsWith("\tfirst"));
		waitFor(() -> FJFile.read(runtimeLog.getPath()).endsWith("\tfirst\n"));
		LogManager.setEnabled(false);
		waitFor(() -> !runtimeLog.exists());
	}

	@Test
	public void switchedOnTheRuntimeLogIsSentAtNextInitAndDeletedOnlyWhenTaken() throws Exception {
		LogManager.setEnabled(true);
		LogManager.logError("支付回调超时");
		waitFor(() -> FJFile.read(runtimeLog.getPath()).endsWith("\t支付回调超时\n"));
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
	public void uncaughtExceptionIsWrittenToErrorLogAndUploadedAtNextInit() throws Exception {
		// the handler's own writer, called without the handler itself (that one ends the JVM)
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		LogFileWritable writer = null;
		for (Field f : handler.getClass().getDeclaredFields()) {
			if (f.getType() == LogFileWritable.class) {
				f.setAccessible(true);
				writer = (LogFileWritable) f.get(handler);
			}
		}
		writer.writeLog("exception\t" + Log.getStackTraceString(new IllegalStateException("支付回调超时")));
		assertTrue(FJFile.read(errorLog.getPath()).contains("\texception\tjava.lang.IllegalStateException: 支付回调超时"));

		LogManager.init(context);
		waitFor(() -> !errorLog.exists());
		StandInServer.Request sent = StandInServer.last("/addGameErrorLog");
		assertEquals("error", sent.params.get("type"));
		assertTrue(sent.params.get("logdata").contains("IllegalStateException: 支付回调超时"));
	}
}
