/*
 * Turns a platform name into a UserModel login way and starts that login, reporting to the
 * caller's Context.
 */
package com.sydetia.app.model;

import android.content.Context;

import com.sydetia.app.common.BusinessResponse;

/**
 * Third-party login by platform name ("QQ", "Weixin", "Weibo"); the Context gets the UserModel's
 * messages.
 */
public class ThirdParty {

	private Context context;

	public ThirdParty(Context context) {
		this.context = context;
	}

	public void LoginThirdParty(String platform) {
		UserModel model = new UserModel(context);
		// The Context must implement BusinessResponse, or this cast throws.
		model.addResponseListener((BusinessResponse) context);
		// Any name other than these two falls through to WEIBO.
		model.loginByOther(platform.equals("QQ") ? UserModel.LoginWay.QQ
				: platform.equals("Weixin") ? UserModel.LoginWay.WECHAT : UserModel.LoginWay.WEIBO);
	}
}
