package com.oblazo.kernel.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GBApplication.class)
public class GBApplicationTest {

	static class CountAction extends GBAction {
		int runs;
		Object[] last;

		@Override
		protected void run(Object... params) {
			runs++;
			last = params;
		}
	}

	@Test
	public void actionRunsByNameUntilRemoved() {
		CountAction action = new CountAction();
		GBApplication.Instance().addAction("count", action);
		GBApplication.Instance().doAction("count", 1, "a");
		assertEquals(1, action.runs);
		assertArrayEquals(new Object[] { 1, "a" }, action.last);

		GBApplication.Instance().removeAction("count");
		GBApplication.Instance().doAction("count");
		assertEquals(1, action.runs);
	}

	@Test
	public void disabledActionIsSkipped() {
		CountAction action = new CountAction();
		action.setEnable(false);
		GBApplication.Instance().addAction("count", action);
		GBApplication.Instance().doAction("count");
		assertEquals(0, action.runs);
	}
}
