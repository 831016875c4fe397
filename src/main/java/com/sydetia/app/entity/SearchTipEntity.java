/*
 * Extends ResultEntity rather than ResultObjectEntity so that datas can be an array here; each
 * element fills only val.
 */
package com.sydetia.app.entity;

import com.google.gson.JsonArray;

/**
 * 搜索提示: 应答的 datas 为数组, 其元素 {val} 也解析为本类
 */
public class SearchTipEntity extends ResultEntity {
	private static final long serialVersionUID = 1L;

	private JsonArray datas;
	private String val;

	public JsonArray getDatas() {
		return datas;
	}

	public String getVal() {
		return val;
	}
}
