/*
 * Base for entities, adding Java serialization and a toString that gives the object's Gson JSON
 * form.
 */
package com.sydetia.app.entity;

import com.sydetia.app.utils.JsonUtils;

import java.io.Serializable;

public class BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		return JsonUtils.getGson().toJson(this);
	}
}
