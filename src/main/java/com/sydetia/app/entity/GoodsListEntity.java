/*
 * Adds four goods fields, all strings, to the inherited code, msg and datas. The same shape serves
 * both the whole reply and each list entry.
 */
package com.sydetia.app.entity;

/**
 * 商品列表应答, 也是 goods_list 的元素
 */
public class GoodsListEntity extends ResultObjectEntity {
	private static final long serialVersionUID = 1L;

	private String goods_id;
	private String goods_name;
	private String goods_price;
	private String goods_image;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getGoods_image() {
		return goods_image;
	}
}
