/*
 * code is a primitive int, so a reply without it reads as 0, while a missing msg stays null.
 */
package com.sydetia.app.entity;

/**
 * 服务器返回数据的公共部分: code 与 msg (datas 由子类按其类型声明)
 */
public class ResultEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
