/*
 * Maps Character fields to INTEGER columns holding the character's code, so 'A' is stored as 65
 * and read back as 'A'.
 */
package com.oblazo.kernel.db.converter;

import android.database.Cursor;
import android.text.TextUtils;

import com.oblazo.kernel.db.sqlite.ColumnDbType;

public class CharColumnConverter implements ColumnConverter<Character> {

	@Override
	public Character getFieldValue(final Cursor cursor, int index) {
		// The cast back to char keeps only the low 16 bits of the stored integer.
		return cursor.isNull(index) ? null : ((char) cursor.getInt(index));
	}

	@Override
	public Character getFieldValue(final String fieldStringValue) {
		// Only the first character is used, so "xyz" yields 'x'; empty or null text gives null.
		return TextUtils.isEmpty(fieldStringValue) ? null : fieldStringValue
				.charAt(0);
	}

	@Override
	public Object fieldValue2ColumnValue(Character fieldValue) {
		return fieldValue == null ? null : (int) fieldValue;
	}

	@Override
	public ColumnDbType getColumnDbType() {
		return ColumnDbType.INTEGER;
	}
}
