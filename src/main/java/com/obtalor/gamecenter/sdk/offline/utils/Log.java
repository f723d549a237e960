/*
 * Forwards info messages straight to android.util.Log.i with the caller's tag.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

/**
 * 游戏中心日志（logcat）
 */
public class Log {
	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}
