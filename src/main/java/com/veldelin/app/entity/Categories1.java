/*
 * Holds a top-level home category name with its sub-category list, as getRecommendCourse1 builds
 * them from "categories1".
 */
package com.veldelin.app.entity;

import java.util.List;

public class Categories1 {
	private String categoryName1;
	private List<Categories2> categories2List;

	public Categories1(String categoryName1, List<Categories2> categories2List) {
		this.categoryName1 = categoryName1;
		this.categories2List = categories2List;
	}

	public String getCategoryName1() {
		return categoryName1;
	}

	public List<Categories2> getCategories2List() {
		return categories2List;
	}
}
