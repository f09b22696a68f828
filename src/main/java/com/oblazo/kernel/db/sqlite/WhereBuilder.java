/*
 * Builds a single-condition WHERE fragment and its bound argument array. DbUtils puts the clause
 * into SQL text or passes it to the Android helpers along with the args.
 */
package com.oblazo.kernel.db.sqlite;

import com.oblazo.kernel.db.converter.ColumnConverter;
import com.oblazo.kernel.db.converter.ColumnConverterFactory;

/**
 * 查询条件：列名、操作符和值，值以参数绑定，不拼进SQL。
 *
 * <p>示例：WhereBuilder.b("userId", "=", 12)</p>
 */
public class WhereBuilder {

	private final String whereClause;
	private final String[] whereArgs;

	private WhereBuilder(String whereClause, String[] whereArgs) {
		this.whereClause = whereClause;
		this.whereArgs = whereArgs;
	}

	/**
	 * @param columnName 列名
	 * @param op 操作符，如 "="、"!="、">"、"like"
	 * @param value 值；为null时 "=" 变为 IS NULL，"!=" 或 "<>" 变为 IS NOT NULL
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static WhereBuilder b(String columnName, String op, Object value) {
		// 用反引号：SQLite 会把找不到的双引号名字当作字符串，列名写错时就不报错了
		String column = "`" + columnName + "`";
		if (value == null) {
			// op is compared exactly with "=", and only that gives IS NULL. Any other operator
			// gives IS NOT NULL, and the empty args array matches the clause having no
			// placeholder.
			String nullOp = "=".equals(op) ? " IS NULL" : " IS NOT NULL";
			return new WhereBuilder(column + nullOp, new String[0]);
		}
		// 与存储时一样经转换器转换，比如 true 存为 1
		ColumnConverter converter = ColumnConverterFactory.getColumnConverter(value.getClass());
		Object columnValue = converter == null ? value : converter.fieldValue2ColumnValue(value);
		// For example, b("userId", "=", 12) gives the clause `userId` = ? and the args {"12"}. op
		// is inserted into the clause exactly as given.
		return new WhereBuilder(column + " " + op + " ?", new String[] { String.valueOf(columnValue) });
	}

	public String getWhereClause() {
		return whereClause;
	}

	public String[] getWhereArgs() {
		return whereArgs;
	}

	@Override
	public String toString() {
		return whereClause;
	}
}
