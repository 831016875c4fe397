/*
 * Login screen that reports back to its caller through result codes: 32 after a successful login
 * and 31 when the user backs out. Account login sends the typed name and password through
 * LandModel, while the QQ, WeChat and Weibo buttons go through ThirdParty. The registration screen
 * is started for a result, and responses arrive in onMessageResponse by tag.
 */
package com.sydetia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import nornelor.com.app.R;

import cn.sharesdk.framework.ShareSDK;

import com.sydetia.app.entity.LandObjectEntity;
import com.sydetia.app.model.LandModel;
import com.sydetia.app.model.ThirdParty;
import com.sydetia.app.model.UserModel;
import com.sydetia.app.utils.JsonUtils;

/**
 * 登录组件
 */
public class LandActivity extends BaseActivity implements View.OnClickListener {

	private TextView fanhui, zhuce;
	private EditText Name, Password;
	private Button Landbutt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_land);
		initView();
	}

	private void initView() {
		fanhui = (TextView) findViewById(R.id.activity_land_fanhui);// 返回按钮
		zhuce = (TextView) findViewById(R.id.activity_land_zhuce);// 注册按钮
		Name = (EditText) findViewById(R.id.UserNameText);
		Password = (EditText) findViewById(R.id.PasswordText);
		Landbutt = (Button) findViewById(R.id.landbutt);

		Landbutt.setOnClickListener(this);
		findViewById(R.id.imgLoginByQQ).setOnClickListener(this);
		findViewById(R.id.imgLoginByWeChat).setOnClickListener(this);
		findViewById(R.id.imgLoginByWeibo).setOnClickListener(this);
		fanhui.setOnClickListener(this);// 注册给返回按钮点击监听
		zhuce.setOnClickListener(this);// 注册给注册按钮点击监听

	}

	private void getList(String name, String password) {
		// This activity is registered as the listener, so the login answer comes back through
		// onMessageResponse.
		LandModel model = new LandModel(this);
		model.addResponseListener(this);
		model.getUserInfo(name, password);
	}

	/**
	 * 第三方登录
	 * 
	 * @param loginWay
	 */
	private void loginByOther(UserModel.LoginWay loginWay) {
		UserModel userModel = new UserModel(this);
		userModel.addResponseListener(this);
		userModel.loginByOther(loginWay);
	}

	@Override
	public void onMessageResponse(String tag, String jsString) {
		// Both landlist from account login and succeedLogin end the screen with code 32; the
		// intent sent back is empty, so the parsed entity is not passed on.
		if (tag.equals("landlist")) {
			LandObjectEntity entity = JsonUtils.getGson().fromJson(jsString,
					LandObjectEntity.class);
			Intent data = new Intent();
			setResult(32, data);
			finish();
		} else if (tag.equals("succeedLogin")) {
			Intent data = new Intent();
			setResult(32, data);
			finish();
		}
		// landlistnull only toasts a wrong-credentials message and leaves the screen open for
		// another try.
		if (tag.equals("landlistnull")) {
			Toast.makeText(LandActivity.this, "用户名或密码错误！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		// A ThirdParty helper is built on each click, whichever button was tapped.
		ThirdParty tp = new ThirdParty(this);
		switch (v.getId()) {
		case R.id.activity_land_fanhui:// 点击返回按钮的事件
			Intent data = new Intent();
			setResult(31, data);
			finish();
			break;
		case R.id.activity_land_zhuce:// 点击注册按钮的事件
			Intent intent = new Intent(LandActivity.this,
					RegisterActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.landbutt:
			// The login request is sent only when both fields are non-empty; otherwise the tap
			// does nothing.
			if (!Name.getText().toString().equals("") && !Password.getText().toString().equals("")) {
				getList(Name.getText().toString(), Password.getText().toString());
			}
			break;
		case R.id.imgLoginByQQ:
			// The platform name string tells ThirdParty which third-party login to start.
			tp.LoginThirdParty("QQ");
			break;
		case R.id.imgLoginByWeChat:
			tp.LoginThirdParty("Weixin");
			break;
		case R.id.imgLoginByWeibo:
			tp.LoginThirdParty("Weibo");
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and reported with code 31, like the on-screen back button;
		// other keys return false and are left unhandled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent data = new Intent();
			setResult(31, data);
			finish();
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// ShareSDK is stopped before the base class teardown runs.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	/**
	 * 注册页返回20时按登录成功处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other result codes from registration leave this screen open.
		if (resultCode == 20) {
			Intent da = new Intent();
			setResult(32, da);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
