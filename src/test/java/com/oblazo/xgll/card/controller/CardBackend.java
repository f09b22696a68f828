package com.oblazo.xgll.card.controller;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.oblazo.kernel.util.CipherUtils;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.account.model.entity.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 明信片动作测试共用：以种子用户 1（13800000000 / 123456）登录，收集总线事件。
 */
class CardBackend {

	static void loginAsTraveller(Context context) {
		UserBean user = new Gson().fromJson(
				"{\"userId\":1,\"userName\":\"旅行者\",\"phone\":\"13800000000\",\"photo\":\"avatar_1.png\"}",
				UserBean.class);
		user.setPass(CipherUtils.md5("123456"));
		Account.Instance(context).saveUserData(user);
	}

	/** 订阅某类事件，await 让主线程处理回调直到收到满足条件的事件 */
	static class Events<T> {
		final List<T> got = new ArrayList<T>();
		private final Class<T> type;

		Events(Class<T> type) {
			this.type = type;
		}

		void add(Object event) {
			if (type.isInstance(event)) {
				got.add(type.cast(event));
			}
		}

		T await(java.util.function.Predicate<T> done) throws InterruptedException {
			long end = System.currentTimeMillis() + 15000;
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				for (T e : got) {
					if (done.test(e)) {
						return e;
					}
				}
				Thread.sleep(10);
			}
			assertNotNull("没有等到事件", null);
			return null;
		}
	}
}
