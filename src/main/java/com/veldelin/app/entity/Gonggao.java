/*
 * Holds one home notice's title and link, read from a "gonggao" element.
 */
package com.veldelin.app.entity;

public class Gonggao {
	private String title, linkUrl;

	public Gonggao(String title, String linkUrl) {
		this.title = title;
		this.linkUrl = linkUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getLinkUrl() {
		return linkUrl;
	}
}
