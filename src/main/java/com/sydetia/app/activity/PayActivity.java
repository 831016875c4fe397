/*
 * Shows the amount and pay number passed in the Intent and asks the server to pay on each tap. A
 * "pay" answer starts the umspay card task, and any other tag is shown as a toast. Every later
 * activity result updates both the result text and a toast.
 */
package com.sydetia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import nornelor.com.app.R;

import com.sydetia.app.MyApplication;
import com.sydetia.app.model.PayModel;
import com.sydetia.app.plugins.umspay.AsyncAddCard;
import com.sydetia.app.plugins.umspay.Utilss;
import com.sydetia.app.widget.OtherHeaderView;

/**
 * Pays a pay number: asks the server (PayModel.pay), then hands over to the umspay plug-in and
 * shows its answer.
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

	private String paySN;
	private TextView textResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		((OtherHeaderView) findViewById(R.id.pay_header)).setParentActivity(this);
		// Requires extras holding "paySN" and "money"; getExtras() is null otherwise and this line
		// throws.
		paySN = getExtras().getString("paySN");
		((TextView) findViewById(R.id.pay_money)).setText("支付金额：￥" + getExtras().getString("money"));
		((TextView) findViewById(R.id.pay_sn)).setText("支付单号：" + paySN);
		textResult = (TextView) findViewById(R.id.pay_result);
		findViewById(R.id.pay_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		PayModel model = new PayModel(this);
		model.addResponseListener(this);
		model.pay(MyApplication.USER_TOKEN, paySN);
	}

	@Override
	public void onMessageResponse(String tag, String msg) {
		if (tag.equals("pay")) {
			// The static field is set before the task is started, so it already refers to this
			// activity when AsyncAddCard begins.
			Utilss.activity = this;
			new AsyncAddCard().execute();
		} else {
			showToast(msg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result counts, whatever its request code: only RESULT_OK reads as success, and a
		// cancel or any other code reads as not finished.
		String text = resultCode == RESULT_OK ? "支付成功" : "支付未完成";
		textResult.setText(text);
		showToast(text);
	}
}
