/*
 * Wraps the server's member-address endpoints: listing addresses, adding or editing one, deleting
 * one, setting the default, and fetching area data. Each method puts the token and its fields into
 * RequestParams and sends them through the HttpUtils_2 singleton. Its anonymous handler parses the
 * reply and reports back by passing a key and a string to onMessageResponse, inherited from
 * BaseModel. A transport failure always reports "fail", a non-success code reports
 * "addressFailure" with the server's message, and each method has its own success key. The shared
 * context field supplies strings, Toasts and the preference store that caches the address list and
 * area data. A reply that cannot be parsed is only logged, so no message reaches the listener.
 */
package com.sydetia.app.model;

import android.content.Context;
import android.widget.Toast;

import nornelor.com.app.R;

import com.sydetia.app.business.ResponseCode;
import com.sydetia.app.business.UrlConst;
import com.sydetia.app.entity.ReceivingAddressEntity;
import com.sydetia.app.entity.ResultArrayEntity;
import com.sydetia.app.entity.ResultObjectEntity;
import com.sydetia.app.utils.HttpUtils_2;
import com.sydetia.app.utils.JsonUtils;
import com.sydetia.app.utils.LogUtils;
import com.sydetia.app.utils.PreferenceUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收货地址管理
 * 
 *
 */
public class ReceivingAddressModel extends BaseModel{
	/**
	 * Used inside the callbacks for resources, Toasts and PreferenceUtils; those callbacks run
	 * after the request returns, so this context must still be usable then.
	 */
	private Context context;
	
	public ReceivingAddressModel(Context context) {
		this.context = context;
	}
	
	/**
	 * 获取收货地址列表
	 */
	public void getReceivingAddressList(String token) {
		final RequestParams requestParams = new RequestParams();
		requestParams.put("token", token);
		// The token is the only parameter, sent as a query parameter of a GET request.
		HttpUtils_2.getInstance().send(HttpUtils_2.HttpMethod.GET, UrlConst.getServerUrl() + "old/index.php?act=member&op=address_list", requestParams, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				// This failure path sends only the message and shows no Toast, unlike the other
				// four methods in this class.
				onMessageResponse("fail", context.getString(R.string.fail_response));
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				try {
					// The whole body is read as a ResultObjectEntity, and only its code decides
					// which branch runs.
					ResultObjectEntity resultEntity = JsonUtils.getGson().fromJson(arg2, ResultObjectEntity.class);
					if (resultEntity.getCode() == ResponseCode.SUCCEED_RESPONSE) {
						// optJSONArray yields null when datas has no address_list array (no saved
						// address); that is sent as an empty list.
						JSONArray ja =new JSONObject(JsonUtils.getGson().toJson(resultEntity.getDatas())).optJSONArray("address_list");
						if (ja == null) ja = new JSONArray();
						// The same array text is cached under "receivingAddress" and then sent.
						// For example, a reply with no address_list is stored and sent as "[]".
						PreferenceUtils.getInstance(context).setStringPreference("receivingAddress", ja.toString());
						onMessageResponse("receivingAddressList", ja.toString());
					} else {
						onMessageResponse("addressFailure", resultEntity.getMsg());
						// The server message goes both to the listener and to a short Toast.
						Toast.makeText(context, resultEntity.getMsg(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// A body that fails to parse is only logged here, so the caller gets no
					// message at all for this request.
					LogUtils.getInstance().debugLog("receivingAddressList", "Result Json Exception:" + arg2);
					e.printStackTrace();
				}
			}
			
		});
	}
	
	/**
	 * 新增或编辑收货地址
	 * param true_name:收货人姓名
	 * param area_id:地区id
	 * param address:详细地址
	 * param mob_phone:手机号码
	 * isEdit 为 true 时带上 address_id
	 */
	public void editReceivingAddress(String token,
			ReceivingAddressEntity entity,
			boolean isEdit) {
		final RequestParams requestParams = new RequestParams();
		// address_id is added only when isEdit is true. Without it, the same endpoint receives
		// just the address fields, which is the add case.
		if(isEdit){
			requestParams.put("address_id", entity.getAddress_id());
		}
		requestParams.put("token", token);	
		requestParams.put("true_name", entity.getTrue_name());
		requestParams.put("area_id",entity.getArea_id());
		requestParams.put("address", entity.getAddress());
		requestParams.put("mob_phone", entity.getMob_phone());
		// Adding and editing share one POST endpoint, so the only difference between the two is
		// the presence of address_id.
		HttpUtils_2.getInstance().send(HttpUtils_2.HttpMethod.POST, UrlConst.getServerUrl()+"old/index.php?act=member&op=address_edit", requestParams, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				onMessageResponse("fail", context.getString(R.string.fail_response));
				Toast.makeText(context, R.string.fail_response, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				try {
					System.out.println(arg2);
					ResultObjectEntity resultEntity = JsonUtils.getGson().fromJson(arg2, ResultObjectEntity.class);
					if (resultEntity.getCode() == ResponseCode.SUCCEED_RESPONSE) {
										System.out.println(arg2);
										// Both adds and edits report under receivingAddressAdd, so
										// a listener cannot tell them apart by key.
										onMessageResponse("receivingAddressAdd", "编辑完成");
					} else {
						onMessageResponse("addressFailure", resultEntity.getMsg());
						Toast.makeText(context, resultEntity.getMsg(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					LogUtils.getInstance().debugLog("receivingAddressAdd", "Result Json Exception:" + arg2);
					e.printStackTrace();
				}
			}
			
		});
	}

	/**
	 * 删除收货地址
	 */
	public void deleteReceivingAddress(String token, String address_id) {
		final RequestParams requestParams = new RequestParams();
		requestParams.put("token", token);	
		requestParams.put("address_id", address_id);
		// Deletion is sent as a GET, with the token and address_id in the query string.
		HttpUtils_2.getInstance().send(HttpUtils_2.HttpMethod.GET,UrlConst.getServerUrl()+"old/index.php?act=member&op=address_del", requestParams, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				onMessageResponse("fail", context.getString(R.string.fail_response));
				Toast.makeText(context, R.string.fail_response, Toast.LENGTH_SHORT).show();
				
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				try {
					ResultObjectEntity resultEntity = JsonUtils.getGson().fromJson(arg2, ResultObjectEntity.class);
					System.out.println(arg2);
					if (resultEntity.getCode() == ResponseCode.SUCCEED_RESPONSE) {
						onMessageResponse("receivingAddressDelete", "删除成功");
					} else {
						onMessageResponse("addressFailure", resultEntity.getMsg());
						Toast.makeText(context, resultEntity.getMsg(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					LogUtils.getInstance().debugLog("receivingAddressDelete", "Result Json Exception:" + arg2);
					e.printStackTrace();
				}
			}
			
		});
		
	}

	/**
	 * 设置默认地址
	 * 
	 * @param id
	 */
	public void setDefault(String token, String id) {
		final RequestParams requestParams = new RequestParams();
		requestParams.put("token", token);
		requestParams.put("address_id", id);
		System.out.println("请求网络"+"---"+ id);
		// A listener must match the success key below exactly as it is spelled.
		HttpUtils_2.getInstance().send(HttpUtils_2.HttpMethod.GET, UrlConst.getServerUrl()+"old/index.php?act=member&op=address_set_default", requestParams, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				try {
					ResultObjectEntity resultEntity = JsonUtils.getGson().fromJson(arg2, ResultObjectEntity.class);
					System.out.println(arg2);
					if (resultEntity.getCode() == ResponseCode.SUCCEED_RESPONSE) {
						onMessageResponse("receivingAddressDefult", "设置默认地址成功！");
					} else {
						onMessageResponse("addressFailure", resultEntity.getMsg());
						Toast.makeText(context, resultEntity.getMsg(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					LogUtils.getInstance().debugLog("receivingAddressDefult", "Result Json Exception:" + arg2);
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				onMessageResponse("fail", context.getString(R.string.fail_response));
				Toast.makeText(context, R.string.fail_response, Toast.LENGTH_SHORT).show();
				
			}
		});
		
	}

	/**
	 * 获取地址数据
	 */
	public void getAddressData(String token){
		final RequestParams param = new RequestParams();
		param.put("token", token);
		HttpUtils_2.getInstance().send(HttpUtils_2.HttpMethod.GET,UrlConst.getServerUrl()+"old/index.php?act=member&op=area_list", param, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				try{
					// Area data is read as a ResultArrayEntity rather than a ResultObjectEntity.
					ResultArrayEntity entity = JsonUtils.getGson().fromJson(arg2, ResultArrayEntity.class);
					if(entity.getCode() == ResponseCode.SUCCEED_RESPONSE){
						// datas is re-serialized to text once, and that same string is cached
						// under "addressdata" and sent under receivingAddressData.
						String data = JsonUtils.getGson().toJson(entity.getDatas());
						PreferenceUtils.getInstance(context).setStringPreference("addressdata", data);
						onMessageResponse("receivingAddressData", data);
					}else {
						onMessageResponse("addressFailure", entity.getMsg());
						Toast.makeText(context, entity.getMsg(), Toast.LENGTH_SHORT).show();	
					}
				}catch(Exception e){
					LogUtils.getInstance().debugLog("receivingAddressData", "Result Json Exception:" + arg2);
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				onMessageResponse("fail", context.getString(R.string.fail_response));
				Toast.makeText(context, R.string.fail_response, Toast.LENGTH_SHORT).show();
				
			}
		});
	}
}
