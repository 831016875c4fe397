/*
 * Fetches three lists from the server with GET requests through HttpUtils_2 and relays each result
 * to the BaseModel listeners under a tag: "home" for the index list, "brandlist" for the
 * flagship_store operation and "goodslist" for the drop_down_goods operation, each with its own
 * failure tags. Most error paths also show a short Toast on the stored Context. Replies arrive
 * later in the handler callbacks, so listeners must be registered before a request is sent or they
 * miss its message.
 */
package com.sydetia.app.model;

import android.content.Context;
import android.widget.Toast;

import com.sydetia.app.business.ResponseCode;
import com.sydetia.app.business.UrlConst;
import com.sydetia.app.entity.GoodsListEntity;
import com.sydetia.app.entity.HomeListEntity;
import com.sydetia.app.utils.HttpUtils_2;
import com.sydetia.app.utils.JsonUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class Fragment1Model extends BaseModel {
	/**
	 * Used only to show Toasts from the callbacks.
	 */
	private Context con;

	public Fragment1Model(Context con) {
		this.con = con;
	}

	/**
	 * The reply is parsed only to test its code: listeners get the raw JSON as "home" on success,
	 * "homenull" with the raw text when the code differs or parsing throws, and "homenull" with a
	 * fixed text on a transport failure.
	 */
	public void getList() {
		HttpUtils_2.getInstance().send(HttpUtils_2.HttpMethod.GET,
				UrlConst.getServerUrl() + "old/index.php",
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						try {
							// Gson returns null for an empty body, so getCode then throws a
							// NullPointerException that the catch below treats as a failed
							// request.
							HomeListEntity entity = JsonUtils.getGson()
									.fromJson(responseString,
											HomeListEntity.class);
							System.out.println("Code: " + responseString);
							System.out.println("Code: " + entity.getCode());
							if (entity.getCode() == ResponseCode.SUCCEED_RESPONSE) {
								onMessageResponse("home", responseString);

							} else {
								Toast.makeText(con, entity.getMsg(),
										Toast.LENGTH_SHORT).show();
								onMessageResponse("homenull", responseString);

							}

						} catch (Exception e) {
							Toast.makeText(con, "请求失败 ", Toast.LENGTH_SHORT)
									.show();
							onMessageResponse("homenull", responseString);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable thrown) {
						onMessageResponse("homenull", "请求失败 ");
						Toast.makeText(con, "请求失败 ", Toast.LENGTH_SHORT).show();
					}

				});

	}

	/**
	 * number is sent as curpage, e.g. 3 becomes curpage=3; the reply is forwarded without being
	 * parsed.
	 */
	public void getBrand(int number) {
		RequestParams param = new RequestParams();
		param.put("curpage", String.valueOf(number));
		HttpUtils_2.getInstance().send(
				HttpUtils_2.HttpMethod.GET,
				UrlConst.getServerUrl()
						+ "old/index.php? act=index.php&op=flagship_store",
				param, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// Nothing in this try parses the reply, so the catch runs only if a
						// listener throws inside onMessageResponse.
						try {
							onMessageResponse("brandlist", responseString);

						}

						catch (Exception e) {
							onMessageResponse("brandlistFailure", "服务器出错");
							Toast.makeText(con, "服务器出错", Toast.LENGTH_SHORT)
									.show();

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable thrown) {
						Toast.makeText(con, "请求失败 - " + statusCode,
								Toast.LENGTH_SHORT).show();
						onMessageResponse("brandlistFailure", "服务器出错");

					}

				});
	}

	// 热销商品
	public void getGoodsList(int page) {
		RequestParams param = new RequestParams();
		// page is sent as curpage, the same way getBrand sends its number.
		param.put("curpage", String.valueOf(page));
		HttpUtils_2.getInstance().send(
				HttpUtils_2.HttpMethod.GET,
				UrlConst.getServerUrl()
						+ "old/index.php? act=index.php&op=drop_down_goods",
				param, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						try {
							GoodsListEntity modelEntity = JsonUtils.getGson()
									.fromJson(responseString,
											GoodsListEntity.class);
							System.out.println("code: " + modelEntity.getCode());
							// SUCCEED_RESPONSE sends only the goods_list array from datas,
							// re-serialized to JSON; NULL_RCONFORM_GOODS and any other code show
							// the server message in a Toast and send it as "goodsnull" or
							// "goodsFailure".
							if (modelEntity.getCode() == ResponseCode.SUCCEED_RESPONSE) {
								onMessageResponse("goodslist",
										JsonUtils.getGson().toJson(modelEntity.getDatas()
										.getAsJsonArray("goods_list")));
							} else if (modelEntity.getCode() == ResponseCode.NULL_RCONFORM_GOODS) {
								Toast.makeText(con, modelEntity.getMsg(),
										Toast.LENGTH_SHORT).show();
								onMessageResponse("goodsnull",
										modelEntity.getMsg());
							} else {
								Toast.makeText(con, modelEntity.getMsg(),
										Toast.LENGTH_SHORT).show();
								onMessageResponse("goodsFailure",
										modelEntity.getMsg());
							}
						} catch (Exception e) {
							// A parse or extraction error gets the same Toast and message as a
							// transport failure below.
							Toast.makeText(con, "请求失败", Toast.LENGTH_SHORT)
									.show();
							onMessageResponse("goodsFailure", "请求失败");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable thrown) {
						Toast.makeText(con, "请求失败", Toast.LENGTH_SHORT).show();
						onMessageResponse("goodsFailure", "请求失败");
					}

				});
	}

}
