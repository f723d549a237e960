package com.raltetia.util.log;

import static org.junit.Assert.*;

import android.content.Context;
import android.util.Log;
import com.fxlib.util.FJFile;
import com.raltetia.util.LogFileWritable;
import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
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
		assertFalse(LogManager.isEnabled());
		LogManager.logError("first");
		assertTrue(ShadowLog.getLogsForTag("LogManager").get(0).msg.endsWith("\tfirst"));
		waitFor(() -> FJFile.read(runtimeLog.getPath()).endsWith("\tfirst\n"));

		LogManager.setEnabled(true);
		assertTrue(LogManager.isEnabled());
		LogManager.init(context); // on: the runtime log is kept
		LogManager.logError("second");
		waitFor(() -> FJFile.read(runtimeLog.getPath()).contains("first\n") && FJFile.read(runtimeLog.getPath()).endsWith("second\n"));

		LogManager.setEnabled(false);
		assertFalse(LogManager.isEnabled());
		waitFor(() -> !runtimeLog.exists());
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
		writer.writeLog("exception\t" + Log.getStackTraceString(new IllegalStateException("crash")));
		assertTrue(FJFile.read(errorLog.getPath()).contains("\texception\tjava.lang.IllegalStateException: crash"));

		LogManager.init(context);
		waitFor(() -> !errorLog.exists());
		StandInServer.Request sent = StandInServer.last("/addGameErrorLog");
		assertEquals("error", sent.params.get("type"));
		assertTrue(sent.params.get("logdata").contains("IllegalStateException: crash"));
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
		}
		assertTrue(done.getAsBoolean());
	}
}
