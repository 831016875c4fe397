/*
 * Robolectric tests for browsing: the home tab with its carousels, hot goods paging and title bar,
 * the brand street, the two-level category tab and its day-long cache, the goods list with price
 * sorting and paging, and the GoodsListModel's search calls. Screens are driven through scrolls,
 * drags and clicks, and replies are awaited with waitFor. Offline cases are made by clearing the
 * shadow ConnectivityManager's network info. Paging failures are made with replyAlways, and the
 * server URL property is set back by hand to carry on in the same test.
 */
package com.sydetia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.zxing.activity.CaptureActivity;
import com.sydetia.app.ShopTestBase;
import com.sydetia.app.common.BusinessResponse;
import com.sydetia.app.entity.GoodsListEntity;
import com.sydetia.app.model.GoodsListModel;
import com.sydetia.app.utils.JsonUtils;
import com.sydetia.app.utils.PreferenceUtils;
import com.sydetia.app.widget.pulltorefresh.PullToRefreshBase;

import nornelor.com.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BrowseJobsTest extends ShopTestBase {

	@Test
	public void homeTabShowsItsSectionsPagesHotGoodsAndTitleBar() throws Exception {
		// The controller is kept so the screen can be paused, stopped and destroyed at the end.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		PullToRefreshBase<?> pull = (PullToRefreshBase<?>) main.findViewById(R.id.main_list);
		final ListView list = (ListView) pull.getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 6);
		View head = shadowOf(list).getHeaderViews().get(0);
		ViewPager carousel = (ViewPager) head.findViewById(R.id.vPager);
		LinearLayout dots = (LinearLayout) head.findViewById(R.id.vimg_linear);
		// Six carousel pages and four dots are expected; showing page 2 should colour the second
		// dot (index 1).
		assertEquals(6, carousel.getAdapter().getCount());
		assertEquals(4, dots.getChildCount());
		carousel.setCurrentItem(2);
		assertEquals(0xffe61d4c, ((TextView) dots.getChildAt(1)).getCurrentTextColor());
		assertTrue(texts(head).contains("新品首发|限时抢购|品牌特卖|每日签到|"));
		ViewPager ranking = (ViewPager) head.findViewById(R.id.cPager);
		assertEquals(5, ranking.getAdapter().getCount());
		ranking.setCurrentItem(2);
		idle();
		assertTrue(texts(ranking).contains("经典帆布鞋|￥79.00|快充充电器|￥49.00|"));

		// The first image opens the brand street; the second opens the goods of store 2, with
		// storeid_id as the keyword.
		head.findViewById(R.id.item_main_tabtow_aimg).performClick();
		assertEquals(BrandActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		head.findViewById(R.id.item_main_tabtow_bimg).performClick();
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals("2", store.getStringExtra("goodsClassifyID"));
		assertEquals("storeid_id", store.getStringExtra("goodsClassiKeyword"));

		// Scrolling to the end of the home list makes the hot goods grid load its first 10.
		scrollToEnd(list);
		final GridView hot = (GridView) list.findViewById(R.id.item_main_goods_grid);
		waitFor(() -> hot.getAdapter().getCount() == 10);
		// While the reply fails, the scroll shows the failure toast; once the URL is set back, the
		// same page loads, giving 20 and then 24.
		replyAlways(500, "down"); // a page that failed is asked for again
		scrollToEnd(list);
		waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
		System.setProperty("shop.server.url", server.getUrl());
		for (final int n : new int[] { 20, 24 }) {
			scrollToEnd(list);
			waitFor(() -> hot.getAdapter().getCount() == n);
		}
		scrollToEnd(list);
		// Once the last page is in, another scroll only shows the no-more toast.
		waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		idle();
		assertTrue(texts(hot).startsWith("纯棉T恤|￥59.00|快充充电器|"));
		hot.getChildAt(0).findViewById(R.id.item_goodslist_img1).performClick();
		// The first hot goods is expected to open details for goods 130.
		assertEquals("130", shadowOf(main).getNextStartedActivity().getStringExtra("goodsClassifyID"));

		View up = main.findViewById(R.id.fragment1_home_upimg);
		// Shown after scrolling down; clicking it returns the list to the top.
		assertEquals(View.VISIBLE, up.getVisibility());
		up.performClick();
		idle();
		assertEquals(0, list.getFirstVisiblePosition());

		drag(pull, 0.1f, 0.9f);
		// The drag alone puts the list into refreshing; the reload must again give six rows.
		assertTrue(pull.isRefreshing());
		waitFor(() -> !pull.isRefreshing());
		assertEquals(6, list.getAdapter().getCount());
		String shown = rows(list);
		for (String t : new String[] { "零食饮料", "箱包礼品", "服饰鞋帽", "数码家电" })
			assertTrue(shown.contains(t));

		main.findViewById(R.id.view_search_edit).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.btnTitleScan).performClick();
		assertEquals(CaptureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.btnTitleMsg).performClick();
		assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.main_title_address).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("敬请期待"));

		c.pause().stop().destroy(); // closed, its carousels stop turning
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// After three seconds of idling, the main looper has no scheduled task left, which the
		// shadow reports as Duration.ZERO.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void homeOfflineShowsTheLastReplyKept() throws Exception {
		// The first start loads the home reply while online, so it can be kept for the offline
		// start that follows.
		final ListView first = ((PullToRefreshBase<ListView>) start(MainActivity.class, null).findViewById(R.id.main_list)).getRefreshableView();
		waitFor(() -> first.getAdapter().getCount() == 6);
		offline();
		MainActivity main = start(MainActivity.class, null);
		ListView list = ((PullToRefreshBase<ListView>) main.findViewById(R.id.main_list)).getRefreshableView();
		idle();
		assertEquals("网络堵车啦! 打开网络后下拉刷新试试~", ShadowToast.getTextOfLatestToast());
		// Offline, the toast shows and the six rows come from the kept reply.
		assertEquals(6, list.getAdapter().getCount());
		assertTrue(rows(list).contains("数码家电"));
	}

	@Test
	public void brandStreetListsStoresAndAStoreOpensItsGoods() throws Exception {
		BrandActivity brand = start(BrandActivity.class, null);
		final GridView grid = (GridView) brand.findViewById(R.id.activity_brand_grid);
		waitFor(() -> grid.getAdapter() != null);
		idle();
		assertEquals(10, grid.getAdapter().getCount());
		assertTrue(texts(grid).contains("示例零食旗舰店|"));
		ScrollView page = (ScrollView) brand.findViewById(R.id.activity_brand_scroll);
		// Scrolling the page by one grid height loads the next page, for 12 stores; a further
		// scroll shows the no-more toast.
		page.scrollTo(0, grid.getHeight());
		waitFor(() -> grid.getAdapter().getCount() == 12);
		idle();
		assertTrue(texts(grid).contains("运动户外店|"));
		page.scrollTo(0, grid.getHeight() * 2);
		waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
		// The second store is expected to open a goods list of its six goods.
		grid.getChildAt(1).findViewById(R.id.item_activity_brand_img).performClick();
		GoodsListActivity goods = next(brand);
		GridView g = goodsGrid(goods);
		waitFor(() -> g.getAdapter() != null);
		assertEquals("[真皮卡包, 长款钱包, 帆布托特包, 旅行双肩包, 真皮手提包, 商务双肩包]", names(g).toString());
	}

	@Test
	public void categoryTabShowsBothLevelsAndOpensAGoodsList() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.nbOption2).performClick();
		idle();
		final ListView first = (ListView) main.findViewById(R.id.listFirstGoodsClassify);
		final GridView second = (GridView) main.findViewById(R.id.gridSecondGoodsClassify);
		waitFor(() -> first.getAdapter() != null);
		idle();
		assertEquals("零食|箱包|服饰鞋帽|数码|", texts(first));
		assertEquals("坚果炒货|饼干糕点|糖果巧克力|", texts(second));
		// Clicking the third first-level row swaps the second level to that category's children,
		// which the goodsClassify preference also holds.
		first.performItemClick(first.getChildAt(2), 2, 2);
		idle();
		assertEquals("男装|女装|运动鞋|", texts(second));
		assertTrue(PreferenceUtils.getInstance(main).getStringPreference("goodsClassify").contains("运动鞋"));
		second.performItemClick(second.getChildAt(1), 1, 1);
		GoodsListActivity goods = next(main);
		GridView g = goodsGrid(goods);
		waitFor(() -> g.getAdapter() != null);
		assertEquals("[碎花连衣裙, 针织开衫]", names(g).toString());
	}

	@Test
	public void categoriesAreKeptADayAndOfflineWithNothingKeptOffersRefresh() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		PreferenceUtils prefs = PreferenceUtils.getInstance(c);
		prefs.setStringPreference("goodsClassify", "[{\"gc_id\":\"9\",\"gc_name\":\"旧分类\",\"child\":[]}]");
		long hour = 3600000;
		// A category list fetched an hour ago counts as fresh, so the kept list is shown and no
		// request replaces it.
		prefs.setLongPreference("lastGetGoodsClassifyTime", System.currentTimeMillis() - hour);
		ListView kept = categoryList();
		// Runs the looper 25 times, 20 ms apart (about half a second), so a request, if one were
		// made, would have shown.
		for (int i = 0; i < 25; i++, Thread.sleep(20))
			idle();
		assertEquals("旧分类|", texts(kept));

		// Twenty-five hours is over a day, so the categories are fetched again and the fetch time
		// moves to now.
		prefs.setLongPreference("lastGetGoodsClassifyTime", System.currentTimeMillis() - 25 * hour);
		final ListView fresh = categoryList();
		waitFor(() -> texts(fresh).startsWith("零食|"));
		assertTrue(System.currentTimeMillis() - prefs.getLongPreference("lastGetGoodsClassifyTime") < hour);

		// With the kept categories cleared and no network, the tab shows the refresh area instead
		// of the data.
		c.getSharedPreferences("config", Context.MODE_PRIVATE).edit().clear().commit();
		offline();
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.nbOption2).performClick();
		idle();
		View refresh = main.findViewById(R.id.rLayRefresh);
		assertEquals(View.VISIBLE, refresh.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.lLayData).getVisibility());
		assertEquals("网络未连接，请检查网络", ShadowToast.getTextOfLatestToast());
		// Once a connected mobile network is set, the refresh click loads the categories and hides
		// the refresh area.
		net().setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
		refresh.performClick();
		final ListView first = (ListView) main.findViewById(R.id.listFirstGoodsClassify);
		waitFor(() -> first.getAdapter() != null);
		assertEquals(View.GONE, refresh.getVisibility());
	}

	@Test
	public void goodsListSortsByPricePagesRefreshesAndOpensDetails() throws Exception {
		// Empty id and keyword list all goods, ten per page.
		GoodsListActivity a = start(GoodsListActivity.class, list("", ""));
		final GridView grid = goodsGrid(a);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(10, grid.getAdapter().getCount());
		assertEquals("夏威夷果", names(grid).get(0));
		ImageView icon = (ImageView) a.findViewById(R.id.goodslist_img3);
		// The first click on the price header sorts one way with the up icon, the second click
		// reverses it with the down icon.
		a.findViewById(R.id.goodslist_text3).performClick();
		assertEquals(R.drawable.goodslist_img3_up, shadowOf(icon.getDrawable()).getCreatedFromResId());
		waitFor(() -> names(grid).get(0).equals("水果软糖"));
		assertEquals("[水果软糖, 手撕面包, 黑巧克力, 碧根果]", names(grid).subList(0, 4).toString());
		a.findViewById(R.id.goodslist_text3).performClick();
		assertEquals(R.drawable.goodslist_img3_down, shadowOf(icon.getDrawable()).getCreatedFromResId());
		waitFor(() -> names(grid).get(0).equals("智能手机"));
		assertEquals("[智能手机, 真皮手提包, 轻便跑步鞋]", names(grid).subList(0, 3).toString());

		// Two scrolls to the end load 20 and then 24 goods; a third shows the bottom toast.
		for (final int n : new int[] { 20, 24 }) {
			scrollToEnd(grid);
			waitFor(() -> grid.getAdapter().getCount() == n);
		}
		assertEquals("水果软糖", names(grid).get(23));
		scrollToEnd(grid);
		waitFor(() -> "已经到底部咯~".equals(ShadowToast.getTextOfLatestToast()));

		a.findViewById(R.id.goodslist_upimg).performClick();
		idle();
		// Back at the top, a pull-down resets the grid to its first 10 goods, and the second goods
		// opens details for goods 90.
		drag(a.findViewById(R.id.goodsGridview), 0.1f, 0.9f);
		waitFor(() -> grid.getAdapter().getCount() == 10);
		idle();
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals("90", shadowOf(a).getNextStartedActivity().getStringExtra("goodsClassifyID"));
	}

	@Test
	public void goodsListWithNothingFoundSaysSo() throws Exception {
		// A keyword that matches nothing gives the nothing-found toast.
		start(GoodsListActivity.class, list("", "没有这种商品"));
		waitFor(() -> "商品还在努力完善中，去别处逛逛吧~".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The server's search rules as the model asks them: sort keys and orders, category, keyword and store filters. */
	@Test
	public void searchRulesThroughTheGoodsListModel() throws Exception {
		Bundle cate = new Bundle();
		cate.putString("goodsClassifyID", "1");
		cate.putString("goodsClassiKeyword", "");
		// One bundle is reused: the keyword is set to 果 only after the two unfiltered calls.
		assertEquals("goodslist:[水果软糖, 黑巧克力, 黄油曲奇, 碧根果, 夏威夷果, 手撕面包]", search(m -> m.getTitle2(1, cate)));
		assertEquals("goodslist:[水果软糖, 黄油曲奇, 黑巧克力, 碧根果, 手撕面包, 夏威夷果]", search(m -> m.getTitle4(1, cate)));
		cate.putString("goodsClassiKeyword", "果");
		assertEquals("goodslist:[夏威夷果, 碧根果, 水果软糖]", search(m -> m.getTitle1(1, cate)));
		Bundle store = new Bundle();
		store.putString("goodsClassifyID", "5");
		store.putString("goodsClassiKeyword", "storeid_id");
		// The same store search with first argument 1 and then 2 must give the same two goods in
		// opposite orders.
		assertEquals("goodslist:[经典帆布鞋, 轻便跑步鞋]", search(m -> m.getTitle3(1, 1, store)));
		assertEquals("goodslist:[轻便跑步鞋, 经典帆布鞋]", search(m -> m.getTitle3(2, 1, store)));
	}

	interface Call {
		void on(GoodsListModel m);
	}

	/**
	 * Turns the model's first message into one line. A goodslist reply becomes "goodslist:[a, b]";
	 * any other tag is followed by its raw message. An empty goods array adds no "[", giving
	 * "goodslist:]". It returns as soon as anything has been appended.
	 */
	private static String search(Call call) throws Exception {
		final StringBuilder r = new StringBuilder();
		GoodsListModel m = new GoodsListModel(RuntimeEnvironment.getApplication());
		m.addResponseListener(new BusinessResponse() {
			public void onMessageResponse(String tag, String msg) {
				r.append(tag).append(':');
				if (tag.equals("goodslist"))
					for (GoodsListEntity e : JsonUtils.getGson().fromJson(msg, GoodsListEntity[].class))
						r.append(r.indexOf("[") < 0 ? "[" : ", ").append(e.getGoods_name());
				r.append(tag.equals("goodslist") ? "]" : msg);
			}
		});
		call.on(m);
		waitFor(() -> r.length() > 0);
		return r.toString();
	}

	private ListView categoryList() {
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.nbOption2).performClick();
		idle();
		return (ListView) main.findViewById(R.id.listFirstGoodsClassify);
	}

	private static Intent list(String id, String keyword) {
		return new Intent().putExtra("goodsClassifyID", id).putExtra("goodsClassiKeyword", keyword);
	}

	private static GridView goodsGrid(GoodsListActivity a) {
		return ((PullToRefreshBase<GridView>) a.findViewById(R.id.goodsGridview)).getRefreshableView();
	}

	private static List<String> names(GridView g) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < g.getAdapter().getCount(); i++)
			l.add(((GoodsListEntity) g.getAdapter().getItem(i)).getGoods_name());
		return l;
	}

	/** The texts of every row, shown or scrolled off. */
	private static String rows(ListView l) {
		String s = "";
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			s += texts(l.getAdapter().getView(i, null, l));
		return s;
	}

	private static ShadowConnectivityManager net() {
		return shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
	}

	private static void offline() {
		// Offline means no active network and no Wi-Fi network info.
		net().setActiveNetworkInfo(null);
		net().setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
	}
}
