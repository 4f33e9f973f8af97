package com.veldelin.ui.util;

import android.content.Context;
import android.widget.ImageView;

import com.zhufeng.cn.R;

public class ImageLoader1 {
	private final BitmapManager bitmapManager = new BitmapManager();

	public ImageLoader1(Context context) {
	}

	/**
	 * Shows the fallback until the photo arrives; the view's tag holds the address it still wants.
	 */
	public void DisplayImage(String url, ImageView imageView) {
		imageView.setImageResource(R.drawable.moren);
		imageView.setTag(url);
		bitmapManager.loadBitmap(url, imageView);
	}
}
