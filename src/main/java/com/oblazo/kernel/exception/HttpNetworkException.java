/*
 * HttpException subtype whose constructor always passes -1 to its parent.
 */
package com.oblazo.kernel.exception;

public class HttpNetworkException extends HttpException {

	private static final long serialVersionUID = -6490318506745701691L;

	public HttpNetworkException() {
		super(-1);
	}

}
