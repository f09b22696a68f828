/*
 * HttpException subtype whose constructor always passes -3 to its parent.
 */
package com.oblazo.kernel.exception;

public class UnLoginException extends HttpException {

	private static final long serialVersionUID = 4410187250003059942L;

	public UnLoginException() {
		super(-3);
	}
}
