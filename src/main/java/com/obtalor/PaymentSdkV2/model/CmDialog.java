/*
 * Builds a two-button AlertDialog once, in the constructor, and show displays it. Each button
 * reports a fixed code and message through this class's own Callback type.
 */
package com.obtalor.PaymentSdkV2.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 移动计费返回 "10"（未完成）后询问是否再次支付：确定回 100，取消回 101。
 */
public class CmDialog {
	public interface Callback {
		void onCallback(int code, String msg, String json);
	}

	private AlertDialog dialog;

	public CmDialog(Activity activity, String message, final Callback callback) {
		dialog = new AlertDialog.Builder(activity).setTitle("提示")
				.setMessage(message == null ? "支付未完成，是否重新支付？" : message)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						callback.onCallback(100, "重新支付", null);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						callback.onCallback(101, "取消支付", null);
					}
				}).create();
	}

	public void show() {
		dialog.show();
	}
}
