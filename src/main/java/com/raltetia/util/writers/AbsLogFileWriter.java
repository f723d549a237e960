/*
 * Base for writers bound to one file; the constructor creates missing parent directories so later
 * appends find them.
 */
package com.raltetia.util.writers;

import com.raltetia.util.LogFileWritable;

import java.io.File;

/**
 * 写入一个日志文件的写入器基类, 创建时建好文件所在目录
 */
public abstract class AbsLogFileWriter implements LogFileWritable {
	protected final File logFile;

	protected AbsLogFileWriter(File logFile) {
		this.logFile = logFile;
		logFile.getParentFile().mkdirs();
	}
}
