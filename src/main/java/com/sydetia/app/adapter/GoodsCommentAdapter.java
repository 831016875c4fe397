/*
 * Adapter showing product comments, each with the commenter's name and comment text, from a list
 * of goodsComment entries. Each position's row view is built once and cached in lmap, so the view
 * the list offers for recycling is ignored and every position gets back its own view. Name and
 * text are filled in only when a view is first built.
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

import com.sydetia.app.entity.GoodsDetailsEntity;

import java.util.HashMap;
import java.util.List;

public class GoodsCommentAdapter extends BaseAdapter{


	private Context context;
	private List<GoodsDetailsEntity.goodsComment> mlist;
	private LayoutInflater inflater;
	private ViewHolder holder = new ViewHolder();
	/**
	 * Maps each position to its built row view; it grows to one entry per position shown and is
	 * never cleared, so a cached view keeps the text it was built with.
	 */
	HashMap<Integer,View> lmap = new HashMap<Integer,View>();
	public GoodsCommentAdapter(Context context,List<GoodsDetailsEntity.goodsComment> list) {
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
		final GoodsDetailsEntity.goodsComment model = mlist.get(position);
		// convertView is overwritten in both branches, so a recycled view offered by the list is
		// never used.
		if (lmap.get(position)==null) {
			convertView = inflater.inflate(R.layout.item_goods_comment, null);
	        holder.touxiang = (ImageView)convertView.findViewById(R.id.item_goods_comment_toux);
	        holder.name = (TextView)convertView.findViewById(R.id.item_goods_comment_name);
	        holder.comment = (TextView)convertView.findViewById(R.id.item_goods_comment_pinglun);
	        // Text is set only when the view is created; the cached branch returns the view
	        // unchanged.
	        holder.name.setText(model.getGeval_frommembername());
	        holder.comment.setText(model.getGeval_content());
	        lmap.put(position, convertView);
	        convertView.setTag(holder);
		}else{
			convertView = lmap.get(position);
			holder = (ViewHolder)convertView.getTag();
		}
		return convertView;
	}

	public class ViewHolder{
		ImageView touxiang;
		TextView name;
		TextView comment;
	}
	class itemClick implements View.OnClickListener{
		private int position;
		public itemClick(int id) {
			this.position = id;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				default:
					return;
			}
		}	
	}
}
