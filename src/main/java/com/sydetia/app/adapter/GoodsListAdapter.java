/*
 * Binds a product list with one row per entry showing an image, a name and a price. Recycled row
 * views are reused through a holder kept in each view's tag. While binding, it also shows or hides
 * the scroll-to-top image passed in by the caller, depending on which row is being drawn.
 */
package com.sydetia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import nornelor.com.app.R;

import com.sydetia.app.entity.GoodsListEntity;
import com.sydetia.app.utils.BitmapUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 商品列表数据适配器
 * 
 */
public class GoodsListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<GoodsListEntity> mlist;
	 private HashMap<Integer, View> lmap = new HashMap< Integer, View>();
	 private ImageView upimg;

	public GoodsListAdapter(Context context, List<GoodsListEntity> list,ImageView upimg) {
		this.context = context;
		this.mlist = list;
		this.inflater = LayoutInflater.from(this.context);
		this.upimg = upimg;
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		
		// A new holder is made on each call but is kept only when the row is inflated; for a
		// recycled row it is replaced by the holder stored in the tag.
		ViewHolder holder = new ViewHolder();
		GoodsListEntity entity = mlist.get(position);
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_goodslist, null);
			holder.goodsimg = (ImageView) convertView.findViewById(R.id.item_goodslist_img1);
			holder.goodsname = (TextView) convertView.findViewById(R.id.item_goodslist_text1);
			holder.goodsprice = (TextView) convertView.findViewById(R.id.item_goodslist_text2);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is rebound on each call, because a recycled view still shows the previous
		// entry's data.
		holder.goodsname.setText(entity.getGoods_name());
		// The price is shown with a yen sign in front, so 12.5 becomes ￥12.5.
		holder.goodsprice.setText("￥"+entity.getGoods_price());
		BitmapUtils.getInstance().displayImage(entity.getGoods_image(), holder.goodsimg, BitmapUtils.DEFAULT_OPTIONS);
		//---滚动到第6个条目时显示置顶
		if(position == 6 && upimg.getVisibility() == View.GONE){
			// getView binds rows as they come into view, so binding row 6 means the list has been
			// scrolled down at least that far. The visibility checks make each setter run only on
			// a real change.
			upimg.setVisibility(View.VISIBLE);
		}
		//---当滚动小于 置顶条目时候置顶消失
		if(position == 5 && upimg.getVisibility() == View.VISIBLE){
			upimg.setVisibility(View.GONE);
		}
		
		
		return convertView;

	}

	public class ViewHolder {
		ImageView goodsimg;
		TextView goodsname;
		TextView goodsprice;
	}

}
