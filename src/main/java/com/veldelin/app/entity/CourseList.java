/*
 * Holds three course lists, each set on its own through a setter and null until then;
 * AppContext.getFreeCourse sets only allCourseList.
 */
package com.veldelin.app.entity;

import java.util.List;

/**
 * The three course rows of the home list.
 */
public class CourseList {
	/**
	 * Getters return the stored list itself, so callers share it and can change it.
	 */
	private List<Course> allCourseList, recommandList, hotCourseList;

	public List<Course> getAllCourseList() {
		return allCourseList;
	}

	public void setAllCourseList(List<Course> allCourseList) {
		this.allCourseList = allCourseList;
	}

	public List<Course> getRecommandList() {
		return recommandList;
	}

	public void setRecommandList(List<Course> recommandList) {
		this.recommandList = recommandList;
	}

	public List<Course> getHotCourseList() {
		return hotCourseList;
	}

	public void setHotCourseList(List<Course> hotCourseList) {
		this.hotCourseList = hotCourseList;
	}
}
