/*
 * Wraps the member order and evaluation endpoints: listing orders by state and page, fetching an
 * order's details or delivery log, changing its state, and posting an evaluation. Each method
 * sends RequestParams through the HttpUtils_2 singleton, parses the body with the shared Gson into
 * MyOrderEntity or ResultEntity and compares its code with ResponseCode. It then reports through
 * onMessageResponse under a key per operation, with a separate "null" or "ex" key for failure. The
 * class holds no fields, and the token is passed into each call.
 */
package com.sydetia.app.model;

import com.sydetia.app.business.ResponseCode;
import com.sydetia.app.business.UrlConst;
import com.sydetia.app.entity.MyOrderEntity;
import com.sydetia.app.entity.ResultEntity;
import com.sydetia.app.utils.HttpUtils_2;
import com.sydetia.app.utils.JsonUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class MyOrderAndGoodsModel extends BaseModel {
	/**
	 * Pages through orders of one state_type, sending page as the curpage string, so page 3 goes
	 * out as curpage="3". On a success code only the order_list array inside datas is serialized
	 * again and sent as "orderlist". The NULL_RCONFORM_GOODS code and an HTTP failure both send
	 * "ordernull" with a null payload.
	 */
	public void getOrder(final String token,String state_type,int page){			
		
		RequestParams param=new RequestParams();
		param.put("token", token);
		param.put("state_type", state_type);
		param.put("curpage", String.valueOf(page));
		System.out.println("-----"+String.valueOf(page));
		HttpUtils_2.getInstance().send(HttpUtils_2.HttpMethod.GET, UrlConst.getServerUrl()+"old/index.php?act=member_order" , param, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				System.out.println(responseString);
				MyOrderEntity entity=JsonUtils.getGson().fromJson(responseString, MyOrderEntity.class);
				if (entity.getCode()==ResponseCode.SUCCEED_RESPONSE) {				
					onMessageResponse("orderlist", JsonUtils.getGson().toJson(entity.getDatas().getAsJsonArray("order_list")));					
				}
				
				if (entity.getCode()==ResponseCode.NULL_RCONFORM_GOODS) {
					onMessageResponse("ordernull", null);
				}				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				onMessageResponse("ordernull", null);
			}
		});

		
	}
	/**
	 * Unlike getOrder, a success code forwards the whole raw response body as "odetails", not just
	 * datas, so receivers parse the full envelope again. An HTTP failure sends "odetailsnull" with
	 * an empty string rather than null.
	 */
	public void orderDetails(final String token,String orderId){
		System.out.println(token+"---"+orderId);	
		RequestParams param=new RequestParams();
		param.put("token", token);
		param.put("order_id", orderId);
		HttpUtils_2.getInstance().send(HttpUtils_2.HttpMethod.GET, UrlConst.getServerUrl()+"old/index.php?act=member_order&op=show_order" , param, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				System.out.println(responseString);
				MyOrderEntity entity=JsonUtils.getGson().fromJson(responseString, MyOrderEntity.class);
				if (entity.getCode()==ResponseCode.SUCCEED_RESPONSE) {
					onMessageResponse("odetails", responseString);				
				}			
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				onMessageResponse("odetailsnull", "");
				
			}
		});
	}
	/**
	 * Queries the same search_deliver action as OrderModel.getOrderDeliver, but forwards order_log
	 * taken with Gson's getAsJsonArray. A failure sends "ologisticsnull" with an empty string.
	 */
	public void orderLogistics(final String token,String orderId){
		System.out.println(token+"---"+orderId);	
		RequestParams param=new RequestParams();
		param.put("token", token);
		param.put("order_id", orderId);
		HttpUtils_2.getInstance().send(HttpUtils_2.HttpMethod.GET, UrlConst.getServerUrl()+"old/index.php?act=member_order&op=search_deliver" , param, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				System.out.println(responseString);
				MyOrderEntity entity=JsonUtils.getGson().fromJson(responseString, MyOrderEntity.class);
				if (entity.getCode()==ResponseCode.SUCCEED_RESPONSE) {	
					onMessageResponse("ologistics", JsonUtils.getGson().toJson(entity.getDatas().getAsJsonArray("order_log")));				
				}			
		}
			

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				onMessageResponse("ologisticsnull", "");
				
			}
		});
	}
	/**
	 * state is sent as state_type to the changeOrderState action, and on a success code the
	 * server's msg text, not datas, becomes the "orderstate" payload. The failure key is spelled
	 * "orderStatenull", with a capital S.
	 */
	public void orderState(final String token,String orderId,String state){
		System.out.println(token+"---"+orderId);	
		RequestParams param=new RequestParams();
		param.put("token", token);
		param.put("order_id", orderId);
		param.put("state_type", state);
		HttpUtils_2.getInstance().send(HttpUtils_2.HttpMethod.GET, UrlConst.getServerUrl()+"old/index.php?act=member_order&op=changeOrderState" ,param, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				System.out.println(responseString);
				MyOrderEntity entity=JsonUtils.getGson().fromJson(responseString, MyOrderEntity.class);
				if (entity.getCode()==ResponseCode.SUCCEED_RESPONSE) {	
					System.out.println(entity.getMsg());
					onMessageResponse("orderstate", entity.getMsg());				
				}
		}
			
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				onMessageResponse("orderStatenull", "");		
			}
		});
	}
	
	/**
	 * 提交评价
	 * @param entity
	 */
	public void SubmitEvaluation(MyOrderEntity.paramEvaluationOrder entity ){
		// The evaluation entity's fields map one-to-one onto POST parameters of the same names:
		// token, order_id, goods, anony and the three store credit scores.
		RequestParams param = new RequestParams();
		param.put("token", entity.token);
		param.put("order_id", entity.order_id);
		param.put("goods", entity.goods);
		param.put("anony", entity.anony);
		param.put("store_desccredit", entity.store_desccredit);
		param.put("store_servicecredit", entity.store_servicecredit);
		param.put("store_deliverycredit", entity.store_deliverycredit);
		HttpUtils_2.getInstance().send(HttpUtils_2.HttpMethod.POST, UrlConst.getServerUrl()+"old/index.php?act=member_evaluate&op=add" ,param, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// Parsing is wrapped here, so a malformed body lands in the catch and is reported
				// as "orderEvaluationex" with the same fixed text as the HTTP failure path. A
				// non-success code also uses that key, carrying the server msg instead.
				try {
					System.out.println(responseString);
					ResultEntity entity=JsonUtils.getGson().fromJson(responseString, ResultEntity.class);
					if (entity.getCode()==ResponseCode.SUCCEED_RESPONSE) {	
						System.out.println(entity.getMsg()+"嘿嘿");
						onMessageResponse("orderEvaluation", entity.getMsg());	
					}else {
						System.out.println(entity.getMsg()+"哈哈");
						onMessageResponse("orderEvaluationex", entity.getMsg());	
					}
				} catch (Exception e) {
					System.out.println("呵呵");
					onMessageResponse("orderEvaluationex", "请求失败");	
				}	
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				System.out.println("请求服务失败"+statusCode);
				onMessageResponse("orderEvaluationex", "请求失败");					
			}
		});
		
	}
	
}
