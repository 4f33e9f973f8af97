/*
 * Plain course record, filled field by field in AppContext.parseCourses.
 */
package com.veldelin.app.entity;

public class Course {
	public String id, title, coursePhoto, courseType;
}
