/*
 * Robolectric tests for TimeDownView that run on the main looper's fake clock, so each tick the
 * view posts fires without real waiting. One test checks the rendered text and the borrowing
 * across units. The other puts the view in a one-row ListView and counts the adapter's change
 * notifications when the countdown reaches zero.
 */
package com.oblazo.xgll.good.countdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * 限时券行里的倒计时：每秒减一秒并向小时、天借位；走到 0 停下并让所在列表重新绑定。
 */
@RunWith(RobolectricTestRunner.class)
public class TimeDownViewTest {

	/**
	 * One activity is built per test instance, and each test sets its content view before starting
	 * the countdown.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Advancing the paused main looper by n seconds runs every callback due in that span, so one
	 * call equals n ticks of the countdown.
	 */
	private void seconds(int n) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
	}

	@Test
	public void countsDownBorrowingFromDays() {
		TimeDownView view = new TimeDownView(activity);
		activity.setContentView(view);
		// The array reads days, hours, minutes, seconds, as the next assertion shows: {1, 0, 0, 1}
		// renders as 1天0小时0分钟1秒.
		view.setTimes(new int[] { 1, 0, 0, 1 });
		view.run();
		assertEquals("1天0小时0分钟1秒", view.getText().toString());

		seconds(1);
		assertEquals("1天0小时0分钟0秒", view.getText().toString());
		seconds(1);
		// The second tick starts from 1天0小时0分钟0秒: seconds borrow from minutes, minutes from hours
		// and hours from days, which gives 0天23小时59分钟59秒, and the view keeps running.
		assertEquals("0天23小时59分钟59秒", view.getText().toString());
		assertTrue(view.isRun());
	}

	@Test
	public void reachingZeroStopsAndRefreshesTheList() {
		final TimeDownView view = new TimeDownView(activity);
		BaseAdapter adapter = new BaseAdapter() {
			public int getCount() {
				return 1;
			}

			public Object getItem(int position) {
				return null;
			}

			public long getItemId(int position) {
				return position;
			}

			// Every position returns the same view, so the row the list lays out is the countdown
			// under test.
			public View getView(int position, View convertView, ViewGroup parent) {
				return view;
			}
		};
		final int[] changed = { 0 };
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changed[0]++;
			}
		});
		ListView list = new ListView(activity);
		list.setAdapter(adapter);
		activity.setContentView(list);
		// Measuring and laying out makes the list ask the adapter for its row, which places the
		// countdown inside the list before it starts.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		view.setTimes(new int[] { 0, 0, 0, 2 });
		view.run();

		seconds(1);
		// After the first of two seconds nothing has changed yet. The second tick reaches zero and
		// causes exactly one onChanged, and three more seconds add none because the countdown has
		// stopped.
		assertEquals(0, changed[0]);
		seconds(1);
		assertEquals("0天0小时0分钟0秒", view.getText().toString());
		assertFalse(view.isRun());
		assertEquals(1, changed[0]);
		seconds(3);
		assertEquals(1, changed[0]);
	}
}
