/*
 * Lists the tracking entries of one order. On create it binds the back image, title and list, then
 * asks MyOrderAndGoodsModel for the logistics of the order named by the goodsClassifyID and
 * goodsClassiKeyword extras. The reply tagged "ologistics" is parsed into
 * MyOrderEntity.orderLogistics items and shown through MyOrderLogisticsAdapter, and the back image
 * and title both finish the activity.
 */
package com.sydetia.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import nornelor.com.app.R;

import com.sydetia.app.adapter.MyOrderLogisticsAdapter;
import com.sydetia.app.entity.MyOrderEntity;
import com.sydetia.app.model.MyOrderAndGoodsModel;
import com.sydetia.app.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class MyOrderLogisticsActivity extends BaseActivity {
	private TextView titleText;
	private List<MyOrderEntity.orderLogistics> list = new ArrayList<MyOrderEntity.orderLogistics>();
	private MyOrderLogisticsAdapter adapter;
	private ListView listView;
	private ImageView fanhuiimg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_logistics);
		initView();
	}
	private void initView() {
		fanhuiimg = (ImageView) findViewById(R.id.activity_my_order_logistics_fanhui);
		titleText = (TextView) findViewById(R.id.activity_my_order_logistics_title);
		listView = (ListView) findViewById(R.id.activity_my_order_logistics_list);
		fanhuiimg.setOnClickListener(new initClick());
		titleText.setOnClickListener(new initClick());
		// getData runs after the list is bound, because the reply handler sets the adapter on it.
		getData();
}
	@Override
	public void onMessageResponse(String tag, String msg) {
		if (tag.equals("ologistics")) {
			// Unlike the details reply, the whole message is a bare JSON array with no datas
			// wrapper; the TypeToken keeps the element type so Gson builds orderLogistics objects.
			list=JsonUtils.getGson().fromJson(msg,new TypeToken<List<MyOrderEntity.orderLogistics>>(){}.getType());	
			System.out.println(list.size());
			adapter = new MyOrderLogisticsAdapter(this, list);
			listView.setAdapter(adapter);	
	}
}
private void getData() {
	MyOrderAndGoodsModel model = new MyOrderAndGoodsModel();
	model.addResponseListener(this);
	model.orderLogistics(getExtras().getString("goodsClassifyID"), getExtras().getString("goodsClassiKeyword"));
}
	class initClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.activity_my_order_logistics_fanhui:
				finish();
				break;
			case R.id.activity_my_order_logistics_title:
				finish();
				break;
			default:
				break;
			}
		}
	}
}
