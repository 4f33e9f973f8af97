package com.veldelin.ui.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldelin.ui.domain.Dingzhifenlei;
import com.zhufeng.cn.R;

import java.util.List;

/**
 * Category rows: the name, and a button that sends the broadcast which opens the level below.
 */
abstract class FenleiAdapter extends BaseAdapter {
	private Context context;
	private List<Dingzhifenlei> list;

	FenleiAdapter(Context context, List<Dingzhifenlei> list) {
		this.context = context;
		this.list = list;
	}

	/** The broadcast that asks the screen to load the children of this category. */
	abstract Intent nextLevelIntent(Dingzhifenlei fenlei);

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fenlei_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.fenlei_name)).setText(list.get(position).getCategoryName());
		convertView.findViewById(R.id.fenlei_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.sendBroadcast(nextLevelIntent(list.get(position)));
			}
		});
		return convertView;
	}
}
