/*
 * Lists reviews for the goods whose id arrives in the "goodsClassifyID" extra, filtered by four
 * tabs that map to the type values "", "1", "2" and "3". getData asks GoodsModel for one page of
 * the current type, and onMessageResponse handles the "commentlist" reply: it updates the title
 * with num_total and then replaces or extends the list depending on isMore. A tab click resets
 * page and isMore, while reaching the bottom of the list when scrolling stops raises page and sets
 * isMore. ingtext receives an AnimationUtils built with true when a further page is requested and
 * one built with false on each reply.
 */
package com.sydetia.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import nornelor.com.app.R;

import com.sydetia.app.adapter.GoodsCommentAdapter;
import com.sydetia.app.entity.GoodsDetailsEntity;
import com.sydetia.app.model.GoodsModel;
import com.sydetia.app.utils.AnimationUtils;
import com.sydetia.app.utils.JsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class GoodsCommentActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView fanhuiimg;
	private TextView title, text1, text2, text3, text4;
	private View downv1, downv2, downv3, downv4;
	private String goodsId;
	private ListView listView;
	private TextView ingtext;
	private GoodsCommentAdapter adapter;
	private boolean isMore = false;
	private int page = 1;
	private String type = "";
	/**
	 * Shared with the adapter, and replaced wholesale on a non-paging reply, which is why the
	 * adapter is created again there.
	 */
	private List<GoodsDetailsEntity.goodsComment> list = new ArrayList<GoodsDetailsEntity.goodsComment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_comment);
		goodsId = getExtras().getString("goodsClassifyID");
		initView();
	}

	private void initView() {
		fanhuiimg = (ImageView) findViewById(R.id.activity_goods_comment_fanhui);
		title = (TextView) findViewById(R.id.activity_goods_comment_title);
		text1 = (TextView) findViewById(R.id.activity_goods_comment_text1);
		text2 = (TextView) findViewById(R.id.activity_goods_comment_text2);
		text3 = (TextView) findViewById(R.id.activity_goods_comment_text3);
		text4 = (TextView) findViewById(R.id.activity_goods_comment_text4);
		ingtext = (TextView) findViewById(R.id.activity_goods_comment_ing);
		listView = (ListView) findViewById(R.id.activity_goods_comment_list);
		fanhuiimg.setOnClickListener(this);
		text1.setOnClickListener(this);
		text2.setOnClickListener(this);
		text3.setOnClickListener(this);
		text4.setOnClickListener(this);
		downv1 = findViewById(R.id.activity_goods_comment_view1);
		downv2 = findViewById(R.id.activity_goods_comment_view2);
		downv3 = findViewById(R.id.activity_goods_comment_view3);
		downv4 = findViewById(R.id.activity_goods_comment_view4);
		downv1.setBackgroundColor(0xFFE61D4C);
		// Created before any data arrives so that onClick's notifyDataSetChanged has an adapter to
		// call, although the list view gets its adapter only in onMessageResponse.
		adapter = new GoodsCommentAdapter(this, list);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Scrolled to the bottom: load the next page
					if (listView.getLastVisiblePosition() == (listView
							.getCount() - 1)) {
						// Stays true until a tab click resets it, so every reply after this
						// appends.
						isMore = true;
						page++;
						System.out.println("page：" + page);
						getData(goodsId, type, page);
						AnimationUtils ainUtils = new AnimationUtils(ingtext,
								true, "R");
						ingtext.setAnimation(ainUtils);
					}
					if (listView.getFirstVisiblePosition() == 0) {
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		text1.setTextColor(0xFFE61D4C);
		// The initial load uses the first tab's type "", matching the highlight set on text1 and
		// downv1, and page 1, as a tab tap does.
		getData(goodsId, type, page);
	}

	@Override
	public void onMessageResponse(String tag, String jsString) {
		if (tag.equals("commentlist")) {
			AnimationUtils ainUtils = new AnimationUtils(ingtext, false, "R");
			ingtext.setAnimation(ainUtils);
			GoodsDetailsEntity entity = JsonUtils.getGson().fromJson(jsString,
					GoodsDetailsEntity.class);
			JsonArray ja = entity.getDatas().getAsJsonArray("evaluate_list");
			// The title count comes from the server's num_total, not from the number of rows
			// loaded.
			title.setText("评价(" + entity.getDatas().get("num_total").getAsString()
					+ ")");
			if (!isMore) {
				list = JsonUtils.getGson().fromJson(
						JsonUtils.getGson().toJson(ja),
						new TypeToken<List<GoodsDetailsEntity.goodsComment>>() {
						}.getType());
				adapter = new GoodsCommentAdapter(this, list);
				listView.setAdapter(adapter);
			} else {
				List<GoodsDetailsEntity.goodsComment> arrList = JsonUtils.getGson().fromJson(
						JsonUtils.getGson().toJson(ja),
						new TypeToken<List<GoodsDetailsEntity.goodsComment>>() {
						}.getType());
				list.addAll(arrList);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void getData(String goodsId, String type, int page) {
		GoodsModel model = new GoodsModel(this);
		model.addResponseListener(this);
		model.getGoodsComment(goodsId, type, page);
	}

	@Override
	public void onClick(View v) {
		// Every click, the back button included, first resets paging to page 1 and empties the
		// shared list, so a tab switch starts from an empty view.
		isMore = false;
		page = 1;
		// Clears the list in place so the adapter, which holds the same object, shows an empty
		// view after the notify.
		list.removeAll(list);
		adapter.notifyDataSetChanged();
		switch (v.getId()) {
		// The list is already cleared before the activity finishes.
		case R.id.activity_goods_comment_fanhui:
			finish();
			break;
		case R.id.activity_goods_comment_text1:
			controlView(text1, downv1);
			// Each tab stores its type so that later paging requests keep the same filter.
			type = "";
			getData(goodsId, type, page);
			break;
		case R.id.activity_goods_comment_text2:
			controlView(text2, downv2);
			type = "1";
			getData(goodsId, type, page);
			break;
		case R.id.activity_goods_comment_text3:
			controlView(text3, downv3);
			type = "2";
			getData(goodsId, type, page);
			break;
		case R.id.activity_goods_comment_text4:
			controlView(text4, downv4);
			type = "3";
			getData(goodsId, type, page);
			break;

		default:
			break;
		}
	}

	/**
	 * Resets all four labels to black and all four underlines to a fully transparent colour (alpha
	 * 00), then highlights only the chosen pair in the same red used for the initial first tab.
	 */
	private void controlView(TextView view, View downv) {
		text1.setTextColor(0xFF000000);
		text2.setTextColor(0xFF000000);
		text3.setTextColor(0xFF000000);
		text4.setTextColor(0xFF000000);

		downv1.setBackgroundColor(0x00CCD1D9);
		downv2.setBackgroundColor(0x00CCD1D9);
		downv3.setBackgroundColor(0x00CCD1D9);
		downv4.setBackgroundColor(0x00CCD1D9);
		view.setTextColor(0xFFE61D4C);
		downv.setBackgroundColor(0xFFE61D4C);
	}
}
