/*
 * Shows a paged grid of goods fetched through GoodsListModel. The shared field title picks which
 * query runs: 1 to 4 for the sort tabs and 5 for a store's goods, and page, order and the launch
 * extras bundle are passed along with it. Requests start from the first load, from
 * pull-to-refresh, or from scrolling to the last cell, and every answer comes back through
 * onMessageResponse. That method replaces the list when isMore is false and appends to it when
 * isMore is true. isHttp is set while a request is pending and cleared on any response, so the
 * scroll handler won't ask for another page in the meantime.
 */
package com.sydetia.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import nornelor.com.app.R;

import com.sydetia.app.adapter.GoodsListAdapter;
import com.sydetia.app.entity.GoodsListEntity;
import com.sydetia.app.model.GoodsListModel;
import com.sydetia.app.utils.AnimationUtils;
import com.sydetia.app.utils.JsonUtils;
import com.sydetia.app.utils.ShowDialog;
import com.sydetia.app.widget.SearchHeaderView;
import com.sydetia.app.widget.pulltorefresh.PullToRefreshBase;
import com.sydetia.app.widget.pulltorefresh.PullToRefreshGridView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品展示列表
 */
public class GoodsListActivity extends BaseActivity implements View.OnClickListener,
		TextView.OnEditorActionListener, AdapterView.OnItemClickListener {
	private TextView title1, title2, title3, title4, jiazaitext;
	private ImageView title3_img, upimg;
	private LinearLayout jiazaiview;
	private LinearLayout lineTitle;
	private PullToRefreshGridView gridView;
	private GridView gView;
	private SearchHeaderView searchGoodsList;
	/**
	 * Rows behind the grid; a page-1 response replaces this list and builds a new adapter around
	 * it, while later pages are appended to it in place.
	 */
	private List<GoodsListEntity> list = new ArrayList<GoodsListEntity>();
	private GoodsListAdapter adapter;
	/**
	 * 1-based page number; refresh and tab taps reset it to 1, and the scroll handler increments
	 * it before each next-page request.
	 */
	private int page = 1;
	/**
	 * Sort direction used only by the tab 3 query: 0 until tab 3 is first tapped, then 1 or 2 as
	 * set in viewClick.
	 */
	private int order = 0;
	private Dialog dialog;
	/**
	 * Tells onMessageResponse whether a goodslist answer should append (true) or replace (false).
	 */
	private boolean isMore = false;
	private boolean isHttp = false;
	private int title = 0;
	/**
	 * 0 until the end-of-list toast has been shown; nothing here sets it back, so that toast
	 * appears at most once per screen.
	 */
	private int isToast = 0;
	private Bundle bun;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodslist);
		dialog = ShowDialog.Loading(this, true);
		bun = getExtras();

		// 店铺商品列表
		if (bun.getString("goodsClassiKeyword").equals("storeid_id")){
			title = 5;
		} else{
			title = 1;
		}

		System.out.println("分类ID：" + bun.getString("goodsClassifyID"));
		System.out.println("关键词：" + bun.getString("goodsClassiKeyword"));
		initView();
	}

	private void initView() {
		jiazaiview = (LinearLayout) findViewById(R.id.glist_jiazaiview);
		title1 = (TextView) findViewById(R.id.goodslist_text1);
		title2 = (TextView) findViewById(R.id.goodslist_text2);
		title3 = (TextView) findViewById(R.id.goodslist_text3);
		title4 = (TextView) findViewById(R.id.goodslist_text4);
		jiazaitext = (TextView) findViewById(R.id.goods_text_jiazai);
		upimg = (ImageView) findViewById(R.id.goodslist_upimg);
		title3_img = (ImageView) findViewById(R.id.goodslist_img3);
		upimg.setOnClickListener(this);
		title1.setOnClickListener(this);
		title2.setOnClickListener(this);
		title3.setOnClickListener(this);
		title4.setOnClickListener(this);
		gridView = (PullToRefreshGridView) findViewById(R.id.goodsGridview);
		lineTitle = (LinearLayout) findViewById(R.id.goodslist_linetitle);
		searchGoodsList = (SearchHeaderView) findViewById(R.id.searchGoodsList);
		searchGoodsList.setParentActivity(GoodsListActivity.this);
		searchGoodsList.setKeywordTextClick(new SearchLinearClick(0));
		searchGoodsList.setSearchimg(new SearchLinearClick(0));
		searchGoodsList.setLogoClick(new SearchLinearClick(1));
		searchGoodsList.setKeywordNotFocusable();
		// The passed keyword goes into the search header only when it is a real keyword, that is,
		// neither empty nor the store marker.
		if(!bun.getString("goodsClassiKeyword").equals("") && !bun.getString("goodsClassiKeyword").equals("storeid_id")){
			searchGoodsList.setKeyword(bun
					.getString("goodsClassiKeyword"));
		}

		// 来自搜索时清空分类ID
		if (bun.getString("goodsClassifyID").equals("search")){
			System.out.println("GoodsListActivity.initView()");
			// bun is the bundle handed to every model call, so from here on requests carry an
			// empty classify ID.
			bun.putString("goodsClassifyID","");
		}

		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// Pull-to-refresh restarts at page 1, and with isMore false the answer replaces
				// the list instead of appending.
				page = 1;
				getList();
				isMore = false;
			}
		});

		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int Lastitem = 0;
			private int Thisitem = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A next page is requested only when scrolling has stopped, the last cell is
				// visible and no request is pending; e.g. with 20 cells, last visible position 19
				// sends page 2, and isMore true makes its rows append.
				if (scrollState == SCROLL_STATE_IDLE) {
					Lastitem = Thisitem;
					if (gView.getLastVisiblePosition() == (gView.getCount() - 1)
							&& !isHttp) {
						page++;
						getList();
						isMore = true;
						// Starts the animation on the loading text; onMessageResponse sets the
						// counterpart built with false.
						AnimationUtils ainUtils = new AnimationUtils(
								jiazaitext, true, "R");
						jiazaitext.setAnimation(ainUtils);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				Thisitem = firstVisibleItem;
			}
		});

		// The inner GridView is assigned here, and the scroll handler above reads it only when it
		// fires.
		gView = gridView.getRefreshableView();
		gView.setOnItemClickListener(this);
		// For the first load, the dialog and the loading strip stay up until the first response.
		getList();
		setdialog(true);
	}

	private void setdialog(boolean b) {
		if (b) {
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			jiazaiview.setVisibility(View.VISIBLE);
		} else {
			dialog.dismiss();
			jiazaiview.setVisibility(View.GONE);
		}
	}

	@Override
	public void onMessageResponse(String tag, String jsString) {
		// Every response, whatever its tag, hides the loading UI, ends the pull-refresh state and
		// clears isHttp so that further pages can be requested.
		setdialog(false);
		AnimationUtils ainUtils = new AnimationUtils(jiazaitext, false, "R");
		jiazaitext.setAnimation(ainUtils);
		gridView.onRefreshComplete();
		isHttp = false;
		if (!isMore && tag.equals("goodslist")) {
			list = JsonUtils.getGson().fromJson(jsString,
					new TypeToken<List<GoodsListEntity>>() {
					}.getType());
			adapter = new GoodsListAdapter(GoodsListActivity.this, list, upimg);
			gView.setAdapter(adapter);
		} else if (isMore && tag.equals("goodslist")) {
			// Later pages are added to the same list, and the existing adapter is only notified.
			List<GoodsListEntity> arrList = JsonUtils.getGson().fromJson(
					jsString, new TypeToken<List<GoodsListEntity>>() {
					}.getType());
			list.addAll(arrList);
			adapter.notifyDataSetChanged();
		}
		// goodsnull means no rows came back: with an empty list there is nothing to show at all,
		// otherwise the end has been reached.
		if (tag.equals("goodsnull")) {
			if (list.size() < 1) {
				Toast.makeText(GoodsListActivity.this, "商品还在努力完善中，去别处逛逛吧~", Toast.LENGTH_SHORT)
						.show();
			} else if (isToast == 0) {
				Toast.makeText(GoodsListActivity.this, "已经到底部咯~", Toast.LENGTH_SHORT).show();
				isToast = 1;
			}
		}
		// On goodsFailure the payload itself is shown as the message.
		if (tag.equals("goodsFailure")) {
			Toast.makeText(GoodsListActivity.this, jsString, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.goodslist_text1:
			viewClick(1);
			break;
		case R.id.goodslist_text2:
			viewClick(2);
			break;
		case R.id.goodslist_text3:
			viewClick(3);
			break;
		case R.id.goodslist_text4:
			viewClick(4);
			break;
		case R.id.goodslist_upimg:

			// Back-to-top button: jumps to the first cell and, if the search header is hidden,
			// animates it and the tab bar back in.
			gView.setSelection(0);
			if (searchGoodsList.getVisibility() != View.VISIBLE) {

				AnimationUtils Ani = new AnimationUtils(searchGoodsList, 300,
						true);
				searchGoodsList.startAnimation(Ani);

				AnimationUtils Anl = new AnimationUtils(lineTitle, 300, true);
				lineTitle.startAnimation(Anl);

			}

			break;
		}
	}

	private void getList() {
		// A new model is built for each request, with this activity registered to receive its
		// answer in onMessageResponse.
		GoodsListModel model = new GoodsListModel(this);
		model.addResponseListener(this);
		isHttp = true;

		// title picks the query; only tab 3 also sends order, and 5 is the store list chosen in
		// onCreate. Tab 1 is highlighted here too, so the first load shows it selected.
		switch (title) {
			case 1:
				title1.setTextColor(-1696436);
				model.getTitle1(page, bun);
				break;
			case 2:
				model.getTitle2(page, bun);
				break;
			case 3:
				model.getTitle3(order, page, bun);
				break;
			case 4:
				model.getTitle4(page, bun);
				break;
			case 5:
				model.getStore(page, bun);
				break;
		}
	}

	private void viewClick(int viewid) {
		GoodsListModel model = new GoodsListModel(this);
		model.addResponseListener(this);

		// Every tab tap restarts at page 1 and resets all four tab colors and the sort arrow
		// before highlighting the chosen tab.
		page = 1;
		title1.setTextColor(Color.BLACK);
		title2.setTextColor(Color.BLACK);
		title3.setTextColor(Color.BLACK);
		title4.setTextColor(Color.BLACK);
		title3_img.setImageResource(R.drawable.goodslist_img2);
		switch (viewid) {
		case 1:
			title = 1;
			isMore = false;
			title1.setTextColor(-1696436);
			// No request is sent directly in this method; reloading the grid for the chosen tab is
			// left to setRefreshing.
			gridView.setRefreshing(true);
			break;
		case 2:
			title = 2;
			isMore = false;
			title2.setTextColor(-1696436);
			gridView.setRefreshing(true);
			break;
		case 3:
			title = 3;
			isMore = false;
			title3.setTextColor(-1696436);
			// Tab 3 cycles its sort: the first tap goes 0 to 1 with the up arrow, then 1 to 2 with
			// the down arrow and 2 back to 1. order is kept while other tabs are selected.
			if (order == 0) {
				order = 1;
				title3_img.setImageResource(R.drawable.goodslist_img3_up);
			} else if (order == 1) {
				order = 2;
				title3_img.setImageResource(R.drawable.goodslist_img3_down);
			} else {
				order = 1;
				title3_img.setImageResource(R.drawable.goodslist_img3_up);
			}
			gridView.setRefreshing(true);
			break;
		case 4:
			title = 4;
			isMore = false;
			title4.setTextColor(-1696436);
			gridView.setRefreshing(true);
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// The goods id is passed under the key goodsClassifyID, the same key this screen reads its
		// own category from.
		bundle.putString("goodsClassifyID",
				((GoodsListEntity) adapter.getItem(position)).getGoods_id());
		openActivity(GoodsDetailsActivity.class, bundle, false);
	}

	public class BtnSearchClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			search();
		}
	}

	public class SearchKeywordClick implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Fires on the keyboard search action or a hardware search key; returning false leaves
			// the default editor handling in place.
			if ((actionId == EditorInfo.IME_ACTION_SEARCH)
					|| ((event != null) && ((event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)))) {
				search();
			}
			return false;
		}
	}

	public class SearchLinearClick implements View.OnClickListener {

		/**
		 * Picks the action: 0 for the keyword field and search icon, 1 for the logo, as wired in
		 * initView.
		 */
		private int iden;

		public SearchLinearClick(int i) {
			iden = i;
		}

		@Override
		public void onClick(View v) {

			switch (iden) {
			case 0:
				System.out.println("嘿嘿嘿");
				// When opened with the classify ID search, this screen is closed instead of a new
				// search screen being opened.
				if (getExtras().getString("goodsClassifyID").equals("search")){
					finish();
				} else{
					openActivity(SearchActivity.class, false);
				}

				break;
			case 1:
				System.out.println("呵呵呵");
				Intent home = new Intent(GoodsListActivity.this, MainActivity.class);
				// With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
				// screens above it are closed.
				home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(home);
				break;
			}
		}
	}

	private void search() {
		// Only toasts the typed keyword; no list request is made.
		String keyword = searchGoodsList.getKeyword();
		showToast(keyword);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Reacts only for the view with id etHomeSearchKeyword, and returns false in every case so
		// the event is not consumed.
		if ((v.getId()) == R.id.etHomeSearchKeyword) {
			if ((actionId == EditorInfo.IME_ACTION_SEARCH)
					|| ((event != null) && ((event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)))) {
				search();
			}
		}

		return false;
	}
}
