/*
 * Queues appends and deletes of one log file named after fileNo (3 gives 3.log) on the executor;
 * they keep call order only if the executor runs tasks one at a time.
 */
package com.raltetia.util.writers;

import com.raltetia.util.Util;

import java.io.File;
import java.util.concurrent.ExecutorService;

/**
 * 在线程池里把日志逐行写入目录下的日志文件 &lt;fileNo&gt;.log
 */
public class ThreadFileWriter extends AbsLogFileWriter {
	private ExecutorService executor;

	public ThreadFileWriter(File logDir, ExecutorService executor, int fileNo) {
		super(new File(logDir, fileNo + ".log"));
		this.executor = executor;
	}

	@Override
	public void writeLog(final String msg) {
		executor.execute(new Runnable() {
			public void run() {
				Util.appendLine(logFile, msg);
			}
		});
	}

	@Override
	public void cleanLog() {
		executor.execute(new Runnable() {
			public void run() {
				logFile.delete();
			}
		});
	}
}
