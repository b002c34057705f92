/*
 * Three ways a query can match a value to a column.
 */
package com.pelmevia.orm.constant;

/**
 * 查询匹配方式：等于、LIKE、INSTR 函数
 */
public enum DBQueryEnum {
	EQUALS, LIKE, INSTR
}
