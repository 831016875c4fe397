/*
 * Nests UpdateEntity, the update-check reply whose datas is a VersionEntity. As a non-static inner
 * class, it needs a MainEntity instance to be created with new.
 */
package com.sydetia.app.entity;

/**
 * 
 * @Package com.sydetia.app.entity
 * @Description: 主场的一系列实体类
 */
public class MainEntity {

	/**
	 * 升级信息
	 */
	public class UpdateEntity extends ResultEntity {
		private VersionEntity datas;

		public VersionEntity getDatas() {
			return datas;
		}

		public void setDatas(VersionEntity datas) {
			this.datas = datas;
		}

	}
}
