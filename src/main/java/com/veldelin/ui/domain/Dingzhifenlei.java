/*
 * Plain bean filled by JsonUtil.getfenlei; the category adapters read its id, name and child flag.
 */
package com.veldelin.ui.domain;

/**
 * A course category row.
 */
public class Dingzhifenlei {
	private int categoryId;
	private String categoryName;
	/**
	 * In FindfenleiAdapter this decides whether the broadcast carries a categoryId.
	 */
	private boolean hasChildren;

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public boolean isHasChildren() {
		return hasChildren;
	}

	public void setHasChildren(boolean hasChildren) {
		this.hasChildren = hasChildren;
	}
}
