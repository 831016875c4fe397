/*
 * One receiving address. The detail screen sets name, phone, address and area_id, while
 * address_id, tel_phone and checked are only read back.
 */
package com.sydetia.app.entity;

/**
 * 收货地址; 放进 Intent/Bundle, 故为 Serializable (BaseEntity)
 */
public class ReceivingAddressEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;

	/**
	 * No setter, so a newly made entity keeps a null address_id until one is deserialized into it.
	 */
	private String address_id;
	private String true_name;
	/**
	 * Holds a leaf area id picked from the server's area list; areaName turns it back into a path
	 * of names.
	 */
	private String area_id;
	private String address;
	private String mob_phone;
	private String tel_phone;
	private String is_default;
	/**
	 * Not transient, so it travels with the entity when it is serialized into a Bundle.
	 */
	private boolean checked;

	public String getAddress_id() {
		return address_id;
	}

	public String getTrue_name() {
		return true_name;
	}

	public String getArea_id() {
		return area_id;
	}

	public String getAddress() {
		return address;
	}

	public String getMob_phone() {
		return mob_phone;
	}

	public String getTel_phone() {
		return tel_phone;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setTrue_name(String true_name) {
		this.true_name = true_name;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setMob_phone(String mob_phone) {
		this.mob_phone = mob_phone;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}

	public boolean isChecked() {
		return checked;
	}
}
