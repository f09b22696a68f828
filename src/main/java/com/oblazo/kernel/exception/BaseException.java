/*
 * Root checked exception of the framework; the four constructors only forward the message and
 * cause to Exception.
 */
package com.oblazo.kernel.exception;

/**
 * 框架的基础异常。网络请求、数据解析与数据库操作的错误都以它(或其子类)抛出，
 * 调用方以 getMessage() 取得可展示给用户的提示。
 */
public class BaseException extends Exception {

	private static final long serialVersionUID = 1L;

	public BaseException() {
		super();
	}

	public BaseException(String msg) {
		super(msg);
	}

	public BaseException(Throwable cause) {
		super(cause);
	}

	public BaseException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
