/*
 * Checks that CityPicker starts on the first province and its first district, and that changing
 * the province or city wheel resets the lower wheels to their first entries. choose() sets a
 * wheel's value and then calls onValueChange itself, because NumberPicker.setValue does not notify
 * the listener.
 */
package com.oblazo.xgll.common.widget.cityPicker;

import static org.junit.Assert.assertEquals;

import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {

	@Test
	public void choosingAProvinceThenACityGivesTheirFirstDistrict() {
		CityPicker picker = new CityPicker(RuntimeEnvironment.getApplication());
		assertEquals("北京市", picker.getProvince_string());
		assertEquals("东城区", picker.getCouny_string());

		choose(picker, 0, 2);	// 河北省
		assertEquals("石家庄市", picker.getCit_string());
		choose(picker, 1, 1);	// 唐山市
		assertEquals("河北省", picker.getProvince_string());
		assertEquals("唐山市", picker.getCit_string());
		assertEquals("路南区", picker.getCouny_string());
		// getCity_string joins province, city and district with no separator.
		assertEquals("河北省唐山市路南区", picker.getCity_string());
	}

	private static void choose(CityPicker picker, int wheel, int index) {
		// The child index selects the wheel: 0 is the province wheel and 1 the city wheel, as the
		// calls above use them.
		NumberPicker numberPicker = (NumberPicker) picker.getChildAt(wheel);
		int old = numberPicker.getValue();
		numberPicker.setValue(index);
		picker.onValueChange(numberPicker, old, index);
	}
}
