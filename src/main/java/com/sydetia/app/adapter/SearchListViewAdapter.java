/*
 * Shows a list of strings one per row, with row ids equal to positions. The list is kept by
 * reference, so later changes to it show after notifyDataSetChanged.
 */
package com.sydetia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class SearchListViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> list;

	public SearchListViewAdapter(Context context, List<String> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are. The cast holds because simple_list_item_1's root
		// view is a TextView.
		if (convertView == null)
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		((TextView) convertView).setText(list.get(position));
		return convertView;
	}
}
