/*
 * Shows a drill-down list of course categories fetched from the server, one level at a time. The
 * first level loads in onCreate with category 0. A broadcast on SENDBROCAST carrying a categoryId
 * opens the next level, and the back button reopens the previous one. The depth is kept in grad,
 * and the SharedPreferences file "grad" maps each depth, as a string key, to the category id
 * loaded at that depth. Every load runs off the main thread in getdingzhifenlei, which stores the
 * parsed list in tagList and posts 1 to show it or 2 to show the hint layout.
 */
package com.veldelin.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.AppContext;
import com.veldelin.ui.activity.adapter.DingzhifenleiAdapter;
import com.veldelin.ui.domain.Dingzhifenlei;
import com.veldelin.ui.util.DialogHelper;
import com.veldelin.ui.util.JsonUtil;
import com.veldelin.ui.util.ThreadPoolUtil;
import com.veldelin.ui.util.UIHelper;
import com.veldelin.ui.util.URLs;
import com.zhufeng.cn.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 筛选分类
 * 
 * 
 */
public class DingzhiActivity extends AbsSubActivity {
	private static final String TAG = "DingzhiActivity";
	AppContext ac;
	private ListView listView;
	private Intent fromIntent;
	public static final String SENDBROCAST = "fenleiBrocast";
	private FenleiReceiver fenleiReceiver;
	/**
	 * Current depth, where 0 is the top level; the receiver raises it, the back button lowers it,
	 * and its string form is the preference key.
	 */
	private int grad = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shaixuan_layout);
		ac = (AppContext) getApplication();
		fromIntent = getIntent();
		registerFenleiReceiver();
		initUI();
		loadTagList();
	}

	public boolean CheckNet() {
		boolean flag = true;
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = cwjManager.getActiveNetworkInfo();
		if (networkinfo == null || !networkinfo.isAvailable()) {
			flag = false;
		}
		return flag;
	}

	/*
	 * 分类加载
	 * 
	 * @param orgId :机构ID
	 * 
	 * @param itemType
	 * 
	 * @param itemId
	 * 
	 * @param categoryId :分类ID
	 */
	public void getdingzhifenlei(int orgId, String itemType, int itemId, int categoryId) {
		StringBuilder sb = new StringBuilder();
		sb.append(URLs.MObileURL).append("studyCenter.do?action=getAllCustomCourseCategoryInfo").append("&orgId=").append(orgId)
				.append("&itemType=").append(itemType).append("&itemId=").append(itemId).append("&categoryId=").append(categoryId);
		String url = sb.toString();
		System.out.println("-----------------------------------3" + url);
		try {
			String json = ac.getDingzhifenlei(url);
			// The JSON is parsed before the null and empty checks, so a null or unparseable reply,
			// or one without result.list, lands in the catch and posts 2, the same as an empty
			// list.
			JSONObject object = new JSONObject(json);
			JSONObject result = object.getJSONObject("result");
			JSONArray array = result.getJSONArray("list");
			if (json != null && !"".equals(json) && array.length() != 0) {
				JsonUtil jsonUtil = new JsonUtil();
				// tagList is replaced here on the worker thread; case 1 reads this field, not
				// msg.obj.
				tagList = jsonUtil.getfenlei(json);
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = tagList;
				mHandler.sendMessage(msg);
			} else {
				Message msg = mHandler.obtainMessage();
				msg.what = 2;
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = mHandler.obtainMessage();
			msg.what = 2;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Registered in onCreate before the first load and unregistered in onDestroy, so category
	 * broadcasts are handled only while this activity exists.
	 */
	private void registerFenleiReceiver() {
		IntentFilter intentFilter = new IntentFilter(SENDBROCAST);
		fenleiReceiver = new FenleiReceiver();
		registerReceiver(fenleiReceiver, intentFilter);
	}

	/**
	 * 广播
	 */
	private class FenleiReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (CheckNet()) {
				// A missing categoryId extra defaults to 0, the same id that is used for the top
				// level.
				final int cateId = intent.getIntExtra("categoryId", 0);
				DialogHelper.showWaitToast(DingzhiActivity.this);
				ThreadPoolUtil.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						// For example, from the top level (key "0" holds 0), a broadcast with
						// categoryId 7 sets grad to 1 and stores key "1" as 7 before loading
						// category 7.
						grad = grad + 1;
						// remember the category id opened at this level
						SharedPreferences mySharedPreferences = getSharedPreferences("grad", Activity.MODE_PRIVATE);
						SharedPreferences.Editor editor = mySharedPreferences.edit();
						editor.putInt(grad + "", cateId);
						editor.commit();
						getdingzhifenlei(510, "orgOpen", 510, cateId);
					}
				});
			} else {
				UIHelper.ToastMessage(DingzhiActivity.this, "网络异常，请检查网络");
			}
		}
	}

	/**
	 * Writes 0 under the current depth, which is 0 at creation, so going back to depth 0 reloads
	 * the top-level list.
	 */
	private void loadTagList() {
		DialogHelper.setSearchMsg(this, "正在努力加载数据...");
		new Thread() {
			@Override
			public void run() {
				SharedPreferences mySharedPreferences = getSharedPreferences("grad", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.putInt(grad + "", 0);
				editor.commit();
				getdingzhifenlei(510, "orgOpen", 510, 0);
			}
		}.start();
	}

	private List<Dingzhifenlei> tagList = new ArrayList<Dingzhifenlei>();

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// The back button is hidden at the top level, where there is no earlier level to
				// load.
				if (grad == 0) {
					Btgrad.setVisibility(View.INVISIBLE);
				} else {
					Btgrad.setVisibility(View.VISIBLE);
				}
				findViewById(R.id.listlayout).setVisibility(View.VISIBLE);
				findViewById(R.id.tishilayout).setVisibility(View.GONE);
				DingzhifenleiAdapter adapter = new DingzhifenleiAdapter(DingzhiActivity.this, tagList);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(DingzhiActivity.this, DingzhiDetailActivity.class);
						Bundle bundle = new Bundle();
						// Every row opens DingzhiDetailActivity with the same fixed course, org
						// and item values; only CategoryId comes from the clicked row.
						bundle.putInt("courseid", 388515);
						bundle.putInt("orgid", 510);
						bundle.putInt("itemid", 510);
						bundle.putString("itemtype", "orgOpen");
						bundle.putInt("CategoryId", tagList.get(position).getCategoryId());
						intent.putExtras(bundle);
						startActivity(intent);

					}
				});
				DialogHelper.dismissSearchToast();
				break;
			}
			// Hides the list and shows the hint layout; case 1 shows the list again.
			case 2:

				LinearLayout listlayout = (LinearLayout) findViewById(R.id.listlayout);
				listlayout.setVisibility(View.GONE);

				LinearLayout tishilayout = (LinearLayout) findViewById(R.id.tishilayout);
				tishilayout.setVisibility(View.VISIBLE);

				DialogHelper.dismissSearchToast();
				break;
			}
		}
	};

	/**
	 * Reads the stream as UTF-8 and joins its lines without separators; an IOException ends the
	 * reading, and the text read so far is returned.
	 */
	public String converts(InputStream is) {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String readline;
			while ((readline = br.readLine()) != null) {
				sb.append(readline);
			}
			br.close();
		} catch (IOException e) {
		}
		return sb.toString();
	}

	private Button Btgrad;

	/**
	 * 初始化界面
	 */
	private void initUI() {
		listView = (ListView) findViewById(R.id.find_course_gridView);
		((TextView) findViewById(R.id.all_title)).setText("定制课程");
		findViewById(R.id.all_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gobackWithResult(1, fromIntent);
			}
		});
		findViewById(R.id.all_returntextView1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gobackWithResult(1, fromIntent);
			}
		});

		Btgrad = (Button) findViewById(R.id.all_okbtn);
		Btgrad.setText("上一级");
		Btgrad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CheckNet()) {
					DialogHelper.showWaitToast(DingzhiActivity.this);
					ThreadPoolUtil.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							// For example, at grad 2 it drops to 1 and reloads the category stored
							// under key "1"; at 0 it only shows a toast.
							if (grad > 0) {
								grad = grad - 1;
								SharedPreferences sharedPreferences = getSharedPreferences("grad", Activity.MODE_PRIVATE);
								int gradback = sharedPreferences.getInt(grad + "", 0);
								getdingzhifenlei(510, "orgOpen", 510, gradback);
							} else {
								// Posted to the handler so that the toast and the dismiss run on
								// the UI thread, not on the pool thread.
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(DingzhiActivity.this, "已经返回一级类目", Toast.LENGTH_LONG).show();
										DialogHelper.dismissSearchToast();
									}
								});
							}
						}
					});
				} else {
					UIHelper.ToastMessage(DingzhiActivity.this, "网络异常，请检查网络");
				}
			}
		});
	}

	@Override
	protected void onResume() {
		listView.requestFocus();
		listView.setFocusable(true);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Wrapped so that a failure to unregister still lets super.onDestroy run.
		try {
			unregisterReceiver(fenleiReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
