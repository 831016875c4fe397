/*
 * Reworks the ShareSDK authorization page when it is created. It hides the logo and title bar and
 * turns off the built-in pop-up animation. It then slides the body's parent view in over 300 ms.
 */
package com.sydetia.app.adapter;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

/**
 * ShareSDK 授权页面重写：隐藏标题栏，并以平移动画显示页面
 */
public class ShareSDKAuthorizeAdapter extends AuthorizeAdapter {
	public void onCreate() {
		// 隐藏掉SharedSDK 提供的技术支撑和授权页面的头部
		hideShareSDKLogo();
		getTitleLayout().setVisibility(View.GONE);
		disablePopUpAnimation();

		// 添加一个平移的动画效果
		final View rv = (View) getBodyView().getParent();
		// An X start of 1f relative to itself places the view one full width to the right, and it
		// moves to 0f, its normal position; Y stays 0.
		TranslateAnimation ta = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		ta.setDuration(300);
		rv.setAnimation(ta);
	}
}
