/*
 * Drives the shopping cart on the server: adding goods, deleting and batch-updating cart entries,
 * clearing the cart, and listing it. Each call is a GET through HttpUtils_2 carrying the token.
 * Results go to onMessageResponse under per-action keys, and "fail" is sent on transport errors
 * and on most parse errors. Clearing is chained: after a successful clear, the class immediately
 * requests the list again, so the listener receives the clear message and then a list-related
 * message. The list reply is cached under "shoppingCartList" through the shared context.
 */
package com.sydetia.app.model;

import android.content.Context;
import android.widget.Toast;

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
 * 购物车
 * 
 *
 */
public class ShoppingCartModel extends BaseModel{
	/**
	 * Used in callbacks to read the generic failure string and to reach preferences and Toasts.
	 */
	private Context context;
	
	public ShoppingCartModel(Context context) {
		this.context = context;
	}
	
	/**
	 * 添加商品到购物车
	 */
	public void addGoodsToShoppingCart(String token,
			String goods_id,
			String quantity) {
		final RequestParams requestParams = new RequestParams();
		requestParams.put("token", token);
		requestParams.put("goods_id", goods_id);
		requestParams.put("quantity", quantity);
		// quantity is passed through as the caller's string, unchanged.
		HttpUtils_2.getInstance().send(HttpUtils_2.HttpMethod.GET, UrlConst.getServerUrl()+"old/index.php?act=cart&op=addCart", requestParams, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				onMessageResponse("fail", context.getString(R.string.fail_response));
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				try {
					ResultObjectEntity resultEntity = JsonUtils.getGson().fromJson(arg2, ResultObjectEntity.class);
					if (resultEntity.getCode() == ResponseCode.SUCCEED_RESPONSE) {
										onMessageResponse("shoppingCartAdd", "添加成功");
					} else {
						// A non-success code sends shoppingCartAddf with the server message and
						// shows no Toast.
						onMessageResponse("shoppingCartAddf", resultEntity.getMsg());
					}
				} catch (Exception e) {
					LogUtils.getInstance().debugLog("shoppingCartAdd", "Result Json Exception:" + arg2);
					// A parse error also reports shoppingCartAddf, using the generic failure text,
					// so callers of add see one failure key for both cases.
					onMessageResponse("shoppingCartAddf", context.getString(R.string.fail_response));
					e.printStackTrace();
				}
			}
			
		});
	}

	/**
	 * 删除购物车中的商品
	 */
	public void deleteGoodsfromShoppingCart(String token, String cart_id) {
		final RequestParams requestParams = new RequestParams();
		requestParams.put("token", token);	
		requestParams.put("cart_id", cart_id);
		HttpUtils_2.getInstance().send(HttpUtils_2.HttpMethod.GET, UrlConst.getServerUrl()+"old/index.php?act=cart&op=del", requestParams, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				onMessageResponse("fail", context.getString(R.string.fail_response));
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				try {
					System.out.println("删除");
					ResultObjectEntity resultEntity = JsonUtils.getGson().fromJson(arg2, ResultObjectEntity.class);
					// Only the success code produces a message; any other code leaves the listener
					// with no reply.
					if (resultEntity.getCode() == ResponseCode.SUCCEED_RESPONSE) {
						onMessageResponse("shoppingCartDel", "删除成功");
					}
				} catch (Exception e) {
					LogUtils.getInstance().debugLog("shoppingCartDel", "Result Json Exception:" + arg2);
					onMessageResponse("fail", context.getString(R.string.fail_response));
					e.printStackTrace();
				}
			}
			
		});
	}
	
	/**
	 * 更新购物车中的商品
	 */
	public void updateGoodsfromShoppingCart(String token, String arr[]) {
		final RequestParams requestParams = new RequestParams();
		requestParams.put("token", token);
		for (int i = 0; i < arr.length; i++) {
			requestParams.put("cart_id["+i+"]", arr[i]);
		}
		
		HttpUtils_2.getInstance().send(HttpUtils_2.HttpMethod.GET, UrlConst.getServerUrl()+"old/index.php?act=cart&op=updateCartBat", requestParams, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				onMessageResponse("fail", context.getString(R.string.fail_response));
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				try {
					ResultObjectEntity resultEntity = JsonUtils.getGson().fromJson(arg2, ResultObjectEntity.class);
					// As with delete, a non-success code sends nothing.
					if (resultEntity.getCode() == ResponseCode.SUCCEED_RESPONSE) {
						onMessageResponse("shoppingCartUpdate", "修改成功");
					}
				} catch (Exception e) {
					LogUtils.getInstance().debugLog("shoppingCartUpdate", "Result Json Exception:" + arg2);
					onMessageResponse("fail", context.getString(R.string.fail_response));
					e.printStackTrace();
				}
			}
			
		});
	}
	
	/**
	 * 清空购物车
	 */
	public void clearShoppingCart(final String token) {
		final RequestParams requestParams = new RequestParams();
		requestParams.put("token", token);
		HttpUtils_2.getInstance().send(HttpUtils_2.HttpMethod.GET, UrlConst.getServerUrl()+"old/index.php?act=cart&op=clearCart", requestParams, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				onMessageResponse("fail", context.getString(R.string.fail_response));
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				try {
					ResultObjectEntity resultEntity = JsonUtils.getGson().fromJson(arg2, ResultObjectEntity.class);
					if (resultEntity.getCode() == ResponseCode.SUCCEED_RESPONSE) {
						onMessageResponse("shoppingCartClear", "清空成功");
						// The list is fetched again right after the clear is reported, so
						// shoppingCartList, datanull, dataFailure or fail arrives as a second
						// message later.
						getShoppingCartList(token);
					}
				} catch (Exception e) {
					LogUtils.getInstance().debugLog("shoppingCartClear", "Result Json Exception:" + arg2);
					onMessageResponse("fail", context.getString(R.string.fail_response));
					e.printStackTrace();
				}
			}
			
		});
	}
	
	/**
	 * 获取购物车列表
	 */
	public void getShoppingCartList(String token) {
		final RequestParams requestParams = new RequestParams();
		requestParams.put("token", token);	
		HttpUtils_2.getInstance().send(HttpUtils_2.HttpMethod.GET, UrlConst.getServerUrl()+"old/index.php?act=cart", requestParams, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				onMessageResponse("fail", context.getString(R.string.fail_response));
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				try {
					ResultObjectEntity resultEntity = JsonUtils.getGson().fromJson(arg2, ResultObjectEntity.class);
					System.out.println(arg2);
					if (resultEntity.getCode() == ResponseCode.SUCCEED_RESPONSE) {
						JsonObject js = resultEntity.getDatas();
						String jsonString = JsonUtils.getGson().toJson(js);
						// optJSONArray yields null when store_cart_list is absent; the next line
						// then throws into the catch, which sends "fail".
						JSONArray ja =new JSONObject(jsonString).optJSONArray("store_cart_list");
						// The array text is cached before it is sent; both use the same string.
						PreferenceUtils.getInstance(context).setStringPreference("shoppingCartList", ja.toString());
						onMessageResponse("shoppingCartList", ja.toString());
					} else if (resultEntity.getCode() == ResponseCode.NULL_RCONFORM_GOODS){
						onMessageResponse("datanull", resultEntity.getMsg());
					}
					else {
						onMessageResponse("dataFailure", resultEntity.getMsg());
						Toast.makeText(context, resultEntity.getMsg(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					LogUtils.getInstance().debugLog("shoppingCartList", "Result Json Exception:" + arg2);
					onMessageResponse("fail", context.getString(R.string.fail_response));
					e.printStackTrace();
				}
			}
			
		});
	}

}
