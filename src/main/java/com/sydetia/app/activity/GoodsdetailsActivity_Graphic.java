/*
 * Shows a goods item's HTML description in a WebView. onCreate puts up a loading dialog, getData
 * asks GoodsModel for the content using the goodsClassifyID extra, and onMessageResponse loads the
 * returned HTML. The chrome client dismisses the dialog once page progress reaches 100.
 */
package com.sydetia.app.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import nornelor.com.app.R;

import com.sydetia.app.model.GoodsModel;
import com.sydetia.app.utils.ShowDialog;

/**
 * 商品图文详情界面
 */
public class GoodsdetailsActivity_Graphic extends BaseActivity implements
		View.OnClickListener {
	private Dialog dialog;
	private TextView title;
	private ImageView fanhuiImg;
	private WebView webView;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_goodsdetails_graphic);
		dialog = ShowDialog.Loading(this, false);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		initView();

	}

	private void initView() {

		fanhuiImg = (ImageView) findViewById(R.id.goodsdetails_graphic_img);
		fanhuiImg.setOnClickListener(this);

		title = (TextView) findViewById(R.id.goodsdetails_graphic_title);
		webView = (WebView) findViewById(R.id.goodsdetails_graphic_web);

		WebSettings settings = webView.getSettings();
		settings.setDomStorageEnabled(true); // 开启DOM storage API功能

		settings.setBuiltInZoomControls(true);// 启用内置缩放控件
		settings.setSupportZoom(true);// 支持缩放
		// Wide viewport together with overview mode fits the page to the screen width, while zoom
		// stays available.
		settings.setUseWideViewPort(true);// 支持viewport宽度
		settings.setLoadWithOverviewMode(true);// 按概览模式加载页面

		settings.setJavaScriptEnabled(true);// html加载javascript

		settings.setAppCacheEnabled(true);// 缓存
		webView.setWebChromeClient(new chromeClient());

		getData();
	}

	private void getData() {
		GoodsModel model = new GoodsModel(this);
		// This activity is registered as the listener, so the HTML arrives in onMessageResponse
		// under the graphiclist tag.
		model.addResponseListener(this);
		System.out.println(getExtras().getString("goodsClassifyID"));
		model.getGoodsdetailsGraphic(getExtras().getString("goodsClassifyID"));
	}

	@Override
	public void onMessageResponse(String tag, String jsString) {
		// Only the graphiclist tag is handled; for any other tag nothing is loaded.
		if (tag.equals("graphiclist")) {
			System.out.println(jsString);
			webView.getSettings().setDefaultTextEncodingName("UTF-8");
			// Given as is with its encoding, so "#" and "%" in the HTML are read as text, not URL syntax.
			webView.loadDataWithBaseURL(null, jsString, "text/html", "UTF-8", null);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goodsdetails_graphic_img:
			this.finish();
			break;

		}
	}

	class chromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			// The loading dialog is dismissed only here, once progress reaches 100.
			if (newProgress == 100) {
				dialog.dismiss();
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			// Grants location access to the asking origin on every prompt, without retaining the
			// choice.
			callback.invoke(origin, true, false);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}
	}
}
