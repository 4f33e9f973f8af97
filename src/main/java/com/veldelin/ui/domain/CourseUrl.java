/*
 * Mutable holder of a single path string, null until setPath is called.
 */
package com.veldelin.ui.domain;

public class CourseUrl {
	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
