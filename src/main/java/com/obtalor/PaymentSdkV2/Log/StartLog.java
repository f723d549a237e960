/*
 * Keeps launch records in a file under the files directory. init queues an upload of whatever the
 * previous run left behind, and writeLog queues appends. One single-thread executor runs both in
 * submission order, so the old file is sent and deleted before this run's first line is appended.
 */
package com.obtalor.PaymentSdkV2.Log;

import android.content.Context;
import android.text.TextUtils;

import com.fxlib.util.FJFile;
import com.obtalor.PaymentSdkV2.constants.UrlConfig;
import com.raltetia.util.Util;
import com.raltetia.util.log.LogUploadHandler;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 启动日志: 本次启动的记录存在本地文件, 下次启动时上传到 UrlConfig.URL_ADD_GAME_INIT_LOG, 成功(status 1)后清除.
 * 读写和上传都在同一个线程里依次进行
 */
public class StartLog {
	private static File logFile;
	/**
	 * With a single worker thread, file reads, appends and deletes never overlap.
	 */
	private static ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * @param path 日志文件在 files 目录下的路径
	 * @param mode 调用方只传 0, 未使用
	 */
	public static void init(Context context, String path, int mode) {
		final File file = new File(context.getFilesDir(), path);
		file.getParentFile().mkdirs();
		logFile = file;
		executor.execute(new Runnable() {
			public void run() {
				String log = FJFile.read(file.getPath());
				// The file is deleted only when it held text and the post reported success.
				// Otherwise the old records stay and are sent again on the next init.
				if (!TextUtils.isEmpty(log) && LogUploadHandler.post(UrlConfig.URL_ADD_GAME_INIT_LOG, "initLog", log)) {
					file.delete();
				}
			}
		});
	}

	/**
	 * 追加一条启动记录
	 */
	public static void writeLog(final String log) {
		// The file is captured at call time. A call made before init hands the task a null file.
		final File file = logFile;
		executor.execute(new Runnable() {
			public void run() {
				Util.appendLine(file, log);
			}
		});
	}
}
