package com.veldelin.ui.domain;

/**
 * A classmate's comment on a course.
 */
public class CourseInfoComment {
	public String content, userName, photoUrl;

	public String getContent() {
		return content;
	}

	public String getUserName() {
		return userName;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}
}
