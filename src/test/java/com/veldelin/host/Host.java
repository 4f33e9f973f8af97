package com.veldelin.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.veldelin.stub.CourseSiteServer;

import java.util.concurrent.Callable;

/** Test and launcher helper: the course-site stand-in, and waiting on the app's threads and the main looper. */
public final class Host {
	private Host() {
	}

	public static CourseSiteServer server() {
		return CourseSiteServer.startDefault();
	}

	/** Runs the main looper until done holds; fails after 10 s. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
