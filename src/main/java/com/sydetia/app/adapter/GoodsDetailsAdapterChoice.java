/*
 * Shows one spec group's values as tappable text cells and tracks at most one selected cell per
 * adapter. The cell for each position is built once and cached in lmap, and its itemClick listener
 * carries the group id passed to the constructor plus the value's id and text. On a tap, the item
 * map moves the previous selection to key 2 and the tapped view to key 1. It then either reports a
 * new choice to GoodsDetailsActivity or, when the already selected cell is tapped, clears the
 * selection and cancels the choice.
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

public class GoodsDetailsAdapterChoice extends BaseAdapter {

	private List<GoodsDetailsEntity.goodsSpec_Com> mlist;// 填充的集合
	private LayoutInflater inflater;
	private Context context;
	private ViewHolder holder = new ViewHolder();
	private int specId;

	public GoodsDetailsAdapterChoice(Context context,
			List<GoodsDetailsEntity.goodsSpec_Com> list, int specid) {
		this.context = context;
		this.mlist = list;
		inflater = LayoutInflater.from(context);
		this.specId = specid;
	}

	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	/**
	 * Key 1 holds the currently selected cell and key 2 the one selected before it. An empty map
	 * means nothing in this group is selected.
	 */
	HashMap<Integer, View> item = new HashMap<Integer, View>();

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
	public View getView(int position, View v, ViewGroup viewGroup) {

		GoodsDetailsEntity.goodsSpec_Com model = mlist.get(position);

		// A position is inflated and bound only on the first request. After that, the cached cell
		// with its original listener is returned.
		if (lmap.get(position) == null) {

			v = inflater.inflate(R.layout.item_goodsdetails_choice_gvitem_item,
					null);
			holder.guige = (TextView) v
					.findViewById(R.id.item_goodsdetails_choice_gvitem_text);
			holder.guige.setText(model.getSpec_value());
			holder.guige.setOnClickListener(new itemClick(specId, model
					.getSpec_id(), model.getSpec_value()));
			lmap.put(position, v);
			v.setTag(holder);

		} else {

			v = lmap.get(position);
			holder = (ViewHolder) v.getTag();
		}

		return v;
	}

	public class ViewHolder {
		TextView guige;
	}

	class itemClick implements View.OnClickListener {
		private int spec_name_id;
		private int spec_id;
		private String Text;

		public itemClick(int Id, int specid, String text) {
			this.spec_name_id = Id;
			this.spec_id = specid;
			this.Text = text;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_goodsdetails_choice_gvitem_text:
				boolean sc = false;
				// Trace: tapping A on an empty map stores only key 1, so A is chosen and
				// highlighted. Tapping B moves A to key 2, resets A's border, and chooses B.
				// Tapping B again finds keys 1 and 2 equal, so B is reset, the map is cleared and
				// the group's choice is cancelled.
				if (item.size() > 0) {
					item.put(2, item.get(1));
					item.get(2).setBackgroundResource(
							R.drawable.biankuang_yuanjiao);
				}
				item.put(1, v);
				if (item.size() > 1) {

					if (item.get(2) == item.get(1)) {
						sc = true;
						item.get(1).setBackgroundResource(
								R.drawable.biankuang_yuanjiao);
						item.clear();
						((GoodsDetailsActivity) context)
								.cancelChoicelist(spec_name_id);
					}
				}

				if (!sc) {
					((GoodsDetailsActivity) context).choiceClick(spec_name_id,
							spec_id, Text);
					item.get(1).setBackgroundResource(
							R.drawable.biankuang_yuanjiao_h);
				}

				// Group id 1 also calls choiceImg with the tapped value's id, whether the tap
				// selected or cancelled.
				if (spec_name_id == 1) {
					((GoodsDetailsActivity) context).choiceImg(spec_id);
				}
				break;
			}
		}
	}
}
