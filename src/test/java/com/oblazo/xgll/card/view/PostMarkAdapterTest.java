/*
 * Checks that PostMarkAdapter shows one page of at most six postmarks from a shared list. Tapping
 * one finishes the hosting activity with RESULT_OK and the postmark's fields as intent extras. The
 * postmarks helper builds the list with values derived from each position, so an expected extra
 * can be computed from its page and row.
 */
package com.oblazo.xgll.card.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import com.oblazo.xgll.card.model.entity.PostMark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮戳每页 6 个，点中的邮戳以 WordFragment 读取的键返回。
 */
@RunWith(RobolectricTestRunner.class)
public class PostMarkAdapterTest {

	/**
	 * Ids run 1..count; the type is id % 2 and the company is 100 + id, so a tapped item's extras
	 * can be predicted from its id.
	 */
	private static List<PostMark> postmarks(int count) {
		List<PostMark> list = new ArrayList<PostMark>();
		for (int i = 1; i <= count; i++) {
			PostMark mark = new PostMark();
			mark.setPostmarkId(i);
			mark.setPostmarkName("邮戳" + i);
			mark.setPhotos("postmark" + i + ".png");
			mark.setPostmarkType(i % 2);
			mark.setCompanyId(100 + i);
			list.add(mark);
		}
		return list;
	}

	@Test
	public void thirteenPostmarksFillTwoPagesAndOneLeft() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		List<PostMark> list = postmarks(13);
		// Thirteen postmarks split 6 + 6 + 1; page 2's only item is index 2 × 6 = 12, which holds
		// id 13.
		assertEquals(6, new PostMarkAdapter(activity, list, 0).getCount());
		assertEquals(6, new PostMarkAdapter(activity, list, 1).getCount());
		PostMarkAdapter last = new PostMarkAdapter(activity, list, 2);
		assertEquals(1, last.getCount());
		assertEquals(13, ((PostMark) last.getItem(0)).getPostmarkId());
	}

	@Test
	public void tappedPostmarkIsReturnedToTheCard() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		PostMarkAdapter page = new PostMarkAdapter(activity, postmarks(13), 1);

		// Page 1, row 2 is list index 1 × 6 + 2 = 8, so id 9, type 9 % 2 = 1 and company 109.
		page.getView(2, null, new FrameLayout(activity)).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(9, result.getIntExtra("postmarkId", 0));
		assertEquals("邮戳9", result.getStringExtra("postmarkName"));
		assertEquals("postmark9.png", result.getStringExtra("photos"));
		assertEquals(1, result.getIntExtra("postmarkType", -1));
		assertEquals(109, result.getIntExtra("companyId", 0));
		assertTrue(activity.isFinishing());
	}
}
