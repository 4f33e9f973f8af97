/*
 * Holds one sub-category's name and id, both kept as the strings read from a "categories2"
 * element.
 */
package com.veldelin.app.entity;

public class Categories2 {
	private String categoryName2, categoryId2;

	public Categories2(String categoryName2, String categoryId2) {
		this.categoryName2 = categoryName2;
		this.categoryId2 = categoryId2;
	}

	public String getCategoryName2() {
		return categoryName2;
	}

	public String getCategoryId2() {
		return categoryId2;
	}
}
