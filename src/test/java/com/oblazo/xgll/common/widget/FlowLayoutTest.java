/*
 * Lays out three 40x20 children in a FlowLayout that is exactly 100 wide and checks that they wrap
 * into a new row.
 */
package com.oblazo.xgll.common.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

	@Test
	public void childrenFillARowThenWrap() {
		FlowLayout layout = new FlowLayout(RuntimeEnvironment.getApplication());
		View[] tags = new View[3];
		for (int i = 0; i < tags.length; i++) {
			tags[i] = new View(RuntimeEnvironment.getApplication());
			layout.addView(tags[i], new ViewGroup.MarginLayoutParams(40, 20));
		}
		// The width is exact and the height unspecified, so the layout picks its own height from
		// its rows.
		layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());

		// Two rows of 20 each give 40: the first two children take 0 to 80, and a third would end
		// at 120, past 100.
		assertEquals(40, layout.getMeasuredHeight());
		assertEquals(0, tags[0].getLeft());
		assertEquals(40, tags[1].getLeft());
		assertEquals(0, tags[1].getTop());
		// 第三个放不下，换到第二行
		assertEquals(0, tags[2].getLeft());
		assertEquals(20, tags[2].getTop());
	}
}
