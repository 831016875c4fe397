/*
 * Binds delivery addresses into list rows, each with a default-marking checkbox and edit and
 * delete buttons, and passes the row actions to the hosting ReceivingAddressListActivity. getView
 * fills a row and reattaches its listeners on every call, and records in last the most recent
 * bound row whose entry is the default. Checking a box by hand moves the "1" flag from entry last
 * to the tapped entry, asks the activity to save it and refreshes the list. Unchecking the current
 * default is reverted. Edit opens ReceivingAddressDetailsActivity with the entity, and delete
 * hands the address id and index to the activity.
 */
package com.sydetia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import nornelor.com.app.R;

import com.sydetia.app.activity.ReceivingAddressDetailsActivity;
import com.sydetia.app.activity.ReceivingAddressListActivity;
import com.sydetia.app.entity.ReceivingAddressEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收获地址Adapter
 * 
 */
public class ReceivingAddressAdapter extends BaseAdapter {

	private Context context;
	private List<ReceivingAddressEntity> list;
	/**
	 * Holds the checkbox of each newly inflated row under the position it was first built for; a
	 * recycled view keeps that first key.
	 */
	private HashMap<Integer, CheckBox> map = new HashMap<Integer, CheckBox>();
	private LayoutInflater inflater;
	/**
	 * Gains one holder for each inflated view, and nothing here removes them.
	 */
	private List<ViewHolder> viewList;
	private boolean isEdit = false;
	/**
	 * Index of the last bound row whose is_default was "1"; onCheckedChanged resets that entry to
	 * "0". It starts at 0, so if no default row has been bound yet, entry 0 is the one reset.
	 */
	private int last = 0;

	public ReceivingAddressAdapter(Context context,
			List<ReceivingAddressEntity> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		viewList = new ArrayList<ViewHolder>();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		ReceivingAddressEntity entity = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_receiving_address,
					null);
			holder.checkboxAddress = (CheckBox) convertView
					.findViewById(R.id.checkboxAddress);
			holder.textReceivingName = (TextView) convertView
					.findViewById(R.id.textReceivingName);
			holder.textReceivingPhone = (TextView) convertView
					.findViewById(R.id.textReceivingPhone);
			holder.textIsDeault = (TextView) convertView
					.findViewById(R.id.textIsDeault);
			holder.textReceivingAddress = (TextView) convertView
					.findViewById(R.id.textReceivingAddress);
			holder.edit = (LinearLayout) convertView
					.findViewById(R.id.item_receiving_address_edit);
			holder.delete = (LinearLayout) convertView
					.findViewById(R.id.item_receiving_address_delete);
			viewList.add(holder);
			convertView.setTag(holder);
			map.put(position, holder.checkboxAddress);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Listeners are attached on every binding, so a recycled view acts on the position and
		// entity it shows now. The casts require context to be a ReceivingAddressListActivity.
		convertView.findViewById(R.id.item_receiving_address_line)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((ReceivingAddressListActivity) context)
								.clickItem(position);
					}
				});
		// The listener is attached before setChecked below runs; the isPressed test inside it
		// keeps these binding-time calls from acting.
		holder.checkboxAddress
				.setOnCheckedChangeListener(new MyOnCheckedChangeListener(
						entity, position));
		holder.edit.setOnClickListener(new viewClick(entity, position));
		holder.delete.setOnClickListener(new viewClick(entity, position));

		// The literal-first equals also handles a null is_default, which counts as not default.
		if ("1".equals(entity.getIs_default())) {
			holder.checkboxAddress.setChecked(true);
			last = position;
		} else {
			holder.checkboxAddress.setChecked(false);
		}

		if (entity.getIs_default() != null
				&& entity.getIs_default().equals("1")) {
			holder.textIsDeault.setVisibility(View.VISIBLE);
		} else {
			holder.textIsDeault.setVisibility(View.GONE);
		}
		holder.textReceivingAddress.setText(entity.getAddress());
		holder.textReceivingName.setText(entity.getTrue_name());
		holder.textReceivingPhone.setText(entity.getMob_phone());

		return convertView;
	}

	public class ViewHolder {
		CheckBox checkboxAddress;
		TextView textReceivingAddress;
		TextView textReceivingName;
		TextView textReceivingPhone;
		TextView textIsDeault;
		LinearLayout edit;
		LinearLayout delete;
	}

	public class viewClick implements View.OnClickListener {
		private ReceivingAddressEntity entity;
		private int index;

		public viewClick(ReceivingAddressEntity entity, int position) {
			this.entity = entity;
			this.index = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_receiving_address_edit:
				Intent intent = new Intent(context,
						ReceivingAddressDetailsActivity.class);
				Bundle bun = new Bundle();
				// The details screen gets "isEdit" true and the entity under "address", so
				// ReceivingAddressEntity must be Serializable.
				bun.putBoolean("isEdit", true);
				bun.putSerializable("address", entity);
				intent.putExtras(bun);
				context.startActivity(intent);
				break;
			case R.id.item_receiving_address_delete:
				((ReceivingAddressListActivity) context).setDelete(
						entity.getAddress_id(), index);
				break;
			}

		}
	}

	/**
	 * 重新设置集合数据
	 * 
	 * @param addressList
	 */
	public void changeList(List<ReceivingAddressEntity> addressList) {
		// The list is refilled in place, so references from getList stay valid. If addressList is
		// this same list, it ends up empty. No refresh is triggered here.
		list.clear();
		for (ReceivingAddressEntity entity : addressList) {
			this.list.add(entity);
		}
	}

	public class MyOnCheckedChangeListener implements
			CompoundButton.OnCheckedChangeListener {
		private ReceivingAddressEntity entity;
		private int index;

		public MyOnCheckedChangeListener(ReceivingAddressEntity entity,
				int position) {
			this.entity = entity;
			this.index = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			// isPressed separates a real tap from setChecked during binding. Example: last is 0
			// and the user checks row 2. Entry 0 becomes "0" and entry 2 becomes "1", and the
			// refresh rebinds the rows, which sets last to 2.
			if (button.isPressed() && isChecked) {
				list.get(last).setIs_default("0");
				list.get(index).setIs_default("1");
				((ReceivingAddressListActivity) context).setDefault(entity
						.getAddress_id());
				notifyDataSetChanged();
				((ReceivingAddressListActivity) context).clickItem(index);
			} else if (button.isPressed() && !isChecked) {
				// Tapping the current default box off is undone by checking it again. Here
				// is_default must not be null, or equals throws.
				if (entity.getIs_default().equals("1")) {
					button.setChecked(true);
					System.out.println("重复点击");
				}
			}
		}
	}

	/**
	 * Returns the adapter's own list, which changeList refills in place.
	 */
	public List<ReceivingAddressEntity> getList() {
		return list;
	}

	public List<ViewHolder> getViewList() {
		return viewList;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

}
