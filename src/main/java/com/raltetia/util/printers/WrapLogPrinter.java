/*
 * Passes each error message through the LogWrapper first, so the printer receives the wrapped
 * text; only the error level is offered.
 */
package com.raltetia.util.printers;

import com.raltetia.util.LogWrapper;

/**
 * 先用 LogWrapper 包装日志, 再交给被包装的打印器
 */
public class WrapLogPrinter {
	private DefaultLogPrinter printer;
	private LogWrapper wrapper;

	public WrapLogPrinter(DefaultLogPrinter printer, LogWrapper wrapper) {
		this.printer = printer;
		this.wrapper = wrapper;
	}

	public void logE(String msg) {
		printer.logE(wrapper.wrapLog(msg));
	}
}
