/*
 * Home screen that fetches a banner, notice and category bundle plus recommended and hot course
 * lists on worker threads, then fills a ListView with two inflated header views and a course
 * adapter. With a network connection, onCreate may also log in again in the background from saved
 * credentials; the numeric result goes to uiHandler, which on success uploads locally saved
 * favorites, sends local authority rows as a JSON batch, and writes the returned remaining counts
 * back through Dao. The banner ViewPager is advanced by ScrollTask on a single-thread scheduler
 * every five seconds, and the page switch itself is posted to mHandler so it runs on the main
 * thread. Without a connection a load view is shown, and clicking it retries the load.
 */
package com.veldelin.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.AppContext;
import com.veldelin.app.AppException;
import com.veldelin.app.entity.Categories1;
import com.veldelin.app.entity.Constants;
import com.veldelin.app.entity.Course;
import com.veldelin.app.entity.CourseList;
import com.veldelin.app.entity.Gonggao;
import com.veldelin.app.entity.IndexBannerList;
import com.veldelin.app.entity.Photos;
import com.veldelin.app.entity.home_thechain;
import com.veldelin.ui.activity.adapter.AGHome2Adapter;
import com.veldelin.ui.activity.adapter.AGHomeAdapter;
import com.veldelin.ui.activity.adapter.AsHomeAdapter;
import com.veldelin.ui.domain.CourseUrl;
import com.veldelin.ui.domain.FavoriteInfo;
import com.veldelin.ui.domain.ReturnCourseShouquan;
import com.veldelin.ui.download.Dao;
import com.veldelin.ui.message.db.DatabaseUtil;
import com.veldelin.ui.util.BitmapManager;
import com.veldelin.ui.util.DialogHelper;
import com.veldelin.ui.util.PageReader;
import com.veldelin.ui.util.ThreadPoolUtil;
import com.veldelin.ui.util.UIHelper;
import com.veldelin.ui.util.URLs;
import com.zhufeng.cn.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ASHomeActivity extends AbsSubActivity implements View.OnTouchListener,Constants{
	
	private AppContext appContext;
	private String[] titles;//题目
	private List<View> dots; // 图片标题正文的那些点
	private List<ImageView> imageList;
	boolean flag=false;
	private String username;
	private LinearLayout home_loadview;
	private String password;
	/**
	 * Shared between userlogin and its caller: it first holds the raw login response text, then is
	 * overwritten with the result code string.
	 */
	private String content=null;
	private String url3;
	private CourseUrl m_courseurl;
	/**
	 * Filled on a pool thread from the deduction reply, then read back in the same thread to
	 * update Dao.
	 */
	private List<ReturnCourseShouquan> list=new ArrayList<ReturnCourseShouquan>();
	private String json;
	/**
	 * Built during activity construction on the main thread, so handleMessage runs there;
	 * ScrollTask only changes currentItem and posts an empty message here to apply it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			viewPager.setCurrentItem(currentItem);
		}
	};
	private Cursor cursor;
	private List<Course> recommandList;
	private List<Course> hotCourseList;
	private ListView asHLV;
	private Dao dao;
	public void gobackWithResult(int resultCode, Intent data){
		super.gobackWithResult(resultCode, data);
	}
	/**
	 * Each view is bound first, then either the online path (optional re-login plus data load) or
	 * the offline load view is chosen.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.as_home);
		appContext = (AppContext) getApplication();
		try {
			// If Dao construction throws, dao stays null and the successful-login branch in
			// uiHandler, which reads from dao, cannot run.
			dao = new Dao(this);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		// Must run before the branches below, which use home_loadview and the header views it
		// inflates.
		this.initView();
		if (appContext.isNetworkConnected()) {
			// Concatenating with "" turns a missing property into the text "null", so the login is
			// skipped only when the stored value is exactly "false", ignoring case.
			if (!("false").equalsIgnoreCase(appContext
					.getProperty("true")+"")) {
				appContext.cleanLoginInfo();
				// 提取保存的信息
				SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
				username = sp.getString("username", "");
				password = sp.getString("password", "");
				// An empty username, the default when nothing is saved, skips the login request.
				if (!"".equals(username)) {
					ThreadPoolUtil.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							// getUserInfo blocks on the network, so it runs on the pool thread and
							// reports back through uiHandler.
							getUserInfo();
						}
					});
				}
			}
			// Home data loads whether or not a login is attempted.
			initRecommandCourseData();	
		} else {
			home_loadview.setVisibility(View.VISIBLE);
			home_loadview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Retries the whole load; the list area stays hidden until initCourseData's
					// handler makes it visible again.
					initRecommandCourseData();
								
				}
			});
			findViewById(R.id.as_home_lsitview_parentlayout).setVisibility(View.GONE);
			TextView network_error_msg=(TextView) findViewById(R.id.network_error_msg);
			network_error_msg.setText(Html.fromHtml("网络连接失败,试试下载课程,没网也能看免费课程哦!"));
		}
	}
	/**
	 * Posts each locally stored favorite to the server on a new thread. The local store is cleared
	 * only if no request threw AppException; a single failure keeps every entry, so a later run
	 * sends the already-added ones again.
	 */
	private void uploadLocalCollection() {
		try {
			final ArrayList<FavoriteInfo> localCollection = appContext.getLocalCollection();
			if (localCollection!= null) {
				new Thread(){

					public void run() {
						boolean uploaded = true;
						for (FavoriteInfo favoriteInfo : localCollection) {
							String url = URLs.BASE_URL03 + "/changeFavorite.do?action=addCourseToFavourite&id="+ favoriteInfo.id;
							try {
								appContext.addcourseFavorite(url);
							} catch (AppException e) {
								e.printStackTrace();
								uploaded = false;
							}
						}
						if (uploaded) appContext.clearLocalCollection();
					}
				}.start();		
			}
		} catch (AppException e1) {
			e1.printStackTrace();
		}		
	}
	/**
	 * Message codes: 0 to 4 come from userlogin through getUserInfo, 100 is sent once the
	 * recommended and hot lists are set, and 1048577 is sent by both loaders on failure.
	 */
	private Handler uiHandler=new Handler(){
		@SuppressLint("ParserError")
		@Override
		public void handleMessage(android.os.Message msg){
			switch(msg.what){
			case 0:	
				appContext.setProperty("true", "true");
				appContext.setLogin(true);
			
				appContext.setProperty("isLogin", "true");
				Intent intent=new Intent();
				intent.putExtra("course_detail_result", "course_detail_result");
				// Result code 0 carries the course_detail_result extra for whoever started this
				// screen.
				ASHomeActivity.this.setResult(0, intent);
				uploadLocalCollection();
				// The cursor is read into a JSON string on the main thread and closed before the
				// pool thread starts, so the network thread sees only the string.
				cursor=dao.searchshouquanleft(username);
				DatabaseUtil.getInstance(ASHomeActivity.this);
				try {
					json = buildJson(cursor);
					cursor.close();
					ThreadPoolUtil.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							// sendjson returns an empty string on failure; parsing it throws
							// JSONException, which is caught, so no rows are updated in that case.
							String returninfo = sendjson(json,appContext.getProperty("cookie"));
							try {
								JSONObject jsonObjectall=new JSONObject(returninfo);
								// Expected reply shape: an object with deductOperList, holding a
								// list array whose items carry courseContentId and an integer
								// timesLeft.
								JSONObject jsonObject =jsonObjectall.getJSONObject("deductOperList");
								JSONArray jsonArray=jsonObject.getJSONArray("list");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
									ReturnCourseShouquan ki=new ReturnCourseShouquan();
									ki.courseContentId=jsonObject2.getString("courseContentId");
									ki.timesLeft=jsonObject2.getInt("timesLeft");						
									list.add(ki);
								}
								// Each parsed entry writes its timesLeft back to the local row
								// with the same courseContentId.
								for (int i = 0; i < list.size(); i++) {
									dao.updateshouquanbycourseid(list.get(i).timesLeft,list.get(i).courseContentId);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				UIHelper.ToastMessage(ASHomeActivity.this, "登录失败,请检查用户名和密码");
				break;
			case 2:
				UIHelper.ToastMessage(ASHomeActivity.this, "登录失败,请检查网络");
				break;
			// Codes 3 and 4 come from the two distinct refusal messages in userlogin but show the
			// same toast.
			case 3:
				UIHelper.ToastMessage(ASHomeActivity.this, "此版本的使用暂不支持外训机构/内训!");
				break;
			case 4:
				UIHelper.ToastMessage(ASHomeActivity.this, "此版本的使用暂不支持外训机构/内训!");
				break;
			case 100:
				initCourseData();
				break;
			// Failure from either loader: closes the loading dialog, hides the list and shows the
			// retry view.
			case 1048577:
				DialogHelper.dismissSearchToast();
				findViewById(R.id.as_home_lsitview_parentlayout).setVisibility(View.GONE);
				findViewById(R.id.home_loadview).setVisibility(View.VISIBLE);
				TextView networkErrorMsg =(TextView) findViewById(R.id.network_error_msg);
				networkErrorMsg.setText(Html.fromHtml("网络连接失败,试试下载课程,没网也能看免费课程哦!"));
				break;
			}
		}
	};

	/**
	 * 初始化课程数据 
	 */
	private void initCourseData() {
		// Created on the main thread, since initCourseData is only reached from uiHandler case
		// 100; it receives the free course list from the thread below.
		final Handler handler=new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				home_loadview.setVisibility(View.GONE);
				findViewById(R.id.as_home_lsitview_parentlayout).setVisibility(View.VISIBLE);
				CourseList courseList = (CourseList) msg.obj;
				// Both headers are added before setAdapter further down, which older ListView
				// versions require.
				asHLV.addHeaderView(home_header);
				asHLV.addHeaderView(home_header1);
				
				//------去掉内训的课程
				Iterator<Course> recommandIter = recommandList.iterator();
				while(recommandIter.hasNext()){
					Course next = recommandIter.next();
					if(next.courseType.equals("thw")){
						recommandIter.remove();
					}
				}
				
				Iterator<Course> iter = hotCourseList.iterator();
				while(iter.hasNext()){
					Course next = iter.next();
					if(next.courseType.equals("thw")){
						iter.remove();
					}
				}
				
				if(courseList!=null){				
					List<Course> allCourseList = courseList.getAllCourseList();
					Iterator<Course> allCourseListiter = allCourseList.iterator();
					while(allCourseListiter.hasNext()){
						Course next = allCourseListiter.next();
						if(next.courseType.equals("thw")){
							allCourseListiter.remove();
						}
					}
					courseList.setAllCourseList(allCourseList);
					
					// The filtered recommended and hot lists, set by the earlier load, are merged
					// into the one CourseList the adapter reads.
					courseList.setRecommandList(recommandList);
					courseList.setHotCourseList(hotCourseList);
					AsHomeAdapter asHAdapter=new AsHomeAdapter(ASHomeActivity.this,courseList);
					asHLV.setAdapter(asHAdapter);
					asHLV.setOnTouchListener(ASHomeActivity.this);
					// Closes the loading dialog opened at the start of initRecommandCourseData.
					DialogHelper.dismissSearchToast();
				}else{
					Toast.makeText(ASHomeActivity.this, "dddddddddddddddddd", Toast.LENGTH_SHORT).show();
				}
			}
		};
		// Any exception, AppException or otherwise, sends 1048577 so the failure view appears
		// instead of the list.
		new Thread(){
			public void run(){
				android.os.Message msg=new android.os.Message();
				try {
					CourseList courseList = appContext.getFreeCourse(URLs.indexCourse);
					msg.obj = courseList;
					handler.sendMessage(msg);
				} catch (AppException e){
					e.printStackTrace();
					uiHandler.sendEmptyMessage(1048577);
				}catch(Exception e){
					e.printStackTrace();
					uiHandler.sendEmptyMessage(1048577);
				}
			}
		}.start();
	}
	/**重新加载网络数据*/
	private void initRecommandCourseData() {
		// This dialog stays up until initCourseData's handler succeeds or uiHandler handles
		// 1048577.
		DialogHelper.setSearchMsg(this,"正在努力加载数据...");
		// Builds the banner pages, the notice lines and the two category grids from the
		// home_thechain object passed in msg.obj.
		final Handler handler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				thechain = (home_thechain) msg.obj;
				bitmapManager = new BitmapManager();
				titles = new String[thechain.getPhotosList().size()];
				imageList = new ArrayList<ImageView>();
				BitmapFactory.decodeResource(getResources(),R.drawable.img);
				ImageView imageViewdef = new ImageView(ASHomeActivity.this);
				imageViewdef.setBackgroundResource(R.drawable.img);
				imageViewdef.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// One ImageView per photo; BitmapManager loads each image from its trimmed URL,
				// and titles keeps the photo type at the same index.
				for (int i = 0; i < thechain.getPhotosList().size(); i++) {
					ImageView imageView = new ImageView(ASHomeActivity.this);
					bitmapManager.loadBitmap(thechain.getPhotosList().get(i).getPhotoUrl().trim(), imageView);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageList.add(imageView);
					titles[i] = thechain.getPhotosList().get(i).getType();
					
				}
				// Four dot views are collected, matching the four-page cap in MyAdapter;
				// onPageSelected indexes this list by page position.
				if (thechain.getPhotosList().size() > 0) {
					dots = new ArrayList<View>();
					dots.add(home_header.findViewById(R.id.v_dot0));
					dots.add(home_header.findViewById(R.id.v_dot1));
					dots.add(home_header.findViewById(R.id.v_dot2));
					dots.add(home_header.findViewById(R.id.v_dot3));
					viewPager = (ViewPager) home_header.findViewById(R.id.vp);
					viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
					// 设置一个监听器，当ViewPager中的页面改变时调用
					viewPager.setOnPageChangeListener(new MyPageChangeListener());
					viewPager.setOnTouchListener(ASHomeActivity.this);
					// onResume runs before this data arrives and usually has created the scheduler
					// already, so a second one is only made if none exists.
					if (scheduledExecutorService == null) {
						scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
						scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(),1, 5,TimeUnit.SECONDS);
					}
				}
				// Up to three notices fill g1 to g3, each prefixed with a bullet and opening its
				// link on click; with two notices, g1 and g2 are set and g3 is left unchanged.
				int notices = thechain.getGonggaoList().size();
				if (notices > 0) ((TextView) home_header1.findViewById(R.id.g1)).setText("●" + thechain.getGonggaoList().get(0).getTitle());
				if (notices > 1) ((TextView) home_header1.findViewById(R.id.g2)).setText("●" + thechain.getGonggaoList().get(1).getTitle());	
				if (notices > 2) ((TextView) home_header1.findViewById(R.id.g3)).setText("●" + thechain.getGonggaoList().get(2).getTitle());
				if (notices > 0) home_header1.findViewById(R.id.g1).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						IntentURL(thechain.getGonggaoList().get(0).getLinkUrl());
					}
				});
				if (notices > 1) home_header1.findViewById(R.id.g2).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						IntentURL(thechain.getGonggaoList().get(1).getLinkUrl());
					}
				});
				if (notices > 2) home_header1.findViewById(R.id.g3).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						IntentURL(thechain.getGonggaoList().get(2).getLinkUrl());
					}
				});
				((TextView) home_header1.findViewById(R.id.title1)).setText(thechain.getCategories1List().get(0).getCategoryName1());
				((TextView) home_header1.findViewById(R.id.title2)).setText(thechain.getCategories1List().get(1).getCategoryName1());
				// Reads categories 0 and 1 (and their titles above), so the data needs at least
				// two first-level categories; each one feeds its own grid adapter.
				gridView1 = (GridView) home_header1.findViewById(R.id.grid1);
				gridView1.setAdapter(new AGHomeAdapter(ASHomeActivity.this, thechain.getCategories1List().get(0).getCategories2List()));
				gridView2 = (GridView) home_header1.findViewById(R.id.grid2);
				gridView2.setAdapter(new AGHome2Adapter(ASHomeActivity.this,thechain.getCategories1List().get(1)
								.getCategories2List()));
				
				// The phone and qq values from the same response are saved to the lianxifangsi
				// preferences.
				SharedPreferences mySharedPreferences = getSharedPreferences("lianxifangsi", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.putString("phone", thechain.getPhone());
				editor.putString("qq", thechain.getZfqq());
				editor.commit();
			}

		};
		// Both messages go to handlers on the main looper and are handled in send order, so the
		// banner is built before case 100 starts the course list.
		new Thread(){
			android.os.Message msg=new android.os.Message();
			public void run(){

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("type", "android");
				String indexListUrl = URLs._MakeURL(URLs.mobileIndexList, params);
				try {
					// If either request throws, nothing has been sent yet and only the failure
					// message below goes out.
					thechain = appContext.getRecommendCourse1("http://api.training-site.example/face/news");
					IndexBannerList parseRecommendCourse = appContext.getRecommendCourse(indexListUrl);
					msg.what=1;
					msg.obj=thechain;
					handler.sendMessage(msg);
					
					android.os.Message msg2 = new android.os.Message();
					msg2.what=100;
					// The lists are assigned before message 100 is sent, so initCourseData reads
					// them already set.
					recommandList = parseRecommendCourse.getRecommandList();
					hotCourseList = parseRecommendCourse.getHotCourseList();
					uiHandler.sendMessage(msg2);
				} catch (Exception e) {
					e.printStackTrace();
					android.os.Message msg2 = new android.os.Message();
					msg2.what=1048577;
					uiHandler.sendMessage(msg2);
				}
			}
		}.start();	
	}

	private ImageView homeBtn1, homeBtn2, homeBtn3;
	private View home_header, home_header1;
	
	/**
	 * The two headers are inflated without a parent and attached to the list only when course data
	 * arrives.
	 */
	private void initView() {
		asHLV = (ListView) findViewById(R.id.as_home_listview);
		homeBtn1 = (ImageView) findViewById(R.id.home_btn1);
		homeBtn2 = (ImageView) findViewById(R.id.home_btn2);
		homeBtn3 = (ImageView) findViewById(R.id.home_btn3);
		// Marks the first footer button as the current tab.
		homeBtn1.setBackgroundResource(R.drawable.home_footer_btn1_select);
		home_loadview=(LinearLayout) findViewById(R.id.home_loadview);
		home_header = LayoutInflater.from(this).inflate(R.layout.home_header,null);
		home_header1 = LayoutInflater.from(this).inflate(R.layout.home_header2, null);
		bindContral();
	}
	/**
	 * Only homeBtn2 gets a listener here; it opens StudyCenterActivity.
	 */
	private void bindContral() {
		homeBtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ASHomeActivity.this,StudyCenterActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * Shutting down stops further scroll runs, and setting the field to null lets onResume create
	 * a fresh scheduler.
	 */
	protected void onStop() {
		try {
			if(scheduledExecutorService!=null){
				scheduledExecutorService.shutdown();
			}
			scheduledExecutorService = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}

	/**
	 * Safe to start before banner data exists because ScrollTask returns early while the pager or
	 * image list is missing.
	 */
	protected void onResume() {
		if (scheduledExecutorService == null) {
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(),1, 5,TimeUnit.SECONDS);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if(scheduledExecutorService!=null){
				scheduledExecutorService.shutdown();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == asHLV.getId()) {
		} else if (v.getId() == viewPager.getId()) {
			viewPager.setFocusable(true);
			viewPager.setFocusableInTouchMode(true);
			viewPager.requestFocus();
			viewPager.requestFocusFromTouch();
			asHLV.clearFocus();
			homeBtn1.clearFocus();
			homeBtn2.clearFocus();
			homeBtn3.clearFocus();
		}
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_UP:
			asHLV.setFocusable(true);
			asHLV.setFocusableInTouchMode(true);
			asHLV.requestFocus();
			asHLV.requestFocusFromTouch();
			if(viewPager != null){
				viewPager.clearFocus();
			}
			break;
		default:
			break;
		}
		return false;
	}

	/********************** 首页轮播 *********************/
	// 当前轮播页
	private int currentItem = 0;
	// 定义一个ViewPager
	private ViewPager viewPager;// 产品展示
	private BitmapManager bitmapManager;
	private ScheduledExecutorService scheduledExecutorService;
	private home_thechain thechain;

	private GridView gridView1, gridView2;

	// 切换当前显示的图片
	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			// 轮播数据尚未加载时跳过本次，避免异常终止定时任务
			if (viewPager == null || imageList == null || imageList.isEmpty()) {
				return;
			}
			synchronized (viewPager) {
				// Wraps to the first page after the last; with three images, 2 becomes 0.
				currentItem = (currentItem + 1) % imageList.size();
				// Views may only change on the main thread, so the page switch is done in mHandler
				// rather than on the scheduler thread.
				mHandler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}

		}

	}

	// 当ViewPager中页面的状态发生改变时调用
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Page whose dot is reset to normal when the next page is selected.
		 */
		private int oldPosition = 0;

		// This method will be invoked when a new page becomes selected.
		@Override
		public void onPageSelected(int position) {
			// Keeps auto-scroll in step with manual swipes, so the next tick advances from the
			// page the user picked.
			currentItem = position;
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

	/**
	 * 填充ViewPager页面的适配器
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Capped at four to match the four dot views; with six photos only the first four are
			// shown.
			return Math.min(imageList.size(), 4);
		}

		@Override
		public Object instantiateItem(View view, final int position) {
			((ViewPager) view).addView(imageList.get(position));
			imageList.get(position).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (appContext.isNetworkConnected()) {
						System.out.println(position+"-------------------position---------------"+thechain.getPhotosList().get(position).getLinkUrl().trim());
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(thechain.getPhotosList().get(position).getLinkUrl().trim());
						intent.setData(content_url);
						startActivity(intent);
					} else {
						UIHelper.ToastMessage(ASHomeActivity.this,R.string.network_not_connected);
					}
				}
			});
			return imageList.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity works because instantiateItem returns the page view itself as its key
			// object.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved; returning null is allowed by PagerAdapter.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	/**
	 * Sends the login with URI-encoded credentials on a pool thread. userlogin always returns one
	 * of "0" to "4", so parseInt succeeds and the code reaches uiHandler; for example, "3" shows
	 * the refusal toast from case 3.
	 */
	public void getUserInfo() {
		String path = URLs.LoginURL + "login.do?ajax=true&j_username=" + Uri.encode(username)+ "&j_password=" + Uri.encode(password)+"&src=android";
		try {
			String query = userlogin(path, URLs.REF);
			Message m = new Message();
			if (query != "" && query != null) {
				m.what = Integer.parseInt(query);
				uiHandler.sendMessage(m);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 用户登陆验证
	 * 
	 * @param path
	 * @return 登录结果码
	 */
	public String userlogin(String path, String ref) {
		// Maps the response text to a code: the success marker gives "0" and saves the
		// credentials, each of the two refusal messages gives "3" or "4", anything else gives "1",
		// and any exception gives "2". The success check comes first, so it wins if the text also
		// holds a message.
		try {
			content = appContext.login(path);
			Pattern p01 = Pattern.compile("\"sS\":\"0\"");
			Matcher m01 = p01.matcher(content);
			boolean b01 = m01.find();
			Pattern p02 = Pattern.compile("\"message\":\"机构管理员暂不能登录手机版\""); 
			Matcher m02 = p02.matcher(content);
			boolean b02 = m02.find();
			Pattern p03 = Pattern.compile("\"message\":\"内训用户暂不能登录手机版\"");			
			Matcher m03 = p03.matcher(content);
			boolean b03 = m03.find();
			if (b01) {
				appContext.setProperty("username", username);
				appContext.setProperty("password", password);
				content = "0";
			} else if (b02) {
				content = "3";
			} else if (b03) {
				content = "4";
			}else{
				content = "1";
			}
		} catch (Exception e) {
			e.printStackTrace();
			content = "2";
		}
		return content;
	}
	
	/**
	 * Writes one object per cursor row, starting at the first row. For a row of type "sc" with
	 * snapid 7 and courseid 9 the result is
	 * {"isSnapshot":true,"courseSnapshotId":"7","courseContentId":"9","timesToDeduct":0}; other
	 * types put snapid under courseId. An empty cursor gives "[]".
	 */
	public String buildJson(Cursor cursor) throws JSONException {
		JSONArray json = new JSONArray();
		cursor.moveToFirst();
		
		while(!cursor.isAfterLast()){
			JSONObject jsonObj = new JSONObject();
			if (cursor.getString(cursor.getColumnIndex("type")).equals("sc")) {
				jsonObj.put("isSnapshot", true);
				jsonObj.put("courseSnapshotId", cursor.getString(cursor.getColumnIndex("snapid")));
				jsonObj.put("courseContentId", cursor.getString(cursor.getColumnIndex("courseid")));
				jsonObj.put("timesToDeduct", 0);
			} else {
				jsonObj.put("isSnapshot", false);
				jsonObj.put("courseId", cursor .getString(cursor.getColumnIndex("snapid")));
				jsonObj.put("courseContentId", cursor.getString(cursor.getColumnIndex("courseid")));
				jsonObj.put("timesToDeduct", 0);
			}
			json.put(jsonObj);
			cursor.moveToNext();
		}
		
		return json.toString();
	}
	
	/**
	 * Sends a GET request with the URI-encoded JSON in the query string, the given cookie, the
	 * custom User-Agent and a 20-second read timeout. Reply lines are joined without separators;
	 * on any exception the text read so far is returned, usually an empty string.
	 */
	public String sendjson(String json,String cookie){
		String url = URLs.BASE_URL+ "course.do?action=batchDeductCourseAuthority&authoritiesToDeduct="+ Uri.encode(json);
		URL urLs;
		HttpURLConnection con;
		InputStreamReader inStream;
		BufferedReader buffer;
		String info = "";
		try {
			urLs = new URL(url);
			con = (HttpURLConnection) urLs.openConnection();
			con.setReadTimeout(20000);			
			con.setRequestProperty("Cookie", cookie);
			con.setRequestProperty("User-Agent", "ableskyapp");
			inStream = new InputStreamReader(con.getInputStream(), "UTF-8");
			buffer = new BufferedReader(inStream);
			String inputline = "";
			while ((inputline = buffer.readLine()) != null) {
				info += inputline;
			}
			buffer.close();
			con.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	/**
	 * Two requests: the first returns JSON whose path field is stored in m_courseurl, and the
	 * second uses that path to fetch the mobile video URL into url3; an empty first reply shows a
	 * toast instead.
	 */
	public void getdownloadurl(String id,String courseId, String type) {
		String url = URLs.BASE_URL+ "course.do?action=getVideoUrlForOfflineDownload&id="+ id + "&courseId=" + courseId + "&type=" + type;
		PageReader reader = new PageReader();
		try {
			String json = appContext.getcourseurl(url);
			if (json != null && !("").equals(json)) {
				m_courseurl = new CourseUrl();
				m_courseurl.setPath(new JSONObject(json).getString("path"));
				String url1 = URLs.BASE_URL03+ "course.do?action=videoUrlForMobile&id="+ m_courseurl.getPath() + "&courseId=" + id
						+ "&src=android";
				url3 = reader.connect1(url1);
			} else {
				Toast.makeText(ASHomeActivity.this, "请求失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens the given link with ACTION_VIEW; used by the notice lines.
	 */
	private void IntentURL(String url){
		Intent intent=new Intent();
	    intent.setAction("android.intent.action.VIEW");    
	    Uri content_url = Uri.parse(url);
	    intent.setData(content_url);  
	    startActivity(intent);
	}
	
}
