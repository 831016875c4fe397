// Stand-in for the UMS payment SDK's screen: it takes no payment and always answers unpaid
// (RESULT_CANCELED) to the caller of startActivityForResult.
package com.hxcr.umspay.activity;

import android.app.Activity;
import android.os.Bundle;

public class Initialize extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
