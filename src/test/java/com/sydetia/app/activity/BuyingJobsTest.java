/*
 * Drives the buying flow end to end under Robolectric against the shop server: goods go into the
 * member's cart through ShoppingCartModel, then the cart, order, pay and address screens are
 * started and tapped as a user would. Most tests log in, seed the cart with add, start a screen
 * and wait for the server's reply before reading its rows. Rows are mostly read by asking the list
 * adapter for a new view, so checks do not depend on what is on screen, except where a test
 * scrolls on purpose. One screen's output reaches the next through next, the started Intent, or a
 * result handed over with receiveResult.
 */
package com.sydetia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.hxcr.umspay.activity.Initialize;
import com.sydetia.app.MyApplication;
import com.sydetia.app.ShopTestBase;
import com.sydetia.app.entity.ReceivingAddressEntity;
import com.sydetia.app.model.ShoppingCartModel;
import com.sydetia.app.widget.pulltorefresh.PullToRefreshListView;

import nornelor.com.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BuyingJobsTest extends ShopTestBase {

	/** Adds goods to the member's cart through the app's model; returns the reply's tag. */
	private String add(String goods, String qty) throws Exception {
		// A one-slot array lets the lambda below write the reply tag, because a lambda may capture
		// only effectively final locals; null means no reply yet, which the wait relies on.
		final String[] tag = new String[1];
		ShoppingCartModel m = new ShoppingCartModel(RuntimeEnvironment.getApplication());
		// The listener fires for any reply, success or failure, so the tag tells which came; tests
		// compare it with shoppingCartAdd or shoppingCartAddf.
		m.addResponseListener((t, msg) -> tag[0] = t);
		m.addGoodsToShoppingCart(MyApplication.USER_TOKEN, goods, qty);
		// The add is asynchronous; returning early would leave the cart unseeded for the screen
		// started next.
		waitFor(() -> tag[0] != null);
		return tag[0];
	}

	/** A finger tap: the view is pressed while its click runs. */
	private static void tap(View v) {
		// The pressed state is set around the click so a handler that checks isPressed sees this
		// as a user's tap; performClick alone leaves the view unpressed.
		v.setPressed(true);
		v.performClick();
		v.setPressed(false);
	}

	/** The cart screen once its rows have arrived; returns the store rows' list. */
	private static ListView cartList(ShoppingCartActivity cart) throws Exception {
		// PullToRefreshListView wraps the real list; the adapter and rows belong to the
		// refreshable view, not the wrapper.
		final ListView lv = ((PullToRefreshListView) cart.findViewById(R.id.listShoppingCart)).getRefreshableView();
		// The adapter is set once the cart reply is in, so a null adapter means the rows have not
		// arrived.
		waitFor(() -> lv.getAdapter() != null);
		return lv;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static View row(ListView lv, int i) {
		// A null convertView makes the adapter build a new row on every call, so two calls for one
		// position give two distinct views.
		return lv.getAdapter().getView(i, null, lv);
	}

	@Test
	public void cartTabShowsGoodsByStoreTickedGoodsSettleIntoOrder() throws Exception {
		login();
		// Only the first add's tag is checked; the later goods just need to be in the cart.
		assertEquals("shoppingCartAdd", add("10", "2"));
		add("20", "1");
		add("30", "1");
		MainActivity main = start(MainActivity.class, null);
		// The cart tab starts ShoppingCartActivity, which next then picks up.
		main.findViewById(R.id.nbOption4).performClick();
		ShoppingCartActivity cart = next(main);
		ListView lv = cartList(cart);
		// Rows are grouped by store: goods 10 and 30 share the first store, goods 20 is in the
		// second.
		assertEquals(2, lv.getAdapter().getCount());
		View store1 = row(lv, 0), store2 = row(lv, 1);
		assertEquals("示例零食旗舰店|夏威夷果|规格：口味:原味 规格:500g |数量：2|￥39.90|￥89.00|-|2|+|黄油曲奇|规格：|数量：1|￥28.00|￥35.00|-|1|+|",
				texts(store1));
		assertTrue(texts(store2).startsWith("百味食品店|碧根果|规格：规格:250g |数量：1|￥22.50|"));

		// Ticking one goods counts price times quantity: 39.90 × 2 = 79.8, and the settle button
		// counts 2 pieces.
		tap(store1.findViewById(R.id.checkboxShopGoodsItem));
		assertEquals("总计：￥79.8|结算（2）|", texts(cart.findViewById(R.id.textTotal)) + texts(cart.findViewById(R.id.btnSettlement)));
		// The store's own all box ticks that store's goods, adding 22.50: 79.8 + 22.5 = 102.3.
		tap(store2.findViewById(R.id.checkShopGoodsAll));
		assertEquals("总计：￥102.3", text(cart, R.id.textTotal));
		// The screen's all box ticks the rest, the 28.00 goods: 102.3 + 28 = 130.3 over 2 + 1 + 1
		// = 4 pieces.
		tap(cart.findViewById(R.id.checkBoxAll));
		assertEquals("总计：￥130.3|结算（4）|", texts(cart.findViewById(R.id.textTotal)) + texts(cart.findViewById(R.id.btnSettlement)));

		cart.findViewById(R.id.btnSettlement).performClick();
		// getNextStartedActivity removes the intent from Robolectric's queue, so each started
		// screen can be taken only once.
		Intent order = shadowOf(cart).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("130.3", order.getStringExtra("money"));
		// cartID has one entry per ticked cart line, three here, while money is the total written
		// without trailing zeros.
		assertEquals(3, order.getStringArrayExtra("cartID").length);
	}

	@Test
	public void selectAllTicksEveryGoodsOfEveryStoreAgainAfterOneWasUntickedRowsBuiltLaterToo() throws Exception {
		login();
		// Seven goods spread over several stores make the list longer than the screen.
		for (String goods : new String[] { "10", "30", "20", "70", "130", "170", "190" })
			add(goods, "1");
		ShoppingCartActivity cart = start(ShoppingCartActivity.class, null);
		ListView lv = cartList(cart);
		idle();
		// This proves some store rows have no view yet, so the ticks below must also reach rows
		// built after the taps.
		assertTrue(lv.getLastVisiblePosition() < 5); // later stores' rows are built as they come into view
		// All, then untick one goods, then all again: the second all must re-tick the unticked
		// goods and the stores whose rows do not exist yet.
		tap(cart.findViewById(R.id.checkBoxAll));
		tap(row(lv, 0).findViewById(R.id.checkboxShopGoodsItem));
		tap(cart.findViewById(R.id.checkBoxAll));
		// Each setSelection brings one more store into view, so its row is built from the state
		// left by the taps.
		for (int i = 1; i < 6; i++) { // scrolled through to the last store
			lv.setSelection(i);
			idle();
		}
		// Every goods is ticked once more: seven goods of one piece each settle as 7.
		assertEquals("总计：￥2116.4|结算（7）|", texts(cart.findViewById(R.id.textTotal)) + texts(cart.findViewById(R.id.btnSettlement)));
	}

	@Test
	public void cartLoggedOutPromptsLoginEmptyCartOffersGoShopping() throws Exception {
		ShoppingCartActivity cart = start(ShoppingCartActivity.class, null);
		// lLayIsLogin is the notice shown while no member is logged in.
		assertEquals(View.VISIBLE, cart.findViewById(R.id.lLayIsLogin).getVisibility());
		// A finger on the notice, over where 结算 lies beneath it, reaches nothing under the notice.
		int[] at = new int[2];
		View settle = cart.findViewById(R.id.btnSettlement), root = cart.getWindow().getDecorView();
		// getLocationInWindow gives the top-left in window coordinates; half the width and height
		// are added to aim at the centre.
		settle.getLocationInWindow(at);
		float x = at[0] + settle.getWidth() / 2f, y = at[1] + settle.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// The touch enters at the window's root as a real finger would, so the view on top gets it
		// first; performClick on the button would skip the notice.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The main looper is run so a click that ACTION_UP posts takes effect before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		// A non-zero width shows the settle button was laid out and could be hit; with nothing
		// started, the tap went no further than the notice.
		assertTrue(settle.getWidth() > 0 && !cart.isFinishing());
		assertEquals(null, shadowOf(cart).getNextStartedActivity());
		cart.findViewById(R.id.btnLogin).performClick();
		assertEquals(LandActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());

		login();
		final ShoppingCartActivity empty = start(ShoppingCartActivity.class, null);
		// The empty-cart layout shows only after the server's reply, hence the wait.
		waitFor(() -> empty.findViewById(R.id.rLayNull).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, empty.findViewById(R.id.lLayIsLogin).getVisibility());
		assertEquals("购物车还是空的", ShadowToast.getTextOfLatestToast());
		empty.findViewById(R.id.btnGoToSeeSee).performClick();
		// The go-shopping button finishes the cart with result code 31 rather than starting a
		// screen.
		assertEquals(31, shadowOf(empty).getResultCode());
		assertTrue(empty.isFinishing());
	}

	@Test
	public void quantityStaysWithinOneAndStockAndSettleSavesItBeforeOrdering() throws Exception {
		login();
		// Goods 83 has stock 3: starting at 2, one plus reaches the limit.
		add("83", "2");
		ShoppingCartActivity cart = start(ShoppingCartActivity.class, null);
		ListView lv = cartList(cart);
		View goods = row(lv, 0);
		// Settling with nothing ticked only toasts and starts no screen.
		cart.findViewById(R.id.btnSettlement).performClick();
		assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(cart).getNextStartedActivity());

		View plus = goods.findViewById(R.id.btnAddNubmer), minus = goods.findViewById(R.id.btnSubNubmer);
		// Plus from 2 reaches 3 and disables itself; two minuses go 3 → 2 → 1, where minus
		// disables.
		plus.performClick();
		assertEquals("数量：3", text(goods, R.id.textGoodsNumber));
		assertTrue(!plus.isEnabled());
		minus.performClick();
		minus.performClick();
		assertEquals("1", text(goods, R.id.editGoodsNumber));
		assertTrue(!minus.isEnabled() && plus.isEnabled());

		tap(goods.findViewById(R.id.checkboxShopGoodsItem));
		// Settle first saves the changed quantity to the server and starts the order only after
		// the reply, so nothing is started at once.
		cart.findViewById(R.id.btnSettlement).performClick();
		assertEquals(null, shadowOf(cart).getNextStartedActivity());
		waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
		Intent order = shadowOf(cart).getNextStartedActivity();
		// Each cartID entry ends in |quantity; 1 is the count just changed, not the 2 first added.
		assertTrue(order.getStringArrayExtra("cartID")[0].endsWith("|1"));

		// A pull-down drag reloads the cart from the server; reading 1 afterwards shows the save
		// reached it.
		drag(cart.findViewById(R.id.listShoppingCart), 0.1f, 0.9f);
		waitFor(() -> !((PullToRefreshListView) cart.findViewById(R.id.listShoppingCart)).isRefreshing());
		assertEquals("数量：1", text(row(lv, 0), R.id.textGoodsNumber));
	}

	@Test
	public void deleteAsksThenServerRemovesGoodsAndAddingBeyondStockIsRefused() throws Exception {
		login();
		// shoppingCartAddf is the failure tag: the server refuses goods 13.
		assertEquals("shoppingCartAddf", add("13", "1"));
		add("83", "3");
		// Goods 83 already holds 3, its stock, so one more is refused.
		assertEquals("shoppingCartAddf", add("83", "1"));
		add("60", "1");
		final ShoppingCartActivity cart = start(ShoppingCartActivity.class, null);
		final ListView lv = cartList(cart);
		// Goods 13 was refused, so two store rows remain: one for 83 and one for 60.
		assertEquals(2, lv.getAdapter().getCount());
		// Delete only asks first; nothing leaves the list until the positive button is clicked and
		// the server confirms.
		row(lv, 1).findViewById(R.id.delete_img).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您确定要删除吗？", shadowOf(ask).getTitle());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The count drops only after the server's reply, hence the wait.
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(texts(row(lv, 0)).contains("旅行双肩包"));
	}

	/** Ticks everything in the cart and settles: the order screen, its goods listed. */
	private OrderActivity settleAll() throws Exception {
		ShoppingCartActivity cart = start(ShoppingCartActivity.class, null);
		cartList(cart);
		tap(cart.findViewById(R.id.checkBoxAll));
		cart.findViewById(R.id.btnSettlement).performClick();
		final OrderActivity order = next(cart);
		// The rows and the default address arrive separately; reading before both are set would
		// see empty text.
		waitFor(() -> ((ListView) order.findViewById(R.id.listOrder)).getAdapter() != null
				&& text(order, R.id.textReceingManAddress).length() > 0);
		return order;
	}

	@Test
	public void orderShowsStoresWithFreightAndDefaultAddressOnlinePaymentOpensPay() throws Exception {
		login();
		add("10", "2");
		add("60", "1");
		// Goods from two stores give an address row followed by one row per store.
		OrderActivity order = settleAll();
		ListView lv = (ListView) order.findViewById(R.id.listOrder);
		assertEquals("收货人：张三     13800000000|收货地址：天河路100号|", texts(lv.getAdapter().getView(0, null, lv)));
		// Each store row adds its freight: 79.80 + 0.00, then 9.90 + 6.00 = 15.90; the screen's
		// total is 79.80 + 15.90 = 89.7.
		assertEquals("示例零食旗舰店|夏威夷果|口味:原味 规格:500g|数量：2|￥39.90|￥89.00|运费|￥0.00|共2件商品|合计：|￥79.80|",
				texts(lv.getAdapter().getView(1, null, lv)));
		assertEquals("百味食品店|水果软糖|数量：1|￥9.90|￥15.00|运费|￥6.00|共1件商品|合计：|￥15.90|",
				texts(lv.getAdapter().getView(2, null, lv)));
		assertEquals("￥89.7", text(order, R.id.textMoney));

		order.findViewById(R.id.btnSubmitOrder).performClick();
		// Submitting waits for the server's pay number before PayActivity starts.
		waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
		Intent pay = shadowOf(order).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertTrue(pay.getStringExtra("paySN").matches("\\d{10}"));
		assertEquals("89.7", pay.getStringExtra("money"));
		// The order screen finishes after handing over to pay, so back does not reopen a submitted
		// order.
		assertTrue(order.isFinishing());
	}

	@Test
	public void chosenAddressComesBackAndCashOnDeliveryOffersShoppingOrOrders() throws Exception {
		login();
		add("30", "1");
		final OrderActivity order = settleAll();
		((View) order.findViewById(R.id.textReceingManName).getParent()).performClick();
		Intent pick = shadowOf(order).getNextStartedActivity();
		assertEquals(ReceivingAddressListActivity.class.getName(), pick.getComponent().getClassName());
		final ReceivingAddressListActivity list = start(ReceivingAddressListActivity.class, pick);
		final ListView lv = (ListView) list.findViewById(R.id.listReceivingAddress);
		waitFor(() -> lv.getAdapter() != null);
		// Picking row 1 finishes the list with that address as its result, which is handed back to
		// the order screen by hand with receiveResult.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertTrue(list.isFinishing());
		shadowOf(order).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("收货人：李四     13900000000", text(order, R.id.textReceingManName));
		assertEquals("收货地址：文三路50号", text(order, R.id.textReceingManAddress));

		// cb2 and cb1 act as one choice: ticking cb2 unticks cb1, and the submit then ends in the
		// pay-complete dialog instead of the pay screen.
		order.findViewById(R.id.activity_order_cb2).performClick();
		assertTrue(!((CheckBox) order.findViewById(R.id.activity_order_cb1)).isChecked());
		order.findViewById(R.id.btnSubmitOrder).performClick();
		// Both the dialog's own button and its shown state are checked, because the latest dialog
		// could be an earlier one.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_paycomplete_2) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog done = ShadowDialog.getLatestDialog();
		done.findViewById(R.id.dialog_paycomplete_2).performClick();
		Intent orders = shadowOf(order).getNextStartedActivity();
		assertEquals(MyOrderActivity.class.getName(), orders.getComponent().getClassName());
		// The orders screen is opened with state_pay as its keyword extra.
		assertEquals("state_pay", orders.getStringExtra("goodsClassiKeyword"));
		done.findViewById(R.id.dialog_paycomplete_1).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void buyNowFromGoodsDetailsConfirmsOneGoodsNotFromCart() throws Exception {
		login();
		Intent i = new Intent().putExtra("goodsClassifyID", "10");
		final GoodsDetailsActivity details = start(GoodsDetailsActivity.class, i);
		waitFor(() -> ((ListView) details.findViewById(R.id.goodsdetails_list)).getAdapter() != null);
		// Buy now opens the spec menu; its three children appear once the specs arrive.
		details.findViewById(R.id.goodsdetails_buttgm).performClick();
		final ViewGroup specs = (ViewGroup) details.findViewById(R.id.item_goodsdeta_choice_line);
		waitFor(() -> specs.getChildCount() == 3);
		// Group 0 takes value 1 and group 1 takes value 0, giving the 奶油, 500g variant at 42.90.
		for (int k = 0; k < 2; k++) {
			GridView g = (GridView) specs.getChildAt(k).findViewById(R.id.item_goodsdetails_choice_gv);
			g.getAdapter().getView(1 - k, null, g).findViewById(R.id.item_goodsdetails_choice_gvitem_text).performClick();
		}
		assertEquals("￥42.90", text(details, R.id.item_goodsdeta_choice_pic));
		details.findViewById(R.id.item_goodsdeta_choice_linegm).performClick();
		final OrderActivity order = next(details);
		// ifcart 0 marks an order that is not built from cart lines.
		assertEquals("0", order.getIntent().getStringExtra("ifcart"));
		final ListView lv = (ListView) order.findViewById(R.id.listOrder);
		waitFor(() -> lv.getAdapter() != null);
		assertTrue(texts(lv.getAdapter().getView(1, null, lv)).startsWith("示例零食旗舰店|夏威夷果|口味:奶油 规格:500g|数量：1|￥42.90|"));
		assertEquals("￥42.90", text(order, R.id.textMoney));
		order.findViewById(R.id.btnSubmitOrder).performClick();
		waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
		assertEquals("42.90", shadowOf(order).getNextStartedActivity().getStringExtra("money"));
	}

	@Test
	public void payShowsAmountAndNumberAsksServerAndPlugInAnswersUnpaid() throws Exception {
		login();
		// An order started directly with empty money and one line, goods 30 × 2; the amount comes
		// from the server: 28.00 × 2 = 56.00.
		Intent i = new Intent().putExtra("money", "").putExtra("ifcart", "0").putExtra("cartID", new String[] { "30|2" });
		final OrderActivity order = start(OrderActivity.class, i);
		// textMoney holds only ￥ before the reply, so a length over 1 means the amount has
		// arrived.
		waitFor(() -> text(order, R.id.textMoney).length() > 1);
		order.findViewById(R.id.btnSubmitOrder).performClick();
		waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
		final PayActivity pay = next(order);
		assertEquals("支付金额：￥56.00", text(pay, R.id.pay_money));
		assertTrue(text(pay, R.id.pay_sn).matches("支付单号：\\d{10}"));

		pay.findViewById(R.id.pay_btn).performClick();
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Intent ums = shadowOf(pay).getNextStartedActivity();
		assertTrue(ums.getStringExtra("xml").startsWith("0000|"));
		// Starting the plug-in activity from the pay intent lets it answer as it would on a
		// device; its result is passed back by hand.
		Activity plugIn = start(Initialize.class, ums);
		assertTrue(plugIn.isFinishing());
		shadowOf(pay).receiveResult(ums, shadowOf(plugIn).getResultCode(), shadowOf(plugIn).getResultIntent());
		// A plug-in answer without payment shows as unpaid.
		assertEquals("支付未完成", text(pay, R.id.pay_result));

		// A pay number the server has no order for makes the button toast instead of starting the
		// plug-in.
		PayActivity none = start(PayActivity.class, new Intent().putExtra("paySN", "1234567890").putExtra("money", "1"));
		none.findViewById(R.id.pay_btn).performClick();
		waitFor(() -> "没有需要支付的订单".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(none).getNextStartedActivity());
	}

	/** The member's address list screen once its rows are shown. */
	private static ListView addresses(Activity list) throws Exception {
		final ListView lv = (ListView) list.findViewById(R.id.listReceivingAddress);
		waitFor(() -> lv.getAdapter() != null);
		// A set adapter does not mean rows are laid out; idling lets the list create child views
		// so getChildAt works.
		idle();
		return lv;
	}

	@Test
	public void addressListMarksDefaultAndTickingAnotherMakesItDefaultAndReturnsIt() throws Exception {
		login();
		final ReceivingAddressListActivity list = start(ReceivingAddressListActivity.class, null);
		ListView lv = addresses(list);
		// Row 0 is the default address; the other rows hide the 默认 mark.
		assertEquals("张三|13800000000|默认|天河路100号|设为默认|编辑|删除|", texts(lv.getChildAt(0)));
		assertEquals(View.GONE, lv.getChildAt(1).findViewById(R.id.textIsDeault).getVisibility());
		// Ticking a row's checkbox both returns that address with result code 20 and asks the
		// server to make it default.
		tap(lv.getChildAt(1).findViewById(R.id.checkboxAddress));
		assertEquals(20, shadowOf(list).getResultCode());
		assertEquals("李四", ((ReceivingAddressEntity) shadowOf(list).getResultIntent().getSerializableExtra("entitydata")).getTrue_name());
		waitFor(() -> "设置默认成功".equals(ShadowToast.getTextOfLatestToast()));

		// A new screen reloads from the server and shows the default moved to row 1.
		lv = addresses(start(ReceivingAddressListActivity.class, null));
		assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.textIsDeault).getVisibility());
		assertEquals(View.VISIBLE, lv.getChildAt(1).findViewById(R.id.textIsDeault).getVisibility());
	}

	@Test
	public void addressDeleteRemovesItOnceTheServerConfirms() throws Exception {
		login();
		final ListView lv = addresses(start(ReceivingAddressListActivity.class, null));
		// No dialog is answered: the row goes once the server replies.
		lv.getChildAt(0).findViewById(R.id.item_receiving_address_delete).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		idle();
		// With row 0 gone, the second address is now first and marked default.
		assertTrue(texts(lv.getChildAt(0)).startsWith("李四|13900000000|默认|"));
	}

	@Test
	public void addressAddAndEditWithAreaFromServerShowInListOnReturn() throws Exception {
		login();
		// The controller is kept so the list can be paused and resumed, which reloads it after an
		// add or edit.
		ActivityController<ReceivingAddressListActivity> c = Robolectric.buildActivity(ReceivingAddressListActivity.class).setup();
		ReceivingAddressListActivity list = c.get();
		final ListView lv = addresses(list);
		list.findViewById(R.id.btnAddAdress).performClick();
		final ReceivingAddressDetailsActivity add = next(list);
		// The area field gets its click listener only after the area data arrives.
		waitFor(() -> add.findViewById(R.id.address_details_area).hasOnClickListeners());
		((TextView) add.findViewById(R.id.address_details_name)).setText("王五");
		((TextView) add.findViewById(R.id.address_details_phone)).setText("13700000000");
		((TextView) add.findViewById(R.id.address_details_address)).setText("科技园1号");
		add.findViewById(R.id.address_details_area).performClick();
		// Each tap picks in the latest dialog (province 0, city 1, district 0), and each pick
		// opens the next dialog.
		for (int k : new int[] { 0, 1, 0 })
			shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(k);
		assertEquals("广东省 深圳市 南山区", text(add, R.id.address_details_area));
		add.findViewById(R.id.address_details_save).performClick();
		// Save finishes the screen only after the server accepts.
		waitFor(() -> add.isFinishing());
		// Pause then resume stands for returning to the list; two addresses plus the new one make
		// 3.
		c.pause().resume();
		waitFor(() -> lv.getAdapter().getCount() == 3);
		idle();
		assertTrue(texts(lv.getChildAt(2)).startsWith("王五|13700000000|科技园1号|"));

		lv.getChildAt(2).findViewById(R.id.item_receiving_address_edit).performClick();
		final ReceivingAddressDetailsActivity edit = next(list);
		// Edit fills in the address and its area names from the server before showing them.
		waitFor(() -> text(edit, R.id.address_details_area).length() > 0);
		assertEquals("广东省 深圳市 南山区", text(edit, R.id.address_details_area));
		((TextView) edit.findViewById(R.id.address_details_name)).setText("王六");
		edit.findViewById(R.id.address_details_save).performClick();
		waitFor(() -> edit.isFinishing());
		c.pause().resume();
		waitFor(() -> texts(lv).contains("王六|"));
		assertEquals(3, lv.getAdapter().getCount());

		// A list longer than the screen: the last row, in a reused view, edits its own address.
		for (int i = 1; i <= 8; i++)
			call("act=member&op=address_edit&true_name=N" + i + "&mob_phone=1370000000" + i + "&area_id=121&address=A" + i);
		c.pause().resume();
		waitFor(() -> lv.getAdapter().getCount() == 11);
		// Scrolling to the end recycles views, so the last child is a reused row; its edit must
		// open that row's own address, N8.
		for (int i = 0; i <= 10; i++) { // scrolled down to the end
			lv.setSelection(i);
			idle();
		}
		lv.getChildAt(lv.getChildCount() - 1).findViewById(R.id.item_receiving_address_edit).performClick();
		ReceivingAddressDetailsActivity last = next(list);
		assertEquals("N8", text(last, R.id.address_details_name));
	}
}
