/*
 * Search screen: typing requests keyword suggestions from GoodsModel, and every search opens
 * GoodsListActivity with the keyword. Recent searches are kept in historySearchList, newest first
 * and capped at MAX_HISTORY. They are saved as one comma-joined "history_search" preference in
 * onPause and rebuilt from it in onResume. Suggestion replies refill tipList in onMessageResponse,
 * and each list change is followed by notifyDataSetChanged on its adapter.
 */
package com.sydetia.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import nornelor.com.app.R;

import com.sydetia.app.adapter.SearchListViewAdapter;
import com.sydetia.app.entity.SearchTipEntity;
import com.sydetia.app.model.GoodsModel;
import com.sydetia.app.utils.JsonUtils;
import com.sydetia.app.utils.PreferenceUtils;
import com.sydetia.app.widget.MyListView;
import com.sydetia.app.widget.SearchHeaderView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, TextWatcher {

	private SearchHeaderView searchHeader;

	private SearchListViewAdapter tipListViewAdapter;// 提示列表listView适配器

	private SearchListViewAdapter historyAdapter;// 历史搜索listView适配器

	private MyListView tipListView;// 提示列表listView

	private MyListView historySearchListView;// 历史搜索listView

	private List<String> tipList = new ArrayList<String>();// 提示列表listView数据源

	private List<String> historySearchList = new ArrayList<String>();// 历史搜索列表listView数据源

	private LinearLayout historyLayout;// 历史搜索布局

	private int MAX_HISTORY = 20;// 历史搜索最大20个
 
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		this.initView();
	}

	private void initView() {

		searchHeader = (SearchHeaderView) findViewById(R.id.searchHeader);
		searchHeader.setParentActivity(this);
		searchHeader.setBtnSearchClick(new BtnSearchClick());
		searchHeader.setSearchKeywordClick(new SearchKeywordClick());
		searchHeader.setJianpan();
		searchHeader.etHomeSearchKeyword.addTextChangedListener(this);
		searchHeader.setSearchimg(new searchImg());
		searchHeader.setLogoClick(new logoClick());

		tipListView = (MyListView) findViewById(R.id.keyWord_listview);
		historySearchListView = (MyListView) findViewById(R.id.history_search_listview);
		historyLayout = (LinearLayout) findViewById(R.id.history_container);

		tipListView.setOnItemClickListener(this);
		historySearchListView.setOnItemClickListener(this);

		View footView = LayoutInflater.from(this).inflate(
				R.layout.search_footview, null);
		footView.setOnClickListener(this);
		historySearchListView.addFooterView(footView);

		tipListViewAdapter = new SearchListViewAdapter(this, tipList);
		historyAdapter = new SearchListViewAdapter(this, historySearchList);
		historySearchListView.setAdapter(historyAdapter);
		tipListView.setAdapter(tipListViewAdapter);

	}

	/**
	 * 执行搜索
	 */
	public void search() {
		
		// The goods list opens even for an empty keyword, but only a non-empty one enters history.
		String keyword = searchHeader.getKeyword();
		Bundle bundle = new Bundle();
		bundle.putString("goodsClassifyID", "search");
		bundle.putString("goodsClassiKeyword", keyword);
		openActivity(GoodsListActivity.class, bundle, false);

		// 将搜索关键字转移到最先
		if (!keyword.equals("")) {

			// 将该关键字转移
			historySearchList.remove(keyword);
			// Removing first keeps each keyword unique before it moves to the front: history [b,
			// a] searched with a becomes [a, b].
			historySearchList.add(0, keyword);

			// Each search adds one entry, so the list can exceed the cap by only one, and removing
			// index MAX_HISTORY drops the oldest.
			if (historySearchList.size() > MAX_HISTORY) {
				historySearchList.remove(MAX_HISTORY);
			}
			historyAdapter.notifyDataSetChanged();
			historyLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onMessageResponse(String tag, String msg) {
		if (tag.equals("searchTip")) {
			// Cleared before parsing, so a reply that fails to parse leaves no suggestions rather
			// than stale ones.
			tipList.clear();
			Log.i("searchTip", "msg:" + msg);
			try {
				List<SearchTipEntity> tips = JsonUtils
						.getGson()
						.fromJson(msg,
								new TypeToken<List<SearchTipEntity>>() {
								}.getType());
				for (SearchTipEntity tip : tips) {
					tipList.add(tip.getVal());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			tipListViewAdapter.notifyDataSetChanged();

		} else if (tag.equals("noData")) {

		} else if (tag.equals("dataFailure")) {

		}

	}

	/*
	 * 搜索按钮监听事件
	 */
	public class BtnSearchClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			SearchActivity.this.search();

		}
	}

	/**
	 * 搜索输入框监听事件
	 * 
	 */
	public class SearchKeywordClick implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
			// && binds tighter than ||, so this matches the IME search action, or a non-null key
			// event for the search key.
			if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null
					&& event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)// 搜索键执行搜索
			{
				SearchActivity.this.search();
			}
			// Returning false also leaves the action to the editor's default handling.
			return false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		searchHeader.setJianpan();
		// Rebuilt from the preference on each resume, replacing what memory held; onPause wrote
		// that value, so the list round-trips.
		historySearchList.clear();
		String history = PreferenceUtils.getInstance(SearchActivity.this)
				.getStringPreference("history_search");
		if (history != null && !history.equals("")) {
			// split drops trailing empty strings, so the trailing comma written by onPause adds no
			// blank entry: "a,b," gives [a, b].
			String[] hs = history.split(",");
			for (String h : hs) {
				historySearchList.add(h);
				historyAdapter.notifyDataSetChanged();
				historyLayout.setVisibility(View.VISIBLE);
			}
		} else {
			historyLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.keyWord_listview:
			Log.i("关键字", tipList.get(position));
			searchHeader.setKeyword(tipList.get(position));
			SearchActivity.this.search();
			// Suggestions are cleared after the search so the tip list is empty on return.
			tipList.clear();
			tipListViewAdapter.notifyDataSetChanged();
			break;
		case R.id.history_search_listview:
			searchHeader.setKeyword(historySearchList.get(position));
			SearchActivity.this.search();
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.foot_view:

			// Clears memory only; onPause then stores an empty string, which onResume treats as no
			// history.
			historySearchList.clear();
			historyAdapter.notifyDataSetChanged();
			historyLayout.setVisibility(View.GONE);
			break;
		}

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// A suggestion request goes out on every edit, including when the text becomes empty.
		GoodsModel model = new GoodsModel(getApplicationContext());
		model.addResponseListener(this);
		model.getSearchTip(s.toString());

		// Empty text brings back the history section if it has entries; any other text hides it
		// while suggestions show.
		if (s.toString().equals("")) {
			tipList.clear();
			tipListViewAdapter.notifyDataSetChanged();
			if (historySearchList.size() > 0) {
				historyLayout.setVisibility(View.VISIBLE);
			}
		} else {
			historyLayout.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		String hs = "";
		if (historySearchList != null && historySearchList.size() > 0) {
			for (String h : historySearchList) {
				// Each entry is followed by a comma, so [a, b] is stored as "a,b,", and an empty
				// list stores "".
				hs += h + ",";
			}
			Log.i("Tag", hs);
			hs.substring(1, hs.length() - 1);
		}
		PreferenceUtils.getInstance(SearchActivity.this).setStringPreference(
				"history_search", hs);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * 搜索图标监听
	 */
	class searchImg implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			SearchActivity.this.search();
		}

	}

	/**
	 * logo图标监听
	 */
	class logoClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			SearchActivity.this.finish();
		}

	}
}
