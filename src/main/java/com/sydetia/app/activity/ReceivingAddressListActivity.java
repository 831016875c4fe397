/*
 * Shows the user's delivery addresses, lets them pick one, and sends add, delete and set-default
 * requests. The list is reloaded on each onResume. When neither mobile data nor wifi is connected
 * it comes from the cached "receivingAddress" preference; otherwise it comes from the server
 * through ReceivingAddressModel, with this activity as listener. Replies return through
 * onMessageResponse, keyed by tag: a list reply rebuilds the adapter, and a delete reply triggers
 * another fetch.
 */
package com.sydetia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import nornelor.com.app.R;

import com.sydetia.app.MyApplication;
import com.sydetia.app.adapter.ReceivingAddressAdapter;
import com.sydetia.app.entity.ReceivingAddressEntity;
import com.sydetia.app.model.ReceivingAddressModel;
import com.sydetia.app.utils.JsonUtils;
import com.sydetia.app.utils.LogUtils;
import com.sydetia.app.utils.MyUtils;
import com.sydetia.app.utils.PreferenceUtils;
import com.sydetia.app.widget.OtherHeaderView;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Picks a delivery address and returns it with result code 20 as the full entity ("entitydata").
 */
public class ReceivingAddressListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView listReceivingAddress;
	private Button btnAddAdress;
	private Button btnDeleteAdress;

	private ReceivingAddressAdapter receivingAddressAdapter;
	private OtherHeaderView headerReceivingAddress;
	private List<ReceivingAddressEntity> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receiving_address_list);
		this.initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate also refreshes the list after returning from
		// ReceivingAddressDetailsActivity.
		this.getData();
	}

	private void initView() {

		findViewById(R.id.activity_receiving_address_btnBack).setOnClickListener(this);
		findViewById(R.id.btnAddAdress).setOnClickListener(this);

		btnDeleteAdress = (Button) findViewById(R.id.btnDeleteAdress);
		btnDeleteAdress.setOnClickListener(this);

		listReceivingAddress = (ListView) findViewById(R.id.listReceivingAddress);
		listReceivingAddress.setOnItemClickListener(this);
		
	}

	/**
	 * Uses the header button's text as the edit-mode state: "完成" means editing is on, so a click
	 * turns it off, and any other text turns it on. The delete and add buttons swap visibility,
	 * and the adapter is invalidated so its rows redraw in the new mode.
	 */
	public class BtnEditOnClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			
			headerReceivingAddress.setTitleText("管理收货地址");
			if(headerReceivingAddress.getBtnOtherText().equals("完成"))
			{
				headerReceivingAddress.setBtnOtherText("编辑");
				btnDeleteAdress.setVisibility(View.GONE);
				btnAddAdress.setVisibility(View.VISIBLE);
				
				//设置为不可编辑 适配器
				if(receivingAddressAdapter!= null)
				{
					receivingAddressAdapter.setEdit(false);
					receivingAddressAdapter.notifyDataSetInvalidated();	
				}
				
			}
			else
			{	
				//设置为可编辑
				headerReceivingAddress.setBtnOtherText("完成");
				btnDeleteAdress.setVisibility(View.VISIBLE);
				btnAddAdress.setVisibility(View.GONE);
				
				//设置为可编辑 适配器
				if(receivingAddressAdapter!= null)
				{
					receivingAddressAdapter.setEdit(true);
					receivingAddressAdapter.notifyDataSetInvalidated();	
				}
				
			}
			
		}
	}
	
	private void getData() {
		// The cache is used only when both checks fail; a missing cached value then leaves the
		// current list as it is.
		if (!MyUtils.getInstance().isNetworkConnected(this)
				&& !MyUtils.getInstance().isWifiConnected(this)) {

			String man = PreferenceUtils.getInstance(this)
					.getStringPreference("receivingAddress");
			if (man != null) {
				setReceivingAddressAdapter(man);
			}

		} else {

			ReceivingAddressModel model = new ReceivingAddressModel(this);
			model.addResponseListener(this);
			model.getReceivingAddressList(MyApplication.USER_TOKEN);

		}
	}

	@Override
	public void onMessageResponse(String tag, String msg) {

		if (tag.equals("receivingAddressList")) {
			 System.out.println("返回得到数据");
			setReceivingAddressAdapter(msg);
		}
		
		// A delete reply refetches the whole list instead of removing a row locally, so deleting
		// several checked addresses causes one refetch per reply.
		if(tag.equals("receivingAddressDelete"))
		{
			showToast("删除成功");
			
			//重新获取地址列表
			this.getData();
		}
		
		
		if(tag.equals("receivingAddressDefult"))
		{
			showToast("设置默认成功");
			
		}
	}
	/**
	 * Parses a Gson JSON array of ReceivingAddressEntity and installs a new adapter over it,
	 * replacing the previous adapter and its entities. If parsing fails, the raw JSON is logged
	 * and the old adapter stays.
	 */
	private void setReceivingAddressAdapter(String json) {

		try {
			list = JsonUtils
					.getGson()
					.fromJson(json,
							new TypeToken<List<ReceivingAddressEntity>>() {
							}.getType());

			receivingAddressAdapter = new ReceivingAddressAdapter(this, list);
			listReceivingAddress.setAdapter(receivingAddressAdapter);
		} catch (Exception e) {
			LogUtils.getInstance().debugLog(getClass().getName(),
					"Result Json Exception:" + json);
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent intent = new Intent();
		// position indexes the adapter's list directly; no header views are added to this
		// ListView, so rows and indexes line up.
		intent.putExtra("entitydata", receivingAddressAdapter.getList().get(position));
		setResult(20, intent);
		finish();

	}

	public void clickItem(int position) {

		ReceivingAddressEntity entity = receivingAddressAdapter.getList().get(
				position);
		Intent intent = new Intent();
		intent.putExtra("entitydata", entity);
		setResult(20, intent);
		finish();
	}

	/**
	 * A success reply only shows a toast; the list is not reloaded.
	 */
	public void setDefault(String Addressid) {

		System.out.println("执行默认地址请求");
		ReceivingAddressModel model = new ReceivingAddressModel(this);
		model.addResponseListener(this);
		model.setDefault(MyApplication.USER_TOKEN,
				Addressid);

	}

	public void setDelete(String Addressid, int listid) {

		System.out.println("执行删除请求");
		ReceivingAddressModel model = new ReceivingAddressModel(this);
		model.addResponseListener(this);
		model.deleteReceivingAddress(MyApplication.USER_TOKEN,
				Addressid);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.activity_receiving_address_btnBack:
			finish();
			break;
		// Opens the details screen in add mode, and the new address appears through the reload in
		// onResume.
		case R.id.btnAddAdress:

			Bundle bundle = new Bundle();
			// 新增为false
			bundle.putBoolean("isEdit", false);
			openActivity(ReceivingAddressDetailsActivity.class, bundle, false);

			break;
		case R.id.btnDeleteAdress:
			
			//执行删除
			ReceivingAddressModel model = new ReceivingAddressModel(this);
			model.addResponseListener(this);
			
			// Sends one request per checked address, all on one model; with no adapter or nothing
			// checked, nothing is sent.
			if(receivingAddressAdapter!= null ){
				
				List<ReceivingAddressEntity> listEntitys = receivingAddressAdapter.getList();
				for (ReceivingAddressEntity entity : listEntitys) {
					 if(entity.isChecked())
					 {
						 model.deleteReceivingAddress(MyApplication.USER_TOKEN,
									entity.getAddress_id());
					 }
				}
			}
			
			
			break;

		default:
			break;
		}
	}

}
