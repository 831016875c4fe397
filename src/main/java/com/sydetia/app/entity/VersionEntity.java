/*
 * A version reply read reflectively. hig_version is boxed and null when missing, while low_version
 * is a primitive and reads 0.0 in that case.
 */
package com.sydetia.app.entity;

/**
 * 版本信息; hig_version 用 Double, 以便与 MyApplication.VERSION 比较 equals
 */
public class VersionEntity {
	private Double hig_version;
	private double low_version;
	private String down_url;
	private String document;

	public Double getHig_version() {
		return hig_version;
	}

	public double getLow_version() {
		return low_version;
	}

	public String getDown_url() {
		return down_url;
	}

	public String getDocument() {
		return document;
	}
}
