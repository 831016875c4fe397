/*
 * Shows entities in a pull-to-refresh list that loads by page number, fetching each page through
 * TestWeiModel and getting the reply in onMessageResponse. Pulling down resets to page 1 and
 * replaces the list; pulling up or reaching the last item moves to the next page and appends. The
 * isMore flag set by these triggers tells the reply handler which of the two to do, and a short
 * page turns off further pull-up.
 */
package com.sydetia.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import nornelor.com.app.R;

import com.sydetia.app.adapter.TestWeiAdapter;
import com.sydetia.app.entity.TestWeiEntity;
import com.sydetia.app.model.TestWeiModel;
import com.sydetia.app.utils.JsonUtils;
import com.sydetia.app.utils.MyUtils;
import com.sydetia.app.widget.pulltorefresh.PullToRefreshBase;
import com.sydetia.app.widget.pulltorefresh.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class TestWeiActivity extends BaseActivity {

	private PullToRefreshListView puList;
	/**
	 * Last page number requested; starts at 1 and only increases, except that a pull-down resets
	 * it.
	 */
	private int page;
	private List<TestWeiEntity> list = new ArrayList<TestWeiEntity>();
	private TestWeiAdapter adapter;
	/**
	 * False means the next reply replaces the whole list; true means it is appended.
	 */
	private boolean isMore;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_wei);
		initView();
	}
	
	
	private void initView() {
		
		puList = (PullToRefreshListView)findViewById(R.id.test_list_wei);
		puList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
			}
		});
		puList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					String label = "下拉刷新：" + MyUtils.getInstance().getSystemTime(
							"yyy-MM-dd HH:mm:ss");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					// Back to page 1, so the reply rebuilds list and adapter from scratch.
					page = 1;
					getList(page);
					isMore = false;
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					page++;
					getList(page);
					isMore = true;
				}
			});
			// Reaching the bottom loads the next page just as pulling up does, and moves page
			// forward the same way.
			puList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
				@Override
				public void onLastItemVisible() {
					page++;
					getList(page);
					isMore = true;
				}
			});
		page = 1;
		getList(1);
	}
	
	@Override
	public void onMessageResponse(String tag, String jsString) {
		System.out.println("jsString" + jsString);
		// The refresh spinner is stopped before parsing, so it also stops when the reply is null.
		puList.onRefreshComplete();
		// A failed or unreadable reply comes as null: the goods shown stay.
		if (jsString == null) return;
		if(isMore == false){
			// A fresh reply replaces list outright and gets a new adapter; that adapter must exist
			// before any append can call notifyDataSetChanged.
			list = JsonUtils.getGson().fromJson(jsString,
					new TypeToken<List<TestWeiEntity>>() {
					}.getType());
			adapter = new TestWeiAdapter(TestWeiActivity.this, list);
			puList.setAdapter(adapter);
		}else{
			List<TestWeiEntity> tmp = JsonUtils.getGson().fromJson(jsString,
					new TypeToken<List<TestWeiEntity>>() {
					}.getType());
			// Fewer than 10 items is taken as the last page: a reply of 7 limits the list to
			// pull-from-start, while a reply of 10 keeps both directions.
			if (tmp.size() < 10) {
				puList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				puList.setMode(PullToRefreshBase.Mode.BOTH);
			}
			list.addAll(tmp);
			adapter.notifyDataSetChanged();
		}
		System.out.println(page);
	}
	
	/**
	 * Each call creates a new model and registers this activity as its listener; the page
	 * parameter shadows the field.
	 */
	public void getList(int page) {
		TestWeiModel gcModel = new TestWeiModel(TestWeiActivity.this);
		gcModel.addResponseListener(TestWeiActivity.this);
		gcModel.getList(page);
	}
}
