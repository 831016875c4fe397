/*
 * A goods name and image URL; RecommendFragment parses its reply as a list of these.
 */
package com.sydetia.app.entity;

public class TestWeiEntity {
	private String goods_name;
	private String goods_image_url;

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_image_url() {
		return goods_image_url;
	}
}
