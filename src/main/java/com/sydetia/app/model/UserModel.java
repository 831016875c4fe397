/*
 * Sends member requests to the shop server and reports each outcome through onMessageResponse
 * under a string tag. The update and order calls go straight to the server. loginByOther first
 * signs in on a ShareSDK platform, and only in that sign-in's completion callback does it post the
 * platform's user id to the server. A successful login also writes the process-wide
 * MyApplication.IS_LOGIN and USER_TOKEN and the "userInfo" preference that MyApplication restores
 * the login from on start.
 */
package com.sydetia.app.model;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.sydetia.app.MyApplication;
import com.sydetia.app.business.BusinessType;
import com.sydetia.app.business.K;
import com.sydetia.app.business.ResponseCode;
import com.sydetia.app.business.UrlConst;
import com.sydetia.app.entity.LandObjectEntity;
import com.sydetia.app.entity.ResultObjectEntity;
import com.sydetia.app.utils.HttpUtils_2;
import com.sydetia.app.utils.JsonUtils;
import com.sydetia.app.utils.PreferenceUtils;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.util.HashMap;

/**
 * Member requests: version check, order counts and third-party login.
 */
public class UserModel extends BaseModel {

	/**
	 * Each way carries the server path of its login call, and its name() is also the ShareSDK
	 * platform name passed to getPlatform.
	 */
	public enum LoginWay {
		QQ(BusinessType.LOGIN_BY_QQ), WECHAT(BusinessType.LOGIN_BY_WECHAT), WEIBO(BusinessType.LOGIN_BY_WEIBO);

		private final String url;

		LoginWay(String url) {
			this.url = url;
		}
	}

	private Context context;

	public UserModel(Context con) {
		this.context = con;
	}

	/** "updatedata" with the whole reply (MainEntity.UpdateEntity). */
	public void getUpdate() {
		HttpUtils_2.getInstance().send(HttpUtils_2.HttpMethod.POST, UrlConst.getServerUrl() + BusinessType.UPDATE, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// The raw reply text is passed on unparsed, and a failed request sends no message
				// at all.
				onMessageResponse("updatedata", responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});
	}

	/** "orderinfo" with the datas object (MyOrderEntity.orderInfo) on code 200. */
	public void getOrderInfo(String token) {
		RequestParams param = new RequestParams();
		param.put("token", token);
		HttpUtils_2.getInstance().send(HttpUtils_2.HttpMethod.GET, UrlConst.getServerUrl() + BusinessType.ORDER_INFO, param, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				ResultObjectEntity entity = JsonUtils.getGson().fromJson(responseString, ResultObjectEntity.class);
				// Any other code sends nothing, so a listener waiting on "orderinfo" gets no
				// reply.
				if (entity.getCode() == ResponseCode.SUCCEED_RESPONSE) {
					onMessageResponse("orderinfo", JsonUtils.getGson().toJson(entity.getDatas()));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});
	}

	/**
	 * Signs in on the platform, then sends its user id as "openid" to the server's login call for
	 * it. On success the member is stored as by LandModel and "succeedLogin" goes out with it;
	 * "authCancel" / "authFail" otherwise.
	 */
	public void loginByOther(final LoginWay loginWay) {
		// The listener has to be set before authorize, because the callbacks below are the only
		// way the outcome comes back.
		Platform platform = ShareSDK.getPlatform(context, loginWay.name());
		platform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				RequestParams param = new RequestParams();
				// Only the platform's user id goes to the server; the res map from the platform is
				// not used.
				param.put("openid", platform.getUserId());
				param.put("client", "android");
				HttpUtils_2.getInstance().send(HttpUtils_2.HttpMethod.POST, UrlConst.getServerUrl() + loginWay.url, param, new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						ResultObjectEntity modelEntity = JsonUtils.getGson().fromJson(responseString, ResultObjectEntity.class);
						if (modelEntity.getCode() == ResponseCode.SUCCEED_RESPONSE) {
							JsonObject jo = modelEntity.getDatas();
							// Login state is set before the message goes out, so a listener
							// handling "succeedLogin" already sees IS_LOGIN true and the new
							// token.
							MyApplication.IS_LOGIN = true;
							MyApplication.USER_TOKEN = JsonUtils.getGson().fromJson(jo, LandObjectEntity.class).getToken();
							String str = JsonUtils.getGson().toJson(jo);
							// Stores the datas object as JSON text under "userInfo";
							// MyApplicationTest shows that a stored object with a "token" restores
							// the login on the next onCreate.
							PreferenceUtils.getInstance(context).setStringPreference("userInfo", str);
							onMessageResponse(K.Tag.User.sSucceedLogin, str);
						} else {
							// A reply with another code fails with the server's msg, while a
							// network failure or a platform error below sends null as the text.
							onMessageResponse(K.Tag.User.sAuthFail, modelEntity.getMsg());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						onMessageResponse(K.Tag.User.sAuthFail, null);
					}
				});
			}

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				onMessageResponse(K.Tag.User.sAuthFail, null);
			}

			@Override
			public void onCancel(Platform platform, int action) {
				onMessageResponse(K.Tag.User.sAuthCancel, null);
			}
		});
		platform.authorize();
	}
}
