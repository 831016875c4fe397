/*
 * Describes one store's part of the first checkout step reply: store id and name, order amount,
 * shipping, goods count and a raw value array. Every field except store_id is kept as text, so
 * callers must parse amounts and counts themselves. BaseEntity supplies serialization and the JSON
 * toString.
 */
package com.sydetia.app.entity;

import com.google.gson.JsonArray;

/**
 * 
 * @Package com.sydetia.app.entity
 */
public class OrderFirstEntity extends BaseEntity {
    private int store_id;
    private String store_name;

    /**
     * order_amount and shipping stay as strings, so summing them needs parsing first, and a
     * non-numeric value fails at that point, not when it is stored here.
     */
    private String order_amount;
    private String shipping;
    private String store_goods_num;
    /**
     * value keeps an unparsed JsonArray for the caller to read element by element.
     */
    private JsonArray value;

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getShipping() {
        return shipping;
    }

    public void setShipping(String shipping) {
        this.shipping = shipping;
    }

    public JsonArray getValue() {
        return value;
    }

    public void setValue(JsonArray value) {
        this.value = value;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public String getStore_goods_num() {
        return store_goods_num;
    }

    public void setStore_goods_num(String store_goods_num) {
        this.store_goods_num = store_goods_num;
    }
}
