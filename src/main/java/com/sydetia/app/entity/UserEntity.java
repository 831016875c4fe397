/*
 * User entity with no fields of its own, inheriting BaseEntity serialization and the JSON
 * toString.
 */
package com.sydetia.app.entity;

/**
 * 用户信息相关实体类
 * 
 * @Package com.sydetia.app.entity
 */
public class UserEntity extends BaseEntity {
	private static final long serialVersionUID = 7987631181716903023L;
}
