/*
 * Plain JUnit test, without Robolectric, of HttpErrorInfo.ErrorInfo, which maps an exception's
 * toString text to a code. Each failure is checked both bare and wrapped in AppException, and both
 * forms must give the same code.
 */
package com.veldelin.ui.util;

import static org.junit.Assert.assertEquals;

import com.veldelin.app.AppException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.junit.Test;

public class HttpErrorInfoTest {

	// the codes CollectActivity toasts: 2 timeout, 3 refused, 4 unknown host, 0 other; bare and wrapped as AppContext throws them
	@Test
	public void mapsExceptionTexts() {
		Exception[] failures = { new SocketTimeoutException("Read timed out"), new ConnectException("Connection refused"),
				new UnknownHostException("api.training-site.example"), new IOException("HTTP 500 for " + URLs.MObileURL) };
		// codes is parallel to failures: index i holds the expected code for failures[i].
		int[] codes = { 2, 3, 4, 0 };
		for (int i = 0; i < codes.length; i++) {
			assertEquals(codes[i], HttpErrorInfo.ErrorInfo(failures[i].toString()));
			assertEquals(codes[i], HttpErrorInfo.ErrorInfo(new AppException(failures[i]).toString()));
		}
	}
}
