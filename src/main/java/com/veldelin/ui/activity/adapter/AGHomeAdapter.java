/*
 * Shows up to six second-level categories in a grid; any cell beyond the list's end becomes a
 * "more" entry that calls AbsActivityGroup.intentSearch. Cells are bound through a ViewHolder kept
 * in the view tag. The click handler tells the two kinds apart by comparing the shown text with
 * the "more" label.
 */
package com.veldelin.ui.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldelin.app.entity.Categories2;
import com.veldelin.ui.activity.AbsActivityGroup;
import com.veldelin.ui.activity.KnowledgebaseActivity;
import com.zhufeng.cn.R;

import java.util.List;

public class AGHomeAdapter extends BaseAdapter {
	Context mContext;
	List<Categories2> list;
	private LayoutInflater inflater;

	public AGHomeAdapter(Context mContext, List<Categories2> list) {
		this.mContext = mContext;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// Always six cells: a list of four gives two "more" cells at positions 4 and 5, while a
		// list of six or longer shows no "more" cell.
		return 6;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder view;
		if (convertView == null) {
			view = new ViewHolder();
			convertView = inflater.inflate(R.layout.as_grid_item, null);
			view.linearlayout = (LinearLayout) convertView
					.findViewById(R.id.linearlayout);
			view.txtViewTitle = (TextView) convertView
					.findViewById(R.id.find_cpurse_txt);
			convertView.setTag(view);
		} else {
			view = (ViewHolder) convertView.getTag();
		}

		// 设置资源
		try {
			view.txtViewTitle.setText(list.get(position).getCategoryName2());
		} catch (Exception e) {
			// An index past the list's end or a null list lands here, turning the cell into the
			// "more" entry.
			view.txtViewTitle.setText("更 多...");
		}

		view.linearlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (view.txtViewTitle.getText().equals("更 多...")) {
					AbsActivityGroup.intentSearch();
				} else {
					IntentLEIMu(list.get(position).getCategoryName2(), list
							.get(position).getCategoryId2());
				}
			}
		});

		return convertView;
	}

	/**
	 * Opens KnowledgebaseActivity with the category name as "title", its id as "tag", the type
	 * "rec" and isJG true.
	 */
	private void IntentLEIMu(String title, String ID) {
		Intent intent = new Intent(mContext, KnowledgebaseActivity.class);
		intent.putExtra("type", "rec");
		intent.putExtra("title", title);
		intent.putExtra("isJG", true);
		intent.putExtra("tag", ID);
		mContext.startActivity(intent);
	}

	public static class ViewHolder {
		public TextView txtViewTitle;
		public LinearLayout linearlayout;
	}

}
