/*
 * One goods line with id, name, image, spec, quantity and two prices. It is read-only and filled
 * reflectively. Quantity and prices are strings, and goods_spec is one string, not the array
 * ShoppingCartGoodsEntity uses.
 */
package com.sydetia.app.entity;

public class OrderFirstGoodsEntity {
	private String goods_id;
	private String goods_name;
	private String goods_image_url;
	private String goods_spec;
	private String goods_num;
	private String goods_marketprice;
	private String goods_price;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_image_url() {
		return goods_image_url;
	}

	public String getGoods_spec() {
		return goods_spec;
	}

	public String getGoods_num() {
		return goods_num;
	}

	public String getGoods_marketprice() {
		return goods_marketprice;
	}

	public String getGoods_price() {
		return goods_price;
	}
}
