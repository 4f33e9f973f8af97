/*
 * Shows a splash screen that checks for an app update before continuing into the app. A pooled
 * worker fetches and parses update info, then posts message 108 so updateData runs on the main
 * thread; fetch failures also post 109, which runs init directly. init waits 1.5 seconds on a
 * Timer, then opens the guide screen on first launch or the main screen otherwise. Accepting an
 * update starts a download thread that shares the fields hasRead, size and index with MyHandler,
 * which drives the progress dialog. When the download completes, the archive's package name and
 * signatures are checked before installation is offered.
 */
package com.veldelin.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veldelin.app.LoginExamineService;
import com.veldelin.ui.download.CheckNetService;
import com.veldelin.ui.util.DeleteFolder;
import com.veldelin.ui.util.ErrorInfo;
import com.veldelin.ui.util.ThreadPoolUtil;
import com.veldelin.ui.util.URLs;
import com.veldelin.ui.util.XmlUtil;
import com.veldelin.ui.widget.ASCDialog;
import com.umeng.analytics.MobclickAgent;
import com.zhufeng.cn.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class SplashAcitivity extends Activity {

	TimerTask tt;
	/**
	 * Guards navigation in the timer task: each branch proceeds only while this is 0, and only the
	 * returning-user branch increments it.
	 */
	int jump = 0;
	ASCDialog m_ASCDialog;
	Button m_dialog_ok_btn_id,m_dialog_cancel_btn_id;
	TextView m_dialog_msg_id;
	/**
	 * Filled by XmlUtil.updateXml. Element 0 is compared as the latest version, and element 3 as a
	 * threshold: installed versions below it get a dialog whose cancel button closes the activity.
	 */
	private String[] update;
	
	/**
	 * External storage root with a trailing slash; path + apkName is the same file that
	 * downloadFile writes.
	 */
	private static final String path = Environment.getExternalStorageDirectory() + "/";//sd卡的目录
	private int mCount = 0;
	private ProgressDialog mpDialog;
	private MyHandler handler = null;
	private Message message = null;
	private boolean flag = true;
	/**
	 * Content length of the current download; it starts at 1 and is reset to 1 after a failure.
	 */
	private int size = 1;
	private int hasRead = 0;
	private int len = 0;
	/**
	 * Download percentage, 0 to 100, shared between the download thread and MyHandler.
	 */
	private int index = 0;
	private static final String apkName = "zhufeng.apk";
	private static final String Serverpath = "http://downloads.example/client/android/test/app.apk";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashxml);
		Intent intent = new Intent(this, LoginExamineService.class);
		startService(intent);
		// Must exist before any download starts, because the download thread posts its progress to
		// it.
		handler = new MyHandler();
		updateSoft();
		
	}
	
	/**
	 * Built on the main thread with the activity, so handleMessage runs there: 108 follows the
	 * update fetch, 109 follows a fetch failure.
	 */
	Handler mHandler = new Handler(){
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
		switch (msg.what) {
			case 108:	
				updateData();
				break;
			case 109:
				init();
				break;
			}
		};
	};
	
	private void init() {
		// 启动网络检测服务
		Intent intents = new Intent(SplashAcitivity.this, CheckNetService.class);
		startService(intents);
		tt = new TimerTask() {
			@Override
			public void run() {
				
				// Clears the temp folder on every launch; this runs on the Timer's thread, not the
				// main thread.
				DeleteFolder.delFolder(Environment.getExternalStorageDirectory() + "/zhufengpeixun/temp");
				SharedPreferences preferences = getSharedPreferences("FirstIn",
						MODE_PRIVATE);
				// Defaults to true, so a launch with no stored value is treated as the first.
				boolean isFirstIn = preferences.getBoolean("isFirstIn", true);
				if (isFirstIn) {
					SharedPreferences.Editor editor = preferences.edit();
					// Cleared before navigating, so every later launch goes to the main screen
					// instead of the guide.
					editor.putBoolean("isFirstIn", false);
					editor.commit();
					if (jump == 0) {
						startActivity(new Intent(SplashAcitivity.this,GuideActivity.class));
						finish();
					}
				} else {
					// 进入主界面
					if (jump == 0) {
						startActivity(new Intent(SplashAcitivity.this, MainActivityGroup.class));
						jump++;
						finish();
					}
					System.out.println("++++++++C");
				}
			}
		};
		// 1500 ms delay; startActivity and finish are then called from the Timer's thread.
		new Timer().schedule(tt, 1500);
	}
	
	// 检查网络
	public boolean CheckNet() {
		// Returns false when there is no active network or it reports itself unavailable.
		ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = conn.getActiveNetworkInfo();
		if (netinfo == null || (!netinfo.isAvailable())) {
			return false;
		}
		return true;
	}
	
	
	public void updateSoft(){
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// Message 108 is posted after this call even if the fetch failed; updateData then
				// does nothing while update is still null, and init comes from message 109.
				getUpdateInfo(URLs.UpDate);
				Message msg = new Message();
				msg.what = 108;
				mHandler.sendMessage(msg);
				
			}
		});
	}
	
	 public void getUpdateInfo(String path) {
			try {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpParams httpparams = httpclient.getParams();
				HttpPost httppost = new HttpPost(path);
				// Limits only the connection attempt to 5 seconds.
				HttpConnectionParams.setConnectionTimeout(httpparams, 5000);// 网络连接超时时间
				HttpResponse httpresponse = httpclient.execute(httppost);
				if (httpresponse.getStatusLine().getStatusCode() == 200) {
					byte[] xml = EntityUtils.toByteArray(httpresponse.getEntity());
					InputStream inputstream = new ByteArrayInputStream(xml);
					update = XmlUtil.updateXml(inputstream);
				} else {
					Message msg = new Message();
					msg.what = 109;
					mHandler.sendMessage(msg);
				}
				httpclient.getConnectionManager().shutdown();
			} catch (Exception e) {
				ErrorInfo.RecordErrorInfo(getClass().getName() + ".getcourseurl " + e.toString());
				Message msg = new Message();
				msg.what = 109;
				mHandler.sendMessage(msg);
			}
		}

		/**
		 * Example: installed "1.2", update[0] "1.5", update[3] "1.3" gives 1.2 < 1.5 and 1.2 <
		 * 1.3, so the exit-only dialog (tag 1) appears. With update[3] at "1.0", the cancelable
		 * dialog (tag 0) appears. Non-numeric versions or missing entries throw, which falls
		 * through to init.
		 */
		private void updateData() {
			String packageName = "com.zhufeng.cn";
			try {
				PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
				
				float vers = Float.parseFloat(packageInfo.versionName);
				if (update != null) {
					if (vers < Float.parseFloat(update[0])) {
						if (vers < Float.parseFloat(update[3])) {
							Dialog(vers, "退出",1);
						} else {
							Dialog(vers, "取消",0);
						}
					} else {
						init();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				init();
			}
		}
		
		
		
		@Override
		public void onResume() {
			super.onResume();
			MobclickAgent.onResume(this);
		}

		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}
	
		
		/**
		 * Consumes the first back-key press so these dialogs cannot be closed with back; repeated
		 * key events pass through.
		 */
		DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
					return true;
				else
					return false;
			}
		};
		
		/**
		 * Tag 1 makes the cancel button close the activity; tag 0 dismisses the dialog and
		 * continues with init.
		 */
		private void Dialog(Float version, String back, final int tag) {
			m_ASCDialog = new ASCDialog(this, R.style.dialog,
					R.layout.dialog_simple_content);
			
			m_dialog_ok_btn_id = (Button) m_ASCDialog.findViewById(R.id.dialog_ok_btn_id);
			m_dialog_cancel_btn_id = (Button) m_ASCDialog.findViewById(R.id.dialog_cancel_btn_id);
			m_dialog_msg_id = (TextView) m_ASCDialog.findViewById(R.id.dialog_msg_id);
			
			m_dialog_ok_btn_id.setText("确定");
			if (tag == 1) {
				m_dialog_cancel_btn_id.setText(back);
			}else{
				m_dialog_cancel_btn_id.setText(back);
			}
			
			m_dialog_msg_id.setText("您的版本是V" + version + "\n最新版本是V" + update[0]+ ",是否更新?");
			m_ASCDialog.show("发现新版本");
			m_ASCDialog.setCanceledOnTouchOutside(false);
			m_ASCDialog.setOnKeyListener(keylistener);
			m_ASCDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
				}
			});
			
			// The version dialog stays open during the download; MyHandler dismisses it when the
			// download ends.
			m_dialog_ok_btn_id.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					downloadDialog();
				}
			});
			
			m_dialog_cancel_btn_id.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(tag == 1){
						finish();
					}else{
						m_ASCDialog.dismiss();
						init();
					}
				}
			});
		}
		
		
		private void downloadDialog() {
			// Counters are reset so a retry reports progress from zero.
			mCount = 0;
			hasRead = 0;
			mpDialog = new ProgressDialog(this);
			mpDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mpDialog.setTitle("提示");
			mpDialog.setMessage("正在下载...");
			mpDialog.setMax(100);
			mpDialog.setProgress(0);
			mpDialog.setIndeterminate(false);
			mpDialog.setCancelable(false);
			mpDialog.setOnKeyListener(keylistener);
			
			downloadFile(Serverpath, apkName);
		
			mpDialog.show();
		}
		
		/**
		 * Returns flag as it stands when the thread is started; the thread sets it to false only
		 * on failure.
		 */
		public boolean downloadFile(final String url, final String fileName) {
			new Thread(new Runnable() {
				public void run() {
					HttpURLConnection conn = null;
					InputStream is = null;
					OutputStream os = null;
					try {
						URL newUrl = new URL(url);
						conn = (HttpURLConnection) newUrl.openConnection();
						conn.setRequestProperty("User-Agent", "PacificHttpClient");
						conn.setConnectTimeout(10000);
						conn.setReadTimeout(20000);
						// Content length from the response header; the loop below treats hasRead
						// == size as completion.
						size = conn.getContentLength();
						is = conn.getInputStream();
						os = new FileOutputStream(Environment.getExternalStorageDirectory()
								+ "/" + fileName);
						byte buf[] = new byte[4 * 1024];
						do {
							int numread = is.read(buf);
							len = numread;
							// read returns -1 at end of stream; the streams are closed and the
							// loop exits, and finally closes them again.
							if (numread <= 0) {
								is.close();
								os.close();
								if (conn != null) {
									conn.disconnect();
								}
								break;
							} else {
								os.write(buf, 0, len);
								hasRead += len;
								// Example: 2048 bytes read of 8192 gives 2048 * 100 / 8192 = 25.
								index = hasRead * 100 / size;
								message = new Message();
								message.what = 1;
								// One message per 4 KB chunk; MyHandler reads the shared fields
								// when it processes the message, not when it is sent.
								handler.sendMessage(message);
								System.out.println("has = "+hasRead+" size = "+size+" index = "+index);
							}
						} while (true);
					} catch (Exception e) {
						// 下载失败：重置进度并通知界面
						hasRead = 0;
						// Restored to 1 so that later progress arithmetic does not divide by zero.
						size = 1;
						index = 0;
						mpDialog.setProgress(0);
						message = new Message();
						message.what = 2;
						handler.sendMessage(message);
						flag = false;
					} finally {
						try {
							if (is != null) {
								is.close();
							}
							if (os != null) {
								os.close();
							}
							if (conn != null) {
								conn.disconnect();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
			return flag;
		}
		
		private boolean isSignedLikeThisApp(File apk) {
			try {
				PackageManager pm = getPackageManager();
				// Returns null when the file cannot be parsed as a package, which makes the check
				// false.
				PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
				PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
				// Requires the same package name and signature arrays equal element by element to
				// those of the installed app.
				return archive != null && archive.signatures != null && archive.signatures.length > 0
						&& getPackageName().equals(archive.packageName)
						&& Arrays.equals(archive.signatures, installed.signatures);
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}
		
		private void dellExists() {
			// Deletes the downloaded file, if any, so that a retry or reinstall does not use a
			// partial or rejected archive.
			File fl = new File(path + apkName);
			if (fl.isFile() && fl.exists()) {
				fl.delete();
				System.out.println( "--------------shanchu-----------");
			}
		}
		
		class MyHandler extends Handler {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// Several progress messages may still be queued after completion; once the
					// progress dialog is gone or null, they change nothing.
					boolean endHandled = mpDialog == null || !mpDialog.isShowing();  // 本次下载的结尾已处理
					if (!endHandled) mpDialog.setProgress(index);
					// Completion means the bytes read equal the reported content length.
					if (hasRead == size && !endHandled) {
						mpDialog.dismiss();
						m_ASCDialog.dismiss();
						if (isSignedLikeThisApp(new File(path + apkName))) {
							UpdateFinish("下载完成", "恭喜您下载成功，是否安装？", 1);
						} else {
							// Cleared so that later queued progress messages see the end as
							// already handled.
							mpDialog = null;
							dellExists();
							UpdateFinish("网络故障", "下载失败，是否重新下载？", 0);
						}
					}
					super.handleMessage(msg);
				}else if(msg.what == 2){  // 失败
					mpDialog.dismiss();
					m_ASCDialog.dismiss();
					mpDialog = null;
					dellExists();
					UpdateFinish("网络故障", "下载失败，是否重新下载？", 0);
				}
			}
		};
		
		
		private void UpdateFinish(String title, String msg,
				final int tag) {
			// A local dialog, separate from the field of the same name; the button and text fields
			// are reassigned to its views.
			ASCDialog m_ASCDialog = new ASCDialog(this, R.style.dialog,
					R.layout.dialog_simple_content);
			m_dialog_ok_btn_id = (Button) m_ASCDialog.findViewById(R.id.dialog_ok_btn_id);
			m_dialog_cancel_btn_id = (Button) m_ASCDialog.findViewById(R.id.dialog_cancel_btn_id);
			m_dialog_msg_id = (TextView) m_ASCDialog.findViewById(R.id.dialog_msg_id);
			if (tag == 0) {
				m_dialog_ok_btn_id.setText("重新下载");
			} else {
				m_dialog_ok_btn_id.setText("确定");
			}
			m_dialog_cancel_btn_id.setText("退出");
		
			m_dialog_msg_id.setText(msg);
			m_ASCDialog.show(title);
			m_ASCDialog.setCanceledOnTouchOutside(false);
			m_ASCDialog.setOnKeyListener(keylistener);
			m_ASCDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	
				@Override
				public void onDismiss(DialogInterface arg0) {
					// Whenever this dialog is dismissed, the app continues through init.
					init();
				}
			});
	
			m_dialog_ok_btn_id.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (tag == 0) {  //重新下载  
						downloadDialog();
					} else {    //安装客户端
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// Opens the downloaded archive with the package-archive MIME type so the
						// system installer handles it.
						intent.setDataAndType(Uri.fromFile(new File(path + apkName)),"application/vnd.android.package-archive");
						SplashAcitivity.this.startActivity(intent);
					}
				}
			});
	
			m_dialog_cancel_btn_id.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		}
		
}
