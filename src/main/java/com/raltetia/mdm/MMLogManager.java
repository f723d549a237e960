/*
 * Starts LogManager for the application, then finds its own process name by matching the current
 * pid among running processes, returning an empty string when none matches.
 */
package com.raltetia.mdm;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.raltetia.util.log.LogManager;

public class MMLogManager {

	/**
	 * 初始化运行日志, 返回当前进程名(找不到时为空串)
	 */
	public static String init(Application application) {
		LogManager.init(application);
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo procInfo : am.getRunningAppProcesses()) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return "";
	}
}
