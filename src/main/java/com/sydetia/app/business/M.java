/*
 * Keeps a shared, changeable address id and one stored-flag key.
 */
package com.sydetia.app.business;

/**
 * 数据相关的Map
 */
public final class M {

	/**
	 * iAddressid is static and not final, so all code shares the last value written.
	 */
	public final static class Mparam {
		//地址id; 用于判断地址的添加;修改
		public static String iAddressid = "";
	}

	/** xml 保存数据的key值 */
	public final static class Preference {

		// 是否第一次运行程序
		public static final String bIsFirstLauncher = "isFirstLauncher";
	}
}
