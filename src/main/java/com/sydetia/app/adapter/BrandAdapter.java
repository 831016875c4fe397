/*
 * Feeds brand rows to a list, each showing the store name, the store id and a logo loaded through
 * BitmapUtils. Tapping the logo opens GoodsListActivity with the store id and a keyword that marks
 * it as a store filter. Rows reuse recycled views through a holder kept in each view's tag.
 */
package com.sydetia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import nornelor.com.app.R;

import com.sydetia.app.activity.GoodsListActivity;
import com.sydetia.app.entity.BrandEntity;
import com.sydetia.app.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class BrandAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context context;
	private List<BrandEntity> mlist = new ArrayList<BrandEntity>();
	private Helder helder;
	/**
	 * Keeps the caller's list object itself, so later changes to it appear after
	 * notifyDataSetChanged.
	 */
	public BrandAdapter(Context context,List<BrandEntity> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is made on every call, but a recycled view replaces it with its tagged
		// holder, so only newly inflated views keep it.
		helder = new Helder();
		final BrandEntity entity = mlist.get(position);
		if (convertView == null) {
	         convertView = inflater.inflate(R.layout.item_activity_brand, null);
	         helder.img = (ImageView)convertView.findViewById(R.id.item_activity_brand_img);
	         helder.xihuan = (TextView)convertView.findViewById(R.id.item_activity_brand_xihuan);
	         helder.name = (TextView)convertView.findViewById(R.id.item_activity_brand_name);
	         helder.xihuanshu = (TextView)convertView.findViewById(R.id.item_activity_brand_xihuanshu);
	         convertView.setTag(helder);
		}else{
			helder = (Helder)convertView.getTag();
		}
		helder.name.setText(entity.getStore_name());
		// The xihuanshu field shows the store id.
		helder.xihuanshu.setText(entity.getStore_id());
		BitmapUtils.getInstance().displayImage(entity.getStore_logo(), helder.img, BitmapUtils.DEFAULT_OPTIONS);
		// The listener is set again on every call, so a recycled row opens the store at its
		// current position and not the one it was first built for.
		helder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	            Intent intent = new Intent(context,
	            		GoodsListActivity.class);
	            // GoodsListActivity receives the id under "goodsClassifyID" together with
	            // "storeid_id" as the keyword; the two extras go together.
	            intent.putExtra("goodsClassifyID", entity.getStore_id());
	            intent.putExtra("goodsClassiKeyword", "storeid_id");
	            context.startActivity(intent);
			}
		});
		return convertView;
	}
	private class Helder{
		ImageView img;
		TextView xihuan;
		TextView name;
		TextView xihuanshu;
	}
}
