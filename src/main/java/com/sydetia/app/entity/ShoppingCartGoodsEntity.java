/*
 * One cart line, filled reflectively. Of the server fields only goods_num can be changed, so the
 * quantity can be updated in place.
 */
package com.sydetia.app.entity;

/**
 * 购物车中的商品; checked 只是界面上的选择状态
 */
public class ShoppingCartGoodsEntity {
	private String cart_id;
	private String goods_id;
	private String goods_name;
	private String goods_image;
	private String goods_marketprice;
	private String goods_price;
	/**
	 * goods_num and goods_storage are strings, so compare them only after parsing.
	 */
	private String goods_num;
	private String goods_storage;
	/**
	 * An array of spec strings, unlike the single-string spec used elsewhere.
	 */
	private String[] goods_spec;
	/**
	 * A boolean read through getState rather than an is-prefixed getter.
	 */
	private boolean state;
	private boolean checked;

	public String getCart_id() {
		return cart_id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_image() {
		return goods_image;
	}

	public String getGoods_marketprice() {
		return goods_marketprice;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getGoods_num() {
		return goods_num;
	}

	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
	}

	public String getGoods_storage() {
		return goods_storage;
	}

	public String[] getGoods_spec() {
		return goods_spec;
	}

	public boolean getState() {
		return state;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
