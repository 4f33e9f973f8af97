/*
 * Builds a home screen list of three channel rows, each a one-row grid of courses taken from a
 * CourseList: row 0 uses all courses, row 1 the recommended list and row 2 the hot list. getView
 * picks the row's course list and label and attaches a TiteOnClickListener for the row's index to
 * the title and flag area. initGridView then sizes a GridView so that each course sits in its own
 * column of a single row. Tapping a title opens KnowledgebaseActivity with extras chosen by the
 * listener's type.
 */
package com.veldelin.ui.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldelin.app.AppContext;
import com.veldelin.app.entity.Course;
import com.veldelin.app.entity.CourseList;
import com.veldelin.ui.activity.ASHomeActivity;
import com.veldelin.ui.activity.KnowledgebaseActivity;
import com.veldelin.ui.util.UIHelper;
import com.veldelin.ui.util.URLs;
import com.zhufeng.cn.R;

import java.util.List;

public class AsHomeAdapter extends BaseAdapter {

	CourseList mData;
	Context mContext;
	private LayoutInflater listContainer;
	private List<Course> tmpCourseList;
	private AppContext appContext;

	int screenW;
	int horizontalSpacing;
	int columnWidth;

	public AsHomeAdapter(Context c, CourseList data) {
		mContext = c;
		mData = data;
		listContainer = LayoutInflater.from(c);
		appContext = (AppContext) mContext.getApplicationContext();
	}

	@Override
	public int getCount() {
		// Fixed at three rows, matching the three switch cases in getView.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder = null;
		if (contentView == null) {
			contentView = listContainer.inflate(R.layout.as_home_listitem, null);
			holder = new ViewHolder();
			holder.mHorizontalScrollView = (HorizontalScrollView) contentView
					.findViewById(R.id.horizontal);
			holder.mGridView = (GridView) contentView.findViewById(R.id.grid);
			holder.channel_more = (ImageView) contentView
					.findViewById(R.id.channel_more);
			holder.channel_title = (TextView) contentView
					.findViewById(R.id.channel_title);
			holder.channel_flag_container = (LinearLayout) contentView
					.findViewById(R.id.channel_flag_container);
			holder.Biaoqian = (TextView) contentView.findViewById(R.id.biaoqian);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}

		// tmpCourseList is a shared field overwritten here for each row and passed straight to
		// initGridView, so each grid receives the list chosen in this call.
		switch (position) {
		case 0:
			// The newline after each character stacks the label vertically, one character per
			// line.
			holder.Biaoqian.setText("最\n新\n课\n程");
			holder.channel_title.setText(R.string.tuijiankc);
			tmpCourseList = mData.getAllCourseList();
			holder.channel_flag_container.setOnClickListener(new TiteOnClickListener(0));
			holder.channel_title.setOnClickListener(new TiteOnClickListener(0));
			break;
		case 1:
			holder.Biaoqian.setText("推\n荐\n课\n程");
			tmpCourseList = mData.getRecommandList();
			holder.channel_flag_container.setOnClickListener(new TiteOnClickListener(1));
			holder.channel_title.setOnClickListener(new TiteOnClickListener(1));
			break;
		case 2:
			holder.Biaoqian.setText("热\n门\n课\n程");
			tmpCourseList = mData.getHotCourseList();
			holder.channel_flag_container.setOnClickListener(new TiteOnClickListener(2));
			holder.channel_title.setOnClickListener(new TiteOnClickListener(2));
			break;
		default:
			break;
		}
		initGridView(holder.mGridView, tmpCourseList);
		holder.channel_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		return contentView;

	}

	/**
	 * Maps a channel index to the extras sent to KnowledgebaseActivity; getView creates this
	 * listener with types 0, 1 and 2 only, and values outside 0 to 4 start nothing.
	 */
	class TiteOnClickListener implements View.OnClickListener {
		int type;

		public TiteOnClickListener(int type) {
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext,KnowledgebaseActivity.class);
			switch (type) {
			// Each type starts the activity only when connected, and toasts when offline.
			case 0:
				intent.putExtra("type", "rec");
				intent.putExtra("title","推荐课程");
				intent.putExtra("ti", "");
				intent.putExtra("havemin", 1);
				if (appContext.isNetworkConnected()) {
					mContext.startActivity(intent);
				} else
					UIHelper.ToastMessage(mContext,
							R.string.network_not_connected);
				break;
			case 1:
				intent.putExtra("title","免费课程");
				intent.putExtra("type", "free");
				intent.putExtra("ti", "");
				intent.putExtra("havemin", 1);
				if (appContext.isNetworkConnected()) {
					mContext.startActivity(intent);
				} else
					UIHelper.ToastMessage(mContext,
							R.string.network_not_connected);
				break;
			case 2:
				intent.putExtra("title","全部网课");
				// Sends a list URL under "allcourseurl" and no "type", "ti" or "havemin" extras.
				intent.putExtra("allcourseurl", URLs.indexCourse);
				if (appContext.isNetworkConnected()) {
					mContext.startActivity(intent);
				} else
					UIHelper.ToastMessage(mContext,
							R.string.network_not_connected);
				break;
			case 3:
				intent.putExtra("title","学习");
				intent.putExtra("ti", "31");
				intent.putExtra("havemin", 1);
				if (appContext.isNetworkConnected()) {
					mContext.startActivity(intent);
				} else
					UIHelper.ToastMessage(mContext,
							R.string.network_not_connected);
				break;
			case 4:
				intent.putExtra("title","生活");
				intent.putExtra("ti", "32");
				intent.putExtra("havemin", 1);
				if (appContext.isNetworkConnected()) {
					mContext.startActivity(intent);
				} else
					UIHelper.ToastMessage(mContext,
							R.string.network_not_connected);
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Scales a length laid out for a 480-pixel-wide screen to the current width. On a 720-pixel
	 * screen, 10 becomes 720 * 10 / 480 = 15. screenW must be set first, as initGridView does just
	 * before calling it.
	 */
	private float getNewX(int oldX) {
		final int SCREEN_WIDTH = 480;
		return screenW * oldX / (float) SCREEN_WIDTH;
	}

	/**
	 * Requires mContext to be an ASHomeActivity for the screen width. For example, a width of 720
	 * px and density 2 give columnWidth 720 / 2 - 30 * 2 = 300 and spacing 15. With 4 courses the
	 * grid becomes 4 columns and 4 * 300 + 3 * 15 = 1245 px wide, so it can extend past the
	 * screen.
	 */
	private void initGridView(GridView grid,
			List<Course> tmpCourseList) {
		float scale = mContext.getResources().getDisplayMetrics().density;
		screenW = ((ASHomeActivity) mContext).getWindowManager()
				.getDefaultDisplay().getWidth();
		columnWidth = (int) (screenW / 2 - 30 * scale);
		horizontalSpacing = (int) getNewX(10);
		// AdapterGrid subtracts 15 from this width for its images, giving 285 px in the example
		// above.
		AdapterGrid adapter = new AdapterGrid(mContext, tmpCourseList,
				columnWidth);
		// 往grid里添加数据
		grid.setAdapter(adapter);
		// 配置列宽
		grid.setColumnWidth(columnWidth);
		// 列数等于课程数，使所有项排成一行，以支持水平滚动
		int size = tmpCourseList.size();
		// 设置列数
		grid.setNumColumns(size);
		// 设置间隔
		grid.setHorizontalSpacing(horizontalSpacing);
		// 配置gridview的宽
		int width = columnWidth * size + (size - 1) * horizontalSpacing;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		grid.setLayoutParams(params);
	}

	static class ViewHolder {
		HorizontalScrollView mHorizontalScrollView;
		GridView mGridView;
		ImageView channel_more;
		TextView channel_title;
		LinearLayout channel_flag_container;
		TextView Biaoqian;
	}
}
