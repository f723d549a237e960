/*
 * Sets up runtime logging: a printer that also writes under log/runtime while logging is switched
 * on, a remote log when RemoteLogManager reports it available, and an error log under log/error
 * that is uploaded at start and fed by an uncaught exception handler. The switch is a boolean in
 * the "log" shared preferences, and init must run before the other methods, since they use the
 * static context and printer it sets.
 */
package com.raltetia.util.log;

import android.content.Context;
import android.util.Log;

import com.raltetia.mdm.RemoteLogManager;
import com.raltetia.util.LogFileWritable;
import com.raltetia.util.LogWrapper;
import com.raltetia.util.NativeUtil;
import com.raltetia.util.Util;
import com.raltetia.util.printers.DefaultLogPrinter;
import com.raltetia.util.printers.WrapLogPrinter;
import com.raltetia.util.uploaders.ThreadUploader;
import com.raltetia.util.writers.AbsLogFileWriter;
import com.raltetia.util.writers.ThreadFileWriter;
import com.raltetia.util.writers.WrapLogFileWriter;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;

/**
 * 运行日志管理类
 * <p>
 * 调用{@link #init(Context)}进行初始化
 * </p>
 * <p>
 * 你可以在这里进行开关日志的控制
 * </p>
 */
public class LogManager {
	private static final String logSwitchKey;
	private static Context context;
	private static WrapLogPrinter wrapPrinter;
	private static FileLogPrinter printer;

	static {
		// Any Throwable from the native call, including a missing library, falls back to the
		// literal key.
		String key = null;
		try {
			key = NativeUtil.a("isOpen");
		} catch (Throwable e) {
			e.printStackTrace();
			key = "isOpen";
		}
		logSwitchKey = key;
	}

	private static LogWrapper logWrapper = new LogWrapper() {
		private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

		// Synchronized because the one SimpleDateFormat is shared across threads; each line
		// becomes time, tid, thread name and message joined by tabs.
		public synchronized String wrapLog(String log) {
			String dateTime = dateFormat.format(new Date());
			String tid = RemoteLogManager.getInstance().getTid();
			String tname = Thread.currentThread().getName();
			return dateTime + "\t" + tid + "\t" + tname + "\t" + log;
		}
	};

	/**
	 * 初始化
	 *
	 * @param applicationContext
	 */
	public static void init(Context applicationContext) {
		// Order matters: initPrinters needs context, and startRemoteLog may touch
		// printer.fileWriter, which initPrinters creates.
		context = applicationContext;
		initPrinters();
		startRemoteLog();
		initErrorHandling();
	}

	/**
	 * 打印错误日志
	 *
	 * @param log
	 *            要记录的日志信息
	 */
	public static void logError(String log) {
		try {
			// Before init, wrapPrinter is null; the resulting exception is caught and only
			// printed.
			wrapPrinter.logE(log);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 是否允许日志开关
	 */
	public static void setEnabled(boolean enabled) {
		// Read before the write so an off-to-on change can be detected.
		boolean alreadyEnabled = isEnabled();// 当前是否已经打开
		context.getSharedPreferences("log", Context.MODE_PRIVATE).edit().putBoolean(logSwitchKey, enabled).commit();
		if (enabled) {// 打开
			// Reattaches a file writer if disabling had removed it.
			initPrinters();
			if (!alreadyEnabled) {// 之前是关闭
				if (RemoteLogManager.isRemoteLogAvailable()) {
					File parent = new File(context.getFilesDir(), "log/runtime");
					// The parameters are set, but unlike startRemoteLog, startLog is not called.
					RemoteLogParams remoteLogParams = new RemoteLogParams(parent.getPath(), 0, 3 * 1024 * 1024);
					remoteLogParams.setLogMode(1);
					RemoteLogManager.getInstance().setLogParams(remoteLogParams);
				}

			}
		} else if (printer.fileWriter != null) {// 关闭
			// Calls cleanLog and detaches the writer, so only the base printer output remains.
			printer.fileWriter.cleanLog();
			printer.fileWriter = null;
		}
	}

	/**
	 * 判断是否允许输出日志
	 */
	public static boolean isEnabled() {
		return context.getSharedPreferences("log", Context.MODE_PRIVATE).getBoolean(logSwitchKey, false);
	}

	private static void initPrinters() {
		// The printer pair is made once; each new file writer gets its own single-thread executor.
		if (printer == null) {
			printer = new FileLogPrinter();
			wrapPrinter = new WrapLogPrinter(printer, logWrapper);
		}
		File logDir = new File(context.getFilesDir(), "log/runtime");
		if (printer != null && printer.fileWriter == null) {
			printer.fileWriter = new ThreadFileWriter(logDir, Executors.newSingleThreadExecutor(), 1);
		}
	}

	/**
	 * 把日志远程写到日志服务器
	 */
	private static void startRemoteLog() {
		// Nothing changes when the remote log is unavailable, so the file writer stays attached
		// even if logging is off.
		if (RemoteLogManager.isRemoteLogAvailable()) {
			if (isEnabled()) {
				File parent = new File(context.getFilesDir(), "log/runtime");
				RemoteLogParams remoteLogParams = new RemoteLogParams(parent.getPath(), 0, 3 * 1024 * 1024);
				remoteLogParams.setLogMode(1);
				RemoteLogManager.getInstance().setLogParams(remoteLogParams);
				RemoteLogManager.getInstance().startLog(remoteLogParams);
			} else {
				// This branch needs initPrinters to have run first, or printer is null.
				printer.fileWriter.cleanLog();
				printer.fileWriter = null;
			}
		}
	}

	private static void initErrorHandling() {
		// 上传错误日志到服务器
		final File errorLog = new File(context.getFilesDir(), "log/error");
		// The anonymous uploader is built only to call upload(null) once at start, which sends its
		// logFile on a new thread.
		new ThreadUploader(errorLog, 1, null,
				new LogUploadHandler("error"), 3 * 1024 * 1024) {

			@Override
			public void upload(final File file) {
				try {
					final File finalErrFile = file == null ? logFile : file;
					Thread uploadErrorLog = new Thread(new Runnable() {
						public void run() {
							try {
								doUpload(finalErrFile);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					uploadErrorLog.start();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}.upload(null);

		final LogFileWritable fileLogWriter = new WrapLogFileWriter(new LockedLogFileWriter(errorLog), logWrapper);

		// 设置捕获异常的对象
		Thread.UncaughtExceptionHandler uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		// The previous default handler is kept so the crash is still passed on; with none, the
		// process exits with status 1 after the trace is written.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable throwable) {
				String exception = Log.getStackTraceString(throwable);
				fileLogWriter.writeLog("exception" + "\t" + exception);
				if (uncaughtExceptionHandler != null) {
					uncaughtExceptionHandler.uncaughtException(thread, throwable);
				} else {
					System.exit(1);
				}
			}
		});
	}

	/**
	 * Appends each message to the error file under an exclusive file lock; tryLock does not wait,
	 * so a message is dropped when another process holds the lock.
	 */
	private static class LockedLogFileWriter extends AbsLogFileWriter {

		protected LockedLogFileWriter(File logFile) {
			super(logFile);
		}

		/**
		 * A no-op, so the error log is never cleared through this writer.
		 */
		@Override
		public void cleanLog() {
		}

		@Override
		public void writeLog(String msg) {
			FileLock lock = null;
			RandomAccessFile raf = null;
			FileChannel channel = null;
			try {
				raf = new RandomAccessFile(logFile, "rw");
				channel = raf.getChannel();

				lock = channel.tryLock();
				if (null != lock) {
					raf.seek(raf.length());
					raf.write(msg.getBytes("UTF-8"));
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (lock != null) {
					try {
						lock.release();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				Util.close(channel);
				Util.close(raf);
			}
		}

	}

	/**
	 * Each level goes to the base printer and then, while fileWriter is attached, to the file.
	 */
	private static class FileLogPrinter extends DefaultLogPrinter {
		LogFileWritable fileWriter;

		@Override
		public void logD(String msg) {
			super.logD(msg);
			if (fileWriter != null) {
				fileWriter.writeLog(msg);
			}
		}

		@Override
		public void logE(String msg) {
			super.logE(msg);
			if (fileWriter != null) {
				fileWriter.writeLog(msg);
			}
		}

		@Override
		public void logI(String msg) {
			super.logI(msg);
			if (fileWriter != null) {
				fileWriter.writeLog(msg);
			}
		}

		@Override
		public void logW(String msg) {
			super.logW(msg);
			if (fileWriter != null) {
				fileWriter.writeLog(msg);
			}
		}

	}


}
