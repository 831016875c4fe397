/*
 * Builds the rows of a list of recommended goods, each showing an image, a name and a price, and
 * opens the goods details screen when a row's image is tapped. getView builds each position's row
 * once, binds it and stores it in lmap. Later calls for that position return the stored view
 * instead of reusing convertView.
 */
package com.sydetia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import nornelor.com.app.R;

import com.sydetia.app.activity.GoodsDetailsActivity;
import com.sydetia.app.entity.GoodsDetailsEntity;
import com.sydetia.app.utils.BitmapUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 商品详情数据适配器
 * 
 */
public class GoodsDetailsAdapter_guess extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Backing list, read by getView when rows are built and by itemClick when an image is tapped.
	 */
	private List<GoodsDetailsEntity.goodsCommend> mlist;
	private ViewHolder holder = new ViewHolder();
	/**
	 * Built row for each position. Entries are never removed, so each position is inflated and
	 * bound only once for the adapter's life.
	 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	
	public GoodsDetailsAdapter_guess(Context context,
			List<GoodsDetailsEntity.goodsCommend> list) {
		this.context = context;
		this.mlist= list;
		inflater = LayoutInflater.from(this.context);
	}
	
	@Override
	public int getCount() {
		return mlist.size();
	}
	@Override
	public Object getItem(int arg0) {
		return mlist.get(arg0);
	}
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		View view;
		GoodsDetailsEntity.goodsCommend model = mlist.get(arg0);
		if(lmap.get(arg0)==null){
			view = inflater.inflate(R.layout.item_goodsdetails_guess_item, null);
			holder.goodsimg = (ImageView) view.findViewById(R.id.item_goodsdetails_guess_img1);
			holder.name = (TextView) view.findViewById(R.id.item_goodsdetails_guess_text1);
			holder.pic = (TextView) view.findViewById(R.id.item_goodsdetails_guess_text2);
			// Binding happens only when the row is first built, so a stored row keeps the data its
			// position had at that time.
			BitmapUtils.getInstance().displayImage(model.getGoods_image(), holder.goodsimg , BitmapUtils.DEFAULT_OPTIONS);
			holder.name.setText(model.getGoods_name());
			holder.pic.setText(model.getGoods_price());
			
			// The listener keeps only the position and reads the goods id from mlist when the
			// image is tapped.
			holder.goodsimg.setOnClickListener(new itemClick(arg0));
	
			lmap.put(arg0, view);
			view.setTag(holder);
		}else{
			view = lmap.get(arg0);
			holder = (ViewHolder) view.getTag();
		}

		return view;
	}

	public class ViewHolder {
		ImageView goodsimg;
		TextView pic;
		TextView name;
	}
	class itemClick implements View.OnClickListener{
		private int position;
		public itemClick(int Id){
			this.position = Id;
		}
		@Override
		public void onClick(View arg0) {
			Bundle bun;
			switch (arg0.getId()) {
			case R.id.item_goodsdetails_guess_img1:
				bun = new Bundle();
				// Passes the tapped row's goods id to GoodsDetailsActivity under the key
				// goodsClassifyID.
				bun.putString("goodsClassifyID", mlist.get(position).getGoods_id());
				Intent intent = new Intent(context,GoodsDetailsActivity.class);
				intent.putExtras(bun);
				context.startActivity(intent);
				break;

			default:
				break;
			}
		}
		
	}

}
