/*
 * Writes the stack trace of each uncaught exception that reaches the default handler to ErrorLog.
 * It then passes the same exception to the handler that was installed before init, so the usual
 * crash handling still follows.
 */
package com.obtalor.PaymentSdkV2.Log;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常处理: 把异常堆栈写入错误日志, 再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// Call this only once. A second call would save this handler as the previous one, and
		// forwarding would then call itself.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			ErrorLog.writeLog(Log.getStackTraceString(ex));
		} finally {
			if (defaultHandler != null) {
				defaultHandler.uncaughtException(thread, ex);
			}
		}
	}
}
