/*
 * Builds the toast once in the constructor, so show can be called again to show the same text.
 */
package com.sydetia.app.widget;

import android.content.Context;
import android.widget.Toast;

public class ToastView {

	private Toast toast;

	public ToastView(Context context, String text, boolean isLong) {
		toast = Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
	}

	public void show() {
		toast.show();
	}
}
