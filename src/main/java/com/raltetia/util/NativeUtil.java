package com.raltetia.util;

public class NativeUtil {

	/**
	 * 本地方法, 其库不随包提供: 调用会抛出 UnsatisfiedLinkError, 由调用方(LogManager)捕获后使用默认值
	 */
	public static native String a(String s);
}
