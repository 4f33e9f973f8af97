/*
 * Binds to CoreService for the life of this screen and hands it a listener once connected;
 * onDestroy takes the listener back before unbinding.
 */
package com.veldelin.ui.message;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.TextView;

import com.veldelin.service.CoreService;
import com.zhufeng.cn.R;

/**
 * Chat screen: shows the messages that CoreService passes to its listener.
 */
public class ChatActivity extends Activity {

	public interface UpdateNewMSgComeListener {
		void updateTextView(String msg);
	}

	private TextView chatMsg;
	/**
	 * Null until the binding connects and again after a disconnect; onDestroy checks this before
	 * clearing the listener.
	 */
	private CoreService coreService;

	/** CoreService calls this on its own thread, so the text is set on the UI thread. */
	private UpdateNewMSgComeListener listener = new UpdateNewMSgComeListener() {
		@Override
		public void updateTextView(final String msg) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Each message replaces the text, so only the latest one is shown.
					chatMsg.setText(msg);
				}
			});
		}
	};

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			coreService = ((CoreService.CoreBinder) service).getService();
			// Handed over only here, so nothing reaches the screen before the connection is made.
			coreService.setUpdateNewMSgComeListener(listener);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			coreService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);
		chatMsg = (TextView) findViewById(R.id.chat_msg);
		// BIND_AUTO_CREATE starts the service if it is not running yet.
		bindService(new Intent(this, CoreService.class), connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		if (coreService != null) {
			// Cleared before unbinding so the service stops calling into a finished activity.
			coreService.setUpdateNewMSgComeListener(null);
		}
		unbindService(connection);
		super.onDestroy();
	}
}
