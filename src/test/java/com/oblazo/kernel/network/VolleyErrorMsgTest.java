/*
 * Pins how VolleyErrorMsg.getMessage turns a VolleyError into user text. The HTTP status in the
 * attached response decides first: 404 and 500 have their own text, and other codes such as 503
 * get a generic line that carries the code. Without a response, the message prefix decides, and a
 * null error yields "OK!".
 */
package com.oblazo.kernel.network;

import static org.junit.Assert.assertEquals;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import java.util.Collections;

import org.junit.Test;

public class VolleyErrorMsgTest {

	private static VolleyError status(int code) {
		// Builds an error with a response carrying only the status code, with an empty body and
		// empty headers, so only the status can steer getMessage.
		return new VolleyError(new NetworkResponse(code, new byte[0], Collections.<String, String> emptyMap(), false));
	}

	@Test
	public void statusCodeComesFirst() {
		assertEquals("HTTP请求无法找到", VolleyErrorMsg.getMessage(status(404)));
		assertEquals("服务器内部错误", VolleyErrorMsg.getMessage(status(500)));
		assertEquals("请求失败，错误代码为:503", VolleyErrorMsg.getMessage(status(503)));
	}

	@Test
	public void messagePrefixWithoutStatus() {
		assertEquals("无法找到主机", VolleyErrorMsg.getMessage(new VolleyError("java.net.UnknownHostException: x")));
		// A null message maps to the timeout text, and a message that matches no known prefix
		// comes back unchanged.
		assertEquals("网络请求超时", VolleyErrorMsg.getMessage(new VolleyError((String) null)));
		assertEquals("别的错误", VolleyErrorMsg.getMessage(new VolleyError("别的错误")));
	}

	@Test
	public void nullErrorIsOk() {
		assertEquals("OK!", VolleyErrorMsg.getMessage(null));
	}
}
