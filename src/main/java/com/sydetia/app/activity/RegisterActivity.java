/*
 * Collects a phone number, password, confirmation and SMS code, and submits them as a
 * registration. Leaving the phone field starts a server check whose reply sets phoneAccepted, and
 * leaving the confirm field sets passwordConfirmed. The send button requests an SMS code and
 * starts a 120-second countdown. The sess_id from the code reply is kept in regBun, so it travels
 * with the later registration request. A "reglist" reply ends the screen with result code 20.
 */
package com.sydetia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import nornelor.com.app.R;

import com.sydetia.app.entity.LandEntity;
import com.sydetia.app.model.RegisterModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration is allowed only when phoneAccepted (the server accepted the phone number) and passwordConfirmed (the
 * confirmation matches the password) are both true.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private TextView fanhui;
	private EditText UserName;
	private String PhoneNo = "";
	private EditText Password;
	private EditText identcode;// 短信验证码
	private EditText Passwordcon;
	private Button Complete;
	private Button Sendout;
	private boolean phoneAccepted = false;// 手机号没初识为假
	private boolean passwordConfirmed = false;// 注册密码没初识为假

	private ImageView PhoneYes; // 手机号提示
	private ImageView conYes; // 密码确认提示
	/**
	 * Reused across attempts: each submit overwrites its keys, and Sess_id holds the value from
	 * the latest code reply.
	 */
	private Bundle regBun = new Bundle();// 保存注册数据
	private List<LandEntity> list = new ArrayList<LandEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		this.initView();
	}

	private void initView() {
		fanhui = (TextView) findViewById(R.id.activity_register_fanhui);
		UserName = (EditText) findViewById(R.id.Mophone);
		UserName.setOnFocusChangeListener(new FocusChange());
		Password = (EditText) findViewById(R.id.Password);
		Passwordcon = (EditText) findViewById(R.id.Passwordcon);
		Passwordcon.setOnFocusChangeListener(new FocusChange());
		identcode = (EditText) findViewById(R.id.identcode);
		Complete = (Button) findViewById(R.id.Complete);
		Sendout = (Button) findViewById(R.id.Sendout);
		PhoneYes = (ImageView) findViewById(R.id.PhoneYes);
		conYes = (ImageView) findViewById(R.id.conYes);

		Sendout.setOnClickListener(this);
		Complete.setOnClickListener(this);
		fanhui.setOnClickListener(this);
	}

	@Override
	public void onMessageResponse(String tag, String jsString) {
		System.out.println("tag：" + tag + "jsString:" + jsString);

		if (tag.equals("ofphone")) {
			// "0" means the number can be registered and "1" means it cannot. Any other reply
			// leaves phoneAccepted unchanged.
			if (jsString.equals("0")) {
				phoneAccepted = true;
				PhoneYes.setImageResource(R.drawable.vo);
				PhoneYes.setVisibility(ImageView.VISIBLE);
			} else if (jsString.equals("1")) {
				phoneAccepted = false;
				PhoneYes.setImageResource(R.drawable.xo);
				PhoneYes.setVisibility(ImageView.VISIBLE);
				showToast("手机号码有误或已注册！");
			}
		}
		if (tag.equals("phonesms")) {
			// An empty reply leaves any earlier Sess_id in place; malformed JSON or a missing
			// sess_id is only printed.
			if (!jsString.equals("")) {

				try {
					JSONObject JO = new JSONObject(jsString);
					regBun.putString("Sess_id", JO.getString("sess_id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
		// Any reply under this tag is treated as success, whatever its content.
		if (tag.equals("reglist")) {
			Intent intent = new Intent();
			setResult(20, intent);
			finish();
		}
	}

	/**
	 * 0 checks whether PhoneNo may be registered and 1 asks for an SMS code; both use PhoneNo, the
	 * number last sent for checking, rather than the field's current text.
	 */
	private void getModel(int i) {
		RegisterModel model = new RegisterModel(this);
		switch (i) {
		case 0:
			model.addResponseListener(this);
			model.getofPhone(PhoneNo);
			break;
		case 1:
			model.addResponseListener(this);
			model.getPhoneCode(PhoneNo);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		RegisterModel model = new RegisterModel(this);
		model.addResponseListener(this);
		switch (v.getId()) {

		case R.id.activity_register_fanhui:
			finish();
			break;
		case R.id.Complete:
			// The flags come from earlier focus-loss checks, while the values sent are read fresh
			// from the fields here.
			if (phoneAccepted && passwordConfirmed) {
				regBun.putString("Mobile", UserName.getText().toString());
				regBun.putString("Password", Password.getText().toString());
				regBun.putString("Passwordcon", Passwordcon.getText()
						.toString());
				regBun.putString("Smscode", identcode.getText().toString());
				model.getList(regBun);
			} else {
				Toast.makeText(RegisterActivity.this, "请检查以上输入是否有错误",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.Sendout:
			if (phoneAccepted) {
				getModel(1);
				Timercon();
			} else {
				Toast.makeText(RegisterActivity.this, "请检查手机号码或密码是否正确输入",
						Toast.LENGTH_SHORT).show();
			}
			break;

		}
	}

	int timeint = 120;

	/**
	 * Runs on the thread that created it, the main thread here, because the Timer thread cannot
	 * touch views. Each message takes one second off: the first tick shows 119, and the 120th
	 * reaches 0, which cancels the Timer, re-enables the button and resets the count.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			timeint--;
			Sendout.setText(timeint + " 秒后再次发送");
			Sendout.setEnabled(false);
			Sendout.setTextSize(12);
			if (timeint < 1) {
				time.cancel();
				Sendout.setText("获取验证码");
				Sendout.setEnabled(true);
				Sendout.setTextSize(15);
				timeint = 120;
			}
		}
	};

	private Timer time;

	private void Timercon() {
		time = new Timer();
		// The first tick fires with no delay and then every 1000 ms; the field keeps only the
		// newest Timer.
		time.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		// The countdown's Timer thread would go on posting to this finished screen.
		if (time != null) time.cancel();
		super.onDestroy();
	}

	class FocusChange implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.Mophone:
				// Checks only a non-empty number that differs from the last one checked, so
				// refocusing an unchanged field sends no repeat request. phoneAccepted keeps its
				// old value until the reply arrives.
				if (!hasFocus && !UserName.getText().toString().equals("")
						&& !PhoneNo.equals(UserName.getText().toString())) {
					PhoneNo = UserName.getText().toString();
					getModel(0);
				}
				break;
			case R.id.Passwordcon:
				// passwordConfirmed is recomputed only when the confirm field loses focus.
				if (!hasFocus) {
					// An empty password is rejected even when the confirmation is empty too.
					if (Password.getText().toString().equals("")) {
						conYes.setVisibility(ImageView.VISIBLE);
						conYes.setImageResource(R.drawable.xo);
						passwordConfirmed=false;
					} else if (!Passwordcon.getText().toString()
							.equals(Password.getText().toString())) {
						conYes.setVisibility(ImageView.VISIBLE);
						conYes.setImageResource(R.drawable.xo);
						passwordConfirmed=false;
					} else {
						conYes.setVisibility(ImageView.VISIBLE);
						conYes.setImageResource(R.drawable.vo);
						passwordConfirmed=true;
					}
				}
				break;
			}
		}

	}
}
