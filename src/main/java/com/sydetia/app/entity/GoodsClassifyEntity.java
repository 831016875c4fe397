/*
 * A goods category with id, name and image; child keeps its nested entries as a raw Gson JsonArray
 * for the caller to parse.
 */
package com.sydetia.app.entity;

import com.google.gson.JsonArray;

public class GoodsClassifyEntity {
	private String gc_id;
	private String gc_name;
	private String image;
	private JsonArray child;

	public String getGc_id() {
		return gc_id;
	}

	public String getGc_name() {
		return gc_name;
	}

	public String getImage() {
		return image;
	}

	public JsonArray getChild() {
		return child;
	}
}
