// Stand-in for the ShareSDK sign-in/share SDK: nothing leaves the machine (see Platform).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * Empty here, whereas ShareSDK's initSDK sets the SDK up for use.
	 */
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}

	public static void stopSDK(Context context) {
	}
}
