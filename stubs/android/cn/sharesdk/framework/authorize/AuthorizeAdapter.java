// Stand-in for ShareSDK's AuthorizeAdapter, the hook into its sign-in page. The stand-in shows no
// such page, so nothing calls these and the page views are absent.
package cn.sharesdk.framework.authorize;

import android.view.View;

public class AuthorizeAdapter {

	public void onCreate() {
	}

	public void hideShareSDKLogo() {
	}

	public void disablePopUpAnimation() {
	}

	/**
	 * Null here, whereas ShareSDK returns its sign-in page's title bar.
	 */
	public View getTitleLayout() {
		return null;
	}

	public View getBodyView() {
		return null;
	}
}
