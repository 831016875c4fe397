/*
 * The page number is shared state: getList stores it before each request, and onMessageResponse
 * reads it to decide between replacing and appending. Pull-down reloads page 1, while pull-up and
 * reaching the last row both ask for the next page.
 */
package com.sydetia.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.List;

/**
 * The recommend tab: TestWeiModel's goods in a pull-to-refresh list, loaded as TestWeiActivity
 * loads them.
 */
public class RecommendFragment extends BaseFragment {

	private PullToRefreshListView puList;
	private int page;
	private List<TestWeiEntity> list;
	private TestWeiAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_test_wei, null);
		puList = (PullToRefreshListView) view.findViewById(R.id.test_list_wei);
		puList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"下拉刷新：" + MyUtils.getInstance().getSystemTime("yyyy-MM-dd HH:mm:ss"));
				getList(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getList(page + 1);
			}
		});
		puList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				getList(page + 1);
			}
		});
		getList(1);
		return view;
	}

	private void getList(int page) {
		// Set at request time, so each reply is handled as the most recently requested page.
		this.page = page;
		TestWeiModel model = new TestWeiModel(getActivity());
		model.addResponseListener(this);
		model.getList(page);
	}

	@Override
	public void onMessageResponse(String tag, String msg) {
		// Called first so the refresh indicator stops even when the reply carries no data.
		puList.onRefreshComplete();
		if (msg == null)
			return;
		List<TestWeiEntity> tmp = JsonUtils.getGson().fromJson(msg, new TypeToken<List<TestWeiEntity>>() {
		}.getType());
		// Page 1 replaces the list and builds a new adapter. Later pages append to that list, so
		// they need page 1 to have arrived first.
		if (page == 1) {
			list = tmp;
			adapter = new TestWeiAdapter(getActivity(), list);
			puList.setAdapter(adapter);
		} else {
			// Fewer than 10 items marks the end: page 3 with 7 items leaves only pull-down, while
			// a page of 10 keeps both directions.
			puList.setMode(tmp.size() < 10 ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
			list.addAll(tmp);
			adapter.notifyDataSetChanged();
		}
	}
}
