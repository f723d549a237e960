/*
 * Singleton that trims a log directory to a size cap and, in mode 1, queues every file for upload
 * on one shared single-thread executor, so uploads run one after another.
 */
package com.raltetia.mdm;

import com.raltetia.util.log.LogUploadHandler;
import com.raltetia.util.log.RemoteLogParams;
import com.raltetia.util.uploaders.ThreadUploader;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 远程日志管理: 日志落在参数指定的目录里, 目录总长度不超过参数的最大长度, 模式 1 时发到日志服务器
 */
public class RemoteLogManager {
	private static RemoteLogManager instance = new RemoteLogManager();
	private RemoteLogParams logParams;
	private ExecutorService uploadExecutor = Executors.newSingleThreadExecutor();

	public static RemoteLogManager getInstance() {
		return instance;
	}

	/**
	 * 日志目录在本机, 总是可用
	 */
	public static boolean isRemoteLogAvailable() {
		return true;
	}

	/**
	 * 当前线程 id, 写在每条日志里
	 */
	public String getTid() {
		return String.valueOf(android.os.Process.myTid());
	}

	public void setLogParams(RemoteLogParams params) {
		logParams = params;
	}

	/**
	 * 按参数开始记录: 目录超过最大长度时从最旧的文件删起; 模式 1 时把留下的日志发到日志服务器, 发成功的文件删掉
	 */
	public void startLog(RemoteLogParams params) {
		setLogParams(params);
		File[] files = new File(logParams.getLogPath()).listFiles();
		// listFiles gives null when the path is missing or not a directory; nothing is trimmed or
		// sent then.
		if (files == null) {
			return;
		}
		long total = 0;
		for (File file : files) {
			total += file.length();
		}
		Arrays.sort(files, new Comparator<File>() {
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		// Deletes oldest first until the total is within the cap: files of 3, 4 and 5 KB against 8
		// KB lose the 3 and 4 KB ones (total 12, then 9, then 5).
		for (int i = 0; i < files.length && total > logParams.getMaxSize(); i++) {
			total -= files[i].length();
			files[i].delete();
		}
		if (logParams.getLogMode() == 1) {
			for (File file : files) {
				// One try per file, with maxSize also capping how many trailing characters each
				// upload sends.
				new ThreadUploader(file, 1, uploadExecutor, new LogUploadHandler("runtime"), logParams.getMaxSize()).upload(null);
			}
		}
	}
}
