package com.pelmevia.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One shared pool for the socket work. It grows as needed, since the receive loop holds a thread
 * for as long as the connection is open while the sends keep coming; idle threads end after 60 s.
 */
public class ThreadPoolUtil {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "socket-pool-" + count.getAndIncrement());
			thread.setDaemon(true);
			return thread;
		}
	});

	public static void threadExecute(Runnable runnable) {
		EXECUTOR.execute(runnable);
	}
}
