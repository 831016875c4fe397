/*
 * Builds the rows of a goods detail list, where each entry's layout id picks one of four row
 * kinds: an evaluation summary, shipping and service, store rating, or a grid of recommended
 * goods. getView inflates and fills the row for a position once and caches it in lmap, so later
 * calls return that same view and never recycle one. One shared ViewHolder receives the widget
 * references of whichever row was built last, and onClick reads those references to expand the
 * service panel, open the evaluation screen or show a notice. The store contact buttons get their
 * own storeClick listeners, each carrying the value it needs.
 */
package com.sydetia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.sydetia.app.entity.GoodsDetailsEntity;
import com.sydetia.app.utils.AnimationUtils;
import com.sydetia.app.utils.BitmapUtils;

import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unused")
public class GoodsDetailsAdapter extends BaseAdapter implements View.OnClickListener{

	private List<GoodsDetailsEntity.adapterDetailsEntity> mlist;//填充的集合
	private LayoutInflater inflater;
	private Context context;
	/**
	 * A single holder is shared by all rows. Each build overwrites the fields for its own row
	 * kind, so onClick works on the widgets of the most recently built row of that kind.
	 */
	private ViewHolder holder =  new ViewHolder();

	public GoodsDetailsAdapter(Context context,List<GoodsDetailsEntity.adapterDetailsEntity> list) {
		this.context = context;
		this.mlist = list;
		inflater = LayoutInflater.from(context);
	}
    
	/**
	 * Maps a list position to the view built for it. Once a view is present it is returned as it
	 * is, so later changes to that position's model are not drawn again.
	 */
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

	/**
	 * Ignores the recycled view argument. A position is built only the first time it is asked for,
	 * and the model's layout id decides which of the four blocks below inflates and fills it.
	 */
	@Override
	public View getView(int position, View v, ViewGroup viewGroup) {
		
		GoodsDetailsEntity.adapterDetailsEntity model = mlist.get(position);
		
	    if(lmap.get(position)==null){
	    	
	    	// Evaluation row: the count is wrapped in parentheses, so a count of "12" displays
	    	// "(12)".
	    	if(model.getLayoutid()==R.layout.item_goodsdetails_evaluation){
	    		v = inflater.inflate(R.layout.item_goodsdetails_evaluation, null);
	    		holder.eva_count =(TextView) v.findViewById(R.id.item_goodsdetails_eva_count);
	    		holder.eva_linea =(LinearLayout) v.findViewById(R.id.item_goodsdetails_eva_linea);
	    		holder.eva_name =(TextView) v.findViewById(R.id.item_goodsdetails_eva_name);
	    		holder.eva_pinglun =(TextView) v.findViewById(R.id.item_goodsdetails_eva_pinglun);
	    		holder.eva_pingjia =(LinearLayout) v.findViewById(R.id.item_goodsdetails_eva_pingjia);
	    		
	    		
	    		
	    		holder.eva_count.setText("("+model.getCount()+")");
	    		System.out.println("goodsEvaluateInfo():"+model.getCount());
	    		
	    		// The count is compared as text, so only the exact string "0" hides eva_linea.
	    		if(model.getCount().equals("0")){
	    			holder.eva_linea.setVisibility(View.GONE);
	    		}
	    		holder.eva_pinglun.setText(model.getGeval_content());
	    		holder.eva_name.setText(model.getGeval_frommembername());
	    		holder.eva_pingjia.setOnClickListener(this);
	    	}
	    	
	    	// Service row: the whole lineck strip is the click target that toggles the up and down
	    	// panels in onClick.
	    	if(model.getLayoutid()==R.layout.item_goodsdetails_sereice){
	    		v = inflater.inflate(R.layout.item_goodsdetails_sereice, null);
	    		holder.lineck = (LinearLayout) v.findViewById(R.id.item_goods_sereice_lineck);
	    		holder.lineup =(LinearLayout) v.findViewById(R.id.item_goods_sereice_up);
	    		holder.linedown =(LinearLayout) v.findViewById(R.id.item_goods_sereice_down);
	    		holder.zhishiimg =(ImageView) v.findViewById(R.id.item_goods_sereice_zhishi);
	    		
	    		holder.sereice_ps = (TextView) v.findViewById(R.id.item_goods_sereice_ps);
	    		holder.sereice_yf =(TextView) v.findViewById(R.id.item_goods_sereice_yf);
	    		holder.sereice_fw = (TextView) v.findViewById(R.id.item_goods_sereice_fw);
	    		holder.lineck.setOnClickListener(this);
	    		holder.sereice_ps.setText(model.getTransport());
	    		holder.sereice_yf.setText(model.getGoods_freight());
	    		// The store name is spliced into a fixed sentence, so an empty name still shows
	    		// the surrounding text.
	    		holder.sereice_fw.setText("此商品由"+model.getStore_name()+"负责发货，并提供售后服务");
	    	}
	    	
	    	// Store row: the logo and grade images load through BitmapUtils with its default
	    	// options. Each of the three credit scores gets a comparison icon from setpingfenImg.
	    	if(model.getLayoutid()==R.layout.item_goodsdetails_store){
	    		v = inflater.inflate(R.layout.item_goodsdetails_store, null);
	    		holder.store_img1=(ImageView) v.findViewById(R.id.item_goodsdetails_store_img1);
	    		holder.store_name =(TextView) v.findViewById(R.id.item_goodsdetails_store_name);
	    		
	    		holder.store_img2 =(ImageView) v.findViewById(R.id.item_goodsdetails_store_img2);
	    		holder.store_djtext = (TextView) v.findViewById(R.id.item_goodsdetails_store_djtext);
	    		
	    		holder.store_fs1 =(TextView) v.findViewById(R.id.item_goodsdetails_store_fs1);
	    		holder.store_fsimg1 = (ImageView) v.findViewById(R.id.item_goodsdetails_store_fsimg1);
	    		holder.store_fs2 =(TextView) v.findViewById(R.id.item_goodsdetails_store_fs2);
	    		holder.store_fsimg2 = (ImageView) v.findViewById(R.id.item_goodsdetails_store_fsimg2);
	    		holder.store_fs3 =(TextView) v.findViewById(R.id.item_goodsdetails_store_fs3);
	    		holder.store_fsimg3 = (ImageView) v.findViewById(R.id.item_goodsdetails_store_fsimg3);
	    		
	    		holder.store_lxkf =(LinearLayout) v.findViewById(R.id.item_goodsdetails_store_lxkf);
	    		holder.store_jydp = (LinearLayout) v.findViewById(R.id.item_goodsdetails_store_jydp);
	    		holder.store_line = (LinearLayout) v.findViewById(R.id.item_goodsdetails_store_line);
	    		holder.store_line.setOnClickListener(this);
	    		BitmapUtils.getInstance(). 
				displayImage(model.getLogo_image(),holder.store_img1, 
						BitmapUtils.DEFAULT_OPTIONS);
	    		holder.store_name.setText(model.getStore_name());
	    		
	    		BitmapUtils.getInstance(). 
				displayImage(model.getGrade_image(),holder.store_img2, 
						BitmapUtils.DEFAULT_OPTIONS);
	    		holder.store_djtext.setText(model.getSg_name());
	    		
	    		holder.store_fs1.setText(model.getA_credit());
	    		setpingfenImg(model.getA_percent_text(),holder.store_fsimg1);
	    		
	    		holder.store_fs2.setText(model.getB_credit());
	    		setpingfenImg(model.getB_percent_text(),holder.store_fsimg2);
	    		
	    		holder.store_fs3.setText(model.getC_credit());
	    		setpingfenImg(model.getC_percent_text(),holder.store_fsimg3);
	    		// The contact button's listener carries an empty value because its branch in
	    		// storeClick reads the activity's static fields instead. The phone button's
	    		// listener carries the store's telephone number.
	    		holder.store_lxkf.setOnClickListener(new storeClick(""));
	    		holder.store_jydp.setOnClickListener(new storeClick(model.getStore_tel()));
	    	}
	    	
	    	// Recommended-goods row: a nested GridView with its own adapter over the model's
	    	// commend list.
	    	if(model.getLayoutid()==R.layout.item_goodsdetails_guess){
	    		v = inflater.inflate(R.layout.item_goodsdetails_guess, null);
	    		holder.commend_Grid=(GridView) v.findViewById(R.id.item_goodsdetails_guess_grid);
	    		holder.commend_Grid.setAdapter(
	    				new GoodsDetailsAdapterGuess(context, model.getCommendlist()));
	    	}
	    	// Caching happens only here, after one of the blocks above has assigned v. The holder
	    	// tag is what the cached branch reads back.
	    	lmap.put(position, v);
	    	v.setTag(holder);
	 	       
	    }
	    else{
	  
	    	v = lmap.get(position);
	    	// Every view is tagged with the same holder instance, so this assignment leaves holder
	    	// referring to that one object.
	    	holder=(ViewHolder) v.getTag();
	    } 	
		return v;
	}
	/**
	 * Handles clicks from the three widgets that register this adapter. The service case uses the
	 * widgets stored in the shared holder, and the evaluation case needs context to be a
	 * GoodsDetailsActivity or the cast fails.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_goods_sereice_lineck:
			// The visible panel decides the direction. When lineup shows, linedown is animated
			// with 500 and true and lineup with 0 and false, and the indicator becomes
			// goodsdetails_down. Otherwise the arguments swap between the panels and the indicator
			// becomes goodsdetails_zx.
			if (holder.lineup.getVisibility() == View.VISIBLE) {
				AnimationUtils Ani =
						new AnimationUtils(holder.linedown, 500, true);
				holder.linedown.startAnimation(Ani);
				AnimationUtils Anl = new AnimationUtils(holder.lineup, 0, false);
				holder.lineup.startAnimation(Anl);
				holder.zhishiimg.setImageResource(R.drawable.goodsdetails_down);
			} else {
				AnimationUtils Ani = new AnimationUtils(holder.linedown, 0, false);
				holder.linedown.startAnimation(Ani);
				AnimationUtils Anl = new AnimationUtils(holder.lineup, 500, true);
				holder.lineup.startAnimation(Anl);
				holder.zhishiimg.setImageResource(R.drawable.goodsdetails_zx);
			}
			break;
			
		case R.id.item_goodsdetails_eva_pingjia:
			
			((GoodsDetailsActivity)context).intentActivity();
			break;
		    case R.id.item_goodsdetails_store_line:
			  // A tap on the store row only shows a fixed notice.
			  Toast.makeText(context, "此版本暂时未开放店铺查看，请期待下一版本~", Toast.LENGTH_SHORT).show();
	        break;
		}
	}

	/**
	 * Widget references for every row kind are kept in one class, and each row fills only its own
	 * group of fields.
	 */
	public class ViewHolder {
		TextView eva_count,eva_name,eva_pinglun;//评论
		LinearLayout eva_linea,eva_pingjia;
	
		LinearLayout lineck,lineup,linedown;
		ImageView zhishiimg;
		TextView sereice_yf,sereice_fw,sereice_ps;
		
		GridView commend_Grid;//推荐
		
		ImageView store_img1,store_img2,store_fsimg1,store_fsimg2,store_fsimg3;
		TextView store_name,store_djtext;
		
		TextView store_fs1,store_fs2,store_fs3;
		
		LinearLayout store_lxkf,store_jydp,store_line;
		
		
		ImageView goodsimg,eva_toux;
		TextView goodsname,goodsprice;
		
	}
	/**
	 * Click listener for the store row's two contact buttons. value holds the phone number used by
	 * the phone button.
	 */
	class storeClick implements View.OnClickListener{
		private String value;
		public storeClick(String v){
			this.value = v;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_goodsdetails_store_lxkf:
				// The chat link opens only when the activity's static type equals "1", with its
				// static num as the uin parameter. Any other type shows a toast instead.
				if(GoodsDetailsActivity.type.equals("1")){
					String url = "mqqwpa://im/chat?chat_type=wpa&uin="+GoodsDetailsActivity.num;
                    Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(url));    
                    context.startActivity(intent);
				}
				else{
					Toast.makeText(context, "店家没有留下QQ联系方式哦..", Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.item_goodsdetails_store_jydp:
				// The stored number is appended to "tel:" and handed to ACTION_VIEW. An empty
				// value gives the bare URI "tel:".
				Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse("tel:"+value));
				context.startActivity(intent);
				break;
			}
		}
		
	}
	/**
	 * Picks a comparison icon from a rating text. "持平" gives the p drawable, "高于" gives the g
	 * drawable, and any other non-empty text gives the d drawable. An empty string leaves the
	 * image unchanged.
	 */
	private void setpingfenImg(String str , ImageView img){
 	   if(!str.isEmpty()){
 		   if(str.equals("持平")){
 			   img.setImageResource(R.drawable.item_goodsdetails_store_p);
 		   }
 		   else if(str.equals("高于")){
 			   img.setImageResource(R.drawable.item_goodsdetails_store_g);
 		   }else{
 			   img.setImageResource(R.drawable.item_goodsdetails_store_d);
 		   }
 	   }
    }
}
