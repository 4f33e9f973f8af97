/*
 * Category list for FindfenleiActivity; a row's next button broadcasts SENDBROCAST1.
 */
package com.veldelin.ui.activity.adapter;

import android.content.Context;
import android.content.Intent;

import com.veldelin.ui.activity.FindfenleiActivity;
import com.veldelin.ui.domain.Dingzhifenlei;

import java.util.List;

public class FindfenleiAdapter extends FenleiAdapter {

	public FindfenleiAdapter(Context context, List<Dingzhifenlei> list) {
		super(context, list);
	}

	/**
	 * A category without children goes without "categoryId"; the screen then only toasts.
	 */
	@Override
	Intent nextLevelIntent(Dingzhifenlei fenlei) {
		// A new intent for each tap, so no extra from an earlier row carries over.
		Intent intent = new Intent(FindfenleiActivity.SENDBROCAST1);
		if (fenlei.isHasChildren()) {
			// The id goes as a string; category 12 is sent as "12".
			intent.putExtra("categoryId", String.valueOf(fenlei.getCategoryId()));
		}
		return intent;
	}
}
