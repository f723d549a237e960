/*
 * Thin wrapper over android.util.Log with a fixed tag. Its i, e and d calls are dropped once
 * setbankeycm has turned muting on.
 */
package com.obtalor.PaymentSdkV2.Log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.obtalor.PaymentSdkV2.model.PlatformAdapter;

public class FALog {
	private static final String TAG = "Payment";
	public static boolean DEBUG = false;
	private static boolean mute = false;

	// DEBUG 取应用的 debuggable 标记
	public static void initLog(Context context) {
		// DEBUG is only assigned here. The log methods check mute, not DEBUG.
		DEBUG = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	// 名字读作 "ban key CM"：设置 bankeycm 为 "1" 时关闭本日志（移动包发布时不输出日志）
	public static void setbankeycm(Context context) {
		// A missing key reads as the empty string, so logging stays on unless the value is exactly
		// "1".
		mute = "1".equals(PlatformAdapter.getDefaultConfig(context, "bankeycm"));
	}

	public static void i(String msg) {
		if (!mute) {
			Log.i(TAG, msg);
		}
	}

	public static void e(String msg) {
		if (!mute) {
			Log.e(TAG, msg);
		}
	}

	public static void d(String msg) {
		if (!mute) {
			Log.d(TAG, msg);
		}
	}
}
