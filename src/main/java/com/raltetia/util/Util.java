/*
 * Static helpers for closing streams and appending UTF-8 lines, both printing IOExceptions instead
 * of throwing them.
 */
package com.raltetia.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Util {

	/**
	 * 关闭流, 忽略空对象和关闭时的异常
	 */
	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 在文件末尾追加一行 (UTF-8)
	 */
	public static void appendLine(File file, String line) {
		FileOutputStream out = null;
		try {
			// Append mode keeps earlier lines; the finally block closes the stream even when the
			// write fails.
			out = new FileOutputStream(file, true);
			out.write((line + "\n").getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}
}
