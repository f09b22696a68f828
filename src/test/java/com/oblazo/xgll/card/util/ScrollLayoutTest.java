/*
 * Checks paging in ScrollLayout and the dots of the PageControlView bound to it. The setup lays
 * out three child pages in a layout 300 px wide and 200 px tall, then binds the dot control. Each
 * test scrolls or snaps and reads the current screen and which dot is selected. A layout with a
 * single page produces no dots.
 */
package com.oblazo.xgll.card.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 邮戳分页：ScrollLayout 停在整页上，PageControlView 的圆点跟随当前页。
 */
@RunWith(RobolectricTestRunner.class)
public class ScrollLayoutTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private ScrollLayout layout;
	private PageControlView control;

	@Before
	public void threePagesOf300() {
		layout = new ScrollLayout(context);
		for (int i = 0; i < 3; i++) {
			layout.addView(new View(context));
		}
		// Measuring and laying out with exact sizes gives each page a width of 300, which the
		// snapping tests depend on.
		layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 300, 200);
		control = new PageControlView(context);
		// Bound after the three pages are added, so the control builds three dots with the first
		// selected.
		control.bindScrollViewGroup(layout);
	}

	@Test
	public void pagesLieSideBySide() {
		// Each page starts one layout width after the previous: 1 × 300 and 2 × 300.
		assertEquals(300, layout.getChildAt(1).getLeft());
		assertEquals(600, layout.getChildAt(2).getLeft());
	}

	@Test
	public void dragPastHalfAPageSnapsToTheNextAndMovesTheDot() {
		assertEquals(3, control.getChildCount());
		assertTrue(control.getChildAt(0).isSelected());

		// 160 is past half of the 300 px page (150), so snapping rounds up to page 1.
		layout.scrollTo(160, 0);
		layout.snapToDestination();

		assertEquals(1, layout.getCurScreen());
		assertFalse(control.getChildAt(0).isSelected());
		assertTrue(control.getChildAt(1).isSelected());
	}

	@Test
	public void dragShortOfHalfAPageStaysOnThePage() {
		// 140 is short of the 150 px halfway point, so snapping stays on page 0.
		layout.scrollTo(140, 0);
		layout.snapToDestination();
		assertEquals(0, layout.getCurScreen());
	}

	@Test
	public void pageOutsideTheRangeIsClamped() {
		// Out-of-range targets clamp to the last page (index 2) and the first page (index 0).
		layout.snapToScreen(7);
		assertEquals(2, layout.getCurScreen());
		assertTrue(control.getChildAt(2).isSelected());
		layout.snapToScreen(-1);
		assertEquals(0, layout.getCurScreen());
	}

	@Test
	public void singlePageShowsNoDots() {
		ScrollLayout one = new ScrollLayout(context);
		one.addView(new View(context));
		PageControlView dots = new PageControlView(context);
		dots.bindScrollViewGroup(one);
		assertEquals(0, dots.getChildCount());
	}
}
