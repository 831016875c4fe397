/*
 * Shows the goods of one order, passed in as JSON, with three store rating bars. Submitting
 * serializes the adapter's per-goods data plus the ratings into one request. The reply closes the
 * loading dialog. On the "orderEvaluation" tag, it returns result 31 and finishes.
 */
package com.sydetia.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;

import nornelor.com.app.R;

import com.sydetia.app.MyApplication;
import com.sydetia.app.adapter.MyEvaluationOrderAdapter;
import com.sydetia.app.entity.MyOrderEntity;
import com.sydetia.app.model.MyOrderAndGoodsModel;
import com.sydetia.app.utils.JsonUtils;
import com.sydetia.app.utils.ShowDialog;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class MyEvaluationOrderActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView fanhuiimg;
	private Button pjbutt;
	private Dialog dialog;
	private MyEvaluationOrderAdapter adapter;
	private List<MyOrderEntity.order_goods> goodslist = new ArrayList<MyOrderEntity.order_goods>();
	private RatingBar rb1, rb2, rb3;
	private ListView listView1, listView2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_evaluation_order);

		// Created once; shown on submit and dismissed in `onMessageResponse`.
		dialog = ShowDialog.Loading(this, false);

		initView();

	}

	private void initView() {
		listView1 = (ListView) findViewById(R.id.activity_my_evaluation_order_list);
		listView2 = (ListView) findViewById(R.id.activity_my_evaluation_order_listx);
		fanhuiimg = (ImageView) findViewById(R.id.activity_my_evaluation_order_fanhui);
		pjbutt = (Button) findViewById(R.id.activity_my_evaluation_order_pjbutt);
		rb1 = (RatingBar) findViewById(R.id.my_evaluation_order_ratingBar1);
		rb2 = (RatingBar) findViewById(R.id.my_evaluation_order_ratingBar2);
		rb3 = (RatingBar) findViewById(R.id.my_evaluation_order_ratingBar3);

		fanhuiimg.setOnClickListener(this);
		pjbutt.setOnClickListener(this);

		System.out.println(getExtras().getString("goodsjson"));
		// The `TypeToken` keeps the generic element type so Gson builds `order_goods` items, not
		// maps.
		goodslist = JsonUtils.getGson().fromJson(
				getExtras().getString("goodsjson"),
				new TypeToken<List<MyOrderEntity.order_goods>>() {
				}.getType());

		// The list is sized to fit all rows: size × (item height + padding). Example: 3 goods, 100
		// px items, 10 px padding gives 3 × 100 + 30 = 330 px.
		int h = (int) getResources().getDimension(R.dimen.indicator_right_padding)
				* goodslist.size();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView1.getLayoutParams();
		params.height = (int) getResources().getDimension(
				R.dimen.item_my_evaluation_order1)
				* goodslist.size() + h;
		listView1.setLayoutParams(params);
		adapter = new MyEvaluationOrderAdapter(this, goodslist);
		listView1.setAdapter(adapter);
	}

	public void onMessageResponse(String tag, String msg) {
		dialog.dismiss();
		// Any tag other than "orderEvaluation" is reported as a failure.
		if (tag.equals("orderEvaluation")) {
			showToast("评价成功！");
			Intent data = new Intent();
			data.putExtra("goodsClassiposition",
					getExtras().getString("goodsClassiposition"));
			// Result 31 passes "goodsClassiposition" back to the caller as received.
			setResult(31, data);
			finish();
		} else {
			showToast("评价失败，服务器出错！");
		}
	}

	private void submitData(MyOrderEntity.paramEvaluationOrder entity) {
		MyOrderAndGoodsModel model = new MyOrderAndGoodsModel();
		model.addResponseListener(this);
		model.SubmitEvaluation(entity);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_my_evaluation_order_fanhui:
			finish();
			break;
		case R.id.activity_my_evaluation_order_pjbutt:
			dialog.show();
			// The adapter's per-goods input becomes one JSON string sent as the `goods` field.
			String str = JsonUtils.getGson().toJson(adapter.getViewAdapter());
			MyOrderEntity.paramEvaluationOrder entity = new MyOrderEntity().new paramEvaluationOrder();
			entity.token = MyApplication.USER_TOKEN;
			// The order id comes from the first goods item, so the list needs at least one entry.
			entity.order_id = goodslist.get(0).getOrder_id();
			entity.goods = str;
			entity.anony = "0";
			// Ratings go out as float strings, e.g. 4 becomes "4.0" and 3.5 becomes "3.5".
			entity.store_desccredit = String.valueOf(rb1.getRating());
			entity.store_servicecredit = String.valueOf(rb2.getRating());
			entity.store_deliverycredit = String.valueOf(rb3.getRating());
			System.out.println(str);
			submitData(entity);

			break;

		default:
			break;
		}
	}

}
