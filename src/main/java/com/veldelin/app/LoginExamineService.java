package com.veldelin.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by SplashAcitivity; no work is named for it.
 */
public class LoginExamineService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
