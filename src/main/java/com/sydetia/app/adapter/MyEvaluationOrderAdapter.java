/*
 * Lists the goods of an order for rating, each row with an image, name and price plus a comment
 * box and a rating bar. Each row is built once per position and cached. Its comment box and rating
 * bar are also stored by position, so getViewAdapter can gather every row's input into
 * EvaluationOrder entries, even for rows scrolled off screen.
 */
package com.sydetia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import nornelor.com.app.R;

import com.sydetia.app.entity.MyOrderEntity;
import com.sydetia.app.entity.MyOrderEntity.EvaluationOrder;
import com.sydetia.app.entity.MyOrderEntity.order_goods;
import com.sydetia.app.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyEvaluationOrderAdapter extends BaseAdapter {
	public class ViewHolder {
		LinearLayout chaping;
		EditText pingjia;
		RatingBar ratingBar;
		LinearLayout haoping;
		LinearLayout zhongping;
		ImageView goodsimg;
		TextView goodsname;
		TextView goodspic;
	}

	private Context context;
	private List<order_goods> mlist;
	private LayoutInflater inflater;
	/**
	 * A single ViewHolder is shared by all rows and overwritten on each build, so its fields point
	 * at the last row built; each row's own inputs are kept in emap and rmap.
	 */
	private ViewHolder holder = new ViewHolder();
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	/**
	 * emap and rmap map each position to its row's comment box and rating bar; getView fills them
	 * when the row is first built.
	 */
	HashMap<Integer, EditText> emap = new HashMap<Integer, EditText>();
	HashMap<Integer, RatingBar> rmap = new HashMap<Integer, RatingBar>();

	public MyEvaluationOrderAdapter(Context context, List<order_goods> list) {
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
		View view;
		order_goods model = mlist.get(position);
		// A cached row is returned as it is, which keeps whatever the user typed and rated in it.
		if (lmap.get(position) == null) {
			view = inflater.inflate(R.layout.item_my_evaluation_order1, null);
			holder.goodsimg = (ImageView) view.findViewById(R.id.item_my_evaluation_order1_goodsimg);
			holder.goodsname = (TextView) view.findViewById(R.id.item_my_evaluation_order1_goodsname);
			holder.goodspic = (TextView) view.findViewById(R.id.item_my_evaluation_order1_goodspic);
			holder.pingjia = (EditText) view.findViewById(R.id.item_my_evaluation_order1_pjtext);
			holder.ratingBar = (RatingBar) view.findViewById(R.id.item_my_evaluation_order1_ratingBar1);
			// The inputs are registered before the row is returned, so getViewAdapter can read
			// them whether or not the user touched them.
			emap.put(position, holder.pingjia);
			rmap.put(position, holder.ratingBar);
			BitmapUtils.getInstance().displayImage(model.getGoods_image_url(),
					holder.goodsimg, BitmapUtils.DEFAULT_OPTIONS);
			holder.goodsname.setText(model.getGoods_name());
			holder.goodspic.setText("￥" + model.getGoods_price());
			lmap.put(position, view);
			view.setTag(holder);
		} else {
			view = lmap.get(position);
			holder = (ViewHolder) view.getTag();
		}
		return view;
	}

	class itemClick implements OnClickListener {
		private int position;

		public itemClick(int Id) {
			this.position = Id;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			}
		}
	}

	/**
	 * Collects one EvaluationOrder per good with its comment text, goods ID and rating as a
	 * string, e.g. 4.5 stars gives "4.5". A row never shown is built here first, so its comment
	 * and rating are those it starts with.
	 */
	public List<EvaluationOrder> getViewAdapter() {
		List<EvaluationOrder> elist = new ArrayList<EvaluationOrder>();
		for (int i = 0; i < mlist.size(); i++) {
			EvaluationOrder entity = new MyOrderEntity().new EvaluationOrder();
			if (emap.get(i) == null)
				getView(i, null, null);
			entity.setPinglun(emap.get(i).getText().toString());
			entity.setId(mlist.get(i).getGoods_id());
			// getRating returns a float, so a whole-star rating reads as "4.0", not "4".
			entity.setScore(String.valueOf(rmap.get(i).getRating()));
			elist.add(entity);
		}
		return elist;
	}
}
