/*
 * Runs submitted tasks on one process-wide pool of five fixed threads, reached only through the
 * eagerly created instance that getInstance() returns.
 */
package com.veldelin.ui.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared worker pool.
 */
public class ThreadPoolUtil {
	private static final ThreadPoolUtil instance = new ThreadPoolUtil();
	private final ExecutorService pool = Executors.newFixedThreadPool(5);

	public static ThreadPoolUtil getInstance() {
		return instance;
	}

	public void execute(Runnable runnable) {
		pool.execute(runnable);
	}
}
