/*
 * Share content made of a type, a title and text, an image path or URL, a link and a bitmap, all
 * read-only.
 */
package com.sydetia.app.entity;

import android.graphics.Bitmap;

public class ShareEntity {
	private int type;
	private String title;
	private String content;
	private String imgPath;
	private String imgUrl;
	private String url;
	/**
	 * transient keeps the bitmap out of Java serialization and Gson's default mapping, so it is
	 * null after deserialization.
	 */
	private transient Bitmap bitmap;

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImgPath() {
		return imgPath;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getUrl() {
		return url;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
