/*
 * Time formatting, network checks through ConnectivityManager, and a difference in days.
 */
package com.sydetia.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyUtils {

	private static MyUtils myUtils = new MyUtils();

	public static MyUtils getInstance() {
		return myUtils;
	}

	public static String convertTime(long ms, String pattern) {
		// Builds a new SimpleDateFormat per call in the default locale and time zone, so the
		// pattern "yyyy-MM-dd" gives the local date of ms.
		return new SimpleDateFormat(pattern).format(new Date(ms));
	}

	public String getSystemTime(String pattern) {
		return convertTime(System.currentTimeMillis(), pattern);
	}

	public boolean isNetworkConnected(Context context) {
		NetworkInfo info = getManager(context).getActiveNetworkInfo();
		// No active network gives null, which counts as not connected.
		return info != null && info.isConnected();
	}

	public boolean isWifiConnected(Context context) {
		NetworkInfo info = getManager(context).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	/** Days from time1 to time2 (ms), with the fraction, so "> 1" means more than a day. */
	public double getDayTwoTime(long time1, long time2) {
		// For example, time1 0 and time2 129600000 give 1.5, and a time2 earlier than time1 gives
		// a negative value.
		return (time2 - time1) / (24 * 60 * 60 * 1000.0);
	}

	private ConnectivityManager getManager(Context context) {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
