package com.oblazo.xgll.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.oblazo.kernel.exception.BaseException;
import com.oblazo.kernel.network.NetRequest;
import com.oblazo.kernel.network.VolleyErrorMsg;
import com.oblazo.kernel.util.CipherUtils;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.account.model.entity.UserBean;
import com.oblazo.xgll.common.XGLLConfig;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

/**
 * Http 经由 NetRequest 访问后台替身（stubs/src/backend，种子数据 stubs/data）：
 * 种子用户 13800000000 / 旅行者，密码 123456。
 */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {

	/**
	 * Base URL returned by BackendServer.start(); the files root is expected to be this URL plus
	 * "files/".
	 */
	private static String web;

	@BeforeClass
	public static void startBackend() throws Exception {
		// 在应用类（XGLLConfig）加载之前起服务，XGLLConfig.WEB 便指向它
		web = BackendServer.start();
	}

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void goodAnswerIsUnwrapped() throws Exception {
		// The user name is sent through Http.encode and the password as its md5 hex, the same form
		// the login form sends.
		Answer a = post(XGLLConfig.LOGIN, "userName", Http.encode("旅行者"), "password", CipherUtils.md5("123456"));
		assertTrue(a.isSuccess);
		JSONObject user = new JSONObject(Http._analysData(a.object));
		assertEquals(1, user.getInt("userId"));
		assertEquals("13800000000", user.getString("phone"));
		// A successful login answer sets the global FILE_ROOT as a side effect.
		assertEquals(web + "files/", XGLLConfig.FILE_ROOT);
	}

	@Test
	public void errorAnswerBecomesBaseExceptionWithServerMessage() throws Exception {
		Answer a = post(XGLLConfig.REGISTER_MESSAGE_SEND_I_CODE, "phone", "13800000000", "type", "1");
		// The HTTP call itself succeeds, so the error only appears when the body is unwrapped.
		assertTrue(a.isSuccess);
		try {
			Http._analysData(a.object);
			fail("已注册的手机号不该再发注册验证码");
		} catch (BaseException e) {
			assertEquals("该手机号已注册", e.getMessage());
		}
	}

	@Test
	public void failedLoginCarriesCode10001() throws Exception {
		Answer a = post(XGLLConfig.LOGIN, "userName", Http.encode("旅行者"), "password", CipherUtils.md5("654321"));
		try {
			Http._analysData(a.object);
			fail("密码不对却登录成功");
		} catch (BaseException e) {
			// The raw body still carries the server's code 10001 after unwrapping has thrown.
			assertEquals(10001, new JSONObject(a.object).getInt("code"));
		}
	}

	@Test
	public void postWithAccountActsAsTheLoggedInUser() throws Exception {
		Answer login = post(XGLLConfig.LOGIN, "userName", "13800000000", "password", CipherUtils.md5("123456"));
		UserBean user = new Gson().fromJson(Http._analysData(login.object), UserBean.class);
		// Saves the logged-in user with its md5 password so the account-based post below runs as
		// that user.
		user.setPass(CipherUtils.md5("123456"));
		Account.Instance(context).saveUserData(user);

		Answer a = new Answer();
		Http.aSyncPostWithAccount(context, null, XGLLConfig.GET_MY_BALANCE, null, a);
		// Balance is compared as a double with a 0.001 tolerance, so "200" and "200.0" both pass.
		assertEquals(200, Double.parseDouble(Http._analysData(a.await())), 0.001);
	}

	@Test
	public void unreachableServerIsReportedThroughVolleyErrorMsg() throws Exception {
		int port;
		// Binds an ephemeral port and closes it at once, leaving a port with nothing listening.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Answer a = new Answer();
		Http.aSyncPost(context, null, "http://127.0.0.1:" + port + "/ClientServer/admin/tpUser/login.do",
				new HashMap<String, Object>(), a);
		a.await();
		assertFalse(a.isSuccess);
		// The connection failure surfaces as a VolleyError, which VolleyErrorMsg maps to the
		// timeout text.
		assertEquals("网络请求超时", VolleyErrorMsg.getMessage(a.error));
	}

	/**
	 * keyValues must alternate key, value; an odd count would index past the end of the array.
	 */
	private Answer post(String url, String... keyValues) throws InterruptedException {
		Map<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		Answer a = new Answer();
		Http.aSyncPost(context, null, url, params, a);
		a.await();
		return a;
	}

	/** 记下回调，await 让主线程处理回调直到它来 */
	private static class Answer implements NetRequest.NetRequestListener {
		/**
		 * Set only by the callback; await polls it to know the answer has arrived.
		 */
		boolean done;
		boolean isSuccess;
		String object;
		VolleyError error;

		@Override
		public void onAccessComplete(boolean isSuccess, String object, VolleyError error, String flags) {
			this.done = true;
			this.isSuccess = isSuccess;
			this.object = object;
			this.error = error;
		}

		/**
		 * Callbacks are delivered on the main looper, so it is idled every 10 ms until the answer
		 * comes or 15 s pass; running out of time fails the assertion below.
		 */
		String await() throws InterruptedException {
			long end = System.currentTimeMillis() + 15000;
			while (!done && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			assertTrue("没有等到回答", done);
			return object;
		}
	}
}
