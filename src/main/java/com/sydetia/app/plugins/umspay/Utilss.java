/*
 * Static helpers for the payment screen that build HTTP tasks and show or hide one shared progress
 * dialog.
 */
package com.sydetia.app.plugins.umspay;

import android.app.Activity;
import android.app.ProgressDialog;

public class Utilss {

	/** The screen that pays: context for the dialog, the task executor and the payment screen. */
	public static Activity activity;
	private static ProgressDialog progressDialog;

	public static HttpTask getHttpTask(String url, String md5) {
		// The second argument becomes the POST body.
		return new HttpTask(url, md5);
	}

	public static void showProgressDialog() {
		// activity must be set first; the handle is kept so that closeProgressDialog can dismiss
		// it.
		progressDialog = ProgressDialog.show(activity, null, "请稍候…");
	}

	public static void closeProgressDialog() {
		progressDialog.dismiss();
	}
}
