/*
 * Application entry point that runs before any activity: it enables logging, image loading and
 * cookie-backed HTTP, then restores login state from the saved "userInfo" preference into the
 * static IS_LOGIN and USER_TOKEN fields. It also makes itself the process-wide handler for
 * uncaught exceptions.
 */
package com.sydetia.app;

import android.app.Application;
import android.content.Intent;

import com.sydetia.app.entity.LandObjectEntity;
import com.sydetia.app.utils.BitmapUtils;
import com.sydetia.app.utils.HttpUtils_2;
import com.sydetia.app.utils.JsonUtils;
import com.sydetia.app.utils.LogUtils;
import com.sydetia.app.utils.PreferenceUtils;

public class MyApplication extends Application implements
		Thread.UncaughtExceptionHandler {
	/**
	 * Static, so every class in the process reads and writes the same login state.
	 */
	public static boolean IS_LOGIN = false;
	public static String USER_TOKEN = "";
	public static Double VERSION = 2.01;

	@Override
	public void onCreate() {
		super.onCreate();
		initApp();
		// Installed only after initApp returns, so an exception thrown inside initApp does not
		// reach this handler.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	private void initApp() {
		System.out.println("MyApplication.initApp()");
		LogUtils.getInstance().setDebug(true);
		BitmapUtils.getInstance().initImageLoader(getApplicationContext());
		HttpUtils_2.getInstance().setCookieStore(getApplicationContext());
		String user = PreferenceUtils.getInstance(getApplicationContext())
				.getStringPreference("userInfo");
		// A missing value and the literal "exit" both leave the user logged out with an empty
		// token.
		if (user != null&&!user.equals("exit")) {
			System.out.println(user);
			IS_LOGIN=true;
			LandObjectEntity entity = JsonUtils.getGson().fromJson(user,
					LandObjectEntity.class);
			USER_TOKEN=entity.getToken();
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Restart the app from its launcher activity after a crash
		System.out.println("uncaughtException");
		Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName() );
		   i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		   startActivity(i);
		   // Ends the crashed process once the restart intent has been handed off.
		   System.exit(0);
	}
}
