/*
 * Keeps crash text in one file under the app's files directory. writeLog appends lines to it.
 * upload sends the whole file from a background thread and deletes the file only after the upload
 * reports success.
 */
package com.obtalor.PaymentSdkV2.Log;

import android.content.Context;
import android.text.TextUtils;

import com.fxlib.util.FJFile;
import com.raltetia.util.Util;
import com.raltetia.util.log.LogUploadHandler;

import java.io.File;

/**
 * 错误日志: 崩溃信息存在本地文件, 下次启动时上传到 UrlConfig.URL_ADD_GAME_ERROR_LOG, 成功(status 1)后清除
 */
public class ErrorLog {
	private static File logFile;

	/**
	 * @param path 日志文件在 files 目录下的路径
	 * @param mode 调用方只传 0, 未使用
	 */
	public static void init(Context context, String path, int mode) {
		logFile = new File(context.getFilesDir(), path);
		logFile.getParentFile().mkdirs();
	}

	/**
	 * 追加一条错误日志
	 */
	public static synchronized void writeLog(String log) {
		Util.appendLine(logFile, log);
	}

	/**
	 * 在线程里上传本地的错误日志
	 */
	public static void upload() {
		new Thread(new Runnable() {
			public void run() {
				// This locks the same monitor as the synchronized static writeLog, so no line can
				// be appended between reading the file and deleting it.
				synchronized (ErrorLog.class) {
					String log = FJFile.read(logFile.getPath());
					// An empty file, an unreadable file or a failed upload leaves the file where
					// it is for a later attempt.
					if (!TextUtils.isEmpty(log) && new LogUploadHandler("gameError").upload(log)) {
						logFile.delete();
					}
				}
			}
		}).start();
	}
}
