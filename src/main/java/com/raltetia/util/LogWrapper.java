/*
 * Decorator hook applied by WrapLogPrinter and WrapLogFileWriter before output.
 */
package com.raltetia.util;

/**
 * 日志包装接口: 给一条日志加上时间、线程等信息
 */
public interface LogWrapper {
	String wrapLog(String log);
}
