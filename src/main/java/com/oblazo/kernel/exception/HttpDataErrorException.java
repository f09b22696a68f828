/*
 * HttpException subtype whose constructor always passes -2 to its parent.
 */
package com.oblazo.kernel.exception;

public class HttpDataErrorException extends HttpException {

	private static final long serialVersionUID = 4410187250003059942L;

	public HttpDataErrorException() {
		super(-2);
	}

}
