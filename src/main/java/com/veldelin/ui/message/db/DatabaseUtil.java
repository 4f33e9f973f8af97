/*
 * Synchronized lazy singleton that keeps only the application context.
 */
package com.veldelin.ui.message.db;

import android.content.Context;

public class DatabaseUtil {
	private static DatabaseUtil instance;
	private Context context;

	private DatabaseUtil(Context context) {
		// Keeping the application context, not the caller's, avoids holding a screen alive.
		this.context = context.getApplicationContext();
	}

	public static synchronized DatabaseUtil getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseUtil(context);
		}
		return instance;
	}
}
