// Stand-in for the zxing barcode scanner screen: there is no camera here, so it only says so.
package com.google.zxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText("没有摄像头，无法扫码 (no camera here)");
		// Sets no result, so a caller waiting on a scan gets RESULT_CANCELED and no scanned text.
		setContentView(text);
	}
}
