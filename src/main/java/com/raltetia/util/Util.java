package com.raltetia.util;

import java.io.Closeable;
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
}
