/*
 * Writes the message to Logcat at error level under the tag "ErrorInfo".
 */
package com.veldelin.ui.util;

import android.util.Log;

public class ErrorInfo {

	public static void RecordErrorInfo(String info) {
		Log.e("ErrorInfo", info);
	}
}
