/*
 * Holds the login reply: a member_info array and a token.
 */
package com.sydetia.app.entity;

import com.google.gson.JsonArray;

/**
 *
 * @Package com.sydetia.app.entity
 */
public class LandObjectEntity{
	private JsonArray member_info;
	private String token;


	/**
	 * The accessors are named for data, but the stored field is member_info, so JSON binding by
	 * field name reads and writes that key.
	 */
	public JsonArray getData() {
		return member_info;
	}

	public void setData(JsonArray data) {
		this.member_info = data;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
