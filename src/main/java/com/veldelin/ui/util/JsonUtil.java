/*
 * Parses answers shaped {"result":{"list":[..]}}: favourites go into the static
 * CollectActivity.list, while category rows come back as a new list.
 */
package com.veldelin.ui.util;

import com.veldelin.ui.activity.CollectActivity;
import com.veldelin.ui.domain.Dingzhifenlei;
import com.veldelin.ui.domain.FavoriteInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	/**
	 * Adds the favourites of {"result":{"list":[..]}} to CollectActivity.list.
	 */
	public static void FavoriteInfoJson(String json) throws JSONException {
		// Appends without clearing, so parsing the same answer twice lists each favourite twice; a
		// bad element throws midway and leaves the earlier ones added.
		JSONArray array = new JSONObject(json).getJSONObject("result").getJSONArray("list");
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			FavoriteInfo info = new FavoriteInfo();
			info.id = object.getString("id");
			info.courseId = object.getInt("courseId");
			info.title = object.getString("title");
			CollectActivity.list.add(info);
		}
	}

	/**
	 * Each element needs categoryId, categoryName and hasChildren;
	 * {"categoryId":3,"categoryName":"X","hasChildren":false} becomes a row that FindfenleiAdapter
	 * broadcasts without an id.
	 */
	public List<Dingzhifenlei> getfenlei(String json) throws JSONException {
		List<Dingzhifenlei> list = new ArrayList<Dingzhifenlei>();
		JSONArray array = new JSONObject(json).getJSONObject("result").getJSONArray("list");
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			Dingzhifenlei fenlei = new Dingzhifenlei();
			fenlei.setCategoryId(object.getInt("categoryId"));
			fenlei.setCategoryName(object.getString("categoryName"));
			fenlei.setHasChildren(object.getBoolean("hasChildren"));
			list.add(fenlei);
		}
		return list;
	}
}
