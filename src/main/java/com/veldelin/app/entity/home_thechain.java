/*
 * Built in one step by AppContext.getRecommendCourse1 and never changed afterwards, since there
 * are no setters; a refreshed home answer means a new instance.
 */
package com.veldelin.app.entity;

import java.util.List;

/**
 * The home header: banner photos, notices, two category groups and the contact details.
 */
public class home_thechain {
	/**
	 * The lists are stored as passed, so this object and the caller share the same list objects.
	 */
	private List<Photos> photosList;
	private List<Gonggao> gonggaoList;
	private List<Categories1> categories1List;
	/**
	 * Copied unchanged from the answer's "phone" and "zfqq" keys.
	 */
	private String phone, zfqq;

	public home_thechain(List<Photos> photosList, List<Gonggao> gonggaoList, List<Categories1> categories1List, String phone, String zfqq) {
		this.photosList = photosList;
		this.gonggaoList = gonggaoList;
		this.categories1List = categories1List;
		this.phone = phone;
		this.zfqq = zfqq;
	}

	public List<Photos> getPhotosList() {
		return photosList;
	}

	public List<Gonggao> getGonggaoList() {
		return gonggaoList;
	}

	public List<Categories1> getCategories1List() {
		return categories1List;
	}

	public String getPhone() {
		return phone;
	}

	public String getZfqq() {
		return zfqq;
	}
}
