/*
 * Gathers the goods-details reply and the pieces read out of its datas: goods info, images, store
 * info, recommended and commented goods, and three spec shapes. The static nested classes have
 * getters only and are filled reflectively from JSON. The inner, non-static ones carry setters so
 * code can build them field by field. Parts whose structure varies are kept as raw Gson JsonObject
 * or JsonArray. Prices, counts and storage stay strings, so any arithmetic must parse them first.
 */
package com.sydetia.app.entity;

import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * 商品详情 (规格, 评价) 应答及其中的各个实体
 */
public class GoodsDetailsEntity extends ResultObjectEntity {
	/**
	 * A fixed value keeps this class's Java serialization from depending on a computed id.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A non-static inner class, so it can only be made through an enclosing instance, as outer.new
	 * adapterDetailsEntity(). It holds store, freight, credit, spec and comment fields together in
	 * one row object.
	 */
	public class adapterDetailsEntity {
		/**
		 * The only int field; all other values here are strings.
		 */
		private int layoutid;
		private String count;
		private String geval_content;
		private String geval_frommembername;
		private String store_name;
		private String store_tel;
		private String transport;
		private String goods_freight;
		/**
		 * The a, b and c groups each pair a credit value with its percent text.
		 */
		private String a_credit;
		private String a_percent_text;
		private String b_credit;
		private String b_percent_text;
		private String c_credit;
		private String c_percent_text;
		private String logo_image;
		private String grade_image;
		private String sg_name;
		/**
		 * Elements are goodsCommend, the recommended-goods shape, not goodsComment.
		 */
		private List<goodsCommend> commendlist;

		public int getLayoutid() {
			return layoutid;
		}

		public void setLayoutid(int layoutid) {
			this.layoutid = layoutid;
		}

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public void setGeval_goodsid(String geval_goodsid) {
		}

		public String getGeval_content() {
			return geval_content;
		}

		public void setGeval_content(String geval_content) {
			this.geval_content = geval_content;
		}

		public String getGeval_frommembername() {
			return geval_frommembername;
		}

		public void setGeval_frommembername(String geval_frommembername) {
			this.geval_frommembername = geval_frommembername;
		}

		public void setStore_id(String store_id) {
		}

		public String getStore_name() {
			return store_name;
		}

		public void setStore_name(String store_name) {
			this.store_name = store_name;
		}

		public String getStore_tel() {
			return store_tel;
		}

		public void setStore_tel(String store_tel) {
			this.store_tel = store_tel;
		}

		public String getTransport() {
			return transport;
		}

		public void setTransport(String transport) {
			this.transport = transport;
		}

		public String getGoods_freight() {
			return goods_freight;
		}

		public void setGoods_freight(String goods_freight) {
			this.goods_freight = goods_freight;
		}

		public void setA_text(String a_text) {
		}

		public String getA_credit() {
			return a_credit;
		}

		public void setA_credit(String a_credit) {
			this.a_credit = a_credit;
		}

		public String getA_percent_text() {
			return a_percent_text;
		}

		public void setA_percent_text(String a_percent_text) {
			this.a_percent_text = a_percent_text;
		}

		public void setB_text(String b_text) {
		}

		public String getB_credit() {
			return b_credit;
		}

		public void setB_credit(String b_credit) {
			this.b_credit = b_credit;
		}

		public String getB_percent_text() {
			return b_percent_text;
		}

		public void setB_percent_text(String b_percent_text) {
			this.b_percent_text = b_percent_text;
		}

		public void setC_text(String c_text) {
		}

		public String getC_credit() {
			return c_credit;
		}

		public void setC_credit(String c_credit) {
			this.c_credit = c_credit;
		}

		public String getC_percent_text() {
			return c_percent_text;
		}

		public void setC_percent_text(String c_percent_text) {
			this.c_percent_text = c_percent_text;
		}

		public String getLogo_image() {
			return logo_image;
		}

		public void setLogo_image(String logo_image) {
			this.logo_image = logo_image;
		}

		public String getGrade_image() {
			return grade_image;
		}

		public void setGrade_image(String grade_image) {
			this.grade_image = grade_image;
		}

		public String getSg_name() {
			return sg_name;
		}

		public void setSg_name(String sg_name) {
			this.sg_name = sg_name;
		}

		public List<goodsCommend> getCommendlist() {
			return commendlist;
		}

		public void setCommendlist(List<goodsCommend> commendlist) {
			this.commendlist = commendlist;
		}
	}

	/**
	 * Main goods fields; goods_storage and both prices are strings as received.
	 */
	public static class goodsInfo {
		private String goods_name;
		private String goods_price;
		private String goods_marketprice;
		private String goods_storage;
		private String transport_id;
		private String goods_freight;
		/**
		 * goods_commonid is the only id this class holds; it has no goods_id field.
		 */
		private String goods_commonid;

		public String getGoods_name() {
			return goods_name;
		}

		public String getGoods_price() {
			return goods_price;
		}

		public String getGoods_marketprice() {
			return goods_marketprice;
		}

		public String getGoods_storage() {
			return goods_storage;
		}

		public String getTransport_id() {
			return transport_id;
		}

		public String getGoods_freight() {
			return goods_freight;
		}

		public String getGoods_commonid() {
			return goods_commonid;
		}
	}

	/**
	 * Only levelD is kept for each image.
	 */
	public static class goodsImage {
		private String levelD;

		public String getLevelD() {
			return levelD;
		}
	}

	/**
	 * Store credit and grade are kept as raw JsonObject values with no mapping of their keys.
	 */
	public static class storeInfo {
		private String store_id;
		private String store_name;
		private String store_tel;
		private String logo_image;
		private JsonObject store_credit;
		private JsonObject store_grade;

		public String getStore_id() {
			return store_id;
		}

		public String getStore_name() {
			return store_name;
		}

		public String getStore_tel() {
			return store_tel;
		}

		public String getLogo_image() {
			return logo_image;
		}

		public JsonObject getStore_credit() {
			return store_credit;
		}

		public JsonObject getStore_grade() {
			return store_grade;
		}
	}

	/**
	 * Recommended goods with id, name, price and image. Its name differs by one letter from
	 * goodsComment below.
	 */
	public static class goodsCommend {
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

	/**
	 * A buyer comment holding only the member name and the text.
	 */
	public static class goodsComment {
		private String geval_frommembername;
		private String geval_content;

		public String getGeval_frommembername() {
			return geval_frommembername;
		}

		public String getGeval_content() {
			return geval_content;
		}
	}

	/**
	 * Inner, non-static spec entry pairing an int id with a string value, built through its
	 * setters.
	 */
	public class goodsSpec_Sim {
		private int id;
		private String value;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

	/**
	 * Inner spec entry with int name and spec ids, a string value and a raw JsonArray in value.
	 */
	public class goodsSpec_Com {
		private int spec_name_id;
		private int spec_id;
		private String spec_value;
		private JsonArray value;

		public int getSpec_name_id() {
			return spec_name_id;
		}

		public void setSpec_name_id(int spec_name_id) {
			this.spec_name_id = spec_name_id;
		}

		public int getSpec_id() {
			return spec_id;
		}

		public void setSpec_id(int spec_id) {
			this.spec_id = spec_id;
		}

		public String getSpec_value() {
			return spec_value;
		}

		public void setSpec_value(String spec_value) {
			this.spec_value = spec_value;
		}

		public JsonArray getValue() {
			return value;
		}

		public void setValue(JsonArray value) {
			this.value = value;
		}
	}

	/**
	 * Unlike the other spec classes, id is a string and value a JsonObject; it has no setters and
	 * is filled reflectively.
	 */
	public static class goodsSpec_mobile {
		private String id;
		private JsonObject value;

		public String getId() {
			return id;
		}

		public JsonObject getValue() {
			return value;
		}
	}
}
