// Stand-in for the China Unicom SDK's application wrapper (not available here): keeps the base context for PlatformCU.loadApplication.
package com.unicom.shield;

import android.app.Application;
import android.content.Context;

public class UnicomApplicationWrapper extends Application {
	/** the wrapped application, made by PlatformCU.loadApplication */
	public static Application mApplication;
	/** the wrapped application's class: nothing else is wrapped here, so a plain Application */
	public static String mApplicationName = "android.app.Application";
	/** the base context given to attachBaseContext */
	public static Context ctx;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		ctx = base;
	}
}
