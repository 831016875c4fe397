/*
 * Builds goods search queries and sends them as GET requests, reporting the results to BaseModel
 * listeners. The getTitle and getStore methods turn a caller's Bundle (keys goodsClassifyID and
 * goodsClassiKeyword) plus a page number into a second Bundle with fixed key and order values, and
 * getList maps that Bundle onto request parameters. Replies are tagged "goodslist" with the
 * goods_list array as JSON, "goodsnull" with "0" when the server reports no matching goods, or
 * "goodsFailure".
 */
package com.sydetia.app.model;

import android.content.Context;
import android.os.Bundle;

import com.sydetia.app.business.ResponseCode;
import com.sydetia.app.business.UrlConst;
import com.sydetia.app.entity.GoodsListEntity;
import com.sydetia.app.utils.HttpUtils_2;
import com.sydetia.app.utils.JsonUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class GoodsListModel extends BaseModel {

	private Context con;

	/**
	 * Holds the Bundle built by the latest getTitle or getStore call; each call replaces it with a
	 * new one before passing it to getList.
	 */
	private Bundle keyBun;

	public GoodsListModel(Context context) {
		this.con = context;
	}

	/**
	 * 获取商品列表
	 * <p>
	 * @param getBundle
	 */
	public void getList(Bundle getBundle) {
		System.out.println("请求的icate_id：" + getBundle.getString("icate_id")
				+ " page: " + getBundle.getString("icurpage"));

		// Expects the keys icate_id, store_id, skeyword, ikey, iorder and icurpage, which are sent
		// as cate_id, store_id, keyword, key, order and curpage.
		RequestParams param = new RequestParams();
		param.put("cate_id", getBundle.getString("icate_id"));
		param.put("store_id", getBundle.getString("store_id"));
		param.put("keyword", getBundle.getString("skeyword"));
		param.put("key", getBundle.getString("ikey"));
		param.put("order", getBundle.getString("iorder"));
		param.put("curpage", getBundle.getString("icurpage"));
		HttpUtils_2.getInstance().send(HttpUtils_2.HttpMethod.GET,
				UrlConst.getServerUrl() + "old/index.php?act=search",
				param, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						try {
							GoodsListEntity modelEntity = JsonUtils.getGson()
									.fromJson(responseString,
											GoodsListEntity.class);
							System.out.println(responseString);
							// No Toast is shown here; the no-match case sends the fixed text "0"
							// instead of the server message, while other codes pass the server
							// message on.
							if (modelEntity.getCode() == ResponseCode.SUCCEED_RESPONSE) {
								onMessageResponse("goodslist",
										JsonUtils.getGson().toJson(modelEntity.getDatas()
										.getAsJsonArray("goods_list")));
							} else if (modelEntity.getCode() == ResponseCode.NULL_RCONFORM_GOODS)
								onMessageResponse("goodsnull", "0");
							else {
								onMessageResponse("goodsFailure",
										modelEntity.getMsg());
							}
						} catch (Exception e) {
							// Any exception while parsing or forwarding ends here with the same
							// tag and text as a transport failure.
							onMessageResponse("goodsFailure", "请求失败");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable thrown) {
						onMessageResponse("goodsFailure", "请求失败");

					}
				});
	}

	/**
	 * 综合排序
	 */
	public void getTitle1(int number, Bundle getBundle) {
		// Sends key 0 and order 1 with the caller's category and keyword; e.g. number 2 gives
		// curpage=2 and an empty store_id.
		keyBun = new Bundle();
		keyBun.putString("icate_id", getBundle.getString("goodsClassifyID"));
		keyBun.putString("skeyword",
				getBundle.getString("goodsClassiKeyword"));
		keyBun.putString("ikey", "0");
		keyBun.putString("iorder", "1");
		keyBun.putString("icurpage", String.valueOf(number)); // 表示从第curpage
				// 页开始显示，默认0
		keyBun.putString("store_id", "");
		getList(keyBun);
	}

	/**
	 * 销量排序
	 */
	public void getTitle2(int number, Bundle getBundle) {
		// Same request as getTitle1 except that key is 1.
		keyBun = new Bundle();
		keyBun.putString("icate_id", getBundle.getString("goodsClassifyID"));
		keyBun.putString("skeyword",
				getBundle.getString("goodsClassiKeyword"));
		keyBun.putString("ikey", "1");
		keyBun.putString("iorder", "1");
		keyBun.putString("icurpage", String.valueOf(number)); // 表示从第curpage
		// 页开始显示，默认0
		keyBun.putString("store_id", "");
		getList(keyBun);
	}

	/**
	 * 价格排序
	 */
	public void getTitle3(int desc, int number, Bundle getBundle) {
		// desc is sent unchecked as order, e.g. getTitle3(2, 0, b) sends key=3, order=2,
		// curpage=0.
		keyBun = new Bundle();
		keyBun.putString("icate_id", getBundle.getString("goodsClassifyID"));
		keyBun.putString("skeyword",
				getBundle.getString("goodsClassiKeyword"));
		keyBun.putString("ikey", "3");
		keyBun.putString("iorder", String.valueOf(desc)); // 1按从低到高排序 2按从高到低排序
		keyBun.putString("icurpage", String.valueOf(number)); // 表示从第curpage
		// 页开始显示，默认0
		keyBun.putString("store_id", "");
		getList(keyBun);
	}

	/**
	 * 销量排序
	 */
	public void getTitle4(int number, Bundle getBundle) {
		// Same request as getTitle1 except that key is 4.
		keyBun = new Bundle();
		keyBun.putString("icate_id", getBundle.getString("goodsClassifyID"));
		keyBun.putString("skeyword",
				getBundle.getString("goodsClassiKeyword"));
		keyBun.putString("ikey", "4");
		keyBun.putString("iorder", "1");
		keyBun.putString("icurpage", String.valueOf(number)); // 表示从第curpage
		// 页开始显示，默认0
		keyBun.putString("store_id", "");
		getList(keyBun);
	}

	/**
	 * 店铺排序
	 */
	public void getStore(int number, Bundle getBundle) {
		// Blanks category and keyword and reuses the caller's goodsClassifyID as store_id, e.g.
		// "12" with number 1 sends store_id=12, key=4, order=1, curpage=1.
		keyBun = new Bundle();
		keyBun.putString("icate_id", "");
		keyBun.putString("skeyword", "");
		keyBun.putString("ikey", "4");
		keyBun.putString("iorder", "1");
		keyBun.putString("icurpage", String.valueOf(number)); // 表示从第curpage
		// 页开始显示，默认0
		keyBun.putString("store_id", getBundle.getString("goodsClassifyID"));
		getList(keyBun);
	}

}
