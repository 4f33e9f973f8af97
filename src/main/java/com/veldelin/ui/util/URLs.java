/*
 * Holds the server address constants, all built on one host over plain HTTP, and builds request
 * URLs by appending query parameters to a base address. _MakeURL is static and keeps no state, so
 * it works with any of these constants or with another address.
 */
package com.veldelin.ui.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Server addresses. The server routes by the last path segment.
 */
public class URLs {
	private static final String HOST = "api.training-site.example";
	public static final String BASE_URL = "http://" + HOST + "/";
	public static final String BASE_URL03 = "http://" + HOST + "/";
	public static final String MObileURL = "http://" + HOST + "/mobile/";
	public static final String LoginURL = "http://" + HOST + "/";
	public static final String REF = "http://" + HOST + "/";
	public static final String UpDate = "http://" + HOST + "/update.xml";
	public static final String indexCourse = "http://" + HOST + "/course.do?action=indexCourse";
	public static final String mobileIndexList = "http://" + HOST + "/mobileIndexList.do";
	public static final String FIND_COURSE_FENLEI = "http://" + HOST + "/findCategory.do?action=children&id=";
	public static final String USERPHOTOURL = "http://" + HOST + "/photo/";

	/**
	 * Appends the parameters as a query string, URL-encoded in UTF-8.
	 */
	public static String _MakeURL(String p_url, Map<String, Object> params) {
		StringBuilder url = new StringBuilder(p_url);
		// The first pair gets "?" only if the base has no query yet. For example, indexCourse
		// already ends in "?action=indexCourse", so {"id"=5} appends "&id=5". After the first pair
		// every separator is "&".
		String separator = p_url.indexOf('?') < 0 ? "?" : "&";
		try {
			for (Map.Entry<String, Object> param : params.entrySet()) {
				// Only values are encoded; keys go in as given. A null value becomes the text
				// "null" through String.valueOf.
				url.append(separator).append(param.getKey()).append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
				separator = "&";
			}
		} catch (UnsupportedEncodingException e) {
			// Java requires every platform to support UTF-8, so this branch is not expected to
			// run.
			throw new IllegalStateException(e);
		}
		return url.toString();
	}
}
