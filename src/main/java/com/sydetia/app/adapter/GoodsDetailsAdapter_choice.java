/*
 * Renders the values of one spec group as tappable text cells with single selection, where tapping
 * the selected cell again clears it. Cells are built once per position and cached in lmap, and
 * each carries an itemClick bound to the group id given at construction plus that value's id and
 * text. Selection state lives in the item map, shared by every cell of this adapter. Each change
 * is reported to GoodsDetailsActivity, so context must be that activity.
 */
package com.sydetia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import nornelor.com.app.R;

import com.sydetia.app.activity.GoodsDetailsActivity;
import com.sydetia.app.entity.GoodsDetailsEntity;

import java.util.HashMap;
import java.util.List;

public class GoodsDetailsAdapter_choice extends BaseAdapter {

	private List<GoodsDetailsEntity.goodsSpec_Com> mlist;// 填充的集合
	private LayoutInflater inflater;
	private Context context;
	private ViewHolder holder =  new ViewHolder();
	private int specId;
	
	public GoodsDetailsAdapter_choice(Context context,List<GoodsDetailsEntity.goodsSpec_Com> list,int specid) {
		this.context = context;
		this.mlist = list;
		inflater = LayoutInflater.from(context);
		this.specId = specid;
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
		
		GoodsDetailsEntity.goodsSpec_Com model = mlist.get(position);
		
	    // A position is inflated only the first time it is requested. Afterwards the cached cell
	    // with its original listener is returned.
	    if(lmap.get(position)==null){
	    	
	    	v = inflater.inflate(R.layout.item_goodsdetails_choice_gvitem_item,
	    			null);
	    	holder.guige = (TextView) v.
	    			findViewById(R.id.item_goodsdetails_choice_gvitem_text);
	    	holder.guige.setText(model.getSpec_value());
	    	holder.guige.setOnClickListener(new itemClick(specId,
	    			model.getSpec_id(),model.getSpec_value()));
	    	lmap.put(position, v);
	    	v.setTag(holder);
	    	
	    }
	    else{
	    	
	    	v = lmap.get(position);
	    	holder=(ViewHolder) v.getTag();
	    }
		
		return v;
	}
	public class ViewHolder {
		TextView guige;
	}
	/**
	 * Selection state for this adapter's cells: key 1 holds the selected cell and key 2 the
	 * previously selected one. An empty map means no cell is selected.
	 */
	HashMap<Integer,View> item = new HashMap<Integer, View>();
	class itemClick implements View.OnClickListener{
		private int spec_name_id;
		private int spec_id;
		private String Text;
		public itemClick(int Id,int specid,String text){
			this.spec_name_id = Id;
			this.spec_id = specid;
			this.Text = text;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
		        case R.id.item_goodsdetails_choice_gvitem_text:
		        	boolean sc = false;
		        	// The old selection moves to key 2 and has its border reset before the new
		        	// view is stored. As a result, key 2 equals key 1 exactly when the tapped cell
		        	// is the one already selected.
		        	if( item.size() > 0 ){
		        		View vitem = item.get(1);
		        		item.put(2, vitem);
            	        item.get(2).setBackgroundResource(R.drawable.biankuang_yuanjiao);
            	    }
		        	item.put(1, v);
		        	if(item.size()>1){
		        		
		        		// Tapping the selected cell deselects it: its border is reset, the map is
		        		// emptied, and cancelChoicelist is told which group lost its value.
		        		// choiceClick is skipped.
		        		if( item.get(2) == item.get(1) ){
		        			sc = true;
            	        	item.get(1).setBackgroundResource(R.drawable.biankuang_yuanjiao);
            	        	item.clear();
            	        	((GoodsDetailsActivity)context).
							cancelChoicelist(spec_name_id);
		        		}
		        	}
		        	
		        	// Any other tap reports the group id, value id and text through choiceClick,
		        	// and highlights the tapped cell with the _h border.
		        	if(!sc){
		        		((GoodsDetailsActivity)context).
				  	     	choiceClick(spec_name_id,spec_id,Text);
		        		item.get(1).setBackgroundResource(R.drawable.biankuang_yuanjiao_h);
		        	}
		 	        
		        	// Group 1 also calls choiceImg with the value id, on both selection and
		        	// deselection.
		        	if(spec_name_id==1){
	            		((GoodsDetailsActivity)context).choiceImg(spec_id);
	        		}
			        break;
			}
		}
		
	}
}
