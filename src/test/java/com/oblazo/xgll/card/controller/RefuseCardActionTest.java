package com.oblazo.xgll.card.controller;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.view.CardRefuseEvent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.BackendServer;

/**
 * 拒收种子明信片 501（小明寄给旅行者）：原因作为备注发给服务器，再拒收时转出服务器的提示。
 */
@RunWith(RobolectricTestRunner.class)
public class RefuseCardActionTest {

	@BeforeClass
	public static void startBackend() throws Exception {
		BackendServer.start();
	}

	private Activity activity;
	private final EventBus bus = new EventBus();
	private final CardBackend.Events<CardRefuseEvent> events =
			new CardBackend.Events<CardRefuseEvent>(CardRefuseEvent.class);

	public void onEventMainThread(CardRefuseEvent event) {
		events.add(event);
	}

	@Before
	public void setUp() throws Exception {
		BackendServer.reset();
		activity = Robolectric.buildActivity(Activity.class).create().get();
		CardBackend.loginAsTraveller(activity);
		bus.register(this);
	}

	@Test
	public void refusalSendsTheReasonAndASecondOneReportsTheServerMessage() throws Exception {
		RefuseCardAction action = new RefuseCardAction(activity, bus);
		action.checkAndRun(501, "不认识寄件人");
		CardRefuseEvent ok = events.await(e -> true);

		assertEquals(CardRefuseEvent.RefuseOk, ok.state);
		assertEquals(activity.getString(R.string.refuse_sucess), ok.msg);
		Map<String, Object> card = BackendServer.get().store.first("postcards", "tupId", 501);
		assertEquals("不认识寄件人", card.get("remark"));

		action.checkAndRun(501);
		CardRefuseEvent again = events.await(e -> e != ok);
		assertEquals(CardRefuseEvent.RefuseError, again.state);
		assertEquals("已拒收这张明信片", again.msg);
	}
}
