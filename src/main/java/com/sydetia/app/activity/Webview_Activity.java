/*
 * Shows the web page named by the "url" extra under a title taken from the "title" extra, with a
 * loading dialog that closes when progress reaches 100. Links that do not start with "http" are
 * handed to another app through a view intent instead of loading in the WebView. The back control
 * steps back through the WebView history and closes the activity only when no history is left.
 * Pages asking for geolocation are refused.
 */
package com.sydetia.app.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import nornelor.com.app.R;

import com.sydetia.app.utils.ShowDialog;

public class Webview_Activity extends BaseActivity {

    private TextView title;
    private WebView webView;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // The dialog appears before the page starts loading; chromeClient closes it at progress
        // 100, the only place it is dismissed here.
        dialog = ShowDialog.Loading(this, false);
        dialog.show();
        // Touches outside the dialog cannot close it, so it stays up until loading completes.
        dialog.setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.activity_title);
        webView = (WebView) findViewById(R.id.activity_webview);

        title.setText(getExtras().getString("title"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 设置支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        // 启用应用缓存
        webSettings.setAppCacheEnabled(true);
        // 设置默认编码
        webSettings.setDefaultTextEncodingName("UTF-8");
        webView.setWebChromeClient(new chromeClient());
        webView.setWebViewClient(new HelloWebViewClient());
        // Loading starts only after both clients are set, so the first URL already passes through
        // HelloWebViewClient.
        webView.loadUrl(getExtras().getString("url"));
        findViewById(R.id.activity_webview_fanhui).setOnClickListener(new backbutt());
    }

    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean ret = false;
            if (!url.startsWith("http")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // If no app can open the link, the failure is only logged, and true is still
                    // returned so the WebView does not load it.
                    e.printStackTrace();
                }
                ret = true;
            }
            return ret;
        }
    }

    class chromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress runs from 0 to 100, and only the final value closes the dialog.
            if (newProgress == 100) {
                dialog.dismiss();
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // No page gets the location without the user's say: refuse, and remember nothing.
            callback.invoke(origin, false, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    class backbutt implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each tap goes back one history entry; the activity closes only when there is nowhere
            // left to go back to.
            if (webView.canGoBack()) {
            	webView.goBack();
			}else{
				finish();
			}
        }
    }

    @Override
    public void onMessageResponse(String tag, final String jsString) {

    }
}
