/*
 * Adapts a list of courses to grid cells that show a title and a network image, and opens
 * CourseDetailActivity when a cell is tapped while online. The constructor fixes the image width
 * from the column width it is given. getView resizes each image to that width before handing the
 * URL to the shared universal image loader. The course id sent on tap is read from the list by
 * position at click time.
 */
package com.veldelin.ui.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldelin.app.AppContext;
import com.veldelin.app.entity.Course;
import com.veldelin.ui.activity.CourseDetailActivity;
import com.veldelin.ui.util.BitmapManager;
import com.veldelin.ui.util.UIHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.zhufeng.cn.R;

import java.util.List;

public class AdapterGrid extends BaseAdapter {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	Context context;
	List<Course> tCourseList;
	AppContext appContext;

	private BitmapManager bitmapManager;
	private DisplayImageOptions options;

	double imageWidth;
	double screenHeight;
	private Course course;

	public AdapterGrid(Context context, List<Course> tCourseList, int width) {
		this.context = context;
		this.tCourseList = tCourseList;
		this.bitmapManager = new BitmapManager();
		// Every missing, empty or failed image shows the moren drawable. Images are scaled to
		// exact size, cached in memory and on disk, and decoded as RGB_565, which takes half the
		// memory per pixel of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.moren)
				.showImageForEmptyUri(R.drawable.moren)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.drawable.moren)
				.displayer(new SimpleBitmapDisplayer()).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.build();

		// The application object must be an AppContext, and the cast below requires the passed
		// context to be an Activity; either mismatch throws ClassCastException here.
		appContext = (AppContext) context.getApplicationContext();

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// The passed column width less 15 px. For example, a width of 450 gives 435 px wide images.
		imageWidth = width - 15;
	}

	@Override
	public int getCount() {
		return tCourseList.size();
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
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.grid_item, null);
			holder = new Holder();

			holder.course_select = (LinearLayout) convertView
					.findViewById(R.id.course_select);
			holder.icon = (ImageView) convertView.findViewById(R.id.ItemImage);
			holder.title = (TextView) convertView.findViewById(R.id.ItemText);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// 设置资源
		course = tCourseList.get(position);
		holder.title.setText(course.title);

		try {
			bitmapManager.loadBitmap(course.coursePhoto.trim(), holder.icon);
			photosize(holder.icon);
			imageLoader
					.displayImage(course.coursePhoto.trim(), holder.icon,options);
		} catch (Exception e) {
			holder.icon.setImageResource(R.drawable.img);
		}
		holder.course_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Network state is checked at tap time, not when the cell was bound.
				if (appContext.isNetworkConnected()) {
					Intent intent = new Intent(context,
							CourseDetailActivity.class);
					intent.putExtra("course_id",
							tCourseList.get(position).id);
					context.startActivity(intent);
				} else {
					UIHelper.ToastMessage(context,
							R.string.network_not_connected);
				}
			}
		});
		return convertView;
	}

	/**
	 * Changes only the width of the image's existing layout params; the height stays as the layout
	 * defines it.
	 */
	private void photosize(ImageView imge) {
		ViewGroup.LayoutParams layoutParams = imge.getLayoutParams();
		layoutParams.width = (int) imageWidth;
		imge.setLayoutParams(layoutParams);
	}

	static class Holder {
		LinearLayout course_select;
		ImageView icon;
		TextView title;

	}

}
