/*
 * Fills the form from the passed address in edit mode, or starts a blank entity, then loads the
 * flat area list from the server. The area row becomes clickable only once that list arrives.
 * Picking walks the list by parent id, one dialog per level, until a leaf is chosen, and stores
 * its id on the entity. Saving copies the trimmed fields into the same entity and sends it with
 * isEdit. A "receivingAddressAdd" answer returns RESULT_OK and closes the screen.
 */
package com.sydetia.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import nornelor.com.app.R;

import com.sydetia.app.MyApplication;
import com.sydetia.app.entity.ReceivingAddressEntity;
import com.sydetia.app.model.ReceivingAddressModel;
import com.sydetia.app.utils.JsonUtils;
import com.sydetia.app.widget.OtherHeaderView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adds a receiving address, or edits the one given as "address". "isEdit" is true for edit.
 * The area is picked level by level from the server's area list.
 */
public class ReceivingAddressDetailsActivity extends BaseActivity implements View.OnClickListener {

	private ReceivingAddressEntity entity;
	private boolean isEdit;
	private EditText editName, editPhone, editAddress;
	private TextView textArea;
	private List<Map<String, String>> areas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receiving_address_details);
		OtherHeaderView header = (OtherHeaderView) findViewById(R.id.address_details_header);
		header.setParentActivity(this);
		editName = (EditText) findViewById(R.id.address_details_name);
		editPhone = (EditText) findViewById(R.id.address_details_phone);
		editAddress = (EditText) findViewById(R.id.address_details_address);
		textArea = (TextView) findViewById(R.id.address_details_area);
		findViewById(R.id.address_details_save).setOnClickListener(this);
		// getBoolean gives false when "isEdit" is absent, so a missing flag means add.
		isEdit = getExtras().getBoolean("isEdit");
		if (isEdit) {
			header.setTitleText("编辑收货地址");
			entity = (ReceivingAddressEntity) getExtras().getSerializable("address");
			editName.setText(entity.getTrue_name());
			editPhone.setText(entity.getMob_phone());
			editAddress.setText(entity.getAddress());
		} else {
			// A new entity has a null area_id, so areaName finds no match and the area text starts
			// empty.
			entity = new ReceivingAddressEntity();
		}
		ReceivingAddressModel model = new ReceivingAddressModel(this);
		model.addResponseListener(this);
		model.getAddressData(MyApplication.USER_TOKEN);
	}

	@Override
	public void onMessageResponse(String tag, String msg) {
		// Failures (addressFailure, fail) are already shown as toasts by the model.
		if (tag.equals("receivingAddressData")) {
			areas = JsonUtils.getGson().fromJson(msg, new TypeToken<List<Map<String, String>>>() {
			}.getType());
			textArea.setText(areaName(entity.getArea_id()).trim());
			// Attached only here, so pick never runs while areas is still null.
			textArea.setOnClickListener(this);
		} else if (tag.equals("receivingAddressAdd")) {
			setResult(RESULT_OK);
			finish();
		}
	}

	/** The names from the top level down to the area, each after a space. */
	private String areaName(String id) {
		// Recurses up the parent chain. With {1, parent 0, "A"} and {5, parent 1, "B"},
		// areaName("5") = areaName("1") + " B" = areaName("0") + " A" + " B" = " A B", which
		// callers trim to "A B". An id with no entry, such as "0" or null, ends the chain with "".
		for (Map<String, String> a : areas)
			if (a.get("area_id").equals(id))
				return areaName(a.get("area_parent_id")) + " " + a.get("area_name");
		return "";
	}

	/** Offers the children of parent; an area with none is the choice. */
	private void pick(String parent) {
		// ids and names are filled in the same loop, so a dialog index picks the matching id. ids
		// is final so the listener can capture it.
		final List<String> ids = new ArrayList<String>();
		List<String> names = new ArrayList<String>();
		for (Map<String, String> a : areas)
			if (a.get("area_parent_id").equals(parent)) {
				ids.add(a.get("area_id"));
				names.add(a.get("area_name"));
			}
		// No children means parent is a leaf and becomes the choice. If the list has no top-level
		// areas, pick("0") stores "0" with empty text.
		if (ids.isEmpty()) {
			entity.setArea_id(parent);
			textArea.setText(areaName(parent).trim());
			return;
		}
		new AlertDialog.Builder(this).setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				pick(ids.get(which));
			}
		}).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_details_area:
			pick("0");
			break;
		case R.id.address_details_save:
			entity.setTrue_name(editName.getText().toString().trim());
			entity.setMob_phone(editPhone.getText().toString().trim());
			entity.setAddress(editAddress.getText().toString().trim());
			ReceivingAddressModel model = new ReceivingAddressModel(this);
			model.addResponseListener(this);
			model.editReceivingAddress(MyApplication.USER_TOKEN, entity, isEdit);
			break;
		}
	}
}
