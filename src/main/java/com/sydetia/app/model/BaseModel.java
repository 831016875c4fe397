/*
 * Keeps a list of BusinessResponse listeners and, being a BusinessResponse itself, relays every
 * tag and message pair to each listener in the order they were added, logging each delivery;
 * subclasses call onMessageResponse from their request callbacks.
 */
package com.sydetia.app.model;

import com.sydetia.app.common.BusinessResponse;
import com.sydetia.app.utils.LogUtils;

import java.util.ArrayList;

public class BaseModel implements BusinessResponse {

	// 保存的responseListener列表
	protected ArrayList<BusinessResponse> businessResponseArrayList = new ArrayList<BusinessResponse>();

	public void addResponseListener(BusinessResponse listener) {
		// A listener already in the list is not added again, so it hears each message once.
		if (!businessResponseArrayList.contains(listener)) {
			businessResponseArrayList.add(listener);
		}
	}

	public void removeResponseListener(BusinessResponse listener) {
		businessResponseArrayList.remove(listener);
	}

	@Override
	public void onMessageResponse(String tag, String msg) {
		for (BusinessResponse response : businessResponseArrayList) {
			response.onMessageResponse(tag, msg);
			LogUtils.getInstance().debugLog(response.getClass().getName(), tag + ":" + msg);
		}

	}

}
