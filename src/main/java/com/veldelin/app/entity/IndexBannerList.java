/*
 * Pairs the recommended and hot course lists, both set once in the constructor by
 * AppContext.getRecommendCourse.
 */
package com.veldelin.app.entity;

import java.util.List;

public class IndexBannerList {
	private List<Course> recommandList, hotCourseList;

	public IndexBannerList(List<Course> recommandList, List<Course> hotCourseList) {
		this.recommandList = recommandList;
		this.hotCourseList = hotCourseList;
	}

	public List<Course> getRecommandList() {
		return recommandList;
	}

	public List<Course> getHotCourseList() {
		return hotCourseList;
	}
}
