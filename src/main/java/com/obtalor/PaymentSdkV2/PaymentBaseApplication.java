/*
 * Base Application that stores itself in a static field, so other code can reach the application
 * object without a Context.
 */
package com.obtalor.PaymentSdkV2;

import android.app.Application;
import android.content.Context;

/**
 * 游戏不用联通 Application 时的基础 Application，只保存自己供 getApplication() 取用。
 */
public class PaymentBaseApplication extends Application {
	private static Application mApplication;

	public static Application getApplication() {
		return mApplication;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Set in attachBaseContext, the earliest hook, so it is available before onCreate. It
		// stays null when another Application class is used.
		mApplication = this;
	}
}
