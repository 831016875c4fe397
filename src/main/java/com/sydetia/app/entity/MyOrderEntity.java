/*
 * Bundles the order replies with the shapes read from them: order rows, evaluation input,
 * logistics lines and per-state summaries. Only the inner classes order_list, EvaluationOrder and
 * paramEvaluationOrder can be written by code; the static ones are filled reflectively. All
 * amounts and counts stay strings.
 */
package com.sydetia.app.entity;

import com.google.gson.JsonArray;

/**
 * 订单相关的应答及实体
 */
public class MyOrderEntity extends ResultObjectEntity {
	private static final long serialVersionUID = 1L;

	/**
	 * A non-static inner class made through an enclosing instance. The payment, evaluation, cancel
	 * and pay_sn fields have getters only, so code can change the other fields but not these.
	 */
	public class order_list {
		private String order_id;
		private String order_state;
		private String order_state_name;
		private String store_name;
		private String goods_num_total;
		private String order_amount;
		private String payment_name;
		private String if_evaluation;
		private String if_cancel;
		private String pay_sn;
		/**
		 * The order's goods stay a raw JsonArray for callers to parse.
		 */
		private JsonArray extend_order_goods;

		public String getOrder_id() {
			return order_id;
		}

		public void setOrder_id(String order_id) {
			this.order_id = order_id;
		}

		public String getOrder_state() {
			return order_state;
		}

		public void setOrder_state(String order_state) {
			this.order_state = order_state;
		}

		public String getOrder_state_name() {
			return order_state_name;
		}

		public void setOrder_state_name(String order_state_name) {
			this.order_state_name = order_state_name;
		}

		public String getStore_name() {
			return store_name;
		}

		public void setStore_name(String store_name) {
			this.store_name = store_name;
		}

		public String getGoods_num_total() {
			return goods_num_total;
		}

		public void setGoods_num_total(String goods_num_total) {
			this.goods_num_total = goods_num_total;
		}

		public String getOrder_amount() {
			return order_amount;
		}

		public void setOrder_amount(String order_amount) {
			this.order_amount = order_amount;
		}

		public String getPayment_name() {
			return payment_name;
		}

		public String getIf_evaluation() {
			return if_evaluation;
		}

		public String getIf_cancel() {
			return if_cancel;
		}

		public String getPay_sn() {
			return pay_sn;
		}

		public JsonArray getExtend_order_goods() {
			return extend_order_goods;
		}

		public void setExtend_order_goods(JsonArray extend_order_goods) {
			this.extend_order_goods = extend_order_goods;
		}
	}

	public static class order_goods {
		private String order_id;
		private String goods_id;
		private String goods_name;
		private String goods_price;
		private String goods_num;
		private String goods_image_url;

		public String getOrder_id() {
			return order_id;
		}

		public String getGoods_id() {
			return goods_id;
		}

		public String getGoods_name() {
			return goods_name;
		}

		public String getGoods_price() {
			return goods_price;
		}

		public String getGoods_num() {
			return goods_num;
		}

		public String getGoods_image_url() {
			return goods_image_url;
		}
	}

	/**
	 * Setters only and no getters, so its values can be read back only reflectively, for example
	 * when it is serialized to JSON.
	 */
	public class EvaluationOrder {
		private String pinglun;
		private String id;
		private String score;

		public void setPinglun(String pinglun) {
			this.pinglun = pinglun;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setScore(String score) {
			this.score = score;
		}
	}

	/**
	 * Public string fields with no accessors, set directly: the token, order id, goods, anony and
	 * three store credit values.
	 */
	public class paramEvaluationOrder {
		public String token, order_id, goods, anony, store_desccredit, store_servicecredit, store_deliverycredit;
	}

	/**
	 * One logistics line, made of a message and its time, both strings.
	 */
	public static class orderLogistics {
		private String log_msg;
		private String log_time;

		public String getLog_msg() {
			return log_msg;
		}

		public String getLog_time() {
			return log_time;
		}
	}

	/**
	 * Four string values, one for each order state: not paid, not sent, not received and not
	 * evaluated.
	 */
	public static class orderInfo {
		private String order_nopay;
		private String order_nosend;
		private String order_noreceiving;
		private String order_noeval;

		public String getOrder_nopay() {
			return order_nopay;
		}

		public String getOrder_nosend() {
			return order_nosend;
		}

		public String getOrder_noreceiving() {
			return order_noreceiving;
		}

		public String getOrder_noeval() {
			return order_noeval;
		}
	}
}
