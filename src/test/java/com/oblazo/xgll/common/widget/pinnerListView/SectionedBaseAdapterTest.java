/*
 * Checks how SectionedBaseAdapter flattens sections into list rows, using a fixed adapter with two
 * sections of 2 and 3 items. Each section takes one header row followed by its items, and the
 * adapter maps a flat row back to a section and a position within it. The second test puts the
 * adapter in a PinnedHeaderListView and checks that a click on an item row and a click on a header
 * row reach different listener methods.
 */
package com.oblazo.xgll.common.widget.pinnerListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SectionedBaseAdapterTest {

	/** 两组：A 组 2 项，C 组 3 项 */
	private final SectionedBaseAdapter adapter = new SectionedBaseAdapter() {
		private final String[][] groups = { { "阿明", "安娜" }, { "陈一", "程二", "崔三" } };

		@Override
		public Object getItem(int section, int position) {
			// Header rows map to position -1, so a negative position returns null instead of
			// indexing the array.
			return position < 0 ? null : groups[section][position];
		}

		@Override
		public long getItemId(int section, int position) {
			return position;
		}

		@Override
		public int getSectionCount() {
			return groups.length;
		}

		@Override
		public int getCountForSection(int section) {
			return groups[section].length;
		}

		@Override
		public View getItemView(int section, int position, View convertView, ViewGroup parent) {
			return new TextView(parent.getContext());
		}

		@Override
		public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
			return new TextView(parent.getContext());
		}

		@Override
		public Object[] getSections() {
			return new Object[] { "A", "C" };
		}

		@Override
		public int getPositionForSection(int section) {
			// The row index of each header: section 0 starts at row 0, and section 1 starts after
			// its header and two items, at row 3.
			return section == 0 ? 0 : 3;
		}
	};

	@Test
	public void rowsAreHeadersFollowedByTheirItems() {
		// The count is 2 headers plus 5 items; rows run A header (0), A items (1-2), C header (3),
		// C items (4-6).
		assertEquals(7, adapter.getCount());
		assertTrue(adapter.isSectionHeader(0));
		assertTrue(adapter.isSectionHeader(3));
		assertFalse(adapter.isSectionHeader(4));
		assertEquals(1, adapter.getSectionForPosition(4));
		assertEquals(0, adapter.getPositionInSectionForPosition(4));
		assertEquals(-1, adapter.getPositionInSectionForPosition(3));
		// Row 6 is section 1, position 2, the last item of the second group.
		assertEquals("崔三", adapter.getItem(6));
	}

	@Test
	public void clickOnARowGivesSectionAndPositionInSection() {
		PinnedHeaderListView list = new PinnedHeaderListView(RuntimeEnvironment.getApplication());
		list.setAdapter(adapter);
		// Slots 0 and 1 hold the last item click's section and position; slot 2 counts header
		// clicks.
		final int[] clicked = new int[3];
		list.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
				clicked[0] = section;
				clicked[1] = position;
			}

			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
				clicked[2]++;
			}
		});
		// Row 5 is the second item of section 1, so the listener gets section 1 and position 1.
		list.performItemClick(null, 5, 5);
		assertEquals(1, clicked[0]);
		assertEquals(1, clicked[1]);
		// Row 3 is a header, so only onSectionClick runs.
		list.performItemClick(null, 3, 3);
		assertEquals(1, clicked[2]);
	}
}
