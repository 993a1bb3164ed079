/*
 * Process-wide handler for uncaught exceptions. It writes each crash's stack trace to a
 * timestamped file in the log directory, then passes the exception to the handler that was the
 * default before init ran. The single instance captures nothing until init is called.
 */
package com.telleria.shopping.exception;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常捕获: 未捕获的异常写入日志目录
 */
public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final CustomExceptionHandler INSTANCE = new CustomExceptionHandler();

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private String mLogDir;

	private CustomExceptionHandler() {
	}

	public static CustomExceptionHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context ctx, String logDir) {
		mLogDir = logDir;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The stamp has one-second resolution, so two crashes in the same second get the same file
		// name.
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
		try {
			PrintWriter writer = new PrintWriter(new FileWriter(new File(mLogDir, "crash-" + time + ".log")));
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception ignored) {
		}
		// Chaining to the earlier default keeps the platform's normal crash handling after the log
		// is written, even when writing the log failed.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
