/*
 * Logs any uncaught exception and then passes it to the handler that was the default when this one
 * was built.
 */
package com.lanretix.softclient.rbt.baseline.util;

import com.huawei.softclient.common.util.log.LogX;

/**
 * 未捕获异常处理: 把崩溃写入日志, 再交给系统原来的处理器结束进程.
 */
public class UEHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "UEHandler";

	private final Thread.UncaughtExceptionHandler mDefaultHandler;

	public UEHandler() {
		// Captures the current default, so this must be constructed before being installed as the
		// default handler.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogX.getInstance().e(TAG, "uncaught exception in thread " + thread.getName(), ex);
		// With no earlier handler the exception is only logged.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
