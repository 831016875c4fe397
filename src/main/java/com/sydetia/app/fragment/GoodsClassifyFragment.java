/*
 * Shows a two-level goods category browser: a list of top-level categories on the left and a grid
 * of the selected one's sub-categories, with the category data fetched over the network or taken
 * from a string cached in preferences. onCreateView binds the views and then calls getData, which
 * either fills both levels from the cache or asks GoodsModel for the list. The answer comes back
 * through onMessageResponse. The first-level adapter's selected position links the two levels:
 * each fill of the list refills the grid from that position, and a grid tap opens the goods list
 * for that sub-category.
 */
package com.sydetia.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import nornelor.com.app.R;

import com.sydetia.app.activity.GoodsListActivity;
import com.sydetia.app.activity.SearchActivity;
import com.sydetia.app.adapter.GoodsClassifyAdapter;
import com.sydetia.app.entity.GoodsClassifyEntity;
import com.sydetia.app.model.GoodsModel;
import com.sydetia.app.utils.JsonUtils;
import com.sydetia.app.utils.LogUtils;
import com.sydetia.app.utils.MyUtils;
import com.sydetia.app.utils.PreferenceUtils;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.activity.CaptureActivity;

import java.util.List;

/**
 * 商品分类的fragment
 * Class:GoodsClassifyFragment
 */
public class GoodsClassifyFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	/** 未连接网络的时候的布局 */
	private RelativeLayout rLayRefresh;
	/** 存放数据页面的布局 */
	private LinearLayout lLayData;
	/** 上方的控件 */
	private LinearLayout lLayTitle;
	/** 第一级商品分类 */
	private ListView listFirstGoodsClassify;
	/** 第二级商品分类 */
	private GridView gridSecondGoodsClassify;
	/** 第一级适配器 */
	private GoodsClassifyAdapter firstAdapter;
	/** 第二级适配器 */
	private GoodsClassifyAdapter secondAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_goods_classify, null);
		// initView must run before getData, because getData toggles rLayRefresh and lLayData and
		// fills the list and grid views that initView looks up.
		initView(view);
		getData();
		return view;
	}

	/**
	 * 初始化控件
	 */
	private void initView(View view) {
		rLayRefresh = (RelativeLayout) view.findViewById(R.id.rLayRefresh);
		lLayData = (LinearLayout) view.findViewById(R.id.lLayData);
		// The no-network layout doubles as a retry button; tapping it runs getData again.
		rLayRefresh.setOnClickListener(this);
		listFirstGoodsClassify = (ListView) view.findViewById(R.id.listFirstGoodsClassify);
		gridSecondGoodsClassify = (GridView) view.findViewById(R.id.gridSecondGoodsClassify);
		listFirstGoodsClassify.setOnItemClickListener(this);
		gridSecondGoodsClassify.setOnItemClickListener(this);

		lLayTitle = (LinearLayout) view.findViewById(R.id.lLayTitle);
		LinearLayout lLayTitleGoToSearch = (LinearLayout) view.findViewById(R.id.lLayTitleGoToSearch);
		Button btnTitleScan = (Button) view.findViewById(R.id.btnTitleScan);
		Button btnTitleMsg = (Button) view.findViewById(R.id.btnTitleMsg);
		lLayTitleGoToSearch.setOnClickListener(this);
		btnTitleScan.setOnClickListener(this);
		btnTitleMsg.setOnClickListener(this);

		// These two views are looked up inside the title bar rather than the whole fragment view,
		// and both are handled in onClick.
		lLayTitle.findViewById(R.id.main_title_address).setOnClickListener(this);
		lLayTitle.findViewById(R.id.view_search_edit).setOnClickListener(this);
	}

	/**
	 * 获取数据，本地有缓存则直接加载本地，没有则从网络获取
	 */
	private void getData() {
		// 判断是否有存储商品分类的数据，有则直接适配，没有则调用网络请求接口。
		String strClassify = PreferenceUtils.getInstance(getActivity()).getStringPreference("goodsClassify");
		// A null preference means no category list has been cached. Without a cache, a request is
		// made only if a mobile or wifi connection is reported; otherwise the offline layout and a
		// toast are shown.
		if (strClassify == null) {
			if (!MyUtils.getInstance().isNetworkConnected(getActivity()) && !MyUtils.getInstance().isWifiConnected(getActivity())) {
				setShowDataLay(false);
				showToast(getString(R.string.no_net_connect));
			} else {
				// 获取数据
				getGoodsClassify();
			}
		} else {
			// 显示布局
			setShowDataLay(true);
			// 适配分类(适配第一级分类及当前选中项的第二级分类)
			setFirstClassifyAdapter(strClassify);

			// 判断距离上次更新是否超过1天，超过则从新获取
			long lastTime = PreferenceUtils.getInstance(getActivity()).getLongPreference("lastGetGoodsClassifyTime");
			// With no stored fetch time, both arguments below become the current time, so a cached
			// list with no recorded fetch time is treated as if it had just been fetched.
			if (lastTime == 0) {
				lastTime = System.currentTimeMillis();
			}
			// The cached list is already on screen; it is fetched again only when the day gap
			// reported between the last fetch and now exceeds 1 and a network is available. The
			// new result then replaces the adapter data in onMessageResponse.
			if ((MyUtils.getInstance().getDayTwoTime(lastTime, System.currentTimeMillis()) > 1) && (MyUtils.getInstance().isNetworkConnected(getActivity()) || MyUtils.getInstance().isWifiConnected(getActivity()))) {
				getGoodsClassify();
			}
		}
	}

	/**
	 * 获取商品分类接口
	 */
	private void getGoodsClassify() {
		GoodsModel model = new GoodsModel(getActivity());
		// Registering the fragment routes the result into onMessageResponse, tagged "classify" on
		// success or "fail" with a message to show.
		model.addResponseListener(this);
		model.getGoodsClassifyList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.listFirstGoodsClassify:
			// 适配二级分类
			firstAdapter.setSelectedPosition(position);
			// Invalidating, not just notifying a change, makes the list redraw every row, so the
			// highlight moves to the newly selected position before the grid is refilled.
			firstAdapter.notifyDataSetInvalidated();
			setSecondClassifyAdapter(position);
			break;
		case R.id.gridSecondGoodsClassify:
			// 跳去商品列表页面，把二级分类的gc_id传过去
			Bundle bundle = new Bundle();
			// The grid's items are the sub-categories of the current first-level selection; only
			// the tapped item's gc_id and an empty keyword are passed on.
			bundle.putString("goodsClassifyID", ((GoodsClassifyEntity) secondAdapter.getItem(position)).getGc_id());
			bundle.putString("goodsClassiKeyword", "");
			openActivity(GoodsListActivity.class, bundle);
			break;
		}
	}

	@Override
	public void onMessageResponse(String tag, String msg) {
		if (tag.equals("classify")) {
			// 显示布局
			setShowDataLay(true);
			// 适配分类
			setFirstClassifyAdapter(msg);
		} else if (tag.equals("fail")) {
			// A stored fetch time of 0 is read as no list ever loaded, so the offline layout is
			// shown. Otherwise the cached data stays visible and only the toast reports the
			// failure.
			if (PreferenceUtils.getInstance(getActivity()).getLongPreference("lastGetGoodsClassifyTime") == 0) {
				// 没显示布局
				setShowDataLay(false);
			}
			showToast(msg);
		}
	}

	/**
	 * 适配第一级分类，并适配当前选中项的第二级分类
	 * 
	 * @param js
	 *            原始数据
	 */
	private void setFirstClassifyAdapter(String js) {
		try {
			// Both the cached string and a fresh response are parsed here as a JSON array of
			// category entities.
			List<GoodsClassifyEntity> first = JsonUtils.getGson().fromJson(js, new TypeToken<List<GoodsClassifyEntity>>() {
			}.getType());
			if (firstAdapter == null) {
				firstAdapter = new GoodsClassifyAdapter(getActivity(), first, GoodsClassifyAdapter.Classify.First);
				listFirstGoodsClassify.setAdapter(firstAdapter);
			} else {
				// The first adapter is created once and then reused, so later loads swap its list
				// instead of replacing the adapter on the list view.
				firstAdapter.changeList(first);
				firstAdapter.notifyDataSetChanged();
			}

			// 适配当前选中项的第二级分类
			setSecondClassifyAdapter(firstAdapter.getSelectedPosition());
		} catch (Exception e) {
			// A parse failure or an empty list ends up here. The raw JSON is logged, and whatever
			// the views showed before is left unchanged.
			LogUtils.getInstance().debugLog(getClass().getName(), "Result Json Exception:" + js);
			e.printStackTrace();
		}
	}

	/**
	 * 适配第二级分类
	 */
	private void setSecondClassifyAdapter(int position) {
		try {
			GoodsClassifyEntity firstEntity = (GoodsClassifyEntity) firstAdapter.getItem(position);
			// Each first-level entity carries its children as a JSON string, which is parsed a
			// second time into the sub-category list.
			List<GoodsClassifyEntity> second = JsonUtils.getGson().fromJson(firstEntity.getChild(), new TypeToken<List<GoodsClassifyEntity>>() {
			}.getType());
			if (secondAdapter == null) {
				secondAdapter = new GoodsClassifyAdapter(getActivity(), second, GoodsClassifyAdapter.Classify.Second);
				gridSecondGoodsClassify.setAdapter(secondAdapter);
			} else {
				secondAdapter.changeList(second);
				secondAdapter.notifyDataSetChanged();
			}
			// 布局动画
			Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_in);
			// The slide-in animation runs on every refill, both on the first load and on each
			// first-level tap.
			gridSecondGoodsClassify.startAnimation(animation);
		} catch (Exception e) {
			// An out-of-range position or an unparseable child string lands here; the grid keeps
			// its old items and the animation is skipped.
			LogUtils.getInstance().debugLog(getClass().getName(), "Result Json Exception");
			e.printStackTrace();
		}
	}

	/**
	 * 是否显示数据布局，若不显示则显示未联网的布局
	 * 
	 * @param isShow
	 *            是否显示数据布局
	 */
	public void setShowDataLay(boolean isShow) {
		// Exactly one of the two layouts is visible at a time: false shows the refresh layout and
		// hides the data layout.
		if (isShow) {
			rLayRefresh.setVisibility(View.GONE);
			lLayData.setVisibility(View.VISIBLE);
		} else {
			rLayRefresh.setVisibility(View.VISIBLE);
			lLayData.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rLayRefresh:
			// 刷新
			getData();
			break;
		case R.id.btnTitleScan:
			openActivity(CaptureActivity.class);
			break;
		case R.id.main_title_address:
			showToast("城城淘正在覆盖广西区域其他城市，敬请期待！");
			break;
		case R.id.lLayTitleGoToSearch:
			openActivity(SearchActivity.class);
			break;
		case R.id.btnTitleMsg:
			showToast("敬请期待");
			break;
		case R.id.view_search_edit:
			openActivity(SearchActivity.class);
			break;
		}
	}
}
