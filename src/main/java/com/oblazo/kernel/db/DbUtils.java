/*
 * Maps annotated entity classes to SQLite tables through reflection and runs insert, update,
 * delete, query and count on them. Every public call first goes through table(). It builds the
 * class's TableInfo once per process and runs CREATE TABLE IF NOT EXISTS once per DbUtils
 * instance. Entities then become ContentValues through toValues, and rows become entities through
 * fromCursor. ColumnInfo holds one field's column name and converter and does the per-field reads
 * and writes. Writes run in a transaction only after configAllowTransaction(true), and conditions
 * come from WhereBuilder as bound arguments.
 */
package com.oblazo.kernel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.oblazo.kernel.db.annotation.Column;
import com.oblazo.kernel.db.annotation.Id;
import com.oblazo.kernel.db.annotation.NoAutoIncrement;
import com.oblazo.kernel.db.annotation.Table;
import com.oblazo.kernel.db.annotation.Transient;
import com.oblazo.kernel.db.converter.ColumnConverter;
import com.oblazo.kernel.db.converter.ColumnConverterFactory;
import com.oblazo.kernel.db.sqlite.WhereBuilder;
import com.oblazo.kernel.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 本地数据库：把注解过的实体类存进SQLite。
 * <ul>
 * <li>表名取@Table的name，没有则为类的全名(点换成下划线)；表在第一次用到时建立。</li>
 * <li>列来自实体及其父类的字段，@Transient、transient、static 和没有列转换器的类型不存；
 * 列名取@Column/@Id的column，没有则为字段名。</li>
 * <li>id 为@Id字段，没有则为名为 id 或 _id 的字段；int/long 类型且无@NoAutoIncrement时自增，
 * save 后写回实体。</li>
 * </ul>
 * 同一个数据库文件只打开一次，create 对同名数据库返回同一个实例。所有的值都以参数绑定。
 */
public class DbUtils {

	private static final String TAG = "DbUtils";

	/**
	 * Shared by the whole process and keyed by the absolute path from getDatabasePath. Every
	 * access synchronizes on the map itself.
	 */
	private static final HashMap<String, DbUtils> DAO_MAP = new HashMap<String, DbUtils>();

	/**
	 * The cache of class-to-schema data is shared by all instances, since a class's table layout
	 * does not depend on the database. Whether the table exists in a given database is tracked
	 * separately in each instance's createdTables.
	 */
	private static final HashMap<Class<?>, TableInfo> TABLE_MAP = new HashMap<Class<?>, TableInfo>();

	private final SQLiteDatabase database;

	/** 本实例已建立(或确认存在)的表 */
	private final HashSet<String> createdTables = new HashSet<String>();

	/**
	 * Off by default, so each write runs as its own statement. When it is on, each write method
	 * calls beginTransaction, marks success only after the statement returns, and calls
	 * endTransaction in finally.
	 */
	private boolean allowTransaction = false;

	private boolean debug = false;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * 打开(不存在则创建)应用数据目录下名为 dbName 的数据库
	 */
	public static DbUtils create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getAbsolutePath();
		synchronized (DAO_MAP) {
			DbUtils dao = DAO_MAP.get(path);
			// If the cached instance's database is closed, a new instance replaces it in the map.
			// Its empty createdTables makes every table be checked again on first use.
			if (dao == null || !dao.database.isOpen()) {
				dao = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
				DAO_MAP.put(path, dao);
			}
			return dao;
		}
	}

	/**
	 * 写操作是否放在事务里执行
	 */
	public DbUtils configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
		return this;
	}

	/**
	 * 是否在日志里打印执行的SQL
	 */
	public DbUtils configDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	/**
	 * 插入一行；自增id会写回实体
	 */
	public void save(Object entity) throws DbException {
		TableInfo table = table(entity.getClass());
		beginTransaction();
		try {
			// An auto-increment id is left out of the insert so that SQLite assigns it. Any other
			// id, such as a String @Id or one marked @NoAutoIncrement, is written from the
			// entity's field.
			ContentValues values = table.toValues(entity, null, table.id != null && table.id.autoIncrement);
			// Only the column names go into the log, not the bound values.
			debugSql("INSERT INTO " + table.name + " " + values.keySet());
			// insertOrThrow raises on a constraint failure, such as a duplicate primary key, and
			// the catch below wraps that failure in DbException.
			long rowId = database.insertOrThrow(quote(table.name), null, values);
			if (table.id != null && table.id.autoIncrement) {
				// For an AUTOINCREMENT INTEGER PRIMARY KEY the returned row id equals the new key.
				// Writing it back lets a later delete(entity) find the row.
				table.id.setRowId(entity, rowId);
			}
			setTransactionSuccessful();
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			// If setTransactionSuccessful was not reached, endTransaction rolls the transaction
			// back.
			endTransaction();
		}
	}

	/**
	 * 用实体的值更新符合条件的行(不改id)
	 * @param columns 只更新这些列；不给则更新全部列
	 */
	public void update(Object entity, WhereBuilder whereBuilder, String... columns) throws DbException {
		TableInfo table = table(entity.getClass());
		beginTransaction();
		try {
			// withoutId is true, so the id column never appears in SET, even if it is named in
			// columns. Names in columns that match no column are ignored, and an empty columns
			// array updates every column.
			ContentValues values = table.toValues(entity, columns, true);
			debugSql("UPDATE " + table.name + " SET " + values.keySet() + whereSql(whereBuilder));
			// A null whereBuilder gives a null clause and null args, which updates every row of
			// the table.
			database.update(quote(table.name), values, clause(whereBuilder), args(whereBuilder));
			setTransactionSuccessful();
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			endTransaction();
		}
	}

	/**
	 * 按id删除实体对应的行
	 */
	public void delete(Object entity) throws DbException {
		// deleteById already turns failures into DbException, so no catch is needed here. An
		// exception skips setTransactionSuccessful, and the finally block rolls back when
		// transactions are on.
		beginTransaction();
		try {
			deleteById(entity);
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}

	/**
	 * 删除符合条件的行
	 */
	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		TableInfo table = table(entityType);
		beginTransaction();
		try {
			debugSql("DELETE FROM " + table.name + whereSql(whereBuilder));
			database.delete(quote(table.name), clause(whereBuilder), args(whereBuilder));
			setTransactionSuccessful();
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			endTransaction();
		}
	}

	/**
	 * 按id删除列表中的每个实体
	 */
	public void deleteAll(List<?> entities) throws DbException {
		// Returns before opening any transaction when the list is null or empty.
		if (entities == null || entities.isEmpty()) {
			return;
		}
		beginTransaction();
		try {
			// The first entity that fails stops the loop. With transactions on, the earlier
			// deletions of this call roll back; with transactions off, they stay deleted.
			for (Object entity : entities) {
				deleteById(entity);
			}
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}

	/**
	 * 清空该实体的表
	 */
	public void deleteAll(Class<?> entityType) throws DbException {
		// A null whereBuilder reaches database.delete with a null where clause, which removes
		// every row but keeps the table.
		delete(entityType, null);
	}

	public <T> T findFirst(Class<T> entityType) throws DbException {
		return findFirst(entityType, null);
	}

	/**
	 * @return 第一行符合条件的实体，没有则为null
	 */
	public <T> T findFirst(Class<T> entityType, WhereBuilder whereBuilder) throws DbException {
		// LIMIT goes after the WHERE text. With no ORDER BY, SQLite decides which row counts as
		// first.
		List<T> list = query(entityType, whereBuilder, " LIMIT 1");
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(entityType, null);
	}

	/**
	 * @return 符合条件的全部实体，没有则为空列表
	 */
	public <T> List<T> findAll(Class<T> entityType, WhereBuilder whereBuilder) throws DbException {
		return query(entityType, whereBuilder, "");
	}

	public long count(Class<?> entityType) throws DbException {
		return count(entityType, null);
	}

	public long count(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		TableInfo table = table(entityType);
		String sql = "SELECT COUNT(*) FROM " + quote(table.name) + whereSql(whereBuilder);
		debugSql(sql);
		try {
			// longForQuery reads the first column of the first row, here the COUNT(*) value,
			// binding the same args as the clause.
			return DatabaseUtils.longForQuery(database, sql, args(whereBuilder));
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private void deleteById(Object entity) throws DbException {
		TableInfo table = table(entity.getClass());
		// Without an id column the entity's row cannot be singled out, so the call fails instead
		// of matching on other columns.
		if (table.id == null) {
			throw new DbException(entity.getClass().getName() + " 没有id字段，不能按实体删除");
		}
		try {
			Object idValue = table.id.columnValue(entity);
			if (idValue == null) {
				throw new DbException(entity.getClass().getName() + " 的id为空");
			}
			debugSql("DELETE FROM " + table.name + " WHERE " + table.id.name + " = ?");
			// The id is bound as text. The INTEGER column's affinity converts it back when
			// comparing, so id 42 binds "42" and still matches the stored integer 42.
			database.delete(quote(table.name), quote(table.id.name) + " = ?",
					new String[] { String.valueOf(idValue) });
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private <T> List<T> query(Class<T> entityType, WhereBuilder whereBuilder, String limit) throws DbException {
		TableInfo table = table(entityType);
		String sql = "SELECT * FROM " + quote(table.name) + whereSql(whereBuilder) + limit;
		debugSql(sql);
		List<T> result = new ArrayList<T>();
		Cursor cursor = null;
		try {
			// rawQuery binds the args in the order of the ? marks in the clause. With no
			// whereBuilder the SQL has no placeholders and args is null.
			cursor = database.rawQuery(sql, args(whereBuilder));
			while (cursor.moveToNext()) {
				result.add(table.<T> fromCursor(cursor));
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			// Closing the cursor in finally frees it even when building an entity throws partway
			// through the rows.
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 取得实体类的表结构，表不存在时建表
	 */
	private TableInfo table(Class<?> entityType) throws DbException {
		TableInfo table;
		// Building and storing the TableInfo under the map's lock keeps two threads from building
		// the same class's schema at once.
		synchronized (TABLE_MAP) {
			table = TABLE_MAP.get(entityType);
			if (table == null) {
				table = new TableInfo(entityType);
				TABLE_MAP.put(entityType, table);
			}
		}
		// The lock is held while CREATE runs. The name is added only after execSQL succeeds, so a
		// failed create is tried again on the next call.
		synchronized (createdTables) {
			if (!createdTables.contains(table.name)) {
				String sql = table.createSql();
				debugSql(sql);
				try {
					database.execSQL(sql);
				} catch (Exception e) {
					throw new DbException(e);
				}
				createdTables.add(table.name);
			}
		}
		return table;
	}

	private void beginTransaction() {
		if (allowTransaction) {
			database.beginTransaction();
		}
	}

	private void setTransactionSuccessful() {
		if (allowTransaction) {
			database.setTransactionSuccessful();
		}
	}

	private void endTransaction() {
		if (allowTransaction) {
			database.endTransaction();
		}
	}

	private void debugSql(String sql) {
		if (debug) {
			Log.d(TAG, sql);
		}
	}

	private static String clause(WhereBuilder whereBuilder) {
		return whereBuilder == null ? null : whereBuilder.getWhereClause();
	}

	private static String[] args(WhereBuilder whereBuilder) {
		return whereBuilder == null ? null : whereBuilder.getWhereArgs();
	}

	private static String whereSql(WhereBuilder whereBuilder) {
		// whereSql adds " WHERE " for hand-built SQL, while clause() returns the bare condition
		// for the Android helpers, which add WHERE themselves.
		return whereBuilder == null ? "" : " WHERE " + whereBuilder.getWhereClause();
	}

	private static String quote(String name) {
		// Double quotes let names built from class names, or SQL words such as order, be used as
		// identifiers.
		return "\"" + name + "\"";
	}

	/**
	 * 实体类对应的表：表名、id列和其余各列
	 */
	private static class TableInfo {
		final String name;
		final Class<?> type;
		ColumnInfo id;
		final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();

		TableInfo(Class<?> type) throws DbException {
			this.type = type;
			Table table = type.getAnnotation(Table.class);
			// For example, com.example.Note with no @Table name gets the table com_example_Note.
			name = table != null && table.name().length() > 0 ? table.name() : type.getName().replace('.', '_');
			// 先父类后子类，这样父类的id排在前面
			List<Class<?>> hierarchy = new ArrayList<Class<?>>();
			// Walks up from type to just below Object, inserting each class at the front. For
			// Child extends Base the order is Base, Child.
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				hierarchy.add(0, c);
			}
			ColumnInfo namedId = null;
			for (Class<?> c : hierarchy) {
				for (Field field : c.getDeclaredFields()) {
					int mod = field.getModifiers();
					// isSynthetic skips fields the language adds itself, such as an inner class's
					// this$0 reference to its outer instance.
					if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
							|| field.isAnnotationPresent(Transient.class)) {
						continue;
					}
					ColumnConverter<?> converter = ColumnConverterFactory.getColumnConverter(field.getType());
					if (converter == null) {
						continue;
					}
					ColumnInfo column = new ColumnInfo(field, converter);
					// Only the first @Id in hierarchy order, the one in the topmost class, becomes
					// the id. A later @Id field stays an ordinary column, and a field named id or
					// _id is used only when no @Id exists.
					if (field.isAnnotationPresent(Id.class)) {
						if (id == null) {
							id = column;
						}
					} else if (namedId == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
						namedId = column;
					}
					columns.add(column);
				}
			}
			if (id == null) {
				id = namedId;
			}
			if (id != null) {
				// The id is taken out of columns, so toValues, createSql and fromCursor handle it
				// apart from the other columns.
				columns.remove(id);
				Class<?> idType = id.field.getType();
				// A long id becomes auto-increment. A String id, or an int id with
				// @NoAutoIncrement, does not, and must be set on the entity before save.
				id.autoIncrement = !id.field.isAnnotationPresent(NoAutoIncrement.class)
						&& (idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class);
			}
		}

		String createSql() {
			// IF NOT EXISTS leaves a table from an earlier run as it is, including its old column
			// set. For example, a Note with a long id and a String title gives "id" INTEGER
			// PRIMARY KEY AUTOINCREMENT, "title" TEXT.
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name)).append(" (");
			boolean first = true;
			if (id != null) {
				// Only int and long ids can be autoIncrement, and they map to INTEGER, so
				// AUTOINCREMENT only ever follows INTEGER PRIMARY KEY, the one form SQLite accepts
				// it on.
				sql.append(quote(id.name)).append(' ').append(id.converter.getColumnDbType().name()).append(" PRIMARY KEY");
				if (id.autoIncrement) {
					sql.append(" AUTOINCREMENT");
				}
				first = false;
			}
			for (ColumnInfo column : columns) {
				if (!first) {
					sql.append(", ");
				}
				sql.append(quote(column.name)).append(' ').append(column.converter.getColumnDbType().name());
				first = false;
			}
			return sql.append(')').toString();
		}

		/**
		 * @param only 只取这些列名，null或空则取全部列
		 * @param withoutId 是否不含id列
		 */
		ContentValues toValues(Object entity, String[] only, boolean withoutId) throws Exception {
			HashSet<String> wanted = null;
			if (only != null && only.length > 0) {
				wanted = new HashSet<String>();
				for (String column : only) {
					wanted.add(column);
				}
			}
			ContentValues values = new ContentValues();
			// The id is written only when withoutId is false. save passes false for ids that
			// SQLite does not assign, and update always passes true.
			if (id != null && !withoutId) {
				put(values, id.name, id.columnValue(entity));
			}
			for (ColumnInfo column : columns) {
				if (wanted == null || wanted.contains(column.name)) {
					put(values, column.name, column.columnValue(entity));
				}
			}
			return values;
		}

		@SuppressWarnings("unchecked")
		<T> T fromCursor(Cursor cursor) throws Exception {
			// The entity class needs a no-argument constructor, which may be private because
			// setAccessible is called. Without one, getDeclaredConstructor throws, and query wraps
			// the error in DbException.
			Constructor<?> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			T entity = (T) constructor.newInstance();
			if (id != null) {
				id.setFromCursor(entity, cursor);
			}
			for (ColumnInfo column : columns) {
				column.setFromCursor(entity, cursor);
			}
			return entity;
		}

		/**
		 * Values arrive here already converted. Anything other than the four number types is
		 * stored as its toString text, which covers String values.
		 */
		private static void put(ContentValues values, String key, Object value) {
			if (value == null) {
				values.putNull(key);
			} else if (value instanceof Integer) {
				values.put(key, (Integer) value);
			} else if (value instanceof Long) {
				values.put(key, (Long) value);
			} else if (value instanceof Float) {
				values.put(key, (Float) value);
			} else if (value instanceof Double) {
				values.put(key, (Double) value);
			} else {
				values.put(key, value.toString());
			}
		}
	}

	/**
	 * 实体的一个字段对应的列
	 */
	private static class ColumnInfo {
		final Field field;
		final String name;
		@SuppressWarnings("rawtypes")
		final ColumnConverter converter;
		boolean autoIncrement;

		ColumnInfo(Field field, ColumnConverter<?> converter) {
			this.field = field;
			this.converter = converter;
			// setAccessible lets private fields be read and written.
			field.setAccessible(true);
			String column = "";
			Id id = field.getAnnotation(Id.class);
			Column col = field.getAnnotation(Column.class);
			if (id != null) {
				column = id.column();
			} else if (col != null) {
				column = col.column();
			}
			// @Id's column takes priority, then @Column's, then the field name. A field with
			// @Id(column="") and @Column(column="c") is named after the field, because @Column is
			// not consulted once @Id is present.
			name = column.length() > 0 ? column : field.getName();
		}

		@SuppressWarnings("unchecked")
		Object columnValue(Object entity) throws IllegalAccessException {
			Object value = field.get(entity);
			// A null field stays null and is stored as SQL NULL by put.
			return value == null ? null : converter.fieldValue2ColumnValue(value);
		}

		void setFromCursor(Object entity, Cursor cursor) throws IllegalAccessException {
			// A column missing from the result row leaves the field as the constructor set it.
			int index = cursor.getColumnIndex(name);
			if (index < 0) {
				return;
			}
			Object value = converter.getFieldValue(cursor, index);
			// 基本类型的字段遇到NULL保持默认值
			if (value != null || !field.getType().isPrimitive()) {
				field.set(entity, value);
			}
		}

		void setRowId(Object entity, long rowId) throws IllegalAccessException {
			Class<?> type = field.getType();
			if (type == int.class || type == Integer.class) {
				// Field.set will not narrow a Long into an int field, so an int id receives the
				// row id cast to int, for example 7L becomes 7.
				field.set(entity, (int) rowId);
			} else {
				field.set(entity, rowId);
			}
		}
	}
}
