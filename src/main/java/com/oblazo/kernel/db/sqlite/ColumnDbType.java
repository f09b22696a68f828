/*
 * SQLite column types; createSql writes each constant's name() into CREATE TABLE.
 */
package com.oblazo.kernel.db.sqlite;

/**
 * 数据库字段类型，名字即建表时写入的SQLite类型
 */
public enum ColumnDbType {
	INTEGER, REAL, TEXT
}
