package com.veldelin.ui.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads list images on worker threads. While locked (the list is scrolling) loads wait; after
 * unlock only positions inside the load limit go on. Loads asked for before the first lock or
 * limit (the list's first screen) go straight through.
 */
public class ImageLoader {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean firstLoad = true;
	private boolean locked;
	private int startLoadLimit, stopLoadLimit;

	public interface OnImageLoadListener {
		void OnImageLoad(Integer t, Drawable drawable);
	}

	public synchronized void setLoadLimit(int start, int end) {
		firstLoad = false;
		startLoadLimit = start;
		stopLoadLimit = end;
	}

	public synchronized void lock() {
		firstLoad = false;
		locked = true;
	}

	public synchronized void unlock() {
		locked = false;
		notifyAll();
	}

	/**
	 * A plain thread per load, so that loads waiting on the lock do not hold the shared pool.
	 */
	public void loadImage(final Integer position, final String url, final OnImageLoadListener listener) {
		final boolean direct = firstLoad;
		new Thread() {
			@Override
			public void run() {
				if (!direct && !waitInLimit(position)) {
					return;
				}
				Bitmap bitmap = BitmapManager.downloadBitmap(url);
				if (bitmap == null) {
					return;
				}
				final Drawable drawable = new BitmapDrawable(bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.OnImageLoad(position, drawable);
					}
				});
			}
		}.start();
	}

	private synchronized boolean waitInLimit(int position) {
		while (locked) {
			try {
				wait();
			} catch (InterruptedException e) {
				return false;
			}
		}
		return position >= startLoadLimit && position <= stopLoadLimit;
	}
}
