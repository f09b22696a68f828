/*
 * Checks that touches on a SideBar map the y coordinate to a letter index and report it to the
 * listener only when the index changes. The bar also writes the letter into the given TextView,
 * shows it while touching and hides it on release.
 */
package com.oblazo.xgll.common.widget.pinnerListView;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SideBarTest {

	@Test
	public void touchedLetterGoesToTheListenerAndTheDialog() {
		SideBar bar = new SideBar(RuntimeEnvironment.getApplication());
		bar.layout(0, 0, 30, 270); // 27 个字母，每个 10 像素高
		TextView dialog = new TextView(RuntimeEnvironment.getApplication());
		bar.setTextView(dialog);
		final List<Integer> letters = new ArrayList<Integer>();
		bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(int s) {
				letters.add(s);
			}
		});

		// 25 / 10 gives index 2; the move to 28 stays at index 2 and adds nothing, which is why
		// the list holds only two entries.
		touch(bar, MotionEvent.ACTION_DOWN, 25);	// C
		touch(bar, MotionEvent.ACTION_MOVE, 28);	// 仍是 C
		// 265 / 10 gives index 26, the last of the 27 slots.
		touch(bar, MotionEvent.ACTION_MOVE, 265);	// #
		assertEquals("[2, 26]", letters.toString());
		assertEquals("#", dialog.getText().toString());
		assertEquals(View.VISIBLE, dialog.getVisibility());

		touch(bar, MotionEvent.ACTION_UP, 265);
		// Release hides the letter with INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, dialog.getVisibility());
	}

	private static void touch(View view, int action, float y) {
		long t = SystemClock.uptimeMillis();
		// x is 15, the middle of the 30-pixel width; only y picks the letter.
		MotionEvent e = MotionEvent.obtain(t, t, action, 15, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}
}
