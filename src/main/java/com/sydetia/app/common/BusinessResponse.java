package com.sydetia.app.common;

/**
 * 业务请求回调接口
 * 
 * @Package com.sydetia.app.common
 */
public interface BusinessResponse {
	/**
	 * 返回提示性消息
	 * 
	 * @param tag
	 *            消息标签
	 * @param object
	 *            返回数据对象
	 */
	void onMessageResponse(String tag, String object);
}
