package com.obtalor.gamecenter.sdk.offline.listener;

/**
 * 弹出框结果回调: 1 确定, 0 取消, 2 关闭
 */
public interface CheckTipsListener {
	/**
	 * Closing (2) is its own code, not a kind of cancel (0).
	 */
	void onResult(int result);
}
