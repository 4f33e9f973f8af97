/*
 * Holds one banner photo's image address, type and link, fixed at construction from a "photos"
 * element.
 */
package com.veldelin.app.entity;

public class Photos {
	private String photoUrl, type, linkUrl;

	public Photos(String photoUrl, String type, String linkUrl) {
		this.photoUrl = photoUrl;
		this.type = type;
		this.linkUrl = linkUrl;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getType() {
		return type;
	}

	public String getLinkUrl() {
		return linkUrl;
	}
}
