// Stand-in for ShareSDK's Platform: nothing leaves the machine. authorize() signs in at once with a
// user id made from the platform name, share() completes at once; both call the listener back on
// the calling thread.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

public class Platform {

	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;

	private String name;
	private String userId;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Ignored in this stub; in ShareSDK, true turns off sign-in through the platform's own app.
	 */
	public void SSOSetting(boolean disable) {
	}

	public void authorize() {
		userId = name.toLowerCase() + "-user";
		listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
	}

	/** null until authorize() has completed */
	public String getUserId() {
		return userId;
	}

	public void share(ShareParams params) {
		listener.onComplete(this, ACTION_SHARE, params.values);
	}

	public static class ShareParams {

		HashMap<String, Object> values = new HashMap<String, Object>();

		public void setShareType(int type) {
			values.put("shareType", type);
		}

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setSite(String site) {
			values.put("site", site);
		}

		public void setText(String text) {
			values.put("text", text);
		}

		public void setImageData(Bitmap bitmap) {
			values.put("imageData", bitmap);
		}

		public void setImagePath(String path) {
			values.put("imagePath", path);
		}

		public void setImageUrl(String url) {
			values.put("imageUrl", url);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public void setTitleUrl(String url) {
			values.put("titleUrl", url);
		}

		public void setSiteUrl(String url) {
			values.put("siteUrl", url);
		}
	}
}
