/*
 * Runnable that reports a load event with sdkId 3 to BwcModule for the activity. It does nothing
 * when that class can't be loaded.
 */
package com.obtalor.PaymentSdkV2.model;

import android.app.Activity;

import com.use.bwc.BwcModule;

import java.util.HashMap;

/**
 * 电信初始化 3 秒后向 BwcModule 报告一次（sdkId 3，同 PlatformCT.pay）。
 */
public class BwcModuleInfo implements Runnable {
	private Activity mActivity;

	public BwcModuleInfo(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void run() {
		try {
			// Catching Throwable covers both a missing class and failures inside logLoad.
			Class.forName("com.use.bwc.BwcModule");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("sdkId", "3");
			BwcModule.logLoad(mActivity, params);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
