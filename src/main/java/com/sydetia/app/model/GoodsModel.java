/*
 * Fetches goods data (the goods record, its spec, the category list, evaluations, the rich-text
 * body and search suggestions) with GET requests through HttpUtils_2 and reports each reply to the
 * BaseModel listeners under its own tag. Each success handler parses the reply into an entity only
 * to test its code, then forwards either the raw JSON or a re-serialized part of it. Error
 * handling differs per request: some send a failure tag, some only show a Toast or log, and some
 * send nothing, so a listener cannot count on a reply to every call. The category request also
 * caches its result in preferences.
 */
package com.sydetia.app.model;

import android.content.Context;
import android.widget.Toast;

import nornelor.com.app.R;

import com.sydetia.app.business.ResponseCode;
import com.sydetia.app.business.UrlConst;
import com.sydetia.app.entity.GoodsDetailsEntity;
import com.sydetia.app.entity.ResultArrayEntity;
import com.sydetia.app.entity.SearchTipEntity;
import com.sydetia.app.utils.HttpUtils_2;
import com.sydetia.app.utils.JsonUtils;
import com.sydetia.app.utils.LogUtils;
import com.sydetia.app.utils.PreferenceUtils;
import com.google.gson.JsonArray;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class GoodsModel extends BaseModel {

	/**
	 * Used for Toasts, for the fail_response string resource and for PreferenceUtils.
	 */
	private Context context;

	public GoodsModel(Context context) {
		this.context = context;
	}

	public void getList(int curpage) {
	}

	/**
	 * 获取商品详情
	 * <p>
	 * @param id
	 *            商品id
	 */
	public void getDetails(String id) {
		// Listeners hear only "details" with the raw JSON; another code, a parse error or a
		// transport failure sends no message, as the empty onFailure shows.
		RequestParams param = new RequestParams();
		param.put("goods_id", id);
		HttpUtils_2.getInstance().send(HttpUtils_2.HttpMethod.GET,
				UrlConst.getServerUrl() + "old/index.php?act=goods",
				param, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						GoodsDetailsEntity entity = JsonUtils.getGson()
								.fromJson(responseString,
										GoodsDetailsEntity.class);
						System.out.println("Code：" + entity.getCode());
						if (entity.getCode() == ResponseCode.SUCCEED_RESPONSE) {
							onMessageResponse("details", responseString);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable thrown) {

					}
				});
	}

	/**
	 * 获取商品详情
	 * <p>
	 * @param id
	 *            商品id
	 */
	public void getDetails(String id, int ord) {
		// ord 0 asks for the goods record and tags it "details"; any other value asks the
		// getGoodsSpec operation and tags it "spec". In both branches a non-success code only
		// shows the server message in a Toast, a parse error is only logged, and a transport
		// failure logs and shows a Toast, so listeners hear nothing on error.
		if (ord == 0) {
		RequestParams param = new RequestParams();
		param.put("goods_id", id);
		HttpUtils_2.getInstance().send(HttpUtils_2.HttpMethod.GET,
				UrlConst.getServerUrl() + "old/index.php?act=goods",
				param, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						try {
							GoodsDetailsEntity entity = JsonUtils.getGson()
									.fromJson(responseString,
											GoodsDetailsEntity.class);
							System.out.println("Code：" + entity.getCode());
							if (entity.getCode() == ResponseCode.SUCCEED_RESPONSE) {
								onMessageResponse("details", responseString);
							} else {
								Toast.makeText(context, entity.getMsg(),
										Toast.LENGTH_SHORT)
										.show();
							}
						} catch (Exception e) {
							LogUtils.getInstance().debugLog("goodslist",
									"Result Json Exception:" + responseString);
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable thrown) {
						LogUtils.getInstance().debugLog("goodslist",
								"Result Json Exception:" + responseString);
						Toast.makeText(context, "请求失败",
								Toast.LENGTH_SHORT).show();
							
					}
				});
		} else {
			RequestParams param = new RequestParams();
			param.put("goods_id", id);
			HttpUtils_2.getInstance().send(HttpUtils_2.HttpMethod.GET,
					UrlConst.getServerUrl() + "old/index.php?act=goods&op=getGoodsSpec",
					param, new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							try {
								GoodsDetailsEntity entity = JsonUtils.getGson()
										.fromJson(responseString,
												GoodsDetailsEntity.class);
								if (entity.getCode() == ResponseCode.SUCCEED_RESPONSE) {
									onMessageResponse("spec", responseString);
								} else {
									Toast.makeText(context, entity.getMsg(),
											Toast.LENGTH_SHORT)
											.show();
								}
							} catch (Exception e) {
								LogUtils.getInstance().debugLog("goodslist",
										"Result Json Exception:" + responseString);
								e.printStackTrace();
							}
						}
	
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable thrown) {
							LogUtils.getInstance().debugLog("goodslist",
									"Result Json Exception:" + responseString);
							Toast.makeText(context, "请求失败",
									Toast.LENGTH_SHORT).show();
								
						}
					});

		}
	}

	public void search(String str) {
	}

	/**
	 * 获取商品分类列表
	 */
	public void getGoodsClassifyList() {
		// On SUCCEED_RESPONSE the datas array is stored under goodsClassify and timestamped in
		// preferences before "classify" is sent, so a listener reading the preference already sees
		// the new list. Other codes send nothing and parse errors are only logged, while a
		// transport failure sends "fail" with the fail_response string.
		HttpUtils_2
				.getInstance()
				.send(HttpUtils_2.HttpMethod.GET,
						UrlConst.getServerUrl()
								+ "old/index.php?act=category",
						new TextHttpResponseHandler() {
							@Override
							public void onFailure(int arg0, Header[] arg1,
									String arg2, Throwable arg3) {
								onMessageResponse(
										"fail",
										context.getString(R.string.fail_response));
							}

							@Override
							public void onSuccess(int arg0, Header[] arg1,
									final String responseString) {
								try {
									ResultArrayEntity resultEntity = JsonUtils
											.getGson().fromJson(responseString,
													ResultArrayEntity.class);
									if (resultEntity.getCode() == ResponseCode.SUCCEED_RESPONSE) {// 200为请求正常
										JsonArray js = resultEntity.getDatas();
										PreferenceUtils
												.getInstance(context)
												.setStringPreference(
														"goodsClassify",
														JsonUtils.getGson()
																.toJson(js));
										PreferenceUtils
												.getInstance(context)
												.setLongPreference(
														"lastGetGoodsClassifyTime",
														System.currentTimeMillis());
										onMessageResponse("classify",
												JsonUtils.getGson().toJson(js));
									}
								} catch (Exception e) {
									LogUtils.getInstance().debugLog(
											"classify",
											"Result Json Exception:"
													+ responseString);
									e.printStackTrace();
								}
							}
						});
	}

	/**
	 * 获取商品评论
	 */
	public void getGoodsComment(String goodsId, String evaluation, int number) {
		// Success forwards the raw JSON as "commentlist"; another code sends "commentlistf" with
		// the server message, a parse error sends "commentlistf" with a fixed text plus a Toast,
		// and a transport failure sends "commentlistnull".
		RequestParams param = new RequestParams();
		param.put("goods_id", goodsId);
		param.put("type", evaluation); // 1:好评 2:中评 3：差评 不传为全部
		param.put("curpage", String.valueOf(number)); // 表示从第curpage页开始显示，默认0
		HttpUtils_2.getInstance().send(HttpUtils_2.HttpMethod.GET,
				UrlConst.getServerUrl()
						+ "old/index.php?act=goods&op=getGoodsEvaluation", param,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1,
							String responseString) {
						try {
							System.out.println(responseString);
							GoodsDetailsEntity entity = JsonUtils.getGson()
									.fromJson(responseString,
											GoodsDetailsEntity.class);
							if (entity.getCode() == ResponseCode.SUCCEED_RESPONSE) {
								onMessageResponse("commentlist", responseString);
							} else {
								onMessageResponse("commentlistf",
										entity.getMsg());
							}

						} catch (Exception e) {
							onMessageResponse("commentlistf", "获取失败");
							Toast.makeText(context, "没有更多了",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						// The message is null, which the log line in BaseModel turns into the text
						// "null" through string concatenation.
						onMessageResponse("commentlistnull", null);

					}
				});
	}

	/**
	 * 获取商品图文详情
	 */
	public void getGoodsdetailsGraphic(String goodsId) {
		// goodsId is sent as goods_commonid, not as goods_id as in getDetails.
		RequestParams param = new RequestParams();
		param.put("goods_commonid", goodsId);// 商品公共ID
		HttpUtils_2.getInstance().send(HttpUtils_2.HttpMethod.GET,
				UrlConst.getServerUrl() + "old/index.php?act=goods&op=getGoodsTuwen",
				param, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1,
							String responseString) {
						System.out.println(responseString);
						GoodsDetailsEntity entity = JsonUtils.getGson()
								.fromJson(responseString,
										GoodsDetailsEntity.class);
						if (entity.getCode() == ResponseCode.SUCCEED_RESPONSE) {
							// Only the goods_body string reaches listeners; a non-success code
							// sends nothing, while a transport failure sends "graphiclistnull"
							// with a null message.
							onMessageResponse("graphiclist", entity.getDatas().get("goods_body")
									.getAsString());
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						onMessageResponse("graphiclistnull", null);
					}
				});
	}

	/**
	 * 获取热词搜索列表
	 * @param str 搜索关键词，传入3个字符即返回相关联词
	 */
	public void getSearchTip(String str) {

		RequestParams param = new RequestParams();
		param.put("keyword", str);//搜索关键词，传入3个字符即返回相关联词
		// Success sends datas re-serialized as "searchTip"; NULL_RCONFORM_GOODS sends "noData" and
		// other codes "dataFailure", each with the server message, and only the last also shows a
		// Toast.
		HttpUtils_2.getInstance().send(HttpUtils_2.HttpMethod.GET,
				UrlConst.getServerUrl() + "old/index.php?act=search&op=ajaxtip",
				param, new TextHttpResponseHandler() {
					// A transport failure is ignored, so listeners get no message for that
					// request.
					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
					 
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							String responseString) {
						try {
							SearchTipEntity entity = JsonUtils.getGson().fromJson(responseString,SearchTipEntity.class);
							if (entity.getCode() == ResponseCode.SUCCEED_RESPONSE) {
								onMessageResponse("searchTip",JsonUtils.getGson().toJson(entity.getDatas()));
								
							} else if (entity.getCode() == ResponseCode.NULL_RCONFORM_GOODS) {
								onMessageResponse("noData",entity.getMsg());

							} else {
								onMessageResponse("dataFailure",entity.getMsg());
								Toast.makeText(context, entity.getMsg(),Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
						    e.printStackTrace();
						    // A parse error reuses the "searchTip" tag with an empty string, so a
						    // "searchTip" listener must accept empty text as well as JSON.
						    onMessageResponse("searchTip","");
						}
					}
				});
	}
}
