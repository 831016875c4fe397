/*
 * Runs the order confirmation step of checkout. On creation it reads the amount, cart flag and
 * cart IDs passed in, then starts two requests: the first pay step and the receiving address list.
 * A loading dialog stays up until a reply arrives. Server replies come back through
 * onMessageResponse, keyed by tag: "stepPayFrist" fills the per-store list and stores hashes,
 * "receivingAddressList" fills the receiver header, and "stepPay" either opens online payment or
 * shows a completion dialog. Submitting sends those stored hashes, the address id and the chosen
 * payment method, so values the earlier replies set stay null until those replies arrive.
 */
package com.sydetia.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import nornelor.com.app.R;

import com.sydetia.app.MyApplication;
import com.sydetia.app.entity.OrderFirstEntity;
import com.sydetia.app.entity.OrderFirstGoodsEntity;
import com.sydetia.app.entity.PaySecondParamsEntity;
import com.sydetia.app.entity.ReceivingAddressEntity;
import com.sydetia.app.model.PayModel;
import com.sydetia.app.model.ReceivingAddressModel;
import com.sydetia.app.utils.BitmapUtils;
import com.sydetia.app.utils.JsonUtils;
import com.sydetia.app.utils.LogUtils;
import com.sydetia.app.utils.MyUtils;
import com.sydetia.app.utils.PreferenceUtils;
import com.sydetia.app.utils.ShowDialog;
import com.sydetia.app.widget.OtherHeaderView;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends BaseActivity implements OnClickListener {

	// 订单的View对象初始化
	private OtherHeaderView headerOrder;
	
	// 订单的ListView对象初始化
	private ListView listOrder;
	/**
	 * Created on the first "stepPayFrist" reply and reused afterwards, so later replies refill its
	 * list instead of replacing the adapter.
	 */
	private OrderFirstListAdapter listAdapter;

	// 收货人信息初始化
	private List<ReceivingAddressEntity> receivingAddresslist;
	private TextView textReceingManName;
	private TextView textReceingManAddress;

	// 合计初始化
	private TextView textMoney;

	// 提交订单初始化
	private Button btnSubmitOrder;
	
	// 支付方式
	private CheckBox cb1, cb2;

	// 购物表示
	private String ifcart = "1";
	/**
	 * Read from the "cartID" extra and passed unchanged into both pay steps.
	 */
	private String[] cartID;
	
	// 地址id
	private String addressid;
	
	// 第二步支付
	private String vatHash;
	/**
	 * These are filled from the first pay step reply via optString, which yields an empty string
	 * for an absent key; allowOffpay is overwritten at submit time by the payment choice.
	 */
	private String vatDeny;
	private String offpayHash;
	private String allowOffpay;

	// 加载动画与支付完成对话框
	private Dialog dialog, dialogv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		// Shown before any request starts; the first reply of any tag, including "fail", dismisses
		// it in onMessageResponse.
		dialog = ShowDialog.Loading(this, false);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		// Built up front so that initView can attach click listeners to its two buttons.
		dialogv = ShowDialog.payComplete(this, 1);
		// initView must run before getData, because getData writes to textMoney and the header
		// views that initView looks up.
		initView();
		getData();
	}

	private void initView() {

		findViewById(R.id.activity_order_btnBack).setOnClickListener(this);

		listOrder = (ListView) findViewById(R.id.listOrder);
		// The receiver block becomes a list header and scrolls with the stores; tapping it opens
		// the address list for a result, which onActivityResult handles.
		View header = LayoutInflater.from(this).inflate(
				R.layout.view_receiving_man, null);
		header.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("unused")
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderActivity.this,
						ReceivingAddressListActivity.class);
				OrderActivity.this.startActivityForResult(intent, 0);
			}
		});
		textReceingManName = (TextView) header
				.findViewById(R.id.textReceingManName);
		textReceingManAddress = (TextView) header
				.findViewById(R.id.textReceingManAddress);

		// The header is added here, before onMessageResponse sets the adapter.
		listOrder.addHeaderView(header);

		textMoney = (TextView) findViewById(R.id.textMoney);

		btnSubmitOrder = (Button) findViewById(R.id.btnSubmitOrder);
		btnSubmitOrder.setOnClickListener(this);
		
		cb1 = (CheckBox) this.findViewById(R.id.activity_order_cb1);
		cb2 = (CheckBox) this.findViewById(R.id.activity_order_cb2);
		cb1.setOnClickListener(this);
		cb2.setOnClickListener(this);
		
		dialogv.findViewById(R.id.dialog_paycomplete_1).setOnClickListener(this);
		dialogv.findViewById(R.id.dialog_paycomplete_2).setOnClickListener(this);
	}

	private void getData() {
		Bundle bundle = this.getExtras();
		// Starts from the "money" extra; for a direct purchase, with ifcart "0", the first store's
		// order amount replaces it later.
		textMoney.setText("￥" + bundle.getString("money"));
		ifcart = bundle.getString("ifcart");
		cartID = bundle.getStringArray("cartID");
		// Both requests run without waiting for each other, so their replies may arrive in either
		// order.
		getStepPayFirst(cartID);
		
		getRecevingMan();
	}
	
	// 获取收货人
	private void getRecevingMan() {
		// Either check passing counts as online; offline, the address list JSON saved under
		// "receivingAddress" is used, and the header stays blank when no such preference exists.
		if (MyUtils.getInstance().isNetworkConnected(OrderActivity.this)
				|| MyUtils.getInstance().isWifiConnected(OrderActivity.this)) {
			// 如果有网络
			ReceivingAddressModel model = new ReceivingAddressModel(
					OrderActivity.this);
			model.addResponseListener(this);
			model.getReceivingAddressList(MyApplication.USER_TOKEN);
		} else {
			// 如果没有网络
			String man = PreferenceUtils.getInstance(OrderActivity.this)
					.getStringPreference("receivingAddress");
			if (man != null) {
				setReceivingAddress(man, "0");
			}
		}
	}
	
	// 获取除了收货人之外的商品信息
	private void getStepPayFirst(String[] cartID) {
		PayModel model = new PayModel(OrderActivity.this);
		model.addResponseListener(this);
		model.stepPayFrist(MyApplication.USER_TOKEN, cartID, ifcart);
	}

	// 设置收货人信息
	private void setReceivingAddress(String json, String idec) {
		// Only the flag "0" is handled; any other value leaves the header untouched.
		if (idec.equals("0")) {
			receivingAddresslist = JsonUtils.getGson().fromJson(json,
					new TypeToken<List<ReceivingAddressEntity>>() {
					}.getType());
			// Every entry with is_default "1" overwrites the header, so the last default entry
			// wins; with none, the header and addressid stay as they were.
			for (ReceivingAddressEntity entity : receivingAddresslist) {
				if ("1".equals(entity.getIs_default())) {
					// The landline is preferred and the mobile number is the fallback, e.g. tel ""
					// and mob "138…" shows the mobile number; if both are empty, no number follows
					// the name.
					String phone = "";
					if (entity.getTel_phone() != null
							&& !entity.getTel_phone().equals("")) {
						phone = entity.getTel_phone();
					} else if(entity.getMob_phone() != null
							&& !entity.getMob_phone().equals("")) {
						phone = entity.getMob_phone();
					}
					textReceingManName.setText("收货人：" + entity.getTrue_name()
							+ "     " + phone);
					textReceingManAddress
							.setText("收货地址：" + entity.getAddress());
					addressid = entity.getAddress_id();
				}
			}
		}
	}

	@Override
	public void onMessageResponse(String tag, String msg) {
		// Any reply ends the loading state, whatever its tag.
		dialog.dismiss();
		if (tag.equals("stepPayFrist")) {
			try {
				JSONObject jo = new JSONObject(msg);
				JSONArray ja = jo.optJSONArray("store_cart_list");
				vatHash = jo.optString("vat_hash");
				vatDeny = jo.optString("vat_deny");
				offpayHash = jo.optString("offpay_hash");
				allowOffpay = jo.optString("allow_offpay");
				List<OrderFirstEntity> list = JsonUtils.getGson().fromJson(
						ja.toString(),
						new TypeToken<List<OrderFirstEntity>>() {
						}.getType());
				// 当立即购买时，只获取第一个商品的总价格
				if (list != null && list.size() > 0 && ifcart.equals("0")) {
					// The existing total text is replaced by the first store's order_amount, for
					// example "￥59.00".
					textMoney.setText("￥" + list.get(0).getOrder_amount());
				}
				// The first reply builds the adapter; later replies copy the new entries into the
				// existing list via changeList.
				if (listAdapter == null) {
					listAdapter = new OrderFirstListAdapter(list);
					listOrder.setAdapter(listAdapter);
					listOrder.setSelection(0);
				} else {
					listAdapter.changeList(list);
					listAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				LogUtils.getInstance().debugLog("stepPayFrist",
						"Result Json Exception:" + msg);
				e.printStackTrace();
			}
		} else if (tag.equals("receivingAddressList")) {
			// 获取到收货人数据
			setReceivingAddress(msg, "0");
		} else if (tag.equals("stepPay")) {
			// The current checkbox state decides the route; with neither checked, a "stepPay"
			// reply does nothing further.
			if (cb1.isChecked()) { // 在线支付
				try {
					String paySN = (new JSONObject(msg)).optString("pay_sn");
					Bundle bundle = new Bundle();
					bundle.putString("paySN", paySN);
					String total = textMoney.getText().toString().trim();
					// Strips the currency sign, e.g. "￥128.00" gives indexOf 0 and then "128.00";
					// with no sign, indexOf returns -1 and substring(0) keeps the whole text.
					total = total.substring(total.indexOf("￥") + 1);
					bundle.putString("money", total);
					openActivity(PayActivity.class, bundle, false);
					// Finishing here means going back from the payment screen does not return to
					// this confirmation.
					OrderActivity.this.finish();
				} catch (JSONException e) {
					LogUtils.getInstance().debugLog("stepPay",
							"Result Json Exception:" + msg);
					e.printStackTrace();
				}
			} else if (cb2.isChecked()) { // 货到付款
				dialogv.show();
				dialogv.setCanceledOnTouchOutside(false);
			}
		}else if (tag.equals("fail")) {
			showToast(msg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_order_btnBack:
			this.finish();
			break;
		case R.id.activity_order_cb1: // 在线支付
			// A click has already toggled the box, so forcing it back to checked stops a second
			// tap from leaving no method selected; the other box is then cleared.
			cb1.setChecked(true);
			if (cb2.isChecked()) {
				cb2.setChecked(false);
			}
			break;
		case R.id.activity_order_cb2: // 货到付款
			cb2.setChecked(true);
			if (cb1.isChecked()) {
				cb1.setChecked(false);
			}
			break;
		case R.id.btnSubmitOrder: // 提交订单
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			// If neither box is checked, payname stays empty and allowOffpay keeps the value from
			// the first step reply.
			String payname = "";
			if (cb1.isChecked()) {
				allowOffpay = "0";
				payname = "online";
			} else if (cb2.isChecked()) {
				allowOffpay = "1";
				payname = "offline";
			}
			PaySecondParamsEntity entity = new PaySecondParamsEntity();
			entity.setAddress_id(addressid);
			entity.setAllow_offpay(allowOffpay);
			entity.setCart_id(cartID);
			entity.setIfcart(ifcart);
			entity.setOffpay_hash(offpayHash);
			entity.setPay_message("");
			entity.setPay_name(payname);
			entity.setVat_hash(vatHash);
			PayModel model = new PayModel(OrderActivity.this);
			model.addResponseListener(this);
			// The reply comes back with tag "stepPay" and is handled in onMessageResponse.
			model.stepPaySecond(MyApplication.USER_TOKEN, entity);
			break;
		case R.id.dialog_paycomplete_1: //继续购物
			setFinish();
			break;
		case R.id.dialog_paycomplete_2: //查看订单
			Intent intent = new Intent(OrderActivity.this,MyOrderActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("ispayintent", true);
			bundle.putString("goodsClassifyID", "3");
			bundle.putString("goodsClassiKeyword", "state_pay");
			intent.putExtras(bundle);
			// With CLEAR_TOP, an order list already in the back stack is brought forward and the
			// activities above it are finished.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			dialogv.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 收货地址列表页返回选中的地址
		if (20 == resultCode) {
			// Result code 20 marks a chosen address; its extras must carry the entity under
			// "entitydata".
			ReceivingAddressEntity entity = (ReceivingAddressEntity) data
					.getExtras().getSerializable("entitydata");
			// Unlike setReceivingAddress, this shows only the mobile number and has no landline
			// fallback.
			textReceingManName.setText("收货人：" + entity.getTrue_name() + "     "
					+ entity.getMob_phone());
			textReceingManAddress.setText("收货地址：" + entity.getAddress());
			addressid = entity.getAddress_id();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 订单的ListAdapter
	public class OrderFirstListAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private List<OrderFirstEntity> list;
		/**
		 * Caches each inflated row by position, so a row and its goods children are built once and
		 * later calls reuse it instead of convertView.
		 */
		HashMap<Integer, View> lmap = new HashMap<Integer, View>();
		private ListView liView;

		public OrderFirstListAdapter(List<OrderFirstEntity> list) {
			this.list = list;
			inflater = LayoutInflater.from(OrderActivity.this);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("unused")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view;
			final OrderFirstEntity entity = list.get(position);
			final ViewHolder holder;
			// Builds the row on its first request: it inflates the store layout, then adds one
			// child view per goods item.
			if (lmap.get(position) == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_order_list, null);
				holder.textItemShopName = (TextView) convertView
						.findViewById(R.id.textItemShopName);
				holder.textItemYunfei = (TextView) convertView
						.findViewById(R.id.textItemYunfei);
				holder.editEvaluate = (EditText) convertView
						.findViewById(R.id.editEvaluate);
				holder.textItemGoodsCount = (TextView) convertView
						.findViewById(R.id.textItemGoodsCount);
				holder.textItemGoodsTotal = (TextView) convertView
						.findViewById(R.id.textItemGoodsTotal);

				holder.lLayOrderGoods = (LinearLayout) convertView
						.findViewById(R.id.lLayOrderGoods);

				// The entity's value holds a JSON array of goods for this store, parsed here only
				// when the row is first built.
				List<OrderFirstGoodsEntity> goodsList = JsonUtils.getGson()
						.fromJson(
								entity.getValue(),
								new TypeToken<List<OrderFirstGoodsEntity>>() {
								}.getType());
				for (final OrderFirstGoodsEntity goodsEntity : goodsList) {
					view = inflater.inflate(R.layout.item_order_list_goods_view,
							null);
					final ChildViewHolder cHolder = new ChildViewHolder();
					cHolder.imgGoodsItem = (ImageView) view
							.findViewById(R.id.imgGoodsItem);
					cHolder.textGoodsName = (TextView) view
							.findViewById(R.id.textGoodsName);
					cHolder.textGoodsStandard = (TextView) view
							.findViewById(R.id.textGoodsStandard);
					cHolder.textGoodsNumber = (TextView) view
							.findViewById(R.id.textGoodsNumber);
					cHolder.textOriginalCost = (TextView) view
							.findViewById(R.id.textOriginalCost);
					cHolder.textCurrentCost = (TextView) view
							.findViewById(R.id.textCurrentCost);

					BitmapUtils.getInstance().displayImage(
							goodsEntity.getGoods_image_url(),
							cHolder.imgGoodsItem, BitmapUtils.DEFAULT_OPTIONS);
					cHolder.textGoodsName.setText(goodsEntity.getGoods_name());
					cHolder.textGoodsStandard.setText(goodsEntity
							.getGoods_spec());
					cHolder.textGoodsNumber.setText("数量："
							+ goodsEntity.getGoods_num());
					cHolder.textOriginalCost.setText("￥"
							+ goodsEntity.getGoods_marketprice());
					// setFlags replaces all of the paint's flags, so anti-aliasing is set again
					// next to the strike-through that marks the market price.
					cHolder.textOriginalCost.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG
									| Paint.ANTI_ALIAS_FLAG);
					cHolder.textCurrentCost.setText("￥"
							+ goodsEntity.getGoods_price());

					// Tapping a goods item opens its details, passing the goods id under
					// "goodsClassifyID".
					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("goodsClassifyID",
									goodsEntity.getGoods_id());
							openActivity(GoodsDetailsActivity.class, bundle,
									false);
						}
					});

					holder.lLayOrderGoods.addView(view);
				}
				lmap.put(position, convertView);
				convertView.setTag(holder);
			} else {
				convertView = lmap.get(position);
				holder = (ViewHolder) convertView.getTag();
			}

			// Reattached on every call; a touch release records this row as the last-touched
			// message box.
			holder.editEvaluate.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						index = position;
					}
					return false;
				}
			});
			// 恢复最后一次触摸的留言输入框的焦点
			if (index != -1) {
				// The recorded row's box takes focus again when that row is redrawn, e.g. after a
				// touch in row 2, redrawing row 2 refocuses its box.
				if (index == position) {
					holder.editEvaluate.requestFocus();
				}
			}

			holder.textItemShopName.setText(entity.getStore_name());
			holder.textItemYunfei.setText("￥" + entity.getShipping());
			holder.textItemGoodsCount.setText("共" + entity.getStore_goods_num()
					+ "件商品");
			holder.textItemGoodsTotal.setText("￥" + entity.getOrder_amount());
			return convertView;
		}

		public class ViewHolder {
			TextView textItemShopName;
			TextView textItemYunfei;
			EditText editEvaluate;
			TextView textItemGoodsCount;
			TextView textItemGoodsTotal;

			LinearLayout lLayOrderGoods;
		}

		public class ChildViewHolder {
			ImageView imgGoodsItem;
			TextView textGoodsName;
			TextView textGoodsStandard;
			TextView textGoodsNumber;
			TextView textOriginalCost;
			TextView textCurrentCost;
		}

		/**
		 * -1 means no message box has been touched; one index is shared by all rows.
		 */
		private int index = -1;

		/**
		 * Empties and refills the list the adapter already holds instead of swapping the
		 * reference; the caller must then call notifyDataSetChanged.
		 */
		public void changeList(List<OrderFirstEntity> goodsList) {
			list.clear();
			for (OrderFirstEntity entity : goodsList) {
				list.add(entity);
			}
		}

	}

	/**
	 * CLEAR_TOP brings an existing MainActivity forward and finishes the activities stacked above
	 * it.
	 */
	public void setFinish(){
		Intent intent = new Intent(OrderActivity.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		OrderActivity.this.startActivity(intent);
	}
}
