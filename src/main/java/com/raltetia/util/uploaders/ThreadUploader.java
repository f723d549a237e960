/*
 * Uploads a log file on the given executor: reads it, keeps the newest part, tries the handler up
 * to tryTimes times and deletes the file on the first success.
 */
package com.raltetia.util.uploaders;

import com.fxlib.util.FJFile;
import com.raltetia.util.log.LogUploadHandler;

import java.io.File;
import java.util.concurrent.ExecutorService;

/**
 * 在线程池里上传日志文件, 上传成功后删除该文件
 */
public class ThreadUploader {
	protected final File logFile;
	private int tryTimes;
	private ExecutorService executor;
	private LogUploadHandler handler;
	private int maxBytes;

	/**
	 * @param logFile 默认上传的日志文件
	 * @param tryTimes 最多尝试次数
	 * @param executor 执行上传的线程池
	 * @param handler 负责发送日志内容
	 * @param maxBytes 一次最多上传的日志长度(取最新的部分)
	 */
	public ThreadUploader(File logFile, int tryTimes, ExecutorService executor, LogUploadHandler handler, int maxBytes) {
		this.logFile = logFile;
		this.tryTimes = tryTimes;
		this.executor = executor;
		this.handler = handler;
		this.maxBytes = maxBytes;
	}

	/**
	 * 上传日志文件, file 为空时上传默认的日志文件
	 */
	public void upload(final File file) {
		executor.execute(new Runnable() {
			public void run() {
				doUpload(file == null ? logFile : file);
			}
		});
	}

	protected void doUpload(File file) {
		String log = FJFile.read(file.getPath());
		if (log == null || log.length() == 0) {
			return;
		}
		// Keeps the tail, counted in characters: 1000 characters with maxBytes 300 start at index
		// 700.
		if (log.length() > maxBytes) {
			log = log.substring(log.length() - maxBytes);
		}
		// A tryTimes of 0 or less never uploads; when every try fails the file stays for a later
		// run.
		for (int i = 0; i < tryTimes; i++) {
			if (handler.upload(log)) {
				file.delete();
				return;
			}
		}
	}
}
