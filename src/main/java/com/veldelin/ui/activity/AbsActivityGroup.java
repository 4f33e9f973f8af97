package com.veldelin.ui.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;

public abstract class AbsActivityGroup extends ActivityGroup {
	/** The running group; intentSearch starts the find screen from it. */
	private static AbsActivityGroup group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		group = this;
	}

	/**
	 * Opens the find screen at the top of the category tree (category "0").
	 */
	public static void intentSearch() {
		Intent intent = new Intent(group, FindfenleiActivity.class);
		intent.putExtra("tag", "0");
		intent.putExtra("title", "全部分类");
		group.startActivity(intent);
	}
}
