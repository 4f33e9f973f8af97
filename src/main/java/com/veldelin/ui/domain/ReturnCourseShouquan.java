package com.veldelin.ui.domain;

/**
 * Remaining viewing count of a course content, as the server returns it.
 */
public class ReturnCourseShouquan {
	public String courseContentId;
	public int timesLeft;
}
