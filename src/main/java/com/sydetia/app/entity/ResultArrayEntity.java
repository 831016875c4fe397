/*
 * Wraps a list reply from the server: ResultEntity's fields plus a raw datas array and paging
 * values. The paging fields arrive as strings, so a caller checking for a next page must parse or
 * compare text.
 */
package com.sydetia.app.entity;

import com.google.gson.JsonArray;

/**
 * 服务器返回的JSONArray数据解析
 * 
 */
public class ResultArrayEntity extends ResultEntity {
	private static final long serialVersionUID = 4193547680634187682L;
	
	private JsonArray datas;
	/**
	 * The paging values are kept exactly as received, and nothing here checks that they are
	 * numbers.
	 */
	private String   page_total;
	private String	 page_count;
	private String	 page_prev;
	private String	 page_next;

	public JsonArray getDatas() {
		return datas;
	}

	public void setDatas(JsonArray datas) {
		this.datas = datas;
	}

	public String getPage_total() {
		return page_total;
	}

	public void setPage_total(String page_total) {
		this.page_total = page_total;
	}

	public String getPage_count() {
		return page_count;
	}

	public void setPage_count(String page_count) {
		this.page_count = page_count;
	}

	/**
	 * The page_prev and page_next accessors keep the field's lowercase spelling after get and set.
	 */
	public String getpage_prev() {
		return page_prev;
	}

	public void setpage_prev(String page_prev) {
		this.page_prev = page_prev;
	}

	public String getpage_next() {
		return page_next;
	}

	public void setpage_next(String page_next) {
		this.page_next = page_next;
	}
}
