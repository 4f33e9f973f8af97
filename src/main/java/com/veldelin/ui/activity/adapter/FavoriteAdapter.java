/*
 * Binds favourite titles into recycled favorite_item rows; it holds no data of its own and keeps
 * only the context used for inflating.
 */
package com.veldelin.ui.activity.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veldelin.ui.activity.CollectActivity;
import com.zhufeng.cn.R;

/**
 * Rows of the static CollectActivity.list, read on each call, since the screen replaces that list.
 */
public class FavoriteAdapter extends BaseAdapter {
	private Context context;

	public FavoriteAdapter(Context context, ListView listView, Handler handler) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Count, item and row all read the same live static list, so the list view sees changes to
		// it only once the adapter is notified.
		return CollectActivity.list.size();
	}

	@Override
	public Object getItem(int position) {
		return CollectActivity.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id is not tied to one favourite once the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; only its title text is replaced.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.favorite_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.favorite_title)).setText(CollectActivity.list.get(position).title);
		return convertView;
	}
}
