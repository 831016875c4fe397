/*
 * Settings screen whose clickable rows all go through the activity's own onClick. The back image
 * and title finish it, one row shows two toasts in a row, another opens Webview_Activity on an
 * article page, and the exit button logs the user out.
 */
package com.sydetia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import nornelor.com.app.R;

import com.sydetia.app.MyApplication;
import com.sydetia.app.utils.PreferenceUtils;

public class MySetupActivity extends BaseActivity implements View.OnClickListener {

	private ImageView fanhuiImg;
	private TextView titleText;
	private Button exitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_setup);
		initView();
	}

	private void initView() {
		fanhuiImg = (ImageView) findViewById(R.id.activity_my_setup_fanhui);
		titleText = (TextView) findViewById(R.id.activity_my_setup_title);
		exitButton = (Button) findViewById(R.id.activity_my_setup_exitbutt);
		exitButton.setOnClickListener(this);
		fanhuiImg.setOnClickListener(this);
		titleText.setOnClickListener(this);
		findViewById(R.id.activity_my_setup_qchc).setOnClickListener(this);
		findViewById(R.id.activity_my_setup_bbh).setOnClickListener(this);
		findViewById(R.id.activity_my_setup_gy).setOnClickListener(this);
	}

	/**
	 * This screen sends no model request, so there is no reply to handle.
	 */
	@Override
	public void onMessageResponse(String tag, String msg) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_my_setup_fanhui:
			finish();
			break;
		case R.id.activity_my_setup_title:
			finish();
			break;
		case R.id.activity_my_setup_qchc:
			showToast("清除中，请稍后...");
			showToast("清除成功！");
			break;
		case R.id.activity_my_setup_gy:
			// Webview_Activity receives the page address and the title to display as the "url" and
			// "title" extras.
			Intent webgy=new Intent(this, Webview_Activity.class);
			webgy.putExtra("url", "http://m.shop.example/index.php?act=article&op=show&article_id=22&os=1");
			webgy.putExtra("title", "关于优品购");
			startActivity(webgy);
			break;
		case R.id.activity_my_setup_exitbutt:
			// Logout overwrites the stored userInfo preference with "exit" and clears the
			// in-memory token and login flag before finishing, so later reads of
			// MyApplication.IS_LOGIN see the user as logged out.
			PreferenceUtils.getInstance(this).setStringPreference("userInfo", "exit");
			Toast.makeText(this, "已退出当前账号", Toast.LENGTH_SHORT).show();
			MyApplication.USER_TOKEN = "";
			MyApplication.IS_LOGIN = false;
			finish();
			break;
		default:
			break;
		}
	}

}
