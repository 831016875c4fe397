/*
 * Common base for the app's activities, giving short toasts, access to the starting Intent's
 * extras and a way to open another activity, optionally finishing this one. Subclasses still
 * implement BusinessResponse.onMessageResponse.
 */
package com.sydetia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.sydetia.app.common.BusinessResponse;

public abstract class BaseActivity extends FragmentActivity implements BusinessResponse {

	protected Bundle getExtras() {
		// Null when the activity was started without extras, so a chained get call would then
		// throw.
		return getIntent().getExtras();
	}

	protected void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	protected void openActivity(Class<?> cls, boolean finish) {
		openActivity(cls, null, finish);
	}

	protected void openActivity(Class<?> cls, Bundle extras, boolean finish) {
		Intent intent = new Intent(this, cls);
		if (extras != null)
			intent.putExtras(extras);
		startActivity(intent);
		// finish() runs after startActivity, so the next screen is already launching when this one
		// closes and this one leaves the back stack.
		if (finish)
			finish();
	}
}
