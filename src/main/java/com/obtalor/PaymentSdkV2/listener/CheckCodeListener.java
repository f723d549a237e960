package com.obtalor.PaymentSdkV2.listener;

/**
 * 弹出框结果回调: true 表示点了确定, 其它关闭方式为 false
 */
public interface CheckCodeListener {
	void onResult(boolean result);
}
