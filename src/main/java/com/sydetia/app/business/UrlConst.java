/*
 * Returns the backend base address: the shop.server.url system property if it is set, otherwise
 * the URLS entry that INDEX selects.
 */
package com.sydetia.app.business;

public class UrlConst {

	// 0:开发环境服务器,1:正式环境服务器
	private static final int INDEX = 1;

	private final static String[] URLS = {
	// 0 开发环境服务器地址
	"http://192.168.1.3/app/",
	// 1 正规环境服务器地址
	"https://app.shop.example/" };

	/**
	 * 获取当前指定的服务器地址
	 */
	public static String getServerUrl() {
		return System.getProperty("shop.server.url", URLS[INDEX]);
	}
}
