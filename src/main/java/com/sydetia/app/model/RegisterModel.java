/*
 * Handles sign-up by phone: checking whether a mobile number is accepted, asking the server for an
 * SMS code, and submitting the registration. Every request is a POST through HttpUtils_2, and each
 * handler reports its result to onMessageResponse from BaseModel. A successful registration also
 * sets the app-wide static MyApplication.IS_LOGIN and USER_TOKEN and caches the returned user data
 * under "userInfo". Each transport-failure path calls saveCookie on HttpUtils_2 before reporting.
 * None of the handlers catch parse errors, so a malformed body throws out of onSuccess.
 */
package com.sydetia.app.model;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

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

/**
 * 注册
 * 
 *
 */
public class RegisterModel extends BaseModel {
	/**
	 * Used in the callbacks for Toasts, preferences and saveCookie.
	 */
	private Context context;
	public RegisterModel(Context con){
		this.context = con;
	}
	/**
	 * Reads the Bundle keys Mobile, Password, Passwordcon, Sess_id and Smscode, which the caller
	 * must fill with exactly these names. client is always "android" and email is always empty.
	 */
	public void getList(Bundle bundle){
		RequestParams param = new RequestParams();
		param.put("mobile", bundle.get("Mobile"));
		param.put("password", bundle.get("Password"));
		param.put("password_confirm", bundle.get("Passwordcon"));
		param.put("client", "android");
		param.put("sess_id", bundle.get("Sess_id"));
		param.put("smscode", bundle.get("Smscode"));
		param.put("email", "");
			HttpUtils_2.getInstance().send(HttpUtils_2.HttpMethod.POST, UrlConst.getServerUrl()+"old/index.php?act=login&op=register", param,
					new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,String responseBody) {
								System.out.println(responseBody);
								// There is no try/catch here, so a body that is not valid JSON
								// throws out of the handler and no message is sent.
								LandEntity modelEntity=JsonUtils.getGson().fromJson(responseBody, LandEntity.class);
								if (modelEntity.getCode()==ResponseCode.SUCCEED_RESPONSE) {
									// The login flag and token are static, app-wide state; they
									// are set before the data is cached or the listener is told.
									MyApplication.IS_LOGIN = true;
									//获取对象中datas节点的值
									JsonObject jo = modelEntity.getDatas();
									// The token is obtained by mapping the datas object onto
									// LandObjectEntity.
									MyApplication.USER_TOKEN = JsonUtils.getGson().fromJson(jo, LandObjectEntity.class).getToken();
									//把Datas转为字符串保存
									String str = JsonUtils.getGson().toJson(jo);
									// The cached "userInfo" text and the reglist message carry the
									// same serialized datas.
									PreferenceUtils.getInstance(context).setStringPreference("userInfo", str);
									onMessageResponse("reglist", str);
								}  else {
									// On a non-success code there is only a Toast; no listener
									// message is sent.
									Toast.makeText(context, modelEntity.getMsg(), Toast.LENGTH_SHORT).show();
								}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseBody, Throwable error) {
							System.out.println("提交失败");
							HttpUtils_2.getInstance().saveCookie(context);
							// A failed registration reports under "landlist" with null, not under
							// reglist, so a listener must watch both keys.
							onMessageResponse("landlist", null);
						}
					});
	}
		/**
		 * 验证手机号码
		 * 
		 * @param Phone 手机号码    */
	public void getofPhone(String Phone){
		RequestParams param = new RequestParams();
		param.put("mobile", Phone);
		HttpUtils_2.getInstance().send(HttpUtils_2.HttpMethod.POST, UrlConst.getServerUrl()+"old/index.php?act=login&op=check_mobile", param,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,String responseBody) {
							LandEntity modelEntity=JsonUtils.getGson().fromJson(responseBody, LandEntity.class);
							System.out.println(responseBody);
							if (modelEntity.getCode()==ResponseCode.SUCCEED_RESPONSE) {
								onMessageResponse("ofphone", "0");
							}  else {
								 onMessageResponse("ofphone", "1");
								 System.out.println(modelEntity.getMsg());
							}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable error) {
						System.out.println("请求失败");
						HttpUtils_2.getInstance().saveCookie(context);
						onMessageResponse("ofphone", "");
					}
				});
}
	/**
	 * 获取手机验证码
	 * 
	 * @param Phone 手机号码    */
	public void getPhoneCode(String Phone){
		RequestParams param = new RequestParams();
		param.put("mobile", Phone);
		// Asks the server to send an SMS code to the given number; the result keys are described
		// on the success branch.
		HttpUtils_2.getInstance().send(HttpUtils_2.HttpMethod.POST, UrlConst.getServerUrl()+"old/index.php?act=login&op=mobile_sms", param,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,String responseBody) {
							LandEntity modelEntity=JsonUtils.getGson().fromJson(responseBody, LandEntity.class);
							System.out.println(responseBody);
							if (modelEntity.getCode()==ResponseCode.SUCCEED_RESPONSE) {
									JsonObject jo = modelEntity.getDatas();
									// phonesms carries the datas JSON text on success, "1" for any
									// other code, and "" when the request fails.
									onMessageResponse("phonesms", jo.toString());
							}  else {
								 onMessageResponse("phonesms", "1");
								 System.out.println(modelEntity.getMsg());
							}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable error) {
						System.out.println("请求失败");
						// The cookie is saved before the empty result is sent.
						HttpUtils_2.getInstance().saveCookie(context);
						onMessageResponse("phonesms", "");
					}
				});
}
}
