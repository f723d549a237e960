package com.obtalor.PaymentSdkV2.Logic;

/**
 * 支付结果回调：code 100 成功，101 失败，102 取消。
 */
public interface PaymentCallback {
	/**
	 * data can be null, as the default exitGame and moreGame pass.
	 */
	void onCallback(int code, String msg, String data);
}
