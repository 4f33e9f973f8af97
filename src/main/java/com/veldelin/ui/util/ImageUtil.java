/*
 * Returns the bitmap inside a BitmapDrawable; any other Drawable type throws ClassCastException.
 */
package com.veldelin.ui.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ImageUtil {

	public static Bitmap drawableToBitmap(Drawable drawable) {
		return ((BitmapDrawable) drawable).getBitmap();
	}
}
