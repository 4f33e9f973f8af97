package com.veldelin.ui.util;

import android.content.Context;
import android.widget.ImageView;

public class ImageLoader1 {
	private final BitmapManager bitmapManager = new BitmapManager();

	public ImageLoader1(Context context) {
	}

	public void DisplayImage(String url, ImageView imageView) {
		bitmapManager.loadBitmap(url, imageView);
	}
}
