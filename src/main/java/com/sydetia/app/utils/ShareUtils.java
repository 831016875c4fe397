/*
 * Shares content to a ShareSDK platform and reports the outcome as a toast. getInstance builds one
 * instance that keeps the first Context given and initializes the SDK once; later Contexts are
 * ignored. share fills ShareParams from a ShareEntity and attaches a new
 * SharePlatformActionListener. That listener's callbacks post a message code through UIHandler to
 * a ShareHandle, which maps the code to a canceled, error or completed message.
 */
package com.sydetia.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import nornelor.com.app.R;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;

import com.sydetia.app.entity.ShareEntity;
import com.sydetia.app.widget.ToastView;

import java.util.HashMap;

public class ShareUtils {

    private static ShareUtils shareUtils = null;
    private Context context = null;

    private static final int MSG_AUTH_CANCEL = 1;
    private static final int MSG_AUTH_ERROR = 2;
    private static final int MSG_AUTH_COMPLETE = 3;

    private ShareUtils(Context context) {
        this.context = context;
        ShareSDK.initSDK(context);
    }

    public static ShareUtils getInstance(Context context) {
        if(shareUtils == null) {
            synchronized (ShareUtils.class) {
                if(shareUtils == null) {
                    shareUtils = new ShareUtils(context);
                }
            }
        }
        return shareUtils;
    }

    public  void share(String platName, ShareEntity entity) {
        // A missing platform name or entity returns with no share and no toast.
        if(platName == null || entity == null || platName.length() == 0) {
            return;
        }
        Platform platform = ShareSDK.getPlatform(context, platName);
        platform.setPlatformActionListener(new SharePlatformActionListener());
        platform.SSOSetting(false);
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(entity.getType());
        params.setTitle(entity.getTitle());
        // The entity title is used for both title and site. Every share type gets type, title,
        // site and text.
        params.setSite(entity.getTitle());
        params.setText(entity.getContent());

        // Only one image source is set, in the order bitmap, then path, then URL. A webpage share
        // uses the entity URL for the url, title URL and site URL. Other types, or a missing
        // source, send only the text fields.
        if(entity.getType() == Platform.SHARE_IMAGE && entity.getBitmap() != null) {
            params.setImageData(entity.getBitmap());
        }
        else if(entity.getType() == Platform.SHARE_IMAGE && entity.getImgPath() != null){
            params.setImagePath(entity.getImgPath());
        }
        else if(entity.getType() == Platform.SHARE_IMAGE && entity.getImgUrl() != null){
            params.setImageUrl(entity.getImgUrl());
        }
        else if(entity.getType() == Platform.SHARE_WEBPAGE &&  entity.getUrl() != null){
            params.setUrl(entity.getUrl());
            params.setTitleUrl(entity.getUrl());
            params.setSiteUrl(entity.getUrl());
        }
        platform.share(params);
    }

    public class ShareHandle implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Each message code picks a string resource from the singleton's context; an unknown
            // code shows nothing.
            switch (msg.what) {
                case MSG_AUTH_CANCEL: {
                    ToastView toast = new ToastView(context,
                            context.getString(R.string.share_canceled), false);
                    toast.show();
                }
                break;
                case MSG_AUTH_ERROR: {
                    ToastView toast = new ToastView(context,
                            context.getString(R.string.share_error), false);
                    toast.show();
                }
                break;
                case MSG_AUTH_COMPLETE: {
                    ToastView toast = new ToastView(context,
                            context.getString(R.string.share_completed), false);
                    toast.show();
                }
                break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    }

    public class SharePlatformActionListener implements PlatformActionListener {

        /**
         * Each listener has its own ShareHandle, and share creates a new listener for every call.
         */
        ShareHandle handle = new ShareHandle();

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, handle);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, handle);
        }

        @Override
        public void onCancel(Platform platform, int i) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, handle);
        }

    }

}
