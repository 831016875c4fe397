/*
 * Fills list rows with a goods image and name from TestWeiEntity items. Row views are reused
 * through convertView with a tagged holder, and each image is loaded by BitmapUtils with its
 * default options.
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

import com.sydetia.app.entity.TestWeiEntity;
import com.sydetia.app.utils.BitmapUtils;

import java.util.List;

/**
 * 微商界面
 * 
 * 
 */
public class TestWeiAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<TestWeiEntity> mList;

	public TestWeiAdapter(Context con, List<TestWeiEntity> list) {
		this.context = con;
		this.mList = list;
		this.inflater = LayoutInflater.from(con);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on every call, but when a view is recycled it is replaced by the
		// one stored in the tag.
		viewItem vitem = new viewItem();
		TestWeiEntity model = mList.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_test_wei, null);
			vitem.img = (ImageView) convertView
					.findViewById(R.id.item_test_weiimg);
			vitem.item_title = (TextView) convertView
					.findViewById(R.id.item_test_weibt);
			vitem.item_digest = (TextView) convertView
					.findViewById(R.id.item_test_weijs);
			convertView.setTag(vitem);
		} else {
			vitem = (viewItem) convertView.getTag();
		}

		vitem.item_title.setText(model.getGoods_name());
		// The digest field shows goods_name as well, the same text as the title.
		vitem.item_digest.setText(model.getGoods_name());
		// The image is requested on every bind, so a recycled row is switched to the current
		// item's URL.
		BitmapUtils.getInstance().displayImage(model.getGoods_image_url(),
				vitem.img, BitmapUtils.DEFAULT_OPTIONS);
		return convertView;
	}

	public class viewItem {
		ImageView img;
		TextView item_title;
		TextView item_digest;
	}

}
