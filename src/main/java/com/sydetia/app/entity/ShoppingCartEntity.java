/*
 * A store name with its cart goods kept as a raw JsonArray, left for callers to map.
 */
package com.sydetia.app.entity;

import com.google.gson.JsonArray;

/**
 * 购物车中的一个店铺, value 为其商品 (ShoppingCartGoodsEntity)
 */
public class ShoppingCartEntity {
	private String store_name;
	private JsonArray value;

	public String getStore_name() {
		return store_name;
	}

	public JsonArray getValue() {
		return value;
	}
}
