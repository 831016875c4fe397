/*
 * Keeps datas as a raw JsonObject, null when absent, so each reply type reads its own keys.
 */
package com.sydetia.app.entity;

import com.google.gson.JsonObject;

/**
 * 服务器返回的JSONObject数据解析
 */
public class ResultObjectEntity extends ResultEntity {
	private static final long serialVersionUID = 1L;

	private JsonObject datas;

	public JsonObject getDatas() {
		return datas;
	}
}
