/*
 * Shows one order's details. On create it binds its views and asks MyOrderAndGoodsModel for the
 * order named by two intent extras. The reply arrives in onMessageResponse tagged "odetails", and
 * that handler fills the goods list, amounts, receiver, latest log entry, store and order times.
 * It also keeps pay_sn, order_amount and if_cancel in fields, then builds action buttons from
 * order_state. The buttons' addClick listener opens the logistics or pay screen, shows a toast,
 * or, after a confirm dialog, returns the order to the caller with a result code and finishes.
 */
package com.sydetia.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import nornelor.com.app.R;

import com.sydetia.app.adapter.MyOrderAdapterItem;
import com.sydetia.app.entity.MyOrderEntity;
import com.sydetia.app.model.MyOrderAndGoodsModel;
import com.sydetia.app.utils.JsonUtils;
import com.sydetia.app.utils.MyUtils;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class MyOrderDetailsActivity extends BaseActivity {
	/**
	 * Text views for the order's state, amounts, receiver, latest log entry, store, order number
	 * and order time, each written once in onMessageResponse.
	 */
	private TextView titleText, oState, oPic, fPic,receiver,rPhone,site,lInfo,ldade,fPic2,gPic2,
	shops,sPhone,orderNo,orderdeta,shopsName;
	/**
	 * Row that addButton appends the order's action buttons to.
	 */
	private LinearLayout buttLine;
	private ImageView fanhuiimg;
	private List<MyOrderEntity.order_goods> list = new ArrayList<MyOrderEntity.order_goods>();
	private MyOrderAdapterItem adapter;
	private ListView listView;
	/**
	 * Copied from the order reply. paySn and orderAmount are sent to PayActivity, and ifcancel
	 * decides whether state "20" offers cancel instead of refund; all three stay empty until the
	 * reply is handled.
	 */
	private String  paySn="",orderAmount="",ifcancel="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_details);
		initView();
	}
	/**
	 * Both the back image and the title get a listener that finishes the screen; getData runs last
	 * so every view the reply handler writes to is bound before the request goes out.
	 */
	private void initView() {
		titleText = (TextView) findViewById(R.id.activity_my_order_details_title);
		oState = (TextView) findViewById(R.id.activity_my_order_details_zt);
		oPic = (TextView) findViewById(R.id.activity_my_order_details_ddje);
		fPic = (TextView) findViewById(R.id.activity_my_order_details_yfje);
		receiver = (TextView) findViewById(R.id.activity_my_order_details_shr);
		rPhone = (TextView) findViewById(R.id.activity_my_order_details_shrdh);
		site = (TextView) findViewById(R.id.activity_my_order_details_shdz);
		lInfo = (TextView) findViewById(R.id.activity_my_order_details_wlxx);
		ldade = (TextView) findViewById(R.id.activity_my_order_details_wlxxrq);
		fPic2 = (TextView) findViewById(R.id.activity_my_order_details_yfje2);
		gPic2 = (TextView) findViewById(R.id.activity_my_order_details_sfk);
		shops = (TextView) findViewById(R.id.activity_my_order_details_mjmc);
		sPhone = (TextView) findViewById(R.id.activity_my_order_details_mjdh);
		orderNo = (TextView) findViewById(R.id.activity_my_order_details_ddh);
		orderdeta = (TextView) findViewById(R.id.activity_my_order_details_ddsj);
		shopsName = (TextView) findViewById(R.id.activity_my_order_details_dpname);
		buttLine = (LinearLayout) findViewById(R.id.activity_my_order_details_buttline);
		fanhuiimg = (ImageView) findViewById(R.id.activity_my_order_details_fanhui);
		fanhuiimg.setOnClickListener(new initClick());
		titleText.setOnClickListener(new initClick());
		listView = (ListView) findViewById(R.id.activity_my_order_details_list);
		getData();
	}
	@Override
	public void onMessageResponse(String tag, String msg) {
		// Only the "odetails" reply is handled; any other tag is ignored.
		if (tag.equals("odetails")) {
			MyOrderEntity entity=JsonUtils.getGson().fromJson(msg,MyOrderEntity.class);
		// The payload sits under datas: order_info holds the order itself, while order_log is its
		// sibling at the same level, which is why the log text below reads from jo rather than
		// jObject.
		JsonObject jo=entity.getDatas();
		JsonObject jObject=jo.getAsJsonObject("order_info");
			// The TypeToken keeps the generic element type so Gson builds
			// MyOrderEntity.order_goods objects; the parsed list replaces the field's initial
			// empty list.
			list=JsonUtils.getGson().fromJson(jObject.getAsJsonArray("extend_order_goods"),new TypeToken<List<MyOrderEntity.order_goods>>(){}.getType());	
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
			// The list gets a fixed height of one item dimension per goods row, with the dimension
			// truncated to int first: a 90.5px dimension and three goods give 90 * 3 = 270px, and
			// an empty list gives height 0.
			params.height = (int) getResources().getDimension(R.dimen.item_item_my_order_list) * list.size();
			listView.setLayoutParams(params);
			// The adapter gets the same goodsClassifyID extra that getData sent with the request,
			// plus the constant 2.
			adapter = new MyOrderAdapterItem(this, list, getExtras()
					.getString("goodsClassifyID"),2);
			listView.setAdapter(adapter);
			oState.setText(jObject.get("order_state_name").getAsString());
			oPic.setText(" ￥ "+jObject.get("order_amount").getAsString());
			fPic.setText(" ￥ "+jObject.get("shipping_fee").getAsString());
			receiver.setText("收货人："+jObject.getAsJsonObject("extend_order_common").get("reciver_name").getAsString());
			rPhone.setText(jObject.getAsJsonObject("extend_order_common").get("phone").getAsString());
			site.setText("收货地址："+jObject.getAsJsonObject("extend_order_common").get("address").getAsString());
			lInfo.setText(jo.getAsJsonObject("order_log").get("log_msg").getAsString());
			String strTime=jo.getAsJsonObject("order_log").get("log_time").getAsString();
			// log_time is scaled by 1000 into milliseconds before formatting, e.g. 1500000000
			// becomes 1500000000000L; a non-numeric value makes Long.valueOf throw
			// NumberFormatException.
			ldade.setText(MyUtils.convertTime( Long.valueOf(strTime)* 1000L , "yyyy-MM-dd HH:mm:ss"));
			shopsName.setText(jObject.getAsJsonObject("extend_store").get("store_name").getAsString());
			// The shipping fee appears twice, in fPic near the top and again in fPic2 beside the
			// goods amount.
			fPic2.setText("￥ "+jObject.get("shipping_fee").getAsString());
			gPic2.setText("￥ "+jObject.get("goods_amount").getAsString());
			shops.setText("卖家："+jObject.getAsJsonObject("extend_store").get("store_name").getAsString());
			sPhone.setText("电话："+jObject.getAsJsonObject("extend_store").get("store_tel").getAsString());
			orderNo.setText("优品购订单号："+jObject.get("order_sn").getAsString());
			String orderStr=jObject.get("add_time").getAsString();
			orderdeta.setText("订单时间："+MyUtils.convertTime( Long.valueOf(orderStr)* 1000L , "yyyy-MM-dd HH:mm:ss"));	
			

			// These must be stored before addButton runs: the state "20" branch reads ifcancel,
			// and the pay button's click reads paySn and orderAmount.
			paySn=jObject.get("pay_sn").getAsString();
			orderAmount=jObject.get("order_amount").getAsString();
			ifcancel=jObject.get("if_cancel").getAsString();
			// order_state alone chooses which buttons are appended to buttLine.
			addButton(jObject.get("order_state").getAsString(), buttLine);
		}
	}


	private void  getData() {
		MyOrderAndGoodsModel model = new MyOrderAndGoodsModel();
		model.addResponseListener(this);
		model.orderDetails(getExtras().getString("goodsClassifyID"), getExtras().getString("goodsClassiKeyword"));
	}
	
	// Adds the action buttons that fit the given order state.
	private void addButton(String orderState,LinearLayout layout) {
		// Button padding is twice the item_item_my_order_butt dimension; the same value is reused
		// as the gap between the two buttons in the two-button branch.
		int padding = (int) getResources().getDimension(
				R.dimen.item_item_my_order_butt) * 2;
		// State "0" gets a single button labelled "删除订单", and its listener is built with an empty
		// label.
		if (orderState.equals("0")) {
			TextView text1 = new TextView(this);
			text1.setText("删除订单");
			text1.setPadding(padding, padding, padding, padding);
			text1.setTextSize(15);
			text1.setBackgroundResource(R.drawable.biankuang_yuanjiao);
			 text1.setOnClickListener(new addClick(""));
			layout.addView(text1);
		}else {
			// Every other state gets two buttons, added to the row before their texts are set; a
			// state other than "40", "30", "20" or "10" leaves both blank and without listeners.
			TextView text1 = new TextView(this);
			TextView text2 = new TextView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The right margin on text1 only is what separates the two buttons.
			params.rightMargin = padding;
			text1.setLayoutParams(params);
			text1.setPadding(padding, padding, padding, padding);
			text1.setTextSize(16);
			text1.setBackgroundResource(R.drawable.biankuang_yuanjiao);
			text2.setPadding(padding, padding, padding, padding);
			text2.setTextSize(16);
			text2.setBackgroundResource(R.drawable.biankuang_yuanjiao);
			layout.addView(text1);
			layout.addView(text2);
			if (orderState.equals("40")) {
				text1.setText("删除订单");
				// GONE, unlike INVISIBLE, frees text1's space, so in state "40" only text2 shows
				// in the row.
				text1.setVisibility(View.GONE);
				text2.setText("查看物流");
				text2.setOnClickListener(new addClick("查看物流"));
			} else if (orderState.equals("30")) {
				text1.setText("查看物流");
				text2.setText("确认收货");
				// text2 swaps to the other background with white text, the same styling state "10"
				// gives its second button.
				text2.setBackgroundResource(R.drawable.biankuang_yuanjiao_uicolro);
				text2.setTextColor(Color.WHITE);
				text1.setOnClickListener(new addClick("查看物流"));
				text2.setOnClickListener(new addClick("确认收货"));
			} else if (orderState.equals("20")) {
				text1.setText("我要退款");
				text2.setText("提醒发货");
				
				text1.setOnClickListener(new addClick("我要退款"));
				text2.setOnClickListener(new addClick("提醒发货"));
				// When if_cancel is "1", the first button's label and listener are both replaced,
				// so it cancels instead of requesting a refund.
				if (ifcancel.equals("1")) {
					text1.setText("取消订单");
					text1.setOnClickListener(new addClick("取消订单"));
				}
			} else if (orderState.equals("10")) {
				text1.setText("取消订单");
				text2.setText("立即付款");
				text2.setBackgroundResource(R.drawable.biankuang_yuanjiao_uicolro);
				text2.setTextColor(Color.WHITE);
				text1.setOnClickListener(new addClick("取消订单"));
				text2.setOnClickListener(new addClick("立即付款"));
			}
		}
	}
	
	/**
	 * Dispatches on the label it was constructed with, not on the view's current text, so the
	 * string passed in must exactly equal one of the branch strings for a click to act.
	 */
	class addClick implements View.OnClickListener {
		private String buttText;
		public addClick(String butttext) {
			this.buttText=butttext;
		}
 
		@Override
		public void onClick(View view) {
			if (buttText.equals("查看物流")) {
				Bundle bundle = new Bundle();
				// Forwards the same two extras this screen received, so the logistics screen
				// requests the same order.
				bundle.putString("goodsClassifyID", getExtras().getString("goodsClassifyID"));
				bundle.putString("goodsClassiKeyword", getExtras().getString("goodsClassiKeyword"));
				Intent intent = new Intent(MyOrderDetailsActivity.this,
						MyOrderLogisticsActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}else if (buttText.equals("确认收货")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MyOrderDetailsActivity.this);
				builder.setTitle("您确定要收货吗？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {	
				Intent data = new Intent();
				// On confirm, the caller gets the list position and the order id, taken from the
				// goodsClassiKeyword extra, with result code 20 and stateType "order_receive".
				data.putExtra("goodsClassiposition", getExtras().getString("goodsClassiposition"));
				data.putExtra("orderId",getExtras().getString("goodsClassiKeyword"));
				System.out.println("---"+getExtras().getString("goodsClassiKeyword"));
				data.putExtra("stateType", "order_receive");
				setResult(20, data);
				finish();
			}
		});
				// The negative button does nothing beyond the dialog's own dismissal, leaving the
				// screen open.
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {		

			}
		});
				builder.create().show();
	}
			else if (buttText.equals("我要退款")) {
				Toast.makeText(MyOrderDetailsActivity.this, "手机客户端暂不支持退款服务， 请您到网页端完成退款。抱歉！", Toast.LENGTH_SHORT).show();
			}else if (buttText.equals("提醒发货")) {
				Toast.makeText(MyOrderDetailsActivity.this, "已帮您提醒店家啦~", Toast.LENGTH_SHORT).show();
			}else if (buttText.equals("取消订单")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MyOrderDetailsActivity.this);
				builder.setTitle("您确定要取消订单吗？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {	
				Intent data = new Intent();
				data.putExtra("goodsClassiposition", getExtras().getString("goodsClassiposition"));
				data.putExtra("orderId",getExtras().getString("goodsClassiKeyword"));
				data.putExtra("stateType", "order_cancel");
				// Same result shape as the receipt confirmation, but with code 30 and stateType
				// "order_cancel".
				setResult(30, data);
				finish();
				
			}
		});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {		

			}
		});
				builder.create().show();
			}else if (buttText.equals("立即付款")) {
				Intent payintent =new Intent(MyOrderDetailsActivity.this, PayActivity.class);
				// paySn and orderAmount are the values saved in onMessageResponse before this
				// button was created.
				payintent.putExtra("paySN", paySn);
				payintent.putExtra("money", orderAmount);
				startActivity(payintent);
			}
		}
		
	}
	/**
	 * Back image and title both close the screen; any other view id falls to default and does
	 * nothing.
	 */
	class initClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.activity_my_order_details_fanhui:
				finish();
				break;
			case R.id.activity_my_order_details_title:
				finish();
				break;
			default:
				break;
			}
		}
	}
}
