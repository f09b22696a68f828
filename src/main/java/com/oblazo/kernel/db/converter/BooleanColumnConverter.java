/*
 * Maps Boolean fields to INTEGER columns, storing true as 1 and false as 0 and keeping null as
 * null.
 */
package com.oblazo.kernel.db.converter;

import android.database.Cursor;
import android.text.TextUtils;

import com.oblazo.kernel.db.sqlite.ColumnDbType;

public class BooleanColumnConverter implements ColumnConverter<Boolean> {

	@Override
	public Boolean getFieldValue(final Cursor cursor, int index) {
		// Any stored integer other than 1, such as 2 or -1, reads back as false.
		return cursor.isNull(index) ? null : (cursor.getInt(index) == 1);
	}

	@Override
	public Boolean getFieldValue(final String fieldStringValue) {
		// Empty or null text gives null; a single character is true only if it is "1", so "0" or
		// "t" give false; longer text goes to Boolean.valueOf, so "TRUE" is true and "yes" is
		// false.
		return TextUtils.isEmpty(fieldStringValue) ? null
				: (fieldStringValue.length() == 1 ? "1".equals(fieldStringValue) : Boolean
						.valueOf(fieldStringValue));
	}

	@Override
	public Object fieldValue2ColumnValue(Boolean fieldValue) {
		return (fieldValue == null ? null : (fieldValue ? 1 : 0));
	}

	@Override
	public ColumnDbType getColumnDbType() {
		return ColumnDbType.INTEGER;
	}
}
