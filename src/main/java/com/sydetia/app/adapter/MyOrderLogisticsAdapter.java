/*
 * Builds the rows of an order's logistics list: each row shows a log message and its time, turned
 * from seconds into a "yyyy-MM-dd HH:mm:ss" string. getView inflates a row only the first time a
 * position is asked for. It stores that row in lmap keyed by position, and later calls return the
 * stored view, so the convertView passed in is not reused. The first row gets blue text, a visible
 * viewx3 and a top margin copied from viewx2. The last row hides viewx4.
 */
package com.sydetia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nornelor.com.app.R;

import com.sydetia.app.entity.MyOrderEntity;
import com.sydetia.app.utils.MyUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 物流适配器
 * 
 * 
 */
public class MyOrderLogisticsAdapter extends BaseAdapter {
	private List<MyOrderEntity.orderLogistics> mlist;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * One holder object is shared: each inflation overwrites its fields and sets the same object
	 * as the tag of every row, so it always points at the most recently inflated row.
	 */
	private ViewHolder holder = new ViewHolder();

	/**
	 * Keyed by position, and nothing here removes entries, so a row built once keeps its first
	 * text and styling even if mlist changes later.
	 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();

	public MyOrderLogisticsAdapter(Context c, List<MyOrderEntity.orderLogistics> list) {
		this.context = c;
		this.mlist = list;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return mlist.size();
	}

	public Object getItem(int position) {
		return mlist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View v, ViewGroup viewGroup) {
		MyOrderEntity.orderLogistics model = mlist.get(position);
		if (lmap.get(position) == null) {
			v = inflater.inflate(R.layout.item_my_order_logistics, null);
			holder.wlxx = (TextView) v.findViewById(R.id.item_my_order_logistics_wlxx);
			holder.wlxxsj = (TextView) v.findViewById(R.id.item_my_order_logistics_wlxxsj);
			holder.viewx1 = (View) v.findViewById(R.id.item_my_order_logistics_view1);
			holder.viewx2 = (View) v.findViewById(R.id.item_my_order_logistics_view2);
			holder.viewx3 = (View) v.findViewById(R.id.item_my_order_logistics_view3);
			holder.viewx4 = (View) v.findViewById(R.id.item_my_order_logistics_view4);
			holder.layout1 = (LinearLayout) v.findViewById(R.id.item_my_order_logistics_line);
			holder.layout2 = (LinearLayout) v.findViewById(R.id.item_my_order_logistics_linewl);

			holder.wlxx.setText(model.getLog_msg());
			// log_time is read as seconds and multiplied by 1000 for milliseconds, e.g.
			// "1500000000" becomes 1500000000000. Long.valueOf throws NumberFormatException on
			// text that is not numeric.
			holder.wlxxsj.setText(MyUtils.getInstance().convertTime(Long.valueOf(model.getLog_time()) * 1000, "yyyy-MM-dd HH:mm:ss"));


			if (position == 0) {
				RelativeLayout.LayoutParams dz1 =(RelativeLayout.LayoutParams) holder.viewx2
						.getLayoutParams();
				LinearLayout.LayoutParams dz = (LinearLayout.LayoutParams) holder.viewx1
						.getLayoutParams();
				// The casts require viewx2 to sit in a RelativeLayout and viewx1 in a LinearLayout
				// in item_my_order_logistics.
				dz.topMargin = dz1.topMargin;
				holder.viewx1.setLayoutParams(dz);

				holder.viewx3.setVisibility(View.VISIBLE);
				holder.wlxx.setTextColor(0xFF3BAFDA);
				holder.wlxxsj.setTextColor(0xFF3BAFDA);
			}
			// With a single entry, position 0 is also the last, so both branches apply to that
			// row.
			if (position == (mlist.size() - 1)) {
				holder.viewx4.setVisibility(View.GONE);
			}

			lmap.put(position, v);
			v.setTag(holder);
		} else {
			v = lmap.get(position);
			holder = (ViewHolder) v.getTag();
		}

		return v;
	}

	public class ViewHolder {
		TextView wlxx, wlxxsj;
		View viewx1, viewx2, viewx3, viewx4;
		LinearLayout layout1, layout2;
	}

	class itemClick implements View.OnClickListener {
		private int position;

		public itemClick(int Id) {
			position = Id;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			}
		}
	}
}
