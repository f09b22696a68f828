/*
 * Two-way mapping between an entity field type T and a database column: reading T from a cursor or
 * from text, and producing a storable value.
 */
package com.oblazo.kernel.db.converter;

import android.database.Cursor;

import com.oblazo.kernel.db.sqlite.ColumnDbType;

public interface ColumnConverter<T> {
	/**
	 * 将数据库字段值的类型(columnDbType)转成实体类的字段类型
	 */
	T getFieldValue(final Cursor cursor, int index);

	T getFieldValue(final String fieldStringValue);

	/**
	 * 将实体类的字段值转成可以存进数据库的数据类型
	 */
	Object fieldValue2ColumnValue(T fieldValue);

	/**
	 * 该转换器支持的数据库字段类型
	 */
	ColumnDbType getColumnDbType();
}
