/*
 * Checks RefuseCardAction against the backend: the first refusal of seed card 501 posts RefuseOk,
 * and a second refusal posts RefuseError with the server's message. Events reach the test through
 * its registered EventBus and are collected in order. Logging in first is needed so the refusal is
 * made as the seeded recipient.
 */
package com.oblazo.xgll.card.controller;

import static org.junit.Assert.assertEquals;

import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.JobSupport;
import com.oblazo.xgll.card.view.CardRefuseEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * 拒收种子明信片 501（小明寄给旅行者）后再拒收一次：转出服务器的提示（拒收本身见 MeJobTest）。
 */
@RunWith(RobolectricTestRunner.class)
public class RefuseCardActionTest extends JobSupport {

	/**
	 * Collected in order, so index 0 is the first refusal's result and index 1 the second's.
	 */
	private final List<CardRefuseEvent> events = new ArrayList<CardRefuseEvent>();

	public void onEventMainThread(CardRefuseEvent event) {
		events.add(event);
	}

	@Test
	public void secondRefusalReportsTheServerMessage() {
		login();
		EventBus bus = new EventBus();
		bus.register(this);
		RefuseCardAction action = new RefuseCardAction(context, bus);
		action.checkAndRun(501, "不认识寄件人");
		await("拒收", () -> events.size() == 1);
		assertEquals(CardRefuseEvent.RefuseOk, events.get(0).state);

		// The one-argument overload sends no reason; the server rejects it because the card is
		// already refused.
		action.checkAndRun(501);
		await("再拒收", () -> events.size() == 2);
		assertEquals(CardRefuseEvent.RefuseError, events.get(1).state);
		assertEquals("已拒收这张明信片", events.get(1).msg);
	}
}
