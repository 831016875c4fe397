/*
 * Logs a user in by posting username, password and the client value "android" to the login action,
 * then reports the outcome through onMessageResponse as "landlist" or "landlistnull". On a success
 * code it sets the shared MyApplication.IS_LOGIN flag and USER_TOKEN, and saves the datas object
 * as JSON under the "userInfo" preference before passing the same string on.
 */
package com.sydetia.app.model;

import android.content.Context;

import com.sydetia.app.MyApplication;
import com.sydetia.app.business.ResponseCode;
import com.sydetia.app.business.UrlConst;
import com.sydetia.app.entity.LandEntity;
import com.sydetia.app.entity.LandObjectEntity;
import com.sydetia.app.utils.HttpUtils_2;
import com.sydetia.app.utils.JsonUtils;
import com.sydetia.app.utils.PreferenceUtils;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class LandModel extends BaseModel {
	
	/**
	 * Read by the response handlers for the preference store and the cookie save, so it is held
	 * for the model's lifetime.
	 */
	private Context context;

	public LandModel(Context con) {
		this.context = con;
	}
	public void getUserInfo(String Name ,String Password) {
		System.out.println(Name);
		RequestParams param=new RequestParams();
		param.put("username", Name);
		param.put("password", Password);
		param.put("client","android");
		HttpUtils_2.getInstance().send(HttpUtils_2.HttpMethod.POST, UrlConst.getServerUrl()+"old/index.php?act=login", param, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println(responseString);
				LandEntity modelEntity=JsonUtils.getGson().fromJson(responseString,LandEntity.class);
				System.out.println(modelEntity.getCode());

				if (modelEntity.getCode()==ResponseCode.SUCCEED_RESPONSE) {
					MyApplication.IS_LOGIN=true;
					JsonObject jo=modelEntity.getDatas();			
					// The token is parsed from the same datas object that is saved and reported,
					// so the global token and the stored userInfo come from one response.
					MyApplication.USER_TOKEN=JsonUtils.getGson().fromJson(jo, LandObjectEntity.class).getToken();
					String str=JsonUtils.getGson().toJson(jo);
					PreferenceUtils.getInstance(context).setStringPreference("userInfo", str);
					onMessageResponse("landlist", str);
				}else {
					onMessageResponse("landlistnull", null);
				}
					
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				HttpUtils_2.getInstance().saveCookie(context);
				onMessageResponse("landlistnull", null);
			}
		});
	}
	
}
