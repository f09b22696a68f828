/*
 * Network request error whose message text is picked from its numeric code.
 */
package com.oblazo.kernel.exception;

/**
 * 网络请求异常，以错误码区分：-1 网络错误，-2 数据错误，-3 未登录。
 * 错误码决定 getMessage() 的提示文字。
 */
public class HttpException extends BaseException {

	private static final long serialVersionUID = 1L;

	public HttpException(int code) {
		// messageOf is static because it runs inside the super call, before the object exists. An
		// unlisted code such as 404 gets the generic text ending in that number.
		super(messageOf(code));
	}

	private static String messageOf(int code) {
		switch (code) {
		case -1:
			return "网络连接失败，请检查网络";
		case -2:
			return "数据错误，请稍后重试";
		case -3:
			return "您还没有登录，请先登录";
		default:
			return "网络请求失败，错误代码为:" + code;
		}
	}
}
