/*
 * Fetches one page of home-page goods by POSTing curpage to the server's base URL. On the success
 * code it sends the goods_list array, re-serialized to JSON text, under the key "list" through
 * onMessageResponse from BaseModel. The context is used only to save the cookie when the request
 * fails.
 */
package com.sydetia.app.model;

import android.content.Context;

import com.sydetia.app.business.ResponseCode;
import com.sydetia.app.business.UrlConst;
import com.sydetia.app.entity.ResultObjectEntity;
import com.sydetia.app.utils.HttpUtils_2;
import com.sydetia.app.utils.JsonUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 首页
 * 
 *
 */
public class TestWeiModel extends BaseModel {

	private Context context;

	public TestWeiModel(Context context) {
		this.context = context;
	}

	/**
	 * 获取首页商品列表
	 * 
	 * @param page
	 */
	public void getList(int page) {
		final RequestParams requestParams = new RequestParams();
		// The page number is sent as text; for example, page 3 becomes curpage=3.
		requestParams.put("curpage", String.valueOf(page));
		HttpUtils_2.getInstance().send(HttpUtils_2.HttpMethod.POST, UrlConst.getServerUrl(), requestParams, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				// The cookie is saved before the null result is reported.
				HttpUtils_2.getInstance().saveCookie(context);
				onMessageResponse("list", null);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				// Codes other than 200 send nothing. A failed request, or a reply that can't be
				// read, sends list with null.
				try {
					ResultObjectEntity resultEntity = JsonUtils.getGson().fromJson(arg2, ResultObjectEntity.class);
					if (resultEntity.getCode() == ResponseCode.SUCCEED_RESPONSE) {
						// getAsJsonArray casts the goods_list value, so a value that is not an
						// array throws into the catch below.
						onMessageResponse("list", JsonUtils.getGson().toJson(resultEntity.getDatas().getAsJsonArray("goods_list")));
					}
				} catch (Exception e) {
					onMessageResponse("list", null);
				}
			}
		});
	}

}
