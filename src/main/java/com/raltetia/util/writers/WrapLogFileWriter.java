/*
 * Decorates another LogFileWritable: writes pass through the LogWrapper before reaching it,
 * cleanLog goes straight through, and since it shares the interface such wrappers can be stacked.
 */
package com.raltetia.util.writers;

import com.raltetia.util.LogFileWritable;
import com.raltetia.util.LogWrapper;

/**
 * 先用 LogWrapper 包装日志, 再交给被包装的写入器
 */
public class WrapLogFileWriter implements LogFileWritable {
	private LogFileWritable fileWriter;
	private LogWrapper wrapper;

	public WrapLogFileWriter(LogFileWritable fileWriter, LogWrapper wrapper) {
		this.fileWriter = fileWriter;
		this.wrapper = wrapper;
	}

	@Override
	public void writeLog(String msg) {
		fileWriter.writeLog(wrapper.wrapLog(msg));
	}

	@Override
	public void cleanLog() {
		fileWriter.cleanLog();
	}
}
