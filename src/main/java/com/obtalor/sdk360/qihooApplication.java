/*
 * Application subclass that keeps a static reference to itself from attachBaseContext and
 * initializes the Matrix library in onCreate, plus a helper that looks up a process name by pid.
 */
package com.obtalor.sdk360;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.util.List;

public class qihooApplication extends Application {
	private static Application mApplication;
	private static Context mAppContext;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// attachBaseContext runs before onCreate, so this reference is set before Matrix is
		// initialized.
		mApplication = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Matrix.initInApplication(this);
	}

	public String getProcessName(Context cxt, int pid) {
		ActivityManager am = (ActivityManager) cxt
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am
				.getRunningAppProcesses();

		// Linear search of the running processes; returns the name of the first one whose pid
		// matches, or an empty string when none does.
		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return "";
	}
}
