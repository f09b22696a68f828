/*
 * Checks CityListAdapter in two ways: that cities are ordered by the pinyin of their names and
 * indexed by first letter, and that tapping a row ends the host activity with that city as its
 * result. Each test fills a fresh adapter through addData with City objects built by cities().
 */
package com.oblazo.xgll.recomm.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.oblazo.xgll.recomm.model.entity.City;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CityListAdapterTest {

	/**
	 * JUnit makes a new test instance for each test method, so each test gets its own activity,
	 * and a result set in one test is not seen by another.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private static List<City> cities(String... names) {
		List<City> list = new ArrayList<City>();
		for (String name : names) {
			// Only cityName comes from the JSON; every other City field keeps whatever value Gson
			// leaves it.
			list.add(new Gson().fromJson("{\"cityName\":\"" + name + "\"}", City.class));
		}
		return list;
	}

	@Test
	public void sortsByPinyinAndGroupsByFirstLetter() {
		CityListAdapter adapter = new CityListAdapter(activity, "厦门");
		// 多音字按城市读音：厦门在 X，重庆、长沙在 C；非字母开头的归入 #，排在最后
		adapter.addData(cities("厦门", "3D城", "重庆", "北京", "上海", "长沙"));

		assertArrayEquals(new Object[] { "B", "C", "S", "X", "#" }, adapter.getSections());
		String[] order = new String[adapter.getCount()];
		for (int i = 0; i < order.length; i++) {
			order[i] = ((City) adapter.getItem(i)).getCityName();
		}
		assertArrayEquals(new String[] { "北京", "长沙", "重庆", "上海", "厦门", "3D城" }, order);
		// The sorted list is 北京, 长沙, 重庆, 上海, 厦门, 3D城. Section 1 (C) therefore starts at position 1
		// and section 3 (X) at 4. Position 2 (重庆) lies in section 1, and position 5 (3D城) lies in
		// section 4 (#).
		assertEquals(1, adapter.getPositionForSection(1));
		assertEquals(4, adapter.getPositionForSection(3));
		assertEquals(1, adapter.getSectionForPosition(2));
		assertEquals(4, adapter.getSectionForPosition(5));
	}

	@Test
	public void clickReturnsChosenCity() {
		CityListAdapter adapter = new CityListAdapter(activity, null);
		adapter.addData(cities("漳州", "厦门"));

		// Sorted, the list is 厦门 (X) then 漳州 (Z), so position 1 is 漳州. The FrameLayout is passed
		// as the row's parent.
		adapter.getView(1, null, new FrameLayout(activity)).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("漳州", shadowOf(activity).getResultIntent().getStringExtra("cityName"));
	}
}
