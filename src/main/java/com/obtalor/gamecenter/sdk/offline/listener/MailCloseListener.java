/*
 * Single-method callback; implementations receive the read count when the mail window closes.
 */
package com.obtalor.gamecenter.sdk.offline.listener;

/**
 * 邮件框关闭回调: nReadCount 为这次打开后读了的邮件数
 */
public interface MailCloseListener {
	void onClose(int nReadCount);
}
