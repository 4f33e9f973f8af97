/*
 * Shows the user's favourite courses in a list and lets a long press delete one. When logged in,
 * the list is loaded from the server on a pool thread; when not, it is read from the app's local
 * collection. Either way code 1 is posted to mHandler, which attaches a FavoriteAdapter on the
 * main thread. Deletion goes through the server for logged-in users and through the saved "localc"
 * object otherwise, and the handler then refreshes the rows and closes the dialog. The static list
 * is the data the click listeners and handler cases index into, and the fields courseid and
 * position carry the long-pressed row into the delete callbacks.
 */
package com.veldelin.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.veldelin.app.AppContext;
import com.veldelin.app.AppException;
import com.veldelin.ui.activity.adapter.FavoriteAdapter;
import com.veldelin.ui.domain.FavoriteInfo;
import com.veldelin.ui.util.DialogHelper;
import com.veldelin.ui.util.HttpErrorInfo;
import com.veldelin.ui.util.JsonUtil;
import com.veldelin.ui.util.ThreadPoolUtil;
import com.veldelin.ui.util.URLs;
import com.umeng.analytics.MobclickAgent;
import com.zhufeng.cn.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 我收藏的课程
 * 
 */
public class CollectActivity extends Activity implements AdapterView.OnItemClickListener {
	private AppContext appContext;
	private FavoriteAdapter favoriteAdapter;
	private ListView listView;
	private Dialog dialog;
	/**
	 * Set by the long-press listener and read later by the delete button, the worker thread and
	 * handler case 9; position is the row index in list at the time of the press.
	 */
	private int courseid, position;
	/**
	 * Holds the list read from the "localc" object while a local deletion is written back.
	 */
	private ArrayList<FavoriteInfo> lists = null;
	/**
	 * Static, so the list outlives this activity and is shared by every instance. getFavorite
	 * replaces it before a server load, and the local branch replaces it outright.
	 */
	public static List<FavoriteInfo> list = new ArrayList<FavoriteInfo>();
	/**
	 * start and limit are passed unchanged by getFavorite as the start and limit query parameters;
	 * limit is never assigned in this class, so here it keeps the int default 0.
	 */
	public static int start = 1;
	public static int limit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoucangjia);
		appContext = (AppContext) getApplication();
		init();
	}

	public void init() {
		initUI();
		initData();
	}

	/**
	 * The wait toast shown here is dismissed by handler case 1, which both branches lead to when
	 * they succeed.
	 */
	private void initData() {
		DialogHelper.showWaitToast(this);
		if (!appContext.isLogin()) {
			try {
				list = appContext.getLocalCollection();
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			} catch (AppException e) {
				e.printStackTrace();
			}
		} else {
			getFavorite();
		}

		// Returning true consumes the long press, so no item click follows it.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
				// courseid and position are kept in fields because the delete button's listener
				// and the worker thread run later, after this callback has returned.
				courseid = list.get(position).courseId;
				CollectActivity.this.position = position;
				dialog = new Dialog(CollectActivity.this, R.style.MyDialog);
				dialog.setContentView(R.layout.delete_collect);
				dialog.show();
				Button btnDelete = (Button) dialog.getWindow().findViewById(R.id.delete_coll);
				btnDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both the server branch and the local branch need CheckNet to pass; with
						// no network the dialog closes and nothing is deleted.
						if (CheckNet()) {
							if (appContext.isLogin()) {
								DialogHelper.showWaitToast(CollectActivity.this);
								ThreadPoolUtil.getInstance().execute(new Runnable() {
									@Override
									public void run() {
										// Any occurrence of "true" in the response body counts as
										// success, for example a body containing "success":true
										// posts 9; an empty body from a failed request posts 10.
										String returns = delectcourseFavorite(courseid);
										Pattern pattern = Pattern.compile("true");
										Matcher matcher = pattern.matcher(returns);
										if (matcher.find()) {
											Message msg = new Message();
											msg.what = 9;
											mHandler.sendMessage(msg);
										} else {
											Message msg = new Message();
											msg.what = 10;
											mHandler.sendMessage(msg);
										}
									}
								});
							} else {
								// The row at the pressed position is removed from the saved
								// "localc" list and written back, so the saved order must match
								// the displayed rows; case 11 then reloads the view from storage.
								lists = (ArrayList<FavoriteInfo>) appContext.readObject("localc");
								lists.remove(CollectActivity.this.position);
								appContext.saveObject(lists, "localc");
								Message msg = new Message();
								msg.what = 11;
								mHandler.sendMessage(msg);
							}
						} else {
							dialog.dismiss();
							Toast.makeText(CollectActivity.this, "网络异常，请检查网络设置", Toast.LENGTH_LONG).show();
						}
					}
				});
				return true;
			}
		});
	}

	private void initUI() {
		listView = (ListView) this.findViewById(R.id.shoucangjialist);
		listView.setOnItemClickListener(this);
		this.findViewById(R.id.all_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CollectActivity.this.finish();
			}
		});
		this.findViewById(R.id.all_returntextView1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CollectActivity.this.finish();
			}
		});
	}

	/*
	 * 收藏课程数据加载
	 */
	public void getFavorite() {
		// Replaced on the calling thread before the worker refills it, so the list is empty while
		// loading, also after the local branch left it null.
		list = new ArrayList<FavoriteInfo>();
		// The worker always posts 1 after getFavoritelist returns, because that method catches
		// every exception itself, so the wait toast is closed even after an error code was posted.
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				getFavoritelist(start, limit);
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		});
	}

	/*
	 * 收藏课程
	 */
	public void getFavoritelist(int start, int limit) {
		StringBuilder sb = new StringBuilder();
		// For example, start 1 and limit 0 give the base from URLs.MObileURL followed by
		// myFavorite.do?action=list&start=1&limit=0&query=1.
		sb.append(URLs.MObileURL).append("myFavorite.do?action=list").append("&start=").append(start).append("&limit=").append(limit).append("&query=1");
		String url = sb.toString();
		System.out.println("--------------------------------" + url);
		try {
			String json = appContext.getFavoritelist(url);
			// A null or empty reply is skipped; otherwise the JSON goes to
			// JsonUtil.FavoriteInfoJson, and its return value is not used here.
			if (json != null && !"".equals(json)) {
				JsonUtil.FavoriteInfoJson(json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			// The exception text is turned into a message code; the handler shows a failure toast
			// for codes 2, 3 and 4 and ignores codes it has no case for.
			msg.what = HttpErrorInfo.ErrorInfo(e.toString());
			mHandler.sendMessage(msg);
		}
	}

	public String delectcourseFavorite(int id) {
		StringBuilder deletesb = new StringBuilder();
		deletesb.append(URLs.MObileURL).append("changeFavorite.do?action=deleteCourseFromFavourite").append("&id=").append(id);
		String delecturl = deletesb.toString();
		String info = "";
		try {
			URL url = new URL(delecturl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setReadTimeout(20 * 1000);
			con.setRequestProperty("Cookie", appContext.getProperty("cookie"));
			con.setRequestProperty("User-Agent", "ableskyapp");
			// Lines are joined with no separator; the caller only looks for "true", so the lost
			// line breaks do not affect the result.
			InputStreamReader inStream = new InputStreamReader(con.getInputStream(), "UTF-8");
			BufferedReader buffer = new BufferedReader(inStream);
			while (true) {
				String inputline = buffer.readLine();
				if (inputline == null)
					break;
				info += inputline;
			}
			buffer.close();
			con.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = HttpErrorInfo.ErrorInfo(e.toString());
			mHandler.sendMessage(msg);
		}
		// On failure this returns whatever was read before the exception, possibly empty, after
		// the error code has been posted.
		return info;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		if (CheckNet()) {
			System.out.println("sssssssssssssssssssssssssssssssssssss");
			Intent intent = new Intent(CollectActivity.this, CourseDetailActivity.class);
			// position indexes the static list, so that list must match the adapter's rows; the
			// course id is passed as a String extra under "course_id".
			intent.putExtra("course_id", "" + list.get(position).courseId);
			startActivity(intent);
		} else {
			Toast.makeText(CollectActivity.this, "网络异常，请检查网络设置", Toast.LENGTH_LONG).show();
		}
	}

	public boolean CheckNet() {
		boolean flag = true;
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = cwjManager.getActiveNetworkInfo();
		// No active network, or one that is not available, counts as offline.
		if (networkinfo == null || !networkinfo.isAvailable()) {
			flag = false;
		}
		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with the onPause call to mark the start and end of the Umeng analytics session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * The handler is created while the activity is constructed on the main thread, so messages
	 * posted from pool threads are handled on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// A null or empty list leaves the list view without a new adapter, but the wait
				// toast is still dismissed.
				if (list != null && list.size() > 0) {
					favoriteAdapter = new FavoriteAdapter(CollectActivity.this, listView, mHandler);
					listView.setAdapter(favoriteAdapter);
				}
				DialogHelper.dismissSearchToast();
				break;
			}
			// Codes 2 to 4 are reached through HttpErrorInfo.ErrorInfo and all show the same
			// failure toast; dialog is null if no long press has happened yet.
			case 2:
				DialogHelper.dismissSearchToast();
				if (dialog != null) dialog.dismiss();
				Toast.makeText(CollectActivity.this, "网络异常，删除失败", Toast.LENGTH_LONG).show();
				break;
			case 3:
				DialogHelper.dismissSearchToast();
				if (dialog != null) dialog.dismiss();
				Toast.makeText(CollectActivity.this, "网络异常，删除失败", Toast.LENGTH_LONG).show();
				break;
			case 4:
				DialogHelper.dismissSearchToast();
				if (dialog != null) dialog.dismiss();
				Toast.makeText(CollectActivity.this, "网络异常，删除失败", Toast.LENGTH_LONG).show();
				break;
			case 6:
				favoriteAdapter.notifyDataSetChanged();
				break;
			case 9:
				// The server delete succeeded, so the same row is removed from the in-memory list
				// using the position saved at the long press.
				list.remove(position);
				favoriteAdapter.notifyDataSetChanged();
				DialogHelper.dismissSearchToast();
				dialog.dismiss();
				break;
			case 10:
				DialogHelper.dismissSearchToast();
				dialog.dismiss();
				Toast.makeText(CollectActivity.this, "删除失败,请稍候重试", Toast.LENGTH_LONG).show();
				break;
			case 11:
				try {
					// The view is reloaded from local storage after a local delete; if this
					// throws, list keeps its previous value.
					list = appContext.getLocalCollection();
				} catch (AppException e) {
					e.printStackTrace();
				}
				// When the collection has become empty, it is cleared from local storage.
				if (list.size() == 0) {
					appContext.clearLocalCollection();
				}
				favoriteAdapter = new FavoriteAdapter(CollectActivity.this, listView, mHandler);
				listView.setAdapter(favoriteAdapter);
				DialogHelper.dismissSearchToast();
				dialog.dismiss();
				break;
			}
		}
	};
}
