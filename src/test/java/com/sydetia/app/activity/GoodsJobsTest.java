/*
 * Exercises the search, goods details and comment screens under Robolectric against the shop
 * server, checking what each shows and starts. Search history must survive the activity being
 * destroyed, so those tests drive an ActivityController through its whole life and then start a
 * new screen. Details rows are read from the adapter wrapped by the list's header adapter. Taps on
 * spec grid values set the price, the stock and the variant sent to the cart or to an order.
 * Comment tests read counts from the title and load more by scrolling to the end.
 */
package com.sydetia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydetia.app.ShopTestBase;
import com.sydetia.app.widget.SearchHeaderView;

import nornelor.com.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class GoodsJobsTest extends ShopTestBase {

	private static Intent goods(String id) {
		return new Intent().putExtra("goodsClassifyID", id);
	}

	/** The view an adapter builds for a position, as its list shows it. */
	private static View row(Adapter a, int i, ViewGroup parent) {
		// A null convertView gives a new view, so taps act on a row no list recycles.
		return a.getView(i, null, parent);
	}

	private static String history(SearchActivity s) {
		ListView h = (ListView) s.findViewById(R.id.history_search_listview);
		// A hidden history container counts as no history, whatever its list still holds.
		return s.findViewById(R.id.history_container).getVisibility() == View.VISIBLE ? texts(h) : "";
	}

	@Test
	public void searchTipsOpenGoodsListAndHistoryIsKeptAcrossStartsUntilCleared() throws Exception {
		ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class).setup();
		SearchActivity s = c.get();
		EditText kw = ((SearchHeaderView) s.findViewById(R.id.searchHeader)).etHomeSearchKeyword;
		final ListView tips = (ListView) s.findViewById(R.id.keyWord_listview);
		kw.setText("双肩");
		// Tips come from the server after typing, so the wait is for both matches.
		waitFor(() -> tips.getCount() == 2);
		assertEquals("商务双肩包|旅行双肩包|", texts(tips));

		// performItemClick with a null view still runs the item listener; position 1 is the second
		// tip.
		tips.performItemClick(null, 1, 1);
		Intent list = shadowOf(s).getNextStartedActivity();
		assertEquals(GoodsListActivity.class.getName(), list.getComponent().getClassName());
		// A search result list gets the marker search in place of a goods id, with the word in the
		// keyword extra.
		assertEquals("search", list.getStringExtra("goodsClassifyID"));
		assertEquals("旅行双肩包", list.getStringExtra("goodsClassiKeyword"));

		kw.setText("手机");
		// The keyboard's search action searches just as the button does, and records the word in
		// history.
		kw.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("手机", shadowOf(s).getNextStartedActivity().getStringExtra("goodsClassiKeyword"));
		ListView h = (ListView) s.findViewById(R.id.history_search_listview);
		// History lists newest first (手机 then 旅行双肩包), so position 1 is the tip picked earlier.
		h.performItemClick(null, 1, 1);
		assertEquals("旅行双肩包", shadowOf(s).getNextStartedActivity().getStringExtra("goodsClassiKeyword"));
		// The first screen is destroyed before the second starts, so the history must be kept
		// outside the activity.
		c.pause().stop().destroy();

		ActivityController<SearchActivity> c2 = Robolectric.buildActivity(SearchActivity.class).setup();
		// Searching 旅行双肩包 again from history moved it ahead of 手机, and only one copy was kept.
		assertEquals("旅行双肩包|手机|清空搜索历史|", history(c2.get()));
		// foot_view is the clear row; the history is then empty here and in a new screen.
		c2.get().findViewById(R.id.foot_view).performClick();
		assertEquals("", history(c2.get()));
		c2.pause().stop().destroy();
		assertEquals("", history(start(SearchActivity.class, null)));
	}

	@Test
	public void searchHistoryKeepsTheTwentyMostRecent() throws Exception {
		ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class).setup();
		SearchActivity s = c.get();
		// Twenty-one searches against a limit of twenty: the oldest, k1, drops and k21 leads.
		for (int i = 1; i <= 21; i++) {
			((SearchHeaderView) s.findViewById(R.id.searchHeader)).setKeyword("k" + i);
			s.findViewById(R.id.search_header_btn).performClick();
		}
		c.pause().stop().destroy();
		String h = history(start(SearchActivity.class, null));
		// k11| and k21| do not contain k1|, so only a kept k1 fails the last check.
		assertTrue(h, h.startsWith("k21|k20|") && h.endsWith("|k2|清空搜索历史|") && !h.contains("k1|"));
	}

	/** Taps value v of spec group g in the open spec menu. */
	private static void pick(GoodsDetailsActivity d, int g, int v) {
		// Each child of the spec line holds one group's grid; the grid's adapter gives the view
		// for value v.
		GridView grid = (GridView) ((ViewGroup) d.findViewById(R.id.item_goodsdeta_choice_line)).getChildAt(g).findViewById(R.id.item_goodsdetails_choice_gv);
		row(grid.getAdapter(), v, grid).findViewById(R.id.item_goodsdetails_choice_gvitem_text).performClick();
	}

	@Test
	public void goodsDetailsShowGoodsStoreAndRecommendationsThenSpecChoiceCartBuyAndPictures() throws Exception {
		final GoodsDetailsActivity d = start(GoodsDetailsActivity.class, goods("10"));
		final ListView list = (ListView) d.findViewById(R.id.goodsdetails_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("夏威夷果", text(d, R.id.goodsdetails_name));
		assertEquals("￥39.90", text(d, R.id.goodsdetails_jiage));
		TextView market = (TextView) d.findViewById(R.id.goodsdetails_yuanjia);
		assertEquals("￥89.00", market.getText().toString());
		// The market price is struck through by its paint flag.
		assertTrue((market.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		// The pager counter reads position + 1 over the picture count: item 2 shows 3/4.
		assertEquals("1/4", text(d, R.id.goodsdatails_vpageritem));
		((ViewPager) d.findViewById(R.id.goodsdatails_pager)).setCurrentItem(2);
		assertEquals("3/4", text(d, R.id.goodsdatails_vpageritem));

		// Header views make the list's adapter a HeaderViewListAdapter; positions in the wrapped
		// adapter start at the first real row.
		Adapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		View eva = row(rows, 0, list), service = row(rows, 1, list), store = row(rows, 2, list);
		assertEquals("商品评价|(11)|晨晨|好评|", texts(eva));
		assertTrue(texts(service), texts(service).contains("由示例商城进行配送|运费：|免运费|"));
		assertTrue(texts(store), texts(store).contains("示例零食旗舰店|旗舰店|描述相符|4.8|"));
		eva.findViewById(R.id.item_goodsdetails_eva_pingjia).performClick();
		Intent i = shadowOf(d).getNextStartedActivity();
		assertEquals(GoodsCommentActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("10", i.getStringExtra("goodsClassifyID"));
		store.findViewById(R.id.item_goodsdetails_store_jydp).performClick();
		// The store contact button starts a tel: intent, and customer service starts a link ending
		// in the store's QQ uin.
		assertEquals("tel:020-81000001", shadowOf(d).getNextStartedActivity().getDataString());
		store.findViewById(R.id.item_goodsdetails_store_lxkf).performClick();
		assertTrue(shadowOf(d).getNextStartedActivity().getDataString().endsWith("uin=10001"));
		GridView guess = (GridView) row(rows, 3, list).findViewById(R.id.item_goodsdetails_guess_grid);
		View g0 = row(guess.getAdapter(), 0, guess);
		assertEquals("黄油曲奇|28.00|", texts(g0));
		g0.findViewById(R.id.item_goodsdetails_guess_img1).performClick();
		assertEquals("30", shadowOf(d).getNextStartedActivity().getStringExtra("goodsClassifyID"));

		d.findViewById(R.id.goodsdetails_cilck1).performClick();
		final ViewGroup specs = (ViewGroup) d.findViewById(R.id.item_goodsdeta_choice_line);
		// The menu's three children appear only after the specs arrive.
		waitFor(() -> specs.getChildCount() == 3);
		assertTrue(d.findViewById(R.id.item_goodsdeta_choice_param).isShown());
		pick(d, 0, 0);
		pick(d, 1, 1);
		// Values 0 and 1 pick the variant at 69.90 with stock 20.
		assertEquals("￥69.90", text(d, R.id.item_goodsdeta_choice_pic));
		assertEquals(" (库存 20)", text(d, R.id.item_goodsdeta_choice_kucun));
		// Sub at 1 stays at 1; 25 adds stop at the stock, 20; one sub then makes 19.
		d.findViewById(R.id.item_goodsdeta_choice_sub).performClick();
		assertEquals("1", text(d, R.id.item_goodsdeta_choice_shul));
		for (int n = 0; n < 25; n++)
			d.findViewById(R.id.item_goodsdeta_choice_add).performClick();
		assertEquals("20", text(d, R.id.item_goodsdeta_choice_shul));
		d.findViewById(R.id.item_goodsdeta_choice_sub).performClick();

		// Adding to the cart while logged out opens the login screen; after login the same tap
		// adds goods 11, the picked variant, × 19.
		d.findViewById(R.id.item_goodsdeta_choice_linegwc).performClick();
		assertEquals(LandActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		login();
		d.findViewById(R.id.item_goodsdeta_choice_linegwc).performClick();
		waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(call("act=cart").contains("\"goods_id\":\"11\",\"goods_name\":\"夏威夷果\""));
		assertTrue(call("act=cart").contains("\"goods_num\":\"19\""));
		// Buy now reuses the chosen variant and count: cartID 11|19 is goods id and quantity.
		d.findViewById(R.id.item_goodsdeta_choice_linegm).performClick();
		i = shadowOf(d).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("11|19", i.getStringArrayExtra("cartID")[0]);

		d.findViewById(R.id.goodsdetails_cilck3).performClick();
		GoodsdetailsActivity_Graphic gr = next(d);
		final WebView web = (WebView) gr.findViewById(R.id.goodsdetails_graphic_web);
		// The picture page loads its HTML with loadDataWithBaseURL once the description arrives.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h3>夏威夷果</h3><p>颗粒饱满"));
	}
	private static GoodsDetailsActivity details(String id) throws Exception {
		GoodsDetailsActivity d = start(GoodsDetailsActivity.class, goods(id));
		final ListView list = (ListView) d.findViewById(R.id.goodsdetails_list);
		waitFor(() -> list.getAdapter() != null);
		return d;
	}

	@Test
	public void afterThePicturePageAddToCartStillAddsTheChosenVariantAndCount() throws Exception {
		login();
		GoodsDetailsActivity d = details("10");
		d.findViewById(R.id.goodsdetails_cilck1).performClick();
		final ViewGroup specs = (ViewGroup) d.findViewById(R.id.item_goodsdeta_choice_line);
		waitFor(() -> specs.getChildCount() == 3);
		// Group 0 value 1 with group 1 value 0 is goods 12; one add makes 2.
		pick(d, 0, 1);
		pick(d, 1, 0);
		d.findViewById(R.id.item_goodsdeta_choice_add).performClick();
		// Opening the picture page between the choice and the add must not lose the variant or the
		// count.
		d.findViewById(R.id.goodsdetails_cilck3).performClick();
		// Toasts are reset so the wait below sees only the add's own toast.
		ShadowToast.reset();
		d.findViewById(R.id.goodsdetails_buttgwc).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertTrue(call("act=cart").contains("\"goods_id\":\"12\""));
		assertTrue(call("act=cart").contains("\"goods_num\":\"2\""));
	}

	@Test
	public void contactOfAStoreWithoutQqSaysSoAfterAStoreWithQq() throws Exception {
		// Details for goods 10, whose store has a QQ, open first, so a QQ left over from it would
		// show on the second screen.
		details("10");
		GoodsDetailsActivity d = details("80");
		ListView list = (ListView) d.findViewById(R.id.goodsdetails_list);
		row(((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter(), 2, list)
				.findViewById(R.id.item_goodsdetails_store_lxkf).performClick();
		assertEquals("店家没有留下QQ联系方式哦..", ShadowToast.getTextOfLatestToast());
	}

	/** Scrolls the comment list to its end, as a fling that stops there, and waits for the reply. */
	private static void scrollToEnd(GoodsCommentActivity a, ListView l) throws Exception {
		final View ing = a.findViewById(R.id.activity_goods_comment_ing);
		scrollToEnd(l);
		// The loading view's animation is taken before the request's reply; a different one
		// afterwards means the reply has come.
		final Object sent = ing.getAnimation();
		waitFor(() -> ing.getAnimation() != sent);
	}

	@Test
	public void commentsShowCountTabsAndMoreOnScroll() throws Exception {
		GoodsCommentActivity a = start(GoodsCommentActivity.class, goods("10"));
		final ListView list = (ListView) a.findViewById(R.id.activity_goods_comment_list);
		final TextView title = (TextView) a.findViewById(R.id.activity_goods_comment_title);
		// The first page holds 10 of 11 comments; scrolling to the end loads the 11th.
		waitFor(() -> list.getCount() == 10);
		assertEquals("评价(11)", title.getText().toString());
		scrollToEnd(a, list);
		assertEquals(11, list.getCount());

		a.findViewById(R.id.activity_goods_comment_text2).performClick();
		// The text2 tab has 8 comments, all on one page, so scrolling adds none.
		waitFor(() -> list.getCount() == 8);
		assertEquals("评价(8)", title.getText().toString());
		scrollToEnd(a, list);
		assertEquals(8, list.getCount());
		a.findViewById(R.id.activity_goods_comment_text3).performClick();
		// The title and the count change on separate replies, so both are waited on.
		waitFor(() -> title.getText().toString().equals("评价(2)") && list.getCount() == 2);
		a.findViewById(R.id.activity_goods_comment_text4).performClick();
		waitFor(() -> title.getText().toString().equals("评价(1)"));
		assertEquals("老李|有几颗坏的|", texts(row(list.getAdapter(), 0, list)));
	}

	@Test
	public void commentsWithoutReplyStillTakeTabAndBackTaps() throws Exception {
		// Port 1 on loopback refuses connections, so no reply ever comes; the tab and back taps
		// must still work.
		System.setProperty("shop.server.url", "http://127.0.0.1:1/");
		GoodsCommentActivity a = start(GoodsCommentActivity.class, goods("10"));
		a.findViewById(R.id.activity_goods_comment_text2).performClick();
		a.findViewById(R.id.activity_goods_comment_fanhui).performClick();
		assertTrue(a.isFinishing());
	}
}
