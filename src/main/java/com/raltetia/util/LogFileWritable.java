package com.raltetia.util;

/**
 * 日志文件写入接口
 */
public interface LogFileWritable {
	/**
	 * 写一条日志
	 */
	void writeLog(String msg);

	/**
	 * 清除已写的日志
	 */
	void cleanLog();
}
