package com.veldelin.ui.util;

public class HttpErrorInfo {

	/**
	 * Classifies an exception's text: 2 timeout, 3 connection refused or failed, 4 unknown host,
	 * 0 anything else.
	 */
	public static int ErrorInfo(String exceptionText) {
		if (exceptionText.contains("SocketTimeoutException") || exceptionText.contains("timed out")) {
			return 2;
		}
		if (exceptionText.contains("ConnectException")) {
			return 3;
		}
		if (exceptionText.contains("UnknownHostException")) {
			return 4;
		}
		return 0;
	}
}
