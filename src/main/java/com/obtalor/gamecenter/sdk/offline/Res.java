/*
 * Looks up a string resource by its name at runtime.
 */
package com.obtalor.gamecenter.sdk.offline;

import android.content.Context;

/**
 * 按名字取资源
 */
public class Res {
	// 名为 name 的字符串资源（res/values/strings.xml）
	public static String getString(Context context, String name) {
		// getIdentifier returns 0 for an unknown name, and getString then throws
		// Resources.NotFoundException.
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}
}
