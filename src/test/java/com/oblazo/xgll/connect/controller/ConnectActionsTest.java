/*
 * Runs the four contact actions against the in-process backend and checks the events they post.
 * Each test builds an action on the shared EventBus, and the onEventMainThread handlers record
 * every event in a list. await idles the main looper and polls that list until an event of the
 * wanted type passes a predicate, or until 15 seconds pass. setUp resets the backend and saves
 * user 1 as the logged-in account before each test, so one test's changes do not reach the next.
 */
package com.oblazo.xgll.connect.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.Gson;
import com.oblazo.kernel.util.CipherUtils;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.account.model.entity.UserBean;
import com.oblazo.xgll.connect.model.entity.ConnectBean;
import com.oblazo.xgll.connect.view.ConnectEvent;
import com.oblazo.xgll.connect.view.DiyAddEvent;
import com.oblazo.xgll.connect.view.DiySearchEvent;
import com.oblazo.xgll.connect.view.GetConnectDetailEvent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import backend.BackendServer;

/**
 * 联系人的动作对后台替身：种子用户 1（旅行者）的联系人有 阿珍（已注册 601）和 王叔叔（13912345678，未注册），
 * 老李（602，13900000602）已注册但不是联系人。
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectActionsTest {

	@BeforeClass
	public static void startBackend() throws Exception {
		BackendServer.start();
	}

	private Activity activity;
	private final EventBus bus = new EventBus();
	/**
	 * Filled by the handlers on the main looper and read by await; it is never cleared within a
	 * test, so earlier events stay in it.
	 */
	private final List<Object> events = new ArrayList<Object>();

	public void onEventMainThread(DiySearchEvent e) {
		events.add(e);
	}

	public void onEventMainThread(DiyAddEvent e) {
		events.add(e);
	}

	public void onEventMainThread(ConnectEvent e) {
		events.add(e);
	}

	public void onEventMainThread(GetConnectDetailEvent e) {
		events.add(e);
	}

	@Before
	public void setUp() throws Exception {
		// Resets the seed data so the inserts and deletes of one test do not carry into the next.
		BackendServer.reset();
		activity = Robolectric.buildActivity(Activity.class).create().get();
		UserBean user = new Gson().fromJson("{\"userId\":1,\"userName\":\"旅行者\",\"phone\":\"13800000000\"}", UserBean.class);
		// The password is stored as an MD5 hash of the plain text.
		user.setPass(CipherUtils.md5("123456"));
		Account.Instance(activity).saveUserData(user);
		bus.register(this);
	}

	@Test
	public void someoneAlreadyAContactIsNotAddedTwice() throws Exception {
		UserBean cousin = new UserBean();
		cousin.setPhone("13900000601");
		// The phone belongs to registered user 601, who is already a contact of user 1.
		new DiyAddAction(activity, bus).checkAndRun(cousin);
		DiyAddEvent again = await(DiyAddEvent.class, e -> true);
		assertEquals(DiyAddEvent.MSG_ERROR, again.mState);
		assertEquals("已经是您的联系人", again.msg);
	}

	@Test
	public void anUnknownPhoneIsAContactWithoutAnAccount() throws Exception {
		new DiySearchAction(activity, bus).checkAndRun("13700001111");
		DiySearchEvent none = await(DiySearchEvent.class, e -> true);
		assertEquals(DiySearchEvent.SEARCH_RESULT_NO_RE, none.mState);

		// The search result for an unknown phone is added as is, so the new contact has no account
		// and is named by the phone number.
		new DiyAddAction(activity, bus).checkAndRun(none.mResult);
		DiyAddEvent added = await(DiyAddEvent.class, e -> true);
		assertEquals(DiyAddEvent.ADD_OK_RE, added.mState);
		assertEquals(0, added.mResult.getIsRegist());
		assertEquals("13700001111", added.mResult.getContactName());
	}

	@Test
	public void theListShowsAContactWhoHasSinceRegisteredAsRegistered() throws Exception {
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		u.put("userName", "王叔");
		u.put("phone", "13912345678");
		u.put("photo", "avatar_602.png");
		// Gives the unregistered contact's phone a new account, so the list should now show that
		// contact as registered.
		BackendServer.get().store.insert("users", u, "userId");

		new ConnectAction(activity, bus).checkAndRun();
		ConnectEvent list = await(ConnectEvent.class, e -> true);
		assertEquals(4, list.state);
		ConnectBean uncle = null;
		for (ConnectBean c : list.list) {
			if ("王叔叔".equals(c.getContactName())) {
				uncle = c;
			}
		}
		assertNotNull(uncle);
		assertEquals(1, uncle.getIsRegist());
		// The expected id is read back from u after the insert rather than fixed in the test.
		assertEquals(((Number) u.get("userId")).intValue(), uncle.getRegistId());
		assertEquals("avatar_602.png", uncle.getPhoto());
	}

	@Test
	public void aDetailByIdOfAStrangerIsTheirProfileAndOfNoOneAnError() throws Exception {
		GetConnectDetailAction detail = new GetConnectDetailAction(activity, bus);
		detail.checkAndRun("602");
		GetConnectDetailEvent stranger = await(GetConnectDetailEvent.class, e -> true);
		assertEquals(3, stranger.state);
		// 602 is registered but not a contact, so there is no contact row and the contact id is 0.
		assertEquals(0, stranger.cb.getContactId());
		assertEquals("老李", stranger.cb.getContactName());

		detail.checkAndRun("9999");
		// The earlier event is still in the list, so a predicate of true would return it again;
		// excluding it waits for the reply to the second call.
		GetConnectDetailEvent unknown = await(GetConnectDetailEvent.class, e -> e != stranger);
		assertEquals(2, unknown.state);
		assertEquals("用户不存在", unknown.msg);
	}

	private <T> T await(Class<T> type, Predicate<T> done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// Event delivery is posted to the main looper, so it has to be idled for the handlers
			// to run.
			shadowOf(Looper.getMainLooper()).idle();
			// Iterates a copy so handlers adding events during the loop cannot disturb it.
			for (Object e : new ArrayList<Object>(events)) {
				if (type.isInstance(e) && done.test(type.cast(e))) {
					return type.cast(e);
				}
			}
			// A short sleep gives the background requests time to reach the backend before the
			// next poll.
			Thread.sleep(10);
		}
		throw new AssertionError("没有等到 " + type.getSimpleName());
	}
}
