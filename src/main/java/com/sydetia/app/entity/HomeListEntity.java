/*
 * Groups the home-page reply with the shapes read from it: a four-slot row built by code, slides,
 * brand tiles and sales-ranking goods. The static classes are read-only and filled reflectively,
 * while the inner row class has setters instead. Links are given as a type with a value and a
 * keyword, kept as strings for callers to interpret.
 */
package com.sydetia.app.entity;

/**
 * 首页应答及其中的各个实体
 */
public class HomeListEntity extends ResultObjectEntity {
	private static final long serialVersionUID = 1L;

	/**
	 * A non-static inner class, created through an enclosing instance. Each row has a title, an
	 * int layoutId and four slots a to d, and each slot holds an image, a type, a value and a
	 * keyword.
	 */
	public class HomeListAdapterEntity {
		/**
		 * The only int field; every slot field is a string.
		 */
		private int layoutId;
		private String title;
		private String a_info_img;
		private String a_type;
		private String a_value;
		private String a_keyword;
		private String b_info_img;
		private String b_type;
		private String b_value;
		private String b_keyword;
		private String c_info_img;
		private String c_type;
		private String c_value;
		private String c_keyword;
		private String d_info_img;
		private String d_type;
		private String d_value;
		private String d_keyword;

		public int getLayoutId() {
			return layoutId;
		}

		public void setLayoutId(int layoutId) {
			this.layoutId = layoutId;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getA_info_img() {
			return a_info_img;
		}

		public void setA_info_img(String a_info_img) {
			this.a_info_img = a_info_img;
		}

		public String getA_type() {
			return a_type;
		}

		public void setA_type(String a_type) {
			this.a_type = a_type;
		}

		public String getA_value() {
			return a_value;
		}

		public void setA_value(String a_value) {
			this.a_value = a_value;
		}

		public String getA_keyword() {
			return a_keyword;
		}

		public void setA_keyword(String a_keyword) {
			this.a_keyword = a_keyword;
		}

		public String getB_info_img() {
			return b_info_img;
		}

		public void setB_info_img(String b_info_img) {
			this.b_info_img = b_info_img;
		}

		public String getB_type() {
			return b_type;
		}

		public void setB_type(String b_type) {
			this.b_type = b_type;
		}

		public String getB_value() {
			return b_value;
		}

		public void setB_value(String b_value) {
			this.b_value = b_value;
		}

		public String getB_keyword() {
			return b_keyword;
		}

		public void setB_keyword(String b_keyword) {
			this.b_keyword = b_keyword;
		}

		public String getC_info_img() {
			return c_info_img;
		}

		public void setC_info_img(String c_info_img) {
			this.c_info_img = c_info_img;
		}

		public String getC_type() {
			return c_type;
		}

		public void setC_type(String c_type) {
			this.c_type = c_type;
		}

		public String getC_value() {
			return c_value;
		}

		public void setC_value(String c_value) {
			this.c_value = c_value;
		}

		public String getC_keyword() {
			return c_keyword;
		}

		public void setC_keyword(String c_keyword) {
			this.c_keyword = c_keyword;
		}

		public String getD_info_img() {
			return d_info_img;
		}

		public void setD_info_img(String d_info_img) {
			this.d_info_img = d_info_img;
		}

		public String getD_type() {
			return d_type;
		}

		public void setD_type(String d_type) {
			this.d_type = d_type;
		}

		public String getD_value() {
			return d_value;
		}

		public void setD_value(String d_value) {
			this.d_value = d_value;
		}

		public String getD_keyword() {
			return d_keyword;
		}

		public void setD_keyword(String d_keyword) {
			this.d_keyword = d_keyword;
		}
	}

	/**
	 * A slide with an image, a title and the same type, value and keyword link fields as a row
	 * slot.
	 */
	public static class appSlide {
		private String info_img;
		private String info_title;
		private String type;
		private String value;
		private String keyword;

		public String getInfo_img() {
			return info_img;
		}

		public String getInfo_title() {
			return info_title;
		}

		public String getType() {
			return type;
		}

		/**
		 * The getter is spelled getvalue with a lowercase v, and callers must use that exact name.
		 */
		public String getvalue() {
			return value;
		}

		public String getKeyword() {
			return keyword;
		}
	}

	/**
	 * Lowercase brandEntity, a nested image-and-value tile, is unrelated to the top-level
	 * BrandEntity class with its store fields.
	 */
	public static class brandEntity {
		private String info_img;
		private String value;

		public String getInfo_img() {
			return info_img;
		}

		public String getValue() {
			return value;
		}
	}

	public static class saleranking {
		private String goods_id;
		private String goods_name;
		private String goods_price;
		/**
		 * An array of image strings here, where the other goods entities hold a single image
		 * string.
		 */
		private String[] goods_image;

		public String getGoods_id() {
			return goods_id;
		}

		public String getGoods_name() {
			return goods_name;
		}

		public String getGoods_price() {
			return goods_price;
		}

		public String[] getGoods_image() {
			return goods_image;
		}
	}
}
