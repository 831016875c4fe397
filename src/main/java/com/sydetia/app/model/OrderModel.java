package com.sydetia.app.model;

import android.content.Context;

import nornelor.com.app.R;

import com.sydetia.app.business.ResponseCode;
import com.sydetia.app.business.UrlConst;
import com.sydetia.app.entity.ResultObjectEntity;
import com.sydetia.app.utils.HttpUtils_2;
import com.sydetia.app.utils.JsonUtils;
import com.sydetia.app.utils.LogUtils;
import com.sydetia.app.utils.PreferenceUtils;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Order requests. Results reach listeners through BaseModel messages.
 */
public class OrderModel extends BaseModel {

	private Context context;


	public OrderModel(Context context) {		
		this.context = context;		
	}
	/**
	 * 添加订单
	 * @param token
	 */
	public void addOrder(String token){
		
	}
	
	/**
	 * 取消订单
	 * @param token
	 */
	public void deleteOrder(String token){
		
	}
	
	/**
	 * 修改订单
	 * @param token
	 */
	public void updateOrder(String token){
		
	}
	
	/**
	 * 订单列表
	 * @param token
	 */
	public void getOrderList(String token){
		
	}
	
	/**
	 * 订单详情
	 * @param token
	 */
	public void getOrderDetails(String token){
		
	}
	
	/**
	 * 物流信息
	 * @param token
	 * @param orderID
	 */
	public void getOrderDeliver(String token,String orderID){
		// Uses the same endpoint as MyOrderAndGoodsModel.orderLogistics. Here the result is also
		// cached in preferences under "orderDeliver".
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("order_id", orderID);
		
		HttpUtils_2.getInstance().send(HttpUtils_2.HttpMethod.GET,
				UrlConst.getServerUrl()+"old/index.php?act=member_order&op=search_deliver", params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int i, Header[] headers, String s) {
				try {
					ResultObjectEntity resultEntity = JsonUtils.getGson().fromJson(s, ResultObjectEntity.class);
					if (resultEntity.getCode() == ResponseCode.SUCCEED_RESPONSE) {
						JsonObject js = resultEntity.getDatas();
						String jsonString = JsonUtils.getGson().toJson(js);
						
						// The Gson tree is converted to org.json to read order_log. optJSONArray
						// gives null when the key is missing or is not an array (no logistics
						// yet); that is sent as an empty list.
						JSONArray ja=new JSONObject(jsonString).optJSONArray("order_log");
						if (ja == null) ja = new JSONArray();
						// The preference is written before the listener is notified, so a listener
						// that reads it gets the new list.
						PreferenceUtils.getInstance(context).setStringPreference("orderDeliver", ja.toString());
						onMessageResponse("orderDeliver", ja.toString());
					}					
				} catch (Exception e) {
					LogUtils.getInstance().debugLog("orderDeliver", "Result Json Exception:"+s);
					
					e.printStackTrace();
				}
			
			}
			
			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				onMessageResponse("fail", context.getString(R.string.fail_response));
				
			}
		});
	}
}
