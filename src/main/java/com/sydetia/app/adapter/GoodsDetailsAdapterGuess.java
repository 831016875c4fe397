/*
 * Fills the recommended-goods grid. Each position gets an image, name and price cell that is built
 * once, cached in lmap, and has its image loaded through BitmapUtils. Tapping a cell's image
 * starts GoodsDetailsActivity again, passing that goods id under the "goodsClassifyID" extra.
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

public class GoodsDetailsAdapterGuess extends BaseAdapter {

	private List<GoodsDetailsEntity.goodsCommend> mlist;// 填充的集合
	private LayoutInflater inflater;
	private Context context;
	private ViewHolder holder =  new ViewHolder();
	public GoodsDetailsAdapterGuess(Context context,List<GoodsDetailsEntity.goodsCommend> list) {
		this.context = context;
		this.mlist = list;
		inflater = LayoutInflater.from(context);
	}
    
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position){
		return mlist.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup viewGroup) {
		
		GoodsDetailsEntity.goodsCommend model = mlist.get(position);
		
	    // A position's cell is inflated and bound only on the first request. Later calls return
	    // the cached view and ignore the recycled view argument.
	    if(lmap.get(position)==null){
	    	
	    	v = inflater.inflate(R.layout.item_goodsdetails_guess_item, null);
	    	
	    	holder.goodsimg = (ImageView) v.findViewById(R.id.item_goodsdetails_guess_img1);
	    	holder.name =(TextView) v.findViewById(R.id.item_goodsdetails_guess_text1);
	    	holder.pic =(TextView) v.findViewById(R.id.item_goodsdetails_guess_text2);
	    	BitmapUtils.getInstance(). 
			displayImage(model.getGoods_image(),holder.goodsimg, 
					BitmapUtils.DEFAULT_OPTIONS);
	    	holder.name.setText(model.getGoods_name());
	    	holder.pic.setText(model.getGoods_price());
	    	
	    	// The listener keeps the position rather than the model, so the goods id is read from
	    	// mlist at the moment of the tap.
	    	holder.goodsimg.setOnClickListener(new itemClick(position));
	    	lmap.put(position, v);
	    	v.setTag(holder);
	    	
	    }
	    else{
	    	
	    	v = lmap.get(position);
	    	holder=(ViewHolder) v.getTag();
	    }
		
		return v;
	}
	class itemClick implements View.OnClickListener{
		private int position;
		public itemClick(int Id){
			this.position = Id;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
		        case R.id.item_goodsdetails_guess_img1:
		        	// The bundle carries only the tapped goods' id and is attached to an explicit
		        	// intent for GoodsDetailsActivity, started from this adapter's context.
		        	Bundle bun = new Bundle();
					bun.putString("goodsClassifyID", mlist.get(position).getGoods_id());
					Intent intent = new Intent(context, GoodsDetailsActivity.class);
					intent.putExtras(bun);
					context.startActivity(intent);
			        break;
			}
		}
		
	}
	public class ViewHolder {
		ImageView goodsimg;
		TextView name,pic;
		
	}
}
