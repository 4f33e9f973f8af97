/*
 * Category list for DingzhiActivity: a row's next button broadcasts SENDBROCAST carrying that
 * row's categoryId.
 */
package com.veldelin.ui.activity.adapter;

import android.content.Context;
import android.content.Intent;

import com.veldelin.ui.activity.DingzhiActivity;
import com.veldelin.ui.domain.Dingzhifenlei;

import java.util.List;

public class DingzhifenleiAdapter extends FenleiAdapter {

	public DingzhifenleiAdapter(Context context, List<Dingzhifenlei> list) {
		super(context, list);
	}

	@Override
	Intent nextLevelIntent(Dingzhifenlei fenlei) {
		Intent intent = new Intent(DingzhiActivity.SENDBROCAST);
		// Sent as an int, unlike FindfenleiAdapter's string, and sent even for a category without
		// children.
		intent.putExtra("categoryId", fenlei.getCategoryId());
		return intent;
	}
}
