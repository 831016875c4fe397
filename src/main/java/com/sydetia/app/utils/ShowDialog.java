/*
 * Builds title-less dialogs from layout resources and returns them unshown, so the caller sets up
 * the layout's buttons and calls show.
 */
package com.sydetia.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import nornelor.com.app.R;

public class ShowDialog {

	private static Dialog create(Context context, int layout) {
		Dialog dialog = new Dialog(context);
		// The title feature has to be requested before setContentView, since Android rejects
		// feature requests once content is added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		return dialog;
	}

	/** A "loading" dialog; cancelable says whether Back closes it. */
	public static Dialog Loading(Context context, boolean cancelable) {
		Dialog dialog = create(context, R.layout.dialog_loading);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	/** New-version dialog: dialog_update_textmsg, later (abutt) and download (bbutt). */
	public static Dialog updateDialog(Context context) {
		return create(context, R.layout.dialog_update);
	}

	/** Order submitted: continue shopping (dialog_paycomplete_1) or view orders (_2). */
	public static Dialog payComplete(Context context, int type) {
		return create(context, R.layout.dialog_paycomplete);
	}
}
