/*
 * Wraps two platform calls: a package-installed check and opening a URI with a chosen app.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 系统调用
 */
public class SysCaller {
	// 包名为 pkg 的应用是否已安装
	public static boolean isInstall(Context context, String pkg) {
		try {
			// Flag 0 asks for no extra package details; only whether the lookup throws matters.
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 用应用 pkg 打开 uri
	public static void startIntent(Context context, Uri uri, String pkg) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setPackage(pkg);
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
		// Android throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
