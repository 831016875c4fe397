/*
 * Wraps one shared AsyncHttpClient behind a singleton and sends text requests and file downloads
 * chosen by HttpMethod. The header, user agent and timeout setters change the shared client, so
 * they affect every later request. Cookies are kept in a PersistentCookieStore built from the
 * given Context: saveCookie copies the client's current cookies into it, and setCookieStore later
 * attaches it to the client.
 */
package com.sydetia.app.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpUtils_2 {

    public enum HttpMethod {
        GET("GET"),POST("POST"),PUT("PUT");
        private final String value;

        HttpMethod(String v) {
            value = v;
        }

        @Override public String toString() {
            return value;
        }
    }

    private HttpUtils_2() {
        client = new AsyncHttpClient();
    }

    private static HttpUtils_2 httpUtils = new HttpUtils_2();
    /**
     * This field has no initializer, so the client stored by the constructor while httpUtils was
     * being built is kept. An initializer here would overwrite that value.
     */
    private static AsyncHttpClient client;

    public static HttpUtils_2 getInstance() {
        return httpUtils;
    }

    public static AsyncHttpClient getAsyncHttpClient() {
        return client;
    }

    public HttpClient getHttpClient() {
        return client.getHttpClient();
    }

    public void addHeader(String header, String value) {
        client.addHeader(header, value);
    }

    public void setUserAgent(String userAgent) {
        client.setUserAgent(userAgent);
    }

    public void setTimeout(int time) {
        client.setTimeout(time);
    }

    public void setCookieStore(Context context) {
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        List<Cookie> list = cookieStore.getCookies();
        // The persistent store is attached only when it already holds cookies; otherwise the
        // client keeps its current store.
        if(!list.isEmpty()) {
            client.setCookieStore(cookieStore);
        }
    }

    public boolean hasCookie(Context context) {
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        List<Cookie> list = cookieStore.getCookies();
        return !list.isEmpty();
    }

    public PersistentCookieStore saveCookie(Context context) {
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        // The cast assumes the underlying client is a DefaultHttpClient. Each cookie in its
        // in-memory store is added to the persistent store.
        DefaultHttpClient httpClient = (DefaultHttpClient) client.getHttpClient();
        List<Cookie> list = httpClient.getCookieStore().getCookies();
        for(int i = 0, size = list.size(); i < size; i ++ ) {
            cookieStore.addCookie(list.get(i));
        }
        return cookieStore;
    }

    public void clearCookie(Context context) {
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        cookieStore.clear();
    }

    public void send(HttpMethod method, String url, TextHttpResponseHandler responseHandler) {
        this.send(method, url, null, responseHandler);
    }

    /**
     * params may be null, as the three-argument overload passes.
     */
    public void send(HttpMethod method, String url, RequestParams params, TextHttpResponseHandler responseHandler) {
        switch (method) {
            case GET:
                client.get(url, params, responseHandler);
                break;
            case POST:
                client.post(url, params, responseHandler);
                break;
            case PUT:
                client.put(url, params, responseHandler);
                break;
        }
    }

    public void download(HttpMethod method, String url, FileAsyncHttpResponseHandler responseHandler) {
        this.download(method, url, null, responseHandler);
    }

    public void download(HttpMethod method, String url, RequestParams params,
                         FileAsyncHttpResponseHandler responseHandler) {
        // PUT matches no case here, so no request is sent.
        switch (method) {
            case GET:
                client.get(url, params, responseHandler);
                break;
            case POST:
                client.post(url, params, responseHandler);
                break;
        }
    }

}
