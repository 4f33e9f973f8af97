package com.veldelin.ui.domain;

import java.io.Serializable;

/**
 * A favourite course; the local collection is saved as a serialized list of these.
 */
public class FavoriteInfo implements Serializable {
	public String id;
	public int courseId;
	public String title;
}
