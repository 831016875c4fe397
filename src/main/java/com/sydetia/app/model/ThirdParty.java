package com.sydetia.app.model;

import android.content.Context;

import com.sydetia.app.common.BusinessResponse;

/**
 * Third-party login by platform name ("QQ", "Weixin", "Weibo"). The Context, when it is a
 * BusinessResponse, gets the UserModel's messages.
 */
public class ThirdParty {

	private Context context;

	public ThirdParty(Context context) {
		this.context = context;
	}

	public void LoginThirdParty(String platform) {
		UserModel model = new UserModel(context);
		if (context instanceof BusinessResponse) {
			model.addResponseListener((BusinessResponse) context);
		}
		if (platform.equals("QQ")) {
			model.loginByOther(UserModel.LoginWay.QQ);
		} else if (platform.equals("Weixin")) {
			model.loginByOther(UserModel.LoginWay.WECHAT);
		} else {
			model.loginByOther(UserModel.LoginWay.WEIBO);
		}
	}
}
