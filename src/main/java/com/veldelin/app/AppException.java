package com.veldelin.app;

/**
 * Checked exception of AppContext's network methods; it wraps the cause.
 */
public class AppException extends Exception {

	public AppException(Throwable cause) {
		super(cause);
	}
}
