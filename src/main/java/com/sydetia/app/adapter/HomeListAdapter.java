/*
 * Feeds the home screen list, whose rows are either a banner block with a title and four images or
 * a block holding a two-column goods grid with a loading footer. The layout id of each entry
 * decides which one. Each row is built once per position and kept in lmap. point turns image taps
 * into a screen change: goods list, goods details or a toast. Callers append goods through
 * setGoodsList and toggle the footer through setjiazaiVisib; both act on the goods row, so getView
 * must have built that row first.
 */
package com.sydetia.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import nornelor.com.app.R;

import com.sydetia.app.activity.GoodsDetailsActivity;
import com.sydetia.app.activity.GoodsListActivity;
import com.sydetia.app.entity.GoodsListEntity;
import com.sydetia.app.entity.HomeListEntity;
import com.sydetia.app.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主页面数据适配器
 * 
 */
public class HomeListAdapter extends BaseAdapter {
	List<HomeListEntity.HomeListAdapterEntity> dataList;
	Activity act;
	HomeViewpager ho;
	private LayoutInflater mInflater;
	/**
	 * Holder of the most recently bound row. setGoodsList and setjiazaiVisib first set it back
	 * to goodsHolder, the goods-list row's, and act through it.
	 */
	ViewHolder mHolder, goodsHolder;
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private List<GoodsListEntity> mlist = new ArrayList<GoodsListEntity>();
	/**
	 * Adapter of the embedded goods grid. It is given mlist at construction, and setGoodsList
	 * grows that same list before notifying it.
	 */
	private MainGoodsListAdapter adapter;
	private boolean upbool = false;
	/**
	 * Scroll-to-top image owned by the caller; getView only changes its visibility.
	 */
	private ImageView upimg;

	public HomeListAdapter(List<HomeListEntity.HomeListAdapterEntity> dataList, Activity act, ImageView upimg) {
		super();
		this.dataList = dataList;
		this.act = act;
		this.mInflater = LayoutInflater.from(act);
		adapter = new MainGoodsListAdapter(act, mlist);
		this.upimg = upimg;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return dataList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeListEntity.HomeListAdapterEntity model = dataList.get(position);
		try {
			// Rows are stored by position and convertView is not used for building, so each
			// position keeps one view whose tag holds its holder.
			if (lmap.get(position) == null) {
				mHolder = new ViewHolder();
				System.out.println(model.getLayoutId());
				if (model.getLayoutId() == R.layout.item_main_tab2) {
					convertView = mInflater.inflate(R.layout.item_main_tab2, null);
					mHolder.main_tab2_title = (TextView) convertView.findViewById(R.id.main_tab2_title);
					mHolder.main_tab2_img1 = (ImageView) convertView.findViewById(R.id.main_tab2_titleimg);
					mHolder.main_tab2_img2 = (ImageView) convertView.findViewById(R.id.main_tab2_img1);
					mHolder.main_tab2_img3 = (ImageView) convertView.findViewById(R.id.main_tab2_img2);
					mHolder.main_tab2_img4 = (ImageView) convertView.findViewById(R.id.main_tab2_img3);
					// Each image gets its own listener carrying the row position; the banner slot
					// to open is picked later from the clicked view's id.
					mHolder.main_tab2_img1.setOnClickListener(new adaptreClick(position));
					mHolder.main_tab2_img2.setOnClickListener(new adaptreClick(position));
					mHolder.main_tab2_img3.setOnClickListener(new adaptreClick(position));
					mHolder.main_tab2_img4.setOnClickListener(new adaptreClick(position));
				}
				if (model.getLayoutId() == R.layout.item_main_goodslist) {
					convertView = mInflater.inflate(R.layout.item_main_goodslist, null);
					mHolder.goodsView = (GridView) convertView.findViewById(R.id.item_main_goods_grid);
					mHolder.goodsjiazai = (LinearLayout) convertView.findViewById(R.id.item_main_goods_downview);
					// Every goods-list row gets the same grid adapter, and goodsHolder keeps the
					// last such row built, for setGoodsList and setjiazaiVisib.
					mHolder.goodsView.setAdapter(adapter);
					goodsHolder = mHolder;
				}
				lmap.put(position, convertView);
				convertView.setTag(mHolder);
			} else {
				convertView = lmap.get(position);
				mHolder = (ViewHolder) convertView.getTag();
			}
			//---position大于等于0的时候,显示置顶图片
			if(position >= 0 && upimg.getVisibility() == View.GONE){
				// position is never negative, so the first check passes whenever the image is
				// hidden. The net rule is that binding row 0 or 1 leaves the image hidden and any
				// later row leaves it shown. For row 1 it is shown and then hidden straight away.
				upimg.setVisibility(View.VISIBLE);
			}
			//---position小于等于1的时候,隐藏置顶图片
			if(position <= 1 && upimg.getVisibility() == View.VISIBLE){
				upimg.setVisibility(View.GONE);
			}
			
			// The banner title and images are rebound on every call, stored or not, while the
			// goods-list row is refreshed only through setGoodsList.
			if (model.getLayoutId() == R.layout.item_main_tab2) {
				mHolder.main_tab2_title.setText(model.getTitle());

				System.out.println("B_info_img()--" + model.getB_info_img());
				BitmapUtils.getInstance().displayImage(model.getA_info_img(), mHolder.main_tab2_img1,
						BitmapUtils.DEFAULT_OPTIONS);
				BitmapUtils.getInstance().displayImage(model.getB_info_img(), mHolder.main_tab2_img2,
						BitmapUtils.DEFAULT_OPTIONS);
				BitmapUtils.getInstance().displayImage(model.getC_info_img(), mHolder.main_tab2_img3,
						BitmapUtils.DEFAULT_OPTIONS);
				BitmapUtils.getInstance().displayImage(model.getD_info_img(), mHolder.main_tab2_img4,
						BitmapUtils.DEFAULT_OPTIONS);
			}

		} catch (Exception e) {
			// Any exception while building or binding is only printed, and convertView is returned
			// in whatever state it reached.
			System.out.println(e);
		}

		return convertView;
	}

	private static class ViewHolder {
		TextView main_tab2_title;
		ImageView main_tab2_img1;
		ImageView main_tab2_img2;
		ImageView main_tab2_img3;
		ImageView main_tab2_img4;
		GridView goodsView;
		LinearLayout goodsjiazai;
	}

	class adaptreClick implements View.OnClickListener {

		private int item;

		public adaptreClick(int item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {

			// Slot mapping: the title image opens the A fields, and the three other images open B,
			// C and D in order.
			switch (v.getId()) {
			case R.id.main_tab2_titleimg:
				System.out.println(item + " --- type:" + dataList.get(item).getA_type());
				point(dataList.get(item).getA_type(), dataList.get(item).getA_value(), dataList.get(item)
						.getA_keyword());
				break;
			case R.id.main_tab2_img1:
				System.out.println(item + " --- type:" + dataList.get(item).getB_type() + " --- "
						+ dataList.get(item).getB_value());
				point(dataList.get(item).getB_type(), dataList.get(item).getB_value(), dataList.get(item).getB_keyword());
				break;
			case R.id.main_tab2_img2:
				System.out.println(item + " --- type:" + dataList.get(item).getC_type() + " --- "
						+ dataList.get(item).getC_value());
				point(dataList.get(item).getC_type(), dataList.get(item).getC_value(), dataList.get(item).getC_keyword());
				break;
			case R.id.main_tab2_img3:
				System.out.println(item + " --- type:" + dataList.get(item).getD_type() + " --- "
						+ dataList.get(item).getD_value());
				point(dataList.get(item).getD_type(), dataList.get(item).getD_value(), dataList.get(item).getD_keyword());
				break;

			default:
				break;
			}
		}

	}

	/**
	 * 跳转功能
	 * 
	 * @param type 跳转类型
	 * @param value 跳转目标ID
	 * @param keyword 类目关键字
	 */
	private void point(String type, String value, String keyword) {

		// 点击类目跳转
		if (type.equals("0")) {
			// equals is called on type, so type must not be null; a type other than 0, 1 or 2 does
			// nothing. Category taps pass both the id and its keyword to GoodsListActivity.
			Bundle bundle = new Bundle();
			bundle.putString("goodsClassifyID", value);
			bundle.putString("goodsClassiKeyword", keyword);

			Intent intent = new Intent(act, GoodsListActivity.class);
			intent.putExtras(bundle);

			act.startActivity(intent);
		}
		// 点击商品跳转
		else if (type.equals("1")) {
			Bundle bundle = new Bundle();
			// Goods taps reuse the key goodsClassifyID for the goods id.
			bundle.putString("goodsClassifyID", value);

			Intent intent = new Intent(act, GoodsDetailsActivity.class);
			intent.putExtras(bundle);

			act.startActivity(intent);
		}
		// 点击店铺跳转
		else if (type.equals("2")) {
			Toast.makeText(act, "此版本不支持店铺的跳转", Toast.LENGTH_SHORT).show();
		}

	}

	public void setGoodsList(List<GoodsListEntity> list) {
		
		// Goods are appended, not replaced, so repeated calls add up.
		mlist.addAll(list);
		// goodsHolder stays null until getView has built the goods-list row, so a call before that
		// fails at the layout-params lookup.
		mHolder = goodsHolder;
		// Each pair of goods takes one grid row. The height is the row dimension, cut to int,
		// times the rounded-up half of the count: 4 goods give 2 rows, and 5 goods give 5/2+1 = 3
		// rows.
		if (mlist.size() % 2 == 0) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHolder.goodsView.getLayoutParams();
			params.height = (int) act.getResources().getDimension(R.dimen.item_main_goodslist) * mlist.size() / 2;
			mHolder.goodsView.setLayoutParams(params);
		} else {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHolder.goodsView.getLayoutParams();
			params.height = (int) act.getResources().getDimension(R.dimen.item_main_goodslist) * (mlist.size() / 2 + 1);
			mHolder.goodsView.setLayoutParams(params);
		}

		// Only the inner grid adapter is notified so it redraws with the larger list; the outer
		// list is not notified.
		adapter.notifyDataSetChanged();
	}

	public void setjiazaiVisib(boolean b) {
		System.out.println("HomeListAdapter.setjiazaiVisib()-1");
		mHolder = goodsHolder;
		// Only the footer is checked for null; getView must already have set goodsHolder.
		if (mHolder.goodsjiazai != null) {
			System.out.println("HomeListAdapter.setjiazaiVisib()-2");
			if (b) {
				mHolder.goodsjiazai.setVisibility(View.VISIBLE);
			} else {
				mHolder.goodsjiazai.setVisibility(View.GONE);
			}

		}

	}
}
