/*
 * Feeds a list of goods rows, each with an image, a name and a price; tapping the image opens the
 * detail screen for that good. Each position's row is built once and kept in lmap, so later calls
 * return the same view and convertView is not used.
 */
package com.sydetia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import nornelor.com.app.R;

import com.sydetia.app.activity.GoodsDetailsActivity;
import com.sydetia.app.entity.GoodsListEntity;
import com.sydetia.app.utils.BitmapUtils;

import java.util.HashMap;
import java.util.List;

public class MainGoodsListAdapter extends BaseAdapter {
	public class ViewHolder {
		ImageView goodsimg;
		TextView goodsname;
		TextView goodsprice;
	}

	private Context context;
	private List<GoodsListEntity> mlist;
	private LayoutInflater inflater;
	/**
	 * Rows cached by position. A cached row keeps the data it was built with, so changing mlist at
	 * an existing position does not show in that row.
	 */
	private HashMap<Integer, View> lmap = new HashMap<Integer, View>();

	public MainGoodsListAdapter(Context context, List<GoodsListEntity> list) {
		this.context = context;
		this.mlist = list;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder = new ViewHolder();
		final GoodsListEntity entity = mlist.get(position);
		if (lmap.get(position) == null) {
			view = inflater.inflate(R.layout.item_goodslist, null);
			holder.goodsimg = (ImageView) view
					.findViewById(R.id.item_goodslist_img1);
			holder.goodsname = (TextView) view
					.findViewById(R.id.item_goodslist_text1);
			holder.goodsprice = (TextView) view
					.findViewById(R.id.item_goodslist_text2);
			BitmapUtils.getInstance().displayImage(
					entity.getGoods_image(), holder.goodsimg,
					BitmapUtils.DEFAULT_OPTIONS);
			holder.goodsimg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
						Intent intent = new Intent(context, GoodsDetailsActivity.class);
						// Reads the ID from mlist when the image is tapped, not from the captured
						// entity.
						intent.putExtra("goodsClassifyID", mlist.get(position).getGoods_id());
						context.startActivity(intent);
				}
			});
			holder.goodsname.setText(entity.getGoods_name());
			// The price gets a yuan sign in front, so 12.5 shows as ￥12.5.
			holder.goodsprice.setText("￥" + entity.getGoods_price());
			view.setTag(holder);
			lmap.put(position, view);
		} else {
			view = lmap.get(position);
			holder = (ViewHolder) view.getTag();
		}
		return view;
	}
}
