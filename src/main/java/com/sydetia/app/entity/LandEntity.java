/*
 * Adds nothing; it gives a plain code, msg and datas reply its own type.
 */
package com.sydetia.app.entity;

public class LandEntity extends ResultObjectEntity {
	private static final long serialVersionUID = 1L;
}
