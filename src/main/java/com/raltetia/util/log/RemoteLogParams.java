/*
 * Holder for a log directory, mode and size cap that RemoteLogManager reads; only the mode can
 * change after construction.
 */
package com.raltetia.util.log;

/**
 * 远程日志参数: 日志目录、模式和最大长度
 */
public class RemoteLogParams {
	private String logPath;
	private int logMode;
	private int maxSize;

	public RemoteLogParams(String logPath, int logMode, int maxSize) {
		this.logPath = logPath;
		this.logMode = logMode;
		this.maxSize = maxSize;
	}

	public void setLogMode(int logMode) {
		this.logMode = logMode;
	}

	public int getLogMode() {
		return logMode;
	}

	public String getLogPath() {
		return logPath;
	}

	public int getMaxSize() {
		return maxSize;
	}
}
