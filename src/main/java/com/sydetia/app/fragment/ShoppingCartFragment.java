/*
 * Shows the shopping cart as a pull-to-refresh list of stores, each row holding that store's
 * goods, and turns the checked goods into a running total and an order. Cart JSON comes either
 * from a cached preference or from ShoppingCartModel requests, whose replies come back through
 * onMessageResponse keyed by tag; each request first needs a non-empty MyApplication.USER_TOKEN.
 * setLayGoodsAdapter builds a new ShoppingCartGoodsListAdapter, whose getView appends each goods
 * entity to cartGoodsList as its row is first built. Checkbox and quantity handlers change those
 * entities and call changeNumberAndMoney, which rewrites the total and the settlement button.
 * Settlement reads the total back from textTotal and sends the checked goods to OrderActivity as
 * "cart_id|goods_num" strings.
 */
package com.sydetia.app.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import nornelor.com.app.R;

import com.sydetia.app.MyApplication;
import com.sydetia.app.activity.GoodsDetailsActivity;
import com.sydetia.app.activity.LandActivity;
import com.sydetia.app.activity.MainActivity;
import com.sydetia.app.activity.OrderActivity;
import com.sydetia.app.entity.ShoppingCartEntity;
import com.sydetia.app.entity.ShoppingCartGoodsEntity;
import com.sydetia.app.model.ShoppingCartModel;
import com.sydetia.app.utils.BitmapUtils;
import com.sydetia.app.utils.JsonUtils;
import com.sydetia.app.utils.LogUtils;
import com.sydetia.app.utils.MyUtils;
import com.sydetia.app.utils.PreferenceUtils;
import com.sydetia.app.widget.pulltorefresh.PullToRefreshBase;
import com.sydetia.app.widget.pulltorefresh.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 购物车
 */
public class ShoppingCartFragment extends BaseFragment implements
		View.OnClickListener, OnCheckedChangeListener {

	/**
	 * Empty-cart layout; setShowDataLay shows either this or lLayData, one at a time.
	 */
	private LinearLayout rLayNull;
	/**
	 * lLayIsLogin is the login prompt, visible while MyApplication.IS_LOGIN is false; its btnLogin
	 * opens LandActivity.
	 */
	private LinearLayout lLayData, lLayIsLogin;
	private PullToRefreshListView listShoppingCart;
	private CheckBox checkBoxAll;
	private Button btnSettlement,btnGoToSeeSee;
	private TextView textTotal;

	private ShoppingCartGoodsListAdapter listAdapter;
	/**
	 * Goods entities of every row built so far, filled by the adapter; their checked flags and
	 * goods_num feed the totals and the settlement.
	 */
	private List<ShoppingCartGoodsEntity> cartGoodsList = new ArrayList<ShoppingCartGoodsEntity>();

	private ImageView fanhui;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_shopping_cart, null);
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Emptied so that rows built for the next adapter start the totals from nothing instead of
		// adding to goods already counted.
		cartGoodsList.removeAll(cartGoodsList);

		setNumberAndMoney(0, 0);
		if (MyApplication.IS_LOGIN) {
			lLayIsLogin.setVisibility(View.GONE);
			getData();
		} else {
			lLayIsLogin.setVisibility(View.VISIBLE);
		}
		// Runs whatever the login flag says: it does nothing without a token, and with a token it
		// can follow a request that getData has already made.
		getShoppingCartList();
	}

	private void initView(View view) {
		rLayNull = (LinearLayout) view.findViewById(R.id.rLayNull);
		lLayData = (LinearLayout) view.findViewById(R.id.lLayData);
		lLayIsLogin = (LinearLayout) view.findViewById(R.id.lLayIsLogin);
		listShoppingCart = (PullToRefreshListView) view
				.findViewById(R.id.listShoppingCart);
		// Pulling the list down requests the cart again; the reply ends the refresh in
		// onMessageResponse.
		listShoppingCart
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						getShoppingCartList();
					}
				});
		checkBoxAll = (CheckBox) view.findViewById(R.id.checkBoxAll);
		checkBoxAll.setOnCheckedChangeListener(this);
		btnSettlement = (Button) view.findViewById(R.id.btnSettlement);
		btnSettlement.setOnClickListener(this);
		btnGoToSeeSee = (Button) view.findViewById(R.id.btnGoToSeeSee);
		btnGoToSeeSee.setOnClickListener(this);

		textTotal = (TextView) view.findViewById(R.id.textTotal);

		view.findViewById(R.id.btnLogin).setOnClickListener(this);
		fanhui = (ImageView) view.findViewById(R.id.fragment_shopping_cart_fanhui);
		fanhui.setOnClickListener(this);
	}

	/**
	 * Cached cart JSON under the key "shoppingCartList" is shown at once. With no cache, the empty
	 * layout is shown and a request goes out only when a mobile network or Wi-Fi is connected.
	 */
	private void getData() {
		String strShoppingCart = PreferenceUtils.getInstance(getActivity())
				.getStringPreference("shoppingCartList");
		if (strShoppingCart == null) {
			setShowDataLay(false);
			if (MyUtils.getInstance().isNetworkConnected(getActivity())
					|| MyUtils.getInstance().isWifiConnected(getActivity())) {
				getShoppingCartList();
			}
		} else {
			setShowDataLay(true);
			setLayGoodsAdapter(strShoppingCart);
		}
	}

	private void getShoppingCartList() {
		// Without a token no request is made, so no reply arrives and the screen keeps its current
		// state.
		if(MyApplication.USER_TOKEN==null||MyApplication.USER_TOKEN.length()==0){
			return;
		}
		// A fresh model per request, with this fragment as its listener, so the reply reaches
		// onMessageResponse.
		ShoppingCartModel model = new ShoppingCartModel(getActivity());
		model.addResponseListener(this);
		model.getShoppingCartList(MyApplication.USER_TOKEN);
	}

	private void deleteGoodsfromShoppingCart(String cartID) {
		if(MyApplication.USER_TOKEN==null||MyApplication.USER_TOKEN.length()==0){
			return;
		}
		ShoppingCartModel model = new ShoppingCartModel(getActivity());
		model.addResponseListener(this);
		// The reply comes back tagged "shoppingCartDel".
		model.deleteGoodsfromShoppingCart(MyApplication.USER_TOKEN, cartID);
	}

	private void updateGoodsfromShoppingCart(String[] cartID) {
		if(MyApplication.USER_TOKEN==null||MyApplication.USER_TOKEN.length()==0){
			return;
		}
		ShoppingCartModel model = new ShoppingCartModel(getActivity());
		model.addResponseListener(this);
		// Each element is "cart_id|goods_num", e.g. "12|3", as built by MyOnClickListener.setEdit.
		model.updateGoodsfromShoppingCart(MyApplication.USER_TOKEN, cartID);
	}

	/**
	 * Its reply, tagged "shoppingCartClear", only shows a toast; the list is not reloaded here.
	 */
	private void clearShoppingCart() {
		if(MyApplication.USER_TOKEN==null||MyApplication.USER_TOKEN.length()==0){
			return;
		}
		ShoppingCartModel model = new ShoppingCartModel(getActivity());
		model.addResponseListener(this);
		model.clearShoppingCart(MyApplication.USER_TOKEN);
	}

	@Override
	public void onMessageResponse(String tag, String msg) {
		// Every reply, failures included, ends a pull-to-refresh that is in progress.
		if (listShoppingCart.isRefreshing()) {
			listShoppingCart.onRefreshComplete();
		}
		if (tag.equals("shoppingCartList")) {
			setShowDataLay(true);
			setLayGoodsAdapter(msg);
		} else if (tag.equals("shoppingCartAdd")) {
			showToast(msg);
		} else if (tag.equals("shoppingCartDel")) {
			showToast(msg);
			// Puts the list into its refreshing state; the next reply of any tag ends it at the
			// top of this method.
			listShoppingCart.setRefreshing();
		} else if (tag.equals("shoppingCartUpdate")) {
			// The quantities on screen were already changed locally, so the reply only shows a
			// toast.
			showToast(msg);
		} else if (tag.equals("shoppingCartClear")) {
			showToast(msg);
		} else if (tag.equals("fail")) {
			// A failed request shows the empty layout even if rows were shown before.
			setShowDataLay(false);
			showToast(msg);
		}
	}

	/**
	 * Parses the JSON as a list of store groups and replaces the adapter, and with it the goods
	 * behind the totals. If the JSON is malformed, the previous adapter stays and the raw text is
	 * logged.
	 */
	private void setLayGoodsAdapter(String msg) {
		try {
			List<ShoppingCartEntity> list = JsonUtils.getGson().fromJson(msg,
					new TypeToken<List<ShoppingCartEntity>>() {
					}.getType());
			cartGoodsList.clear();
			setNumberAndMoney(0, 0);
			// The new adapter starts with no rows built and allChecked false, so cartGoodsList
			// refills only as the list asks for rows.
			listAdapter = new ShoppingCartGoodsListAdapter(list);
			listShoppingCart.setAdapter(listAdapter);
		} catch (Exception e) {
			LogUtils.getInstance().debugLog(getClass().getName(),
					"Result Json Exception:" + msg);
			e.printStackTrace();
		}
	}

	public void setShowDataLay(boolean isShow) {
		if (isShow) {
			rLayNull.setVisibility(View.GONE);
			lLayData.setVisibility(View.VISIBLE);
		} else {
			rLayNull.setVisibility(View.VISIBLE);
			lLayData.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_shopping_cart_fanhui:
			// On a screen of its own (ShoppingCartActitvity) the arrow and 去逛逛 close that screen.
			if (getActivity() instanceof MainActivity)
				((MainActivity) getActivity()).openfragment();
			else
				getActivity().finish();
			break;
		case R.id.btnLogin:
			openActivity(LandActivity.class);
			break;
		case R.id.btnGoToSeeSee:
			// Inside MainActivity this acts as a tap on its nbOption2 view, handled by
			// MainActivity.onClick.
			if (getActivity() instanceof MainActivity)
				((MainActivity)getActivity()).onClick(getActivity().findViewById(R.id.nbOption2));
			else
				getActivity().finish();
			break;
		case R.id.btnSettlement:
			// The amount is the text after "￥", e.g. "总计：￥24.8" gives "24.8"; with no "￥" indexOf
			// is -1 and the whole text is kept.
			String total = textTotal.getText().toString().trim();
			total = total.substring(total.indexOf("￥") + 1);
			// Counts checked goods entries, not their quantities, unlike the number shown on the
			// settlement button.
			int count = 0;
			for (ShoppingCartGoodsEntity entity : cartGoodsList) {
				if (entity.isChecked()) {
					count++;
				}
			}
			if (count == 0) {
				Toast.makeText(getActivity(), "请选择商品",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Sized by the first pass and filled in the same order by the second, so every slot is
			// written.
			String[] cartID = new String[count];
			int k = 0;
			for (ShoppingCartGoodsEntity entity : cartGoodsList) {
				if (entity.isChecked()) {
					cartID[k] = entity.getCart_id() + "|"
							+ entity.getGoods_num();
					k++;
				}
			}

			// OrderActivity gets the amount as text, the "cart_id|goods_num" array and "ifcart"
			// set to "1".
			Bundle bundle = new Bundle();
			bundle.putString("money", total);
			bundle.putStringArray("cartID", cartID);
			bundle.putString("ifcart", "1");
			openActivity(OrderActivity.class, bundle);
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		switch (button.getId()) {
		case R.id.checkBoxAll:
			// setAllChecked checks each header box built so far, and each header passes the state
			// on to its goods.
			listAdapter.setAllChecked(isChecked);
			break;
		}
	}

	/**
	 * One list item per store; the store's goods are child views stacked inside that item's
	 * lLayShopGoods, not separate list items.
	 */
	public class ShoppingCartGoodsListAdapter extends BaseAdapter {

		private List<ShoppingCartEntity> list;
		private LayoutInflater inflater;
		private List<View> viewList;
		/**
		 * Header checkboxes of every row built, in build order, used by setAllChecked.
		 */
		private List<CheckBox> checkList;
		/** Each store's row, built once, whatever view the list hands back. */
		private HashMap<Integer, View> rows = new HashMap<Integer, View>();
		/** The select-all state, which rows built later take on. */
		private boolean allChecked;

		public ShoppingCartGoodsListAdapter(List<ShoppingCartEntity> list) {
			this.list = list;
			inflater = LayoutInflater.from(getActivity());
			checkList = new ArrayList<CheckBox>();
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
			// Item ids are positions, which matches how rows is keyed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ShoppingCartEntity entity = list.get(position);
			// 自定义视图

			ViewHolder holder = null;
			// All binding happens only when a store's row is first inflated; the list's recycled
			// convertView, built for another store, is not used.
			convertView = rows.get(position);
			// A row is built only once per position; later calls return the cached view unchanged.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.item_shop_goods_list_header, null);
				holder.checkShopGoodsAll = (CheckBox) convertView
						.findViewById(R.id.checkShopGoodsAll);
				holder.lLayShopGoods = (LinearLayout) convertView
						.findViewById(R.id.lLayShopGoods);
				holder.textItemShopName = (TextView) convertView
						.findViewById(R.id.textItemShopName);
				holder.textItemEdit = (TextView) convertView
						.findViewById(R.id.textItemEdit);

				List<ChildViewHolder> childViewHolderList = new ArrayList<ChildViewHolder>();
				// The store's goods arrive as a JSON array in entity.getValue() and are decoded once
				// per inflated row.
				List<ShoppingCartGoodsEntity> goodsList = JsonUtils.getGson()
						.fromJson(entity.getValue(),
								new TypeToken<List<ShoppingCartGoodsEntity>>() {
								}.getType());
				for (final ShoppingCartGoodsEntity goodsEntity : goodsList) {
					View view = inflater.inflate(
							R.layout.item_shop_goods_list_view, null);
					final ChildViewHolder cHolder = new ChildViewHolder();
					cHolder.checkboxShopGoodsItem = (CheckBox) view
							.findViewById(R.id.checkboxShopGoodsItem);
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
					cHolder.lLayEditGoods = (LinearLayout) view
							.findViewById(R.id.lLayEditGoods);
					cHolder.lLayCost = (LinearLayout) view
							.findViewById(R.id.lLayCost);
					cHolder.btnDeleteGoods = (Button) view
							.findViewById(R.id.btnDeleteGoods);
					cHolder.editGoodsNumber = (TextView) view
							.findViewById(R.id.editGoodsNumber);
					cHolder.btnSubNubmer = (Button) view
							.findViewById(R.id.btnSubNubmer);
					cHolder.btnAddNubmer = (Button) view
							.findViewById(R.id.btnAddNubmer);

					BitmapUtils
							.getInstance()
							.displayImage(goodsEntity.getGoods_image(),
									cHolder.imgGoodsItem,
									BitmapUtils.DEFAULT_OPTIONS);
					cHolder.textGoodsName.setText(goodsEntity.getGoods_name());
					// Spec values are joined after a label, each followed by a space, e.g.
					// {"Red","XL"} gives "规格：Red XL "; with no spec array the text is empty.
					String spec = "";
					if (goodsEntity.getGoods_spec() != null) {
						spec = "规格：";
						for (int j = 0; j < goodsEntity.getGoods_spec().length; j++) {
							spec = spec + goodsEntity.getGoods_spec()[j] + " ";
						}
					}
					cHolder.textGoodsStandard.setText(spec);
					cHolder.textGoodsNumber.setText("数量："
							+ goodsEntity.getGoods_num());
					// editGoodsNumber holds the quantity that the minus and plus handlers parse
					// and rewrite.
					cHolder.editGoodsNumber.setText(goodsEntity.getGoods_num());
					cHolder.textOriginalCost.setText("￥"
							+ goodsEntity.getGoods_marketprice());
					// setFlags replaces the paint's flags, leaving only strike-through and
					// anti-aliasing.
					cHolder.textOriginalCost.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG
									| Paint.ANTI_ALIAS_FLAG);
					cHolder.textCurrentCost.setText("￥"
							+ goodsEntity.getGoods_price());

					// The listener is attached before the initial setChecked, so an entity that
					// arrives checked changes the box and updates the totals at once.
					cHolder.checkboxShopGoodsItem
							.setOnCheckedChangeListener(new OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										CompoundButton button, boolean isChecked) {
									goodsEntity.setChecked(isChecked);
									changeNumberAndMoney();
								}
							});
					cHolder.checkboxShopGoodsItem.setChecked(goodsEntity
							.isChecked());
					cHolder.btnDeleteGoods
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Only asks the server to remove the entry; the row stays
									// until the list is rebuilt from a new reply.
									deleteGoodsfromShoppingCart(goodsEntity
											.getCart_id());
								}
							});
					cHolder.btnSubNubmer
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Reads the shown quantity; text that is not an integer makes
									// parseInt throw.
									int number = Integer
											.parseInt(cHolder.editGoodsNumber
													.getText().toString());
									number--;
									// From 1 the value becomes 0 and the minus button is disabled,
									// so the button cannot take a quantity below 0.
									if (number <= 0) {
										cHolder.btnSubNubmer.setEnabled(false);
									}
									// The new quantity is stored only in the entity; it is sent to
									// the server when the store leaves edit mode.
									goodsEntity.setGoods_num(number + "");
									cHolder.editGoodsNumber.setText(number + "");
									cHolder.textGoodsNumber.setText("数量："
											+ number);
									changeNumberAndMoney();
								}
							});
					cHolder.btnAddNubmer
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									int number = Integer
											.parseInt(cHolder.editGoodsNumber
													.getText().toString());
									number++;
									// From 0 the value becomes 1 and the minus button is enabled
									// again.
									if (!cHolder.btnSubNubmer.isEnabled()
											&& number > 0) {
										cHolder.btnSubNubmer.setEnabled(true);
									}
									goodsEntity.setGoods_num(number + "");
									cHolder.editGoodsNumber.setText(number + "");
									cHolder.textGoodsNumber.setText("数量："
											+ number);
									changeNumberAndMoney();
								}
							});

					childViewHolderList.add(cHolder);
					holder.lLayShopGoods.addView(view);
					// Every inflated goods item is appended to the fragment-wide list that drives
					// the totals and the settlement. That list is emptied in onResume and when a
					// new adapter is set.
					cartGoodsList.add(goodsEntity);
					// Opens the goods page, passing goods_id under the key "goodsClassifyID".
					cHolder.imgGoodsItem.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("goodsClassifyID", goodsEntity.getGoods_id());
							openActivity(GoodsDetailsActivity.class,bundle);
						}
					});
				}

				// Checking a store's header box sets each of its goods' boxes, through
				// MyOnCheckedChangeListener.
				holder.checkShopGoodsAll
						.setOnCheckedChangeListener(new MyOnCheckedChangeListener(
								childViewHolderList));
				// Header boxes are collected here so select-all can reach every row built so far;
				// a row built after it starts as it left the others.
				checkList.add(holder.checkShopGoodsAll);
				// A row built after select-all changed starts in that state; the listener is
				// already attached, so its goods follow.
				holder.checkShopGoodsAll.setChecked(allChecked);

				// One edit listener per store, sharing this row's holders and the same entity
				// objects that went into cartGoodsList.
				MyOnClickListener editListener = new MyOnClickListener(holder,
						childViewHolderList, goodsList);

				holder.textItemShopName.setText(entity.getStore_name());
				holder.textItemEdit.setOnClickListener(editListener);

				convertView.setTag(holder);
				// Cached by position, so a later getView returns this exact view with its
				// bindings.
				rows.put(position, convertView);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			return convertView;
		}

		/**
		 * The flag is stored first so rows built later match; setting each box fires its listener,
		 * which checks that store's goods and updates the totals.
		 */
		public void setAllChecked(boolean isChecked) {
			allChecked = isChecked;
			for (int i = 0; i < checkList.size(); i++) {
				checkList.get(i).setChecked(isChecked);
			}
		}

		/**
		 * Copies the entries into the list the adapter already holds; the rows cached in rows stay
		 * keyed by their old positions.
		 */
		public void changeList(List<ShoppingCartEntity> goodsList) {
			list.clear();
			for (ShoppingCartEntity entity : goodsList) {
				list.add(entity);
			}
		}

		/**
		 * Returns the adapter's own list, not a copy.
		 */
		public List<ShoppingCartEntity> getList() {
			return list;
		}

		/**
		 * Toggles a single store between showing prices and showing the quantity editor and delete
		 * buttons, and sends the store's quantities when editing ends.
		 */
		public class MyOnClickListener implements View.OnClickListener {

			/**
			 * Edit state is per store; each row starts outside edit mode.
			 */
			private boolean isEdit = false;
			private List<ChildViewHolder> list;
			private ViewHolder holder;
			private List<ShoppingCartGoodsEntity> goodsList;

			public MyOnClickListener(ViewHolder holder,
					List<ChildViewHolder> list,
					List<ShoppingCartGoodsEntity> goodsList) {
				this.list = list;
				this.holder = holder;
				this.goodsList = goodsList;
			}

			@Override
			public void onClick(View v) {
				setEdit(!isEdit);
			}

			public boolean isEdit() {
				return isEdit;
			}

			/**
			 * Leaving edit mode sends every goods entry of the store, checked or not, with its
			 * current quantity; entering it sends nothing.
			 */
			public void setEdit(boolean isEdit) {
				this.isEdit = isEdit;
				changeView();
				if (!isEdit) {
					// The entities are the ones the minus and plus buttons change, so the array
					// carries those edited quantities.
					String[] cartID = new String[goodsList.size()];
					for (int i = 0; i < goodsList.size(); i++) {
						ShoppingCartGoodsEntity entity = goodsList.get(i);
						cartID[i] = entity.getCart_id() + "|"
								+ entity.getGoods_num();
					}
					updateGoodsfromShoppingCart(cartID);
				}
			}

			/**
			 * Edit mode shows lLayEditGoods and the delete button and hides the quantity line and
			 * prices; leaving it reverses each of these.
			 */
			public void changeView() {
				if (isEdit) {
					holder.textItemEdit.setText("完成");
					for (ChildViewHolder childHolder : list) {
						childHolder.lLayEditGoods.setVisibility(View.VISIBLE);
						childHolder.textGoodsNumber.setVisibility(View.GONE);
						childHolder.lLayCost.setVisibility(View.GONE);
						childHolder.btnDeleteGoods.setVisibility(View.VISIBLE);
					}
				} else {
					holder.textItemEdit.setText("编辑");
					for (ChildViewHolder childHolder : list) {
						childHolder.lLayEditGoods.setVisibility(View.GONE);
						childHolder.textGoodsNumber.setVisibility(View.VISIBLE);
						childHolder.lLayCost.setVisibility(View.VISIBLE);
						childHolder.btnDeleteGoods.setVisibility(View.GONE);
					}
				}
			}

		}

		/**
		 * Sets each goods box of one store; each box fires its own listener, so the entities and
		 * totals are updated once per goods item.
		 */
		public class MyOnCheckedChangeListener implements
				OnCheckedChangeListener {

			private List<ChildViewHolder> list;

			public MyOnCheckedChangeListener(List<ChildViewHolder> list) {
				this.list = list;
			}

			@Override
			public void onCheckedChanged(CompoundButton button,
					boolean isChecked) {
				for (ChildViewHolder childHolder : list) {
					childHolder.checkboxShopGoodsItem.setChecked(isChecked);
				}
			}
		}

		/**
		 * Views of a single goods item inside a store row, kept so handlers can reach them after
		 * the row is built.
		 */
		public class ChildViewHolder {
			CheckBox checkboxShopGoodsItem;
			ImageView imgGoodsItem;
			TextView textGoodsName;
			TextView textGoodsStandard;
			TextView textGoodsNumber;
			TextView textOriginalCost;
			TextView textCurrentCost;
			LinearLayout lLayEditGoods;
			LinearLayout lLayCost;
			Button btnDeleteGoods;
			TextView editGoodsNumber;
			Button btnSubNubmer;
			Button btnAddNubmer;
		}

		/**
		 * Views of a store row's header, stored as the row's tag.
		 */
		public class ViewHolder {
			CheckBox checkShopGoodsAll;
			LinearLayout lLayShopGoods;
			TextView textItemShopName;
			TextView textItemEdit;
		}
	}

	/**
	 * Either value being zero shows a zero total, e.g. checked goods priced 0 still show "结算（0）".
	 * Otherwise the float is appended as text, e.g. 24.8 gives "总计：￥24.8".
	 */
	public void setNumberAndMoney(int num, float money) {
		if (num == 0 || money == 0) {
			textTotal.setText("总计：￥0");
			btnSettlement.setText("结算（0）");
		} else {
			textTotal.setText("总计：￥" + money);
			btnSettlement.setText("结算（" + num + "）");
		}
	}

	/**
	 * Sums price times quantity over the checked goods, and num is the sum of their quantities.
	 * E.g. "9.9"×"2" plus "5"×"1" gives money 24.8 (as a float) and num 3. A price or quantity
	 * that does not parse throws.
	 */
	public void changeNumberAndMoney() {
		int num = 0;
		float money = 0;
		System.out.println("size---" + cartGoodsList.size());
		for (ShoppingCartGoodsEntity goods : cartGoodsList) {
			if (goods.isChecked()) {
				money += Float.parseFloat(goods.getGoods_price())
						* Integer.parseInt(goods.getGoods_num());
				num += Integer.parseInt(goods.getGoods_num());
			}
		}
		setNumberAndMoney(num, money);
	}
}
