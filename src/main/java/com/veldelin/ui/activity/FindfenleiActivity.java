/*
 * Shows a server-supplied list of categories and lets the user step down into subcategories and
 * back up again. onCreate reads the title and starting tag from the launching Intent, registers a
 * broadcast receiver, builds the views and starts a background load. Every load ends in
 * getdingzhifenlei, which fetches and parses JSON on a worker thread and posts message 1 (show the
 * list) or 2 (show the hint layout) to mHandler on the main thread. The depth counter grad and the
 * "findgrad" preferences file act together as a stack: each depth number is a key holding the
 * category id shown at that depth.
 */
package com.veldelin.ui.activity;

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
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.AppContext;
import com.veldelin.ui.activity.adapter.FindfenleiAdapter;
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

public class FindfenleiActivity extends AbsSubActivity {
	private static final String TAG  = "DingzhiActivity";	
	private Intent fromIntent;//用于获取跳转传值
	
	private ListView listView;
	private String tag;
	private String mTitle;
	private Button Btgrad;
	
	private List<Dingzhifenlei> tagList = new ArrayList<Dingzhifenlei>();
	
	/**
	 * Current drill-down depth, 0 at the starting category; it is changed on worker threads and
	 * read by the handler to decide whether the up button shows.
	 */
	private int grad = 0;
	
	AppContext ac;
	
	
	/**
	 * Created while the activity is constructed on the main thread, so its messages run there and
	 * may touch views.
	 */
	Handler mHandler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// At depth 0 there is no parent level, so the up button is hidden.
				if (grad==0) {
					Btgrad.setVisibility(View.INVISIBLE);
				}else {
					Btgrad.setVisibility(View.VISIBLE);
				}
				findViewById(R.id.listlayout).setVisibility(View.VISIBLE);
				findViewById(R.id.tishilayout).setVisibility(View.GONE);
				// A new adapter is built over the current tagList each time, so the list shows
				// whatever the latest load put into that field.
				FindfenleiAdapter adapter = new FindfenleiAdapter(FindfenleiActivity.this, tagList);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(FindfenleiActivity.this, KnowledgebaseActivity.class);
						intent.putExtra("isJG", true);
						// The clicked item's numeric category id is passed on as a string extra.
						intent.putExtra("tag", String.valueOf(tagList.get(position).getCategoryId()));
						intent.putExtra("title", tagList.get(position).getCategoryName());
						startActivity(intent);
					}
				});
				DialogHelper.dismissSearchToast();
				break;
			// Sent when the request fails or returns an empty list; the list is swapped for the
			// hint layout.
			case 2:
				LinearLayout ll1 = (LinearLayout) findViewById(R.id.listlayout);
				ll1.setVisibility(View.GONE);
				LinearLayout ll2 = (LinearLayout) findViewById(R.id.tishilayout);
				ll2.setVisibility(View.VISIBLE);
				DialogHelper.dismissSearchToast();
				break;

			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shaixuan_layout);
		ac = (AppContext) getApplication();
		fromIntent = getIntent();//获取跳转Intent
		mTitle = fromIntent.getStringExtra("title");
		tag = getIntent().getStringExtra("tag");
        
        registerFenleiReceiver1();
        
		initUI();
		
		loadTagList(tag);
	}
	/**检查网路*/
	public boolean CheckNet() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = manager.getActiveNetworkInfo();
		if ((netinfo != null) && (netinfo.isAvailable())) {
			// 网络正常可以使用
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 获取全部分类信息
	 * @param fenjid
	 * 分类ID
	 */
	public void getdingzhifenlei(String fenjid) {
		// The id is appended to the base URL with no separator.
		String url = URLs.FIND_COURSE_FENLEI+fenjid;
		System.out.println("-----------------------------------3"+url);
try {
	// A blocking request, so every caller runs this method on a worker thread.
	String json = ac.getDingzhifenlei(url);
	// A response that is not valid JSON or lacks result.list throws here and reaches the catch,
	// which sends message 2 just as an empty list does.
	JSONObject json1 = new JSONObject(json);
	JSONObject jsonObject2 = json1.getJSONObject("result");
	JSONArray array = jsonObject2.getJSONArray("list");
	if (json != null && !"".equals(json) && array.length() !=0 ) {
		JsonUtil jsonUtil = new JsonUtil();
		// The full response is parsed again by JsonUtil, and the result replaces the field the
		// handler reads.
		tagList = jsonUtil.getfenlei(json);
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		msg.obj = tagList;
		mHandler.sendMessage(msg);
	}else {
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
	 * Action string the receiver listens for; senders put the chosen id in the "categoryId" extra.
	 */
	public static final String SENDBROCAST1 = "fenleiBrocast2";
    private FenleiReceiver1 fenleiReceiver1;
    private void registerFenleiReceiver1() {
		IntentFilter filter = new IntentFilter(SENDBROCAST1);
        fenleiReceiver1 = new FenleiReceiver1();
        
        registerReceiver(fenleiReceiver1, filter);
	}
	private class FenleiReceiver1 extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (CheckNet()) {
				final String cateId = intent.getStringExtra("categoryId");
				if (cateId == null) {
					UIHelper.ToastMessage(FindfenleiActivity.this, "该子类目下没有数据");
				}else {
					DialogHelper.showWaitToast(FindfenleiActivity.this);
					ThreadPoolUtil.getInstance().execute(new Runnable() {
						
						@Override
						public void run() {
							// Pushes a level: depth 0 becomes 1 and the id is stored under key
							// "1", so the up button can later reload it.
							grad = grad+1;
							SharedPreferences mySharedPreferences = getSharedPreferences("findgrad",
									Context.MODE_PRIVATE); 
							SharedPreferences.Editor editor = mySharedPreferences.edit();
							editor.putString(String.valueOf(grad), cateId);
							editor.commit();
							getdingzhifenlei(cateId);
						}
					});
					
				}
			}else {
				UIHelper.ToastMessage(FindfenleiActivity.this, "网络异常，请检查网络");
			}
		}
		
	}
	/**
	 * The starting tag is stored under the current depth (0 on first load), so popping back to
	 * depth 0 reloads the starting category.
	 */
	private void loadTagList(final String tag) {
		// Sets the loading message; the handler dismisses it in both outcomes.
		DialogHelper.setSearchMsg(this, "正在努力加载数据...");
		new Thread(){
			public void run() {
				SharedPreferences mySharedPreferences = getSharedPreferences("findgrad",
						Context.MODE_PRIVATE); 
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.putString(String.valueOf(grad), tag);
				editor.commit();
				getdingzhifenlei(tag);
			};
		}.start();
	}

	
	/**
	 * Reads the stream as UTF-8 line by line and joins the lines with no separators, so line
	 * breaks are lost; on an IOException it returns whatever was read up to that point.
	 */
	public String converts(InputStream ins) {
		StringBuilder builder = new StringBuilder();
		BufferedReader reader;
		try {
			reader = new BufferedReader(new InputStreamReader(ins, "UTF-8"));
			String str;
			while ((str = reader.readLine()) != null) {
				builder.append(str);
			}
			reader.close();
		} catch (IOException e) {
		}
		return builder.toString();
	}
	private void initUI() {
		listView = (ListView) findViewById(R.id.find_course_gridView);
        
        ((TextView)findViewById(R.id.all_title)).setText(mTitle);
		((TextView)findViewById(R.id.all_title)).setTextSize(18);
        ((TextView)findViewById(R.id.all_title)).setSingleLine(true);
        ((TextView)findViewById(R.id.all_title)).setEllipsize(TextUtils.TruncateAt.END);
        findViewById(R.id.all_return).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both return controls leave through the inherited gobackWithResult with the
				// original Intent.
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
					DialogHelper.showWaitToast(FindfenleiActivity.this);
					ThreadPoolUtil.getInstance().execute(new Runnable() {
						
						@Override
						public void run() {
							// Pops a level: the depth is decremented first and the id stored under
							// the new depth is reloaded, e.g. from depth 2 the entry under key "1"
							// is fetched.
							if (grad>0) {
								grad = grad-1;
								SharedPreferences mySharedPreferences = getSharedPreferences("findgrad",
										Context.MODE_PRIVATE); 
								String gradback = mySharedPreferences.getString(String.valueOf(grad), "");
								
								getdingzhifenlei(gradback);
							}else {
								// Toast and dismissing the dialog need the main thread, so this
								// branch posts to the handler instead of running on the pool
								// thread.
								mHandler.post(new Runnable() {
									
									@Override
									public void run() {
										Toast.makeText(FindfenleiActivity.this, "本页无上级类目", Toast.LENGTH_LONG).show();
										DialogHelper.dismissSearchToast();
									}
								});
							}
						}
					});
				}else {
					UIHelper.ToastMessage(FindfenleiActivity.this, "网络异常，请检查网络");
				}
			}
		});
	}

    @Override
    protected void onResume() {
    	// Gives the list focus each time the activity comes back to the foreground.
    	listView.requestFocus();
    	listView.setFocusable(true);
    	super.onResume();
    }
    @Override
    protected void onDestroy() {
    	// Any exception from unregistering is printed rather than thrown, so super.onDestroy still
    	// runs.
    	try {
    		unregisterReceiver(fenleiReceiver1);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	super.onDestroy();
    }
}
