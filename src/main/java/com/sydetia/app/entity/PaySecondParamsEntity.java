/*
 * Collects the values sent with the second checkout step. The field names equal the K.Params.Pay
 * keys, for example address_id and offpay_hash, so a field-by-field mapping lines up with the
 * server names. pay_sn is the one key there with no field here. Every field except cart_id is a
 * string, even yes-or-no values such as ifcart.
 */
package com.sydetia.app.entity;

/**
 * 第二步购物流程需要传递的数据
 */
public class PaySecondParamsEntity extends BaseEntity{
    /**
     * cart_id is an array, so several cart rows fit in one request, and the getter and setter hand
     * over the array itself, not a copy.
     */
    private String[] cart_id;
    private String ifcart;
    private String allow_offpay;
    private String offpay_hash;
    private String vat_hash;
    private String address_id;
    private String pay_name;
    private String pay_message;

    public String[] getCart_id() {
        return cart_id;
    }

    public void setCart_id(String[] cart_id) {
        this.cart_id = cart_id;
    }

    public String getIfcart() {
        return ifcart;
    }

    public void setIfcart(String ifcart) {
        this.ifcart = ifcart;
    }

    public String getAllow_offpay() {
        return allow_offpay;
    }

    public void setAllow_offpay(String allow_offpay) {
        this.allow_offpay = allow_offpay;
    }

    public String getOffpay_hash() {
        return offpay_hash;
    }

    public void setOffpay_hash(String offpay_hash) {
        this.offpay_hash = offpay_hash;
    }

    public String getVat_hash() {
        return vat_hash;
    }

    public void setVat_hash(String vat_hash) {
        this.vat_hash = vat_hash;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getPay_name() {
        return pay_name;
    }

    public void setPay_name(String pay_name) {
        this.pay_name = pay_name;
    }

    public String getPay_message() {
        return pay_message;
    }

    public void setPay_message(String pay_message) {
        this.pay_message = pay_message;
    }
}
