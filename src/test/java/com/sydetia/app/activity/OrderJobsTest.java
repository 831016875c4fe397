/*
 * Exercises the My Orders screens under Robolectric against one logged-in member's orders. It
 * covers paging and the state tabs, the buttons each order state shows, the details, logistics and
 * evaluation screens, and the server's refusals. The static helpers act as a user would: row
 * scrolls a position into view before reading it, find and tap locate views by their visible text,
 * and every click is followed by idle() so posted main-thread work runs before the next check.
 * Changes made through the screens are checked both in the list and by asking the server directly
 * with call().
 */
package com.sydetia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sydetia.app.MyApplication;
import com.sydetia.app.ShopTestBase;
import com.sydetia.app.entity.MyOrderEntity;
import com.sydetia.app.model.MyOrderAndGoodsModel;
import com.sydetia.app.utils.HttpUtils_2;

import nornelor.com.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class OrderJobsTest extends ShopTestBase {

	/** Logs in and opens my orders on the given tab, as the My tab does. */
	private MyOrderActivity orders(String tab, String state) throws Exception {
		login();
		// goodsClassifyID selects the tab and goodsClassiKeyword the state_type filter; tab "1"
		// with an empty filter lists every order, which the tests below rely on.
		MyOrderActivity a = start(MyOrderActivity.class, new Intent().putExtra("goodsClassifyID", tab).putExtra("goodsClassiKeyword", state));
		final ListView l = list(a);
		// Returns only once the list has an adapter, so callers never read rows before the first
		// page is shown.
		waitFor(() -> l.getAdapter() != null);
		return a;
	}

	private static ListView list(MyOrderActivity a) {
		return (ListView) a.findViewById(R.id.activity_my_order_list);
	}

	/** Row i, scrolled to as a user does (rows are built top down). */
	private static View row(MyOrderActivity a, int i) {
		ListView l = list(a);
		// ListView only holds children for the positions on screen, so the loop scrolls 100 pixels
		// toward i and lets layout run until i is visible; i must be below the adapter's count, or
		// the loop never ends.
		while (i > l.getLastVisiblePosition() || i < l.getFirstVisiblePosition()) {
			l.scrollListBy(i < l.getFirstVisiblePosition() ? -100 : 100);
			idle();
		}
		// Child indexes count from the first visible row: with rows 18 to 24 shown, row 20 is
		// child 2.
		return l.getChildAt(i - l.getFirstVisiblePosition());
	}

	/** The shown view under v with the given text. */
	private static View find(View v, String text) {
		// A hidden view hides its whole subtree, so a button that the current order state hides is
		// reported as absent.
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				// Depth first in child order: when two views carry the same text, the first one
				// wins.
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	private static void tap(View v, String text) {
		View b = find(v, text);
		// On failure the message lists every text under v, which shows what the row did offer.
		assertTrue("no " + text + " in " + texts(v), b != null);
		b.performClick();
		idle();
	}

	/**
	 * Presses OK on the newest dialog, so it must directly follow the tap that opened one, such as
	 * a cancel or receipt confirmation.
	 */
	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Taps the goods of row i, as a user taps an order to open its details. */
	private MyOrderDetailsActivity details(final MyOrderActivity a, int i) throws Exception {
		((ListView) row(a, i).findViewById(R.id.item_my_order_list)).getChildAt(0).findViewById(R.id.item_item_my_order_line).performClick();
		// The tap above hits the first goods line of the row's nested goods list, and that click
		// opens the order details.
		final MyOrderDetailsActivity d = next(a);
		// The details screen fills its button bar only after the order has loaded, so a non-empty
		// bar marks it as ready.
		waitFor(() -> ((ViewGroup) d.findViewById(R.id.activity_my_order_details_buttline)).getChildCount() > 0);
		return d;
	}

	@Test
	public void myOrdersTabsListEachStatePageOnScrollAndShowEmptyView() throws Exception {
		login();
		// Each call buys goods 60, quantity 1 (cart_id[0]=60|1 once decoded), paid online, so 25
		// new orders wait for payment on top of the six the account already has.
		for (int i = 0; i < 25; i++)
			call("act=buy&op=buy_step2&cart_id%5B0%5D=60%7C1&ifcart=0&pay_name=online");
		final MyOrderActivity a = orders("1", "");
		final ListView l = list(a);
		assertEquals(20, l.getAdapter().getCount());
		// The newest order comes first: one ￥9.90 item plus freight gives ￥15.90, and an unpaid
		// order offers cancel and pay.
		assertEquals("百味食品店|待付款|水果软糖|￥9.90|X1|在线付款|共1件商品|￥15.90|取消订单|立即付款|", texts(row(a, 0)));
		row(a, 19);
		// The idle scroll state is sent by hand to the list's own listener, as when a user's
		// scroll stops at the bottom; this is what loads the next page.
		shadowOf(l).getOnScrollListener().onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 20 + 11 = 31: the second page holds the rest.
		waitFor(() -> l.getAdapter().getCount() == 31);
		assertEquals(20, l.getFirstVisiblePosition()); // the first new row
		// Row 30 is the oldest order, 105, the smartphone.
		assertTrue(texts(row(a, 30)).contains("智能手机"));

		int[] tabs = { R.id.activity_my_order_text2, R.id.activity_my_order_text3, R.id.activity_my_order_text4, R.id.activity_my_order_text5 };
		// The counts are what each tab's first page shows: 26 orders wait for payment but the page
		// stops at 20; 107 and 109 wait to be sent, 111 waits to be received and 113 is done. The
		// cancelled 115 is on none of these tabs.
		int[] counts = { 20, 2, 1, 1 };
		String[] states = { "待付款", "待发货", "待收货", "交易完成" };
		for (int t = 0; t < 4; t++) {
			a.findViewById(tabs[t]).performClick();
			final int n = counts[t];
			waitFor(() -> l.getAdapter().getCount() == n);
			for (int i = 0; i < n; i++)
				assertTrue(texts(row(a, i)).contains(states[t]));
		}
		// After the loop the last tab, done orders, is open, and order 113 offers delete,
		// logistics and evaluate.
		assertEquals("示例零食旗舰店|交易完成|黄油曲奇|￥28.00|X1|黑巧克力|￥22.00|X1|在线付款|共2件商品|￥50.00|删除订单|查看物流|评价商品|", texts(row(a, 0)));
		// Receipt of 111 is confirmed on the server directly, not through the screen, so the
		// reopened to-receive tab must find nothing and swap the list for the empty view.
		call("act=member_order&op=changeOrderState&order_id=111&state_type=order_receive");
		a.findViewById(R.id.activity_my_order_text4).performClick();
		waitFor(() -> a.findViewById(R.id.activity_my_order_nullline).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, l.getVisibility());
		a.findViewById(R.id.activity_my_order_nullbutt).performClick();
		// The empty view's button closes my orders with result code 30 for whoever opened it.
		assertEquals(30, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void rowButtonsFollowTheOrderState() throws Exception {
		MyOrderActivity a = orders("1", "");
		// rows, newest first: 115 cancelled, 113 to evaluate, 111 to receive, 109 / 107 to send (cash on delivery / paid), 105 to pay
		tap(row(a, 5), "立即付款");
		// Row 5 is order 105, waiting for payment; paying only starts the pay screen, with the
		// order's pay number and amount.
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		// The pay number belongs to the checkout that made the order, not the order id: 5000000104
		// for order 105.
		assertEquals("5000000104", pay.getStringExtra("paySN"));
		assertEquals("1499.00", pay.getStringExtra("money"));
		tap(row(a, 5), "取消订单");
		confirm();
		waitFor(() -> texts(row(a, 5)).contains("已取消"));
		assertEquals("取消订单成功！", ShadowToast.getTextOfLatestToast());
		// A cancelled order is left with delete as its last button, and the server must hold state
		// 0 for it.
		assertTrue(texts(row(a, 5)).endsWith("删除订单|"));
		assertTrue(call("act=member_order&op=show_order&order_id=105").contains("\"order_state\":\"0\""));

		// Row 4 is 107, paid online and waiting to be sent; it offers refund and a reminder, both
		// answered only by a toast.
		tap(row(a, 4), "我要退款");
		assertTrue(ShadowToast.getTextOfLatestToast().contains("退款"));
		tap(row(a, 4), "提醒发货");
		assertEquals("已帮您提醒店家啦~", ShadowToast.getTextOfLatestToast());
		// Row 3 is 109, cash on delivery, which can still be cancelled although it waits to be
		// sent.
		tap(row(a, 3), "取消订单");
		confirm();
		waitFor(() -> texts(row(a, 3)).contains("已取消"));

		tap(row(a, 2), "查看物流");
		Intent log = shadowOf(a).getNextStartedActivity();
		assertEquals(MyOrderLogisticsActivity.class.getName(), log.getComponent().getClassName());
		// The logistics screen gets the order id under the goodsClassiKeyword extra.
		assertEquals("111", log.getStringExtra("goodsClassiKeyword"));
		tap(row(a, 2), "确认收货");
		confirm();
		// Once received, row 2 (order 111) turns to evaluate, and the server holds state 40.
		waitFor(() -> find(row(a, 2), "评价商品") != null);
		assertTrue(call("act=member_order&op=show_order&order_id=111").contains("\"order_state\":\"40\""));

		tap(row(a, 1), "评价商品");
		Intent ev = shadowOf(a).getNextStartedActivity();
		assertEquals(MyEvaluationOrderActivity.class.getName(), ev.getComponent().getClassName());
		// The evaluation screen gets the order's goods as JSON under goodsjson.
		assertTrue(ev.getStringExtra("goodsjson").contains("黑巧克力"));
		// Row 0 is 115, cancelled, so delete is its only action.
		tap(row(a, 0), "删除订单");
		assertTrue(ShadowToast.getTextOfLatestToast().contains("删除"));
	}

	@Test
	public void orderDetailsShowTheOrderAndItsButtonsWorkBackInTheList() throws Exception {
		final MyOrderActivity a = orders("1", "");
		MyOrderDetailsActivity d = details(a, 5);
		// Times differ on each run, so the page text is matched against a pattern in which time
		// matches each timestamp.
		String t = texts(d.getWindow().getDecorView()), time = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";
		// All visible texts of the details screen, in layout order and joined by |: status,
		// amounts, receiver, log, goods, seller and order number.
		assertTrue(t, t.matches("订单详情\\|订单状态\\|待付款\\|订单金额\\| ￥ 1499.00\\|运费\\| ￥ 0.00\\|收货人：张三\\|13800000000\\|收货地址：广东省 广州市 天河区 天河路100号\\|"
				+ "买家提交了订单，等待付款\\|" + time + "\\|数码优选旗舰店\\|智能手机\\|￥1499.00\\|X1\\|运费\\|￥ 0.00\\|实付款\\|￥ 1499.00\\|卖家：数码优选旗舰店\\|电话：020-81000004\\|"
				+ "优品购订单号：8000000105\\|订单时间：" + time + "\\|取消订单\\|立即付款\\|"));
		tap(d.getWindow().getDecorView(), "立即付款");
		Intent pay = shadowOf(d).getNextStartedActivity();
		assertEquals("5000000104", pay.getStringExtra("paySN"));
		assertEquals("1499.00", pay.getStringExtra("money"));
		tap(d.getWindow().getDecorView(), "取消订单");
		confirm();
		assertTrue(d.isFinishing());
		// Robolectric only records an activity started for a result, so the details' result code
		// and intent are handed back to the list by hand; the list then shows 105 as cancelled.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		waitFor(() -> texts(row(a, 5)).contains("已取消"));

		d = details(a, 2);
		tap(d.getWindow().getDecorView(), "查看物流");
		assertEquals(MyOrderLogisticsActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		tap(d.getWindow().getDecorView(), "确认收货");
		confirm();
		// As above, the result after confirming receipt is passed to the list, whose row 2 must
		// then offer evaluation.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		waitFor(() -> find(row(a, 2), "评价商品") != null);
		assertTrue(call("act=member_order&op=show_order&order_id=111").contains("\"order_state\":\"40\""));
	}

	@Test
	public void logisticsListTheOrderLogNewestFirstHighlighted() throws Exception {
		// The to-receive tab with its state_send filter, whose only row is order 111.
		MyOrderActivity a = orders("4", "state_send");
		tap(row(a, 0), "查看物流");
		MyOrderLogisticsActivity g = next(a);
		final ListView l = (ListView) g.findViewById(R.id.activity_my_order_logistics_list);
		waitFor(() -> l.getAdapter() != null);
		String time = "\\|\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\|";
		// The log reads newest first: shipped with tracking number SF8000000111, then paid, then
		// placed, each followed by its time.
		assertTrue(texts(l).matches("商家已发货，快递单号 SF8000000111" + time + "买家已付款" + time + "买家提交了订单，等待付款" + time));
		TextView first = (TextView) l.getChildAt(0).findViewById(R.id.item_my_order_logistics_wlxx);
		TextView second = (TextView) l.getChildAt(1).findViewById(R.id.item_my_order_logistics_wlxx);
		// Only the newest entry takes the highlight colour 0xFF3BAFDA.
		assertEquals(0xFF3BAFDA, first.getCurrentTextColor());
		assertTrue(second.getCurrentTextColor() != 0xFF3BAFDA);
	}

	@Test
	public void evaluateSendsCommentsStarsAndStoreRatings() throws Exception {
		// The evaluate tab with state_noeval lists 113, the completed order not yet evaluated.
		final MyOrderActivity a = orders("5", "state_noeval");
		tap(row(a, 0), "评价商品");
		MyEvaluationOrderActivity e = next(a);
		ListView l = (ListView) e.findViewById(R.id.activity_my_evaluation_order_list);
		idle();
		assertEquals("黄油曲奇|￥28.00|黑巧克力|￥22.00|", texts(l));
		for (int i = 0; i < 2; i++) {
			((EditText) l.getChildAt(i).findViewById(R.id.item_my_evaluation_order1_pjtext)).setText("很好吃" + i);
			((RatingBar) l.getChildAt(i).findViewById(R.id.item_my_evaluation_order1_ratingBar1)).setRating(4 + i);
		}
		((RatingBar) e.findViewById(R.id.my_evaluation_order_ratingBar1)).setRating(5);
		((RatingBar) e.findViewById(R.id.my_evaluation_order_ratingBar2)).setRating(4);
		((RatingBar) e.findViewById(R.id.my_evaluation_order_ratingBar3)).setRating(3);
		e.findViewById(R.id.activity_my_evaluation_order_pjbutt).performClick();
		waitFor(() -> e.isFinishing());
		assertEquals(31, shadowOf(e).getResultCode());
		// The second line's goods, 50, now carries the 5-star comment under the member name test,
		// scored 5.0.
		assertTrue(call("act=goods&op=getGoodsEvaluation&goods_id=50").contains("\"geval_content\":\"很好吃1\",\"geval_frommembername\":\"test\",\"geval_scores\":\"5.0\""));
		// The store's description rating, averaged with the 5 just given, reads 4.9 on its goods
		// page.
		assertTrue(call("act=goods&goods_id=30").contains("\"store_desccredit\":{\"text\":\"描述相符\",\"credit\":\"4.9\""));
		// Handing result 31 to the list makes it refresh row 0 without the evaluate button.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 31, shadowOf(e).getResultIntent());
		assertTrue(find(row(a, 0), "评价商品") == null);
		assertTrue(call("act=member_order&op=show_order&order_id=113").contains("\"if_evaluation\":\"0\""));
	}

	@Test
	public void serverRefusesStateChangesTheOrderCannotTakeAndTheAppLeavesThemAlone() throws Exception {
		login();
		final List<String> got = new ArrayList<String>();
		MyOrderAndGoodsModel model = new MyOrderAndGoodsModel();
		// Every callback of the model's response listener is recorded as tag:msg, so an empty list
		// means that the model reported nothing.
		model.addResponseListener((tag, msg) -> got.add(tag + ":" + msg));
		// one request at a time, all answered before looking
		ExecutorService pool = HttpUtils_2.getAsyncHttpClient().getThreadPool(), one = Executors.newSingleThreadExecutor();
		HttpUtils_2.getAsyncHttpClient().setThreadPool(one);
		String t = MyApplication.USER_TOKEN;
		model.orderState(t, "107", "order_cancel"); // paid online: refund only
		model.orderState(t, "109", "order_receive"); // not shipped yet
		model.orderState(t, "115", "order_cancel"); // cancelled already
		one.shutdown();
		one.awaitTermination(10, TimeUnit.SECONDS);
		// The shared pool is put back so that later requests use it again.
		HttpUtils_2.getAsyncHttpClient().setThreadPool(pool);
		// Lets callbacks posted to the main thread run before got is read.
		idle();
		// The server refuses all three, and the model passes none of these refusals on.
		assertEquals("[]", got.toString());
		// Neither the paid-online 107 nor the not-yet-shipped 109 has moved from state 20.
		assertTrue(call("act=member_order&op=show_order&order_id=107").contains("\"order_state\":\"20\""));
		assertTrue(call("act=member_order&op=show_order&order_id=109").contains("\"order_state\":\"20\""));

		// paramEvaluationOrder is an inner class, so it needs an enclosing MyOrderEntity.
		MyOrderEntity.paramEvaluationOrder e = new MyOrderEntity().new paramEvaluationOrder();
		e.token = t;
		e.order_id = "111"; // not received yet
		e.goods = "[{\"pinglun\":\"好\",\"id\":\"130\",\"score\":\"5.0\"}]";
		model.SubmitEvaluation(e);
		waitFor(() -> got.size() == 1);
		// Unlike the state changes, a refused evaluation does reach the listener, tagged
		// orderEvaluationex and carrying the server's message.
		assertEquals("orderEvaluationex:该订单不能评价", got.get(0));
	}
}
