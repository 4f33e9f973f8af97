/*
 * Runs its check in onStartCommand on the main thread, so the toast can be shown directly; binding
 * returns null.
 */
package com.veldelin.ui.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.veldelin.ui.util.UIHelper;
import com.zhufeng.cn.R;

/**
 * Checks the network on each start and tells the user when there is none.
 */
public class CheckNetService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// Tests isAvailable, not isConnected as AppContext does, so a network that is available
		// but still connecting counts as present.
		if (networkInfo == null || !networkInfo.isAvailable()) {
			UIHelper.ToastMessage(this, R.string.network_not_connected);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
