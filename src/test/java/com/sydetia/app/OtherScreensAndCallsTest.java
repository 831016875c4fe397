/*
 * Robolectric tests for the recommendation list, the category tab's scan button, the goods-details
 * screen and the cart screen, plus several models called directly: download, order delivery, share
 * and the base model's log. All of them run against the in-process shop server that ShopTestBase
 * starts. Model tests register the one listener, which records the last message per tag in got,
 * and then poll with waitFor until the expected tag appears. Screen tests start an activity, drive
 * it with clicks, selections and drags, and read back adapter counts and shown texts. JUnit builds
 * a new instance for each test, so got never carries over between tests.
 */
package com.sydetia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.google.zxing.activity.CaptureActivity;
import com.sydetia.app.activity.GoodsDetailsFActivity;
import com.sydetia.app.activity.MainActivity;
import com.sydetia.app.activity.ShoppingCartActitvity;
import com.sydetia.app.activity.TestWeiActivity;
import com.sydetia.app.common.BusinessResponse;
import com.sydetia.app.entity.ShareEntity;
import com.sydetia.app.entity.TestWeiEntity;
import com.sydetia.app.model.BaseModel;
import com.sydetia.app.model.DownLoadModel;
import com.sydetia.app.model.MyOrderAndGoodsModel;
import com.sydetia.app.model.OrderModel;
import com.sydetia.app.model.ShoppingCartModel;
import com.sydetia.app.utils.JsonUtils;
import com.sydetia.app.utils.LogUtils;
import com.sydetia.app.utils.PreferenceUtils;
import com.sydetia.app.utils.ShareUtils;
import com.sydetia.app.widget.pulltorefresh.PullToRefreshListView;

import nornelor.com.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class OtherScreensAndCallsTest extends ShopTestBase {

	/** Last message per tag told to this listener. */
	private final Map<String, String> got = new HashMap<String, String>();
	/**
	 * Every model here reports to this one lambda, so a later message under a tag overwrites the
	 * earlier one. Tests that wait for the same tag more than once clear got before each call.
	 */
	private final BusinessResponse listener = (tag, msg) -> got.put(tag, msg);

	/**
	 * Gives zero while the list has no adapter yet, so waitFor conditions can poll before the
	 * first reply has set one.
	 */
	private static int count(ListView l) {
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
	}

	/**
	 * Reads the item at count - 1, so it is only called after a waitFor has seen a nonzero count;
	 * it assumes the adapter holds TestWeiEntity items.
	 */
	private static String last(ListView l) {
		return ((TestWeiEntity) l.getAdapter().getItem(count(l) - 1)).getGoods_name();
	}

	@Test
	public void weiListLoadsNextPagesAtTheEndAndOnPullUpAndPullDownReloads() throws Exception {
		TestWeiActivity a = start(TestWeiActivity.class, null);
		PullToRefreshListView pu = (PullToRefreshListView) a.findViewById(R.id.test_list_wei);
		final ListView list = pu.getRefreshableView();
		// Pages come ten goods at a time: 10, then 20, then 24 when the last page is short. A
		// pull-down at the top goes back to the first page of 10.
		waitFor(() -> count(list) == 10);
		// Selecting the last loaded row puts the list at its end, so the drag that follows starts
		// from the bottom and asks for the next page.
		list.setSelection(9);
		idle();
		drag(pu, 0.9f, 0.1f); // a swipe at the end of the list
		waitFor(() -> count(list) == 20);
		assertEquals("老人手机", last(list));
		list.setSelection(19);
		idle();
		drag(pu, 0.9f, 0.1f); // pull up at the end
		waitFor(() -> count(list) == 24);
		assertEquals("移动电源", last(list));
		list.setSelection(0);
		idle();
		drag(pu, 0.1f, 0.9f); // pull down at the top
		waitFor(() -> count(list) == 10);
		assertEquals("帆布托特包", last(list));
		replyAlways(200, "<html>busy</html>"); // an unreadable reply leaves the goods shown
		drag(pu, 0.1f, 0.9f);
		// Waits for the refresh to end rather than for a count, because the count is expected to
		// stay at 10.
		waitFor(() -> !pu.isRefreshing());
		assertEquals(10, count(list));
	}

	@Test
	public void recommendTabShowsGoodsNamesAndPicturesAndPagesOnAtTheEnd() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		// The tab's list is looked up through main only after the click and idle(), which let the
		// tab's page be built and laid out.
		main.findViewById(R.id.nbOption3).performClick();
		idle();
		PullToRefreshListView pu = (PullToRefreshListView) main.findViewById(R.id.test_list_wei);
		final ListView list = pu.getRefreshableView();
		// Also waits for laid-out children, because the picture check below reads a view inside
		// the first visible row.
		waitFor(() -> count(list) == 10 && list.getChildCount() > 0);
		assertTrue(texts(list).startsWith("夏威夷果|夏威夷果|碧根果|"));
		final ImageView img = (ImageView) list.getChildAt(0).findViewById(R.id.item_test_weiimg);
		// Pictures load off the main thread and are posted back, so the drawable is polled for
		// rather than checked once.
		waitFor(() -> img.getDrawable() != null);
		list.setSelection(9);
		idle();
		drag(pu, 0.9f, 0.1f);
		waitFor(() -> count(list) == 20);
		assertEquals("老人手机", last(list));
	}

	@Test
	public void scanOnCategoryTitleBarOpensScanner() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		ViewGroup content = (ViewGroup) main.findViewById(R.id.fLayContent);
		main.findViewById(R.id.nbOption2).performClick();
		idle();
		// The category page is read as the second child of fLayContent, so the scan button clicked
		// belongs to that page's title bar and not to another page's.
		content.getChildAt(1).findViewById(R.id.btnTitleScan).performClick();
		// Only the started intent's class is checked; the scanner activity itself is never built.
		assertEquals(CaptureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void goodsDetailsFScreenOpensWithItsSlidingMenuLayout() {
		GoodsDetailsFActivity a = start(GoodsDetailsFActivity.class, null);
		assertFalse(a.isFinishing());
		// The only layout check is that the content root's first child is a FrameLayout and that
		// the screen did not finish on start.
		assertTrue(((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0) instanceof FrameLayout);
	}

	/** Scrolls the cart's store rows through to the last; returns each store name come to the top. */
	private static String scrollThrough(ListView lv) {
		String names = "";
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Selecting row i scrolls it to the top, so its child index is i minus the first
			// visible position.
			lv.setSelection(i);
			idle();
			// texts ends every text with '|', so names builds up a list such as the stores
			// constant in the cart test.
			names += texts(lv.getChildAt(i - lv.getFirstVisiblePosition()).findViewById(R.id.textItemShopName));
		}
		return names;
	}

	@Test
	public void cartScreenListsTheMembersCartUnderItsTitleBar() throws Exception {
		login();
		ShoppingCartModel cart = new ShoppingCartModel(RuntimeEnvironment.getApplication());
		cart.addResponseListener(listener);
		// Adds seven goods one call at a time, with goods 30 in quantity 2, so the selected count
		// expected below is 8: six goods once plus one goods twice. got is cleared before each
		// call because every reply uses the same tag.
		for (String goods : new String[] { "30", "10", "20", "70", "130", "170", "190" }) {
			got.clear();
			cart.addGoodsToShoppingCart(MyApplication.USER_TOKEN, goods, goods.equals("30") ? "2" : "1");
			waitFor(() -> got.containsKey("shoppingCartAdd"));
		}
		ShoppingCartActitvity a = start(ShoppingCartActitvity.class, null);
		final View root = a.getWindow().getDecorView();
		// The cart fills in asynchronously; waiting for one known goods name makes sure the rows
		// are shown before the title bar texts are read.
		waitFor(() -> texts(root).contains("黄油曲奇"));
		assertTrue(texts(root).startsWith("返回|购物车|"));

		// Select-all reaches the stores further down too; each row shows its own store.
		PullToRefreshListView pu = (PullToRefreshListView) a.findViewById(R.id.listShoppingCart);
		ListView lv = pu.getRefreshableView();
		a.findViewById(R.id.checkBoxAll).performClick();
		String stores = "示例零食旗舰店|百味食品店|风行箱包专营店|简衣服饰旗舰店|步履运动专营店|数码优选旗舰店|";
		assertEquals(stores, scrollThrough(lv));
		// textTotal and btnSettlement each give one text ending in '|', and together they must
		// match the expected total and count.
		assertEquals("总计：￥2144.4|结算（8）|", texts(a.findViewById(R.id.textTotal)) + texts(a.findViewById(R.id.btnSettlement)));
		// Reloaded, the cart counts each goods once.
		lv.setSelection(0);
		idle();
		// A pull-down at the top reloads the cart. Select-all is then clicked twice, and the same
		// stores and totals must come back, which shows the reload added no goods a second time.
		drag(pu, 0.1f, 0.9f);
		waitFor(() -> !pu.isRefreshing());
		a.findViewById(R.id.checkBoxAll).performClick();
		a.findViewById(R.id.checkBoxAll).performClick();
		assertEquals(stores, scrollThrough(lv));
		assertEquals("总计：￥2144.4|结算（8）|", texts(a.findViewById(R.id.textTotal)) + texts(a.findViewById(R.id.btnSettlement)));
		// The title bar's back button and the cart's own arrow are each checked on a fresh screen,
		// because the first click finishes the screen.
		a.findViewById(R.id.other_header_back).performClick();
		assertTrue(a.isFinishing());
		ShoppingCartActitvity b = start(ShoppingCartActitvity.class, null);
		b.findViewById(R.id.fragment_shopping_cart_fanhui).performClick(); // the cart's own arrow
		assertTrue(b.isFinishing());
	}

	@Test
	public void downloadSavesTheServedFileInTheDefaultFolder() throws Exception {
		DownLoadModel model = new DownLoadModel();
		model.addResponseListener(listener);
		// A null second argument saves into the default downloads folder, and the success message
		// carries the saved file's path.
		model.download(server.getUrl() + "files/shop.apk", null);
		waitFor(() -> got.containsKey("success"));
		File f = new File(Environment.getExternalStorageDirectory(), "51cct/downloads/shop.apk");
		assertEquals(f.getPath(), got.get("success"));
		// The saved bytes must begin with the text the shop server serves for this file name.
		assertTrue(new String(Files.readAllBytes(f.toPath()), "UTF-8").startsWith("Stand-in download shop.apk"));
	}

	@Test
	public void downloadOfAMissingFileFails() throws Exception {
		DownLoadModel model = new DownLoadModel();
		model.addResponseListener(listener);
		// The server serves no file under this name, so the model reports under fail and must
		// never report success.
		model.download(server.getUrl() + "files/none.apk", "dl");
		waitFor(() -> got.containsKey("fail"));
		assertFalse(got.containsKey("success"));
	}

	@Test
	public void orderDeliverKeepsAndTellsTheLogisticsLines() throws Exception {
		login();
		MyOrderAndGoodsModel orders = new MyOrderAndGoodsModel();
		orders.addResponseListener(listener);
		// Asks for the orders in state state_send and takes the first order's order_id from the
		// reply to look up its logistics.
		orders.getOrder(MyApplication.USER_TOKEN, "state_send", 1);
		waitFor(() -> got.containsKey("orderlist"));
		String id = JsonParser.parseString(got.get("orderlist")).getAsJsonArray().get(0).getAsJsonObject().get("order_id").getAsString();
		OrderModel model = new OrderModel(RuntimeEnvironment.getApplication());
		model.addResponseListener(listener);
		model.getOrderDeliver(MyApplication.USER_TOKEN, id);
		waitFor(() -> got.containsKey("orderDeliver"));
		assertTrue(got.get("orderDeliver").contains("商家已发货"));
		// The logistics reply is also written to the orderDeliver preference, unchanged from the
		// text sent to the listener.
		assertEquals(got.get("orderDeliver"), PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).getStringPreference("orderDeliver"));
		got.clear();
		replyAlways(200, "{\"code\":200,\"datas\":{}}"); // no logistics yet
		model.getOrderDeliver(MyApplication.USER_TOKEN, id);
		waitFor(() -> got.containsKey("orderDeliver"));
		// When the reply's datas object is empty, the listener gets the empty JSON array text.
		assertEquals("[]", got.get("orderDeliver"));
	}

	@Test
	public void shareThroughTheStandInToastsCompletedAndAnEmptyPlatformSharesNothing() {
		ShareEntity entity = JsonUtils.getGson().fromJson("{type:4,title:'好物',content:'看看',url:'" + server.getUrl() + "'}", ShareEntity.class);
		ShareUtils share = ShareUtils.getInstance(RuntimeEnvironment.getApplication());
		// An empty platform name shares nothing, so no toast is shown at all.
		share.share("", entity);
		idle();
		assertNull(ShadowToast.getTextOfLatestToast());
		share.share("QQ", entity);
		idle();
		// Sharing to a named platform ends with the completed toast.
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void debugLogAddsEachModelMessageToTheLogFile() throws Exception {
		BaseModel model = new BaseModel();
		model.addResponseListener(listener);
		// nanoTime makes the message unique, so lines left in the log file by earlier runs cannot
		// satisfy the check.
		final String msg = "line-" + System.nanoTime();
		model.onMessageResponse("tag", msg);
		final File log = new File(LogUtils.LOG_FILE_PATH);
		assertTrue(LogUtils.LOG_FILE_PATH.endsWith("/51cct/log/log.txt"));
		// The log file is written off the main thread, so the test polls until it holds the line
		// tag, a colon, the message and a newline.
		waitFor(() -> log.exists() && new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("tag:" + msg + "\n"));
	}
}
