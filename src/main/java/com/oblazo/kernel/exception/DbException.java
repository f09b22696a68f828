/*
 * Checked database error, a subtype of BaseException, whose constructors pass the message and
 * cause straight through.
 */
package com.oblazo.kernel.exception;

/**
 * 数据库操作异常 (DbUtils 抛出)。
 */
public class DbException extends BaseException {

	private static final long serialVersionUID = 1L;

	public DbException() {
		super();
	}

	public DbException(String msg) {
		super(msg);
	}

	public DbException(Throwable cause) {
		super(cause);
	}

	public DbException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
