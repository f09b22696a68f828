/*
 * Maps each storable Java field type to a ColumnConverter, which reads a value from a Cursor,
 * converts it for storage and names its SQLite column type. The map is filled once in the static
 * block and only read after that. DbUtils looks converters up by field type to decide which fields
 * become columns. WhereBuilder looks them up by value type so query values are converted the same
 * way.
 */
package com.oblazo.kernel.db.converter;

import android.database.Cursor;
import android.text.TextUtils;

import com.oblazo.kernel.db.sqlite.ColumnDbType;

import java.util.HashMap;

/**
 * 按实体字段的类型取得列转换器；没有转换器的类型不存入数据库。
 */
public final class ColumnConverterFactory {

	/**
	 * Keys are exact classes, and the primitive and boxed forms share one converter, so an int
	 * field and an Integer field both resolve. A type that is not listed, such as Date, makes
	 * getColumnConverter return null.
	 */
	private static final HashMap<Class<?>, ColumnConverter<?>> CONVERTERS = new HashMap<Class<?>, ColumnConverter<?>>();

	static {
		BooleanColumnConverter booleanConverter = new BooleanColumnConverter();
		CONVERTERS.put(boolean.class, booleanConverter);
		CONVERTERS.put(Boolean.class, booleanConverter);
		CharColumnConverter charConverter = new CharColumnConverter();
		CONVERTERS.put(char.class, charConverter);
		CONVERTERS.put(Character.class, charConverter);
		IntegerColumnConverter integerConverter = new IntegerColumnConverter();
		CONVERTERS.put(int.class, integerConverter);
		CONVERTERS.put(Integer.class, integerConverter);
		LongColumnConverter longConverter = new LongColumnConverter();
		CONVERTERS.put(long.class, longConverter);
		CONVERTERS.put(Long.class, longConverter);
		FloatColumnConverter floatConverter = new FloatColumnConverter();
		CONVERTERS.put(float.class, floatConverter);
		CONVERTERS.put(Float.class, floatConverter);
		DoubleColumnConverter doubleConverter = new DoubleColumnConverter();
		CONVERTERS.put(double.class, doubleConverter);
		CONVERTERS.put(Double.class, doubleConverter);
		CONVERTERS.put(String.class, new StringColumnConverter());
	}

	private ColumnConverterFactory() {
	}

	/**
	 * @return 该类型的转换器，不支持的类型返回null
	 */
	public static ColumnConverter<?> getColumnConverter(Class<?> type) {
		return CONVERTERS.get(type);
	}

	private static class StringColumnConverter implements ColumnConverter<String> {
		public String getFieldValue(Cursor cursor, int index) {
			// A NULL cell becomes null. ColumnInfo then keeps a primitive field's default instead
			// of setting it.
			return cursor.isNull(index) ? null : cursor.getString(index);
		}

		public String getFieldValue(String fieldStringValue) {
			return fieldStringValue;
		}

		public Object fieldValue2ColumnValue(String fieldValue) {
			return fieldValue;
		}

		public ColumnDbType getColumnDbType() {
			return ColumnDbType.TEXT;
		}
	}

	private static class IntegerColumnConverter implements ColumnConverter<Integer> {
		public Integer getFieldValue(Cursor cursor, int index) {
			// isNull is checked before getInt, so a NULL cell comes back as null and not as a
			// number.
			return cursor.isNull(index) ? null : cursor.getInt(index);
		}

		public Integer getFieldValue(String fieldStringValue) {
			// Integer.valueOf throws NumberFormatException for text that is not a decimal int:
			// "12" gives 12, while "12a" throws.
			return TextUtils.isEmpty(fieldStringValue) ? null : Integer.valueOf(fieldStringValue);
		}

		public Object fieldValue2ColumnValue(Integer fieldValue) {
			return fieldValue;
		}

		public ColumnDbType getColumnDbType() {
			// Integer and Long both declare INTEGER, which the auto-increment id in
			// DbUtils.createSql relies on.
			return ColumnDbType.INTEGER;
		}
	}

	private static class LongColumnConverter implements ColumnConverter<Long> {
		public Long getFieldValue(Cursor cursor, int index) {
			return cursor.isNull(index) ? null : cursor.getLong(index);
		}

		public Long getFieldValue(String fieldStringValue) {
			return TextUtils.isEmpty(fieldStringValue) ? null : Long.valueOf(fieldStringValue);
		}

		public Object fieldValue2ColumnValue(Long fieldValue) {
			return fieldValue;
		}

		public ColumnDbType getColumnDbType() {
			return ColumnDbType.INTEGER;
		}
	}

	private static class FloatColumnConverter implements ColumnConverter<Float> {
		public Float getFieldValue(Cursor cursor, int index) {
			return cursor.isNull(index) ? null : cursor.getFloat(index);
		}

		public Float getFieldValue(String fieldStringValue) {
			return TextUtils.isEmpty(fieldStringValue) ? null : Float.valueOf(fieldStringValue);
		}

		public Object fieldValue2ColumnValue(Float fieldValue) {
			return fieldValue;
		}

		public ColumnDbType getColumnDbType() {
			// Float and Double both map to REAL. A REAL cell read back with getFloat is narrowed
			// to float precision.
			return ColumnDbType.REAL;
		}
	}

	private static class DoubleColumnConverter implements ColumnConverter<Double> {
		public Double getFieldValue(Cursor cursor, int index) {
			return cursor.isNull(index) ? null : cursor.getDouble(index);
		}

		public Double getFieldValue(String fieldStringValue) {
			return TextUtils.isEmpty(fieldStringValue) ? null : Double.valueOf(fieldStringValue);
		}

		public Object fieldValue2ColumnValue(Double fieldValue) {
			return fieldValue;
		}

		public ColumnDbType getColumnDbType() {
			return ColumnDbType.REAL;
		}
	}
}
