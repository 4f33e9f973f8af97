/*
 * Service that hands incoming chat text from intents to a listener on a private background thread.
 * onCreate stores the instance for getInstance, starts a HandlerThread and binds a ServiceHandler
 * to its looper. onStartCommand sends an "ACTION_COME_NEW_MESSAGE_IN_CHATTING" intent through
 * updateNewMSgCome and sendMessage into that handler, which calls onDoServiceHandle to pass the
 * text to the listener set by setUpdateNewMSgComeListener. A timer also sends one delayed
 * broadcast after creation. onDestroy cancels the timer, quits the looper and clears the instance.
 */
package com.veldelin.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.veldelin.app.entity.Constants;
import com.veldelin.ui.message.ChatActivity;

import java.util.Timer;
import java.util.TimerTask;

public class CoreService extends Service implements Constants {

	private static final String LOG_TAG = "CoreService";

	private CoreBinder mBinder;
	/**
	 * This is null until onCreate assigns it, so sendMessage must not run before creation; it is
	 * volatile so other threads calling updateNewMSgCome see it once it is set.
	 */
	private volatile ServiceHandler mServiceHandler = null;
	private final static int HANDLER_ACTION_COME_NEW_MESSAGE_IN_CHATTING = 0x100;
	// 新消息来时，通知ChatActivity显示消息
	private ChatActivity.UpdateNewMSgComeListener mUpdateNewMSgComeListener;

	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null outside that window.
	 */
	private static CoreService sInstance;
	private TimerTask task;
	private Timer timer;

	/**
	 * Runs on the "VeldeLin" HandlerThread, not the main thread. When no listener is set, the
	 * message is dropped.
	 */
	public void onDoServiceHandle(Message msg) {
		switch (msg.what) {
		case HANDLER_ACTION_COME_NEW_MESSAGE_IN_CHATTING:
			Bundle data = msg.getData();
			if (this.mUpdateNewMSgComeListener != null) {
				String textMsg = data.getString("value");
				mUpdateNewMSgComeListener.updateTextView(textMsg);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The text goes under the "value" key, which onDoServiceHandle reads back; once onDestroy has
	 * quit the looper the handler rejects the message and it is lost.
	 */
	private void sendMessage(String value, int what) {
		Message message = new Message();
		Bundle data = new Bundle();
		data.putString("value", value);
		message.setData(data);
		message.what = what;
		mServiceHandler.sendMessage(message);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// a restarted sticky service receives a null intent
		if (intent != null && intent.getAction() != null) {
			// Actions are matched exactly and any other action is ignored; a "stop" action cancels
			// the timer task through stopUpdate.
			if (intent.getAction().equals("ACTION_COME_NEW_MESSAGE_IN_CHATTING")) {
				updateNewMSgCome(intent.getStringExtra("msg"));
			} else if (intent.getAction().equals("stop")) {
				stopUpdate();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	public static CoreService getInstance() {
		return sInstance;
	}

	private final class ServiceHandler extends Handler {

		public ServiceHandler(Looper lp) {
			super(lp);
		}

		@Override
		public void handleMessage(Message msg) {
			onDoServiceHandle(msg);
		}
	}

	public class CoreBinder extends Binder {
		public CoreService getService() {
			return CoreService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * 服务创建,注意不是Activity的生命周期中的onCreate
	 */
	@Override
	public void onCreate() {
		mBinder = new CoreBinder();
		sInstance = this;
		HandlerThread thread = new HandlerThread("VeldeLin");
		thread.start();
		Looper mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);
		// 模拟新消息到来：延时发送一次广播
		timer = new Timer();
		// schedule with a delay and no period runs the task once, 500 ms after creation, so the
		// broadcast carries "value" = "0" and index then becomes 1.
		timer.schedule(task = new TimerTask() {
			int index = 0;

			@Override
			public void run() {
				Intent brintent = new Intent("ACTION_COME_NEW_MESSAGE_IN_CHATTING");
				brintent.putExtra("value", index + "");
				sendBroadcast(brintent);
				index++;

			}
		}, 500);
	}

	public void stopUpdate() {
		if (task != null) {
			task.cancel();
		}
	}

	/**
	 * 服务销毁
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the timer and quitting the looper end both background threads that onCreate
		// started.
		timer.cancel();
		mServiceHandler.getLooper().quit();
		sInstance = null;
	}

	// 设置新消息来的时候监听器
	public void setUpdateNewMSgComeListener(
			ChatActivity.UpdateNewMSgComeListener ls) {
		this.mUpdateNewMSgComeListener = ls;
	}

	public void updateNewMSgCome(String tvMsg) {
		sendMessage(tvMsg, HANDLER_ACTION_COME_NEW_MESSAGE_IN_CHATTING);
	}
}
