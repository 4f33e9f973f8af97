/*
 * Shows classmates' course comments in a ListView and loads each commenter's photo through an
 * ImageLoader tied to scroll state. Scrolling or flinging calls lock on the loader. When scrolling
 * stops, loadImage passes the visible positions to setLoadLimit and calls unlock. Each finished
 * load reaches imageLoadListener, which finds the row by its position id and sets the photo.
 */
package com.veldelin.ui.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldelin.ui.domain.CourseInfoComment;
import com.veldelin.ui.util.ImageLoader;
import com.veldelin.ui.util.ImageUtil;
import com.zhufeng.cn.R;

import java.util.List;

/**
 * 显示同学评价列表的adapter
 *
 */
public class CourseAssessListAdapter  extends BaseAdapter{   
	List<CourseInfoComment> mCourseInfoCommentList;
	LayoutInflater mInflater;
	ListView mAssessList;
	ImageLoader imageLoader;
	public CourseAssessListAdapter(Context context,List<CourseInfoComment> CourseInfoCommentList,ListView AssessList) {
		mInflater= LayoutInflater.from(context);   
		mCourseInfoCommentList=CourseInfoCommentList;
		mAssessList=AssessList;
		// This listener replaces any scroll listener already set on the list; the field is set by
		// its initializer before this constructor body runs.
		mAssessList.setOnScrollListener(onScrollListener);
		imageLoader = new ImageLoader();
	}   
	/**
	 * 得到mCourseInfoCommentList大小
	 */
	public int getCount() {   
		// A null list counts as empty.
		return mCourseInfoCommentList==null?0:mCourseInfoCommentList.size(); 
	}   
	//得到Item代表的对象   
	public Object getItem(int position) {   
		return null;
	}   
	// 得到Item的id   
	public long getItemId(int position) {   
		return 0;
	}   
	//根据位置创建对应的评论视图，并以位置作为视图id供图片回调查找
	public View getView(final int position, View convertView, ViewGroup parent) {   
		// A fresh row is inflated on every call and convertView is never reused.
		View view = mInflater.inflate(R.layout.tongxuepinglun, null);  
		view.setId(position);
		//用户评价
		TextView user_assess_content_tv=(TextView)view.findViewById(R.id.pinglun);
		// The comment content is parsed as HTML, so tags in it become formatting.
		user_assess_content_tv.setText(Html.fromHtml(mCourseInfoCommentList.get(position).getContent()));
		TextView username=(TextView)view.findViewById(R.id.pl_username);
		username.setText(mCourseInfoCommentList.get(position).getUserName());
		imageLoader.loadImage(position,mCourseInfoCommentList.get(position).getPhotoUrl(), imageLoadListener);
		return view;   
	}   
	ImageLoader.OnImageLoadListener imageLoadListener = new ImageLoader.OnImageLoadListener() {
		@Override
		public void OnImageLoad(Integer t, Drawable drawable) {
			View view = mAssessList.findViewById(t);
			// Null when the row for this position is not currently in the list, in which case the
			// loaded photo is dropped.
			if(view != null)
			{
				ImageView iv = (ImageView) view.findViewById(R.id.userphoto);
				Bitmap bitmap = ImageUtil.drawableToBitmap(drawable);
				iv.setImageBitmap(bitmap);
			}
		}
	};
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch(scrollState)
			{
			case SCROLL_STATE_FLING:
				imageLoader.lock();
				break;
			case SCROLL_STATE_IDLE:
				loadImage();
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				imageLoader.lock();
				break;
			}
		}
	};
	public void loadImage(){
		int start = mAssessList.getFirstVisiblePosition();
		int end = mAssessList.getLastVisiblePosition();
		// When the last visible position reaches past the data, such as 10 with 10 comments, end
		// is clamped to 9.
		if(end >= getCount()){
			end = getCount() -1;
		}
		imageLoader.setLoadLimit(start, end);
		imageLoader.unlock();
	}
}
