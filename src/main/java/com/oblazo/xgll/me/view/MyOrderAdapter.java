/*
 * Pager adapter for the two order pages; each fragment is created the first time it is requested
 * and reused after that.
 */
package com.oblazo.xgll.me.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 
 * 此类描述的是：我的订单中pager的adapter
 * 
 */
public class MyOrderAdapter extends FragmentPagerAdapter {
	/**
	 * One slot per page; getCount returns 2, so requested positions stay inside the array.
	 */
	public Fragment[] mFragment = new Fragment[2];

	public MyOrderAdapter(FragmentManager fm) {
		super(fm);
	}

	// 根据当前页面位置实例化相应Fragment
	@Override
	public Fragment getItem(int position) {
		// A filled slot is returned as it is; an empty one is first filled with that page's
		// fragment.
		if (mFragment[position] == null) {
			switch (position) {
			case 0:
				mFragment[0] = new NotFinishOrderFragment();
				break;
			case 1:
				mFragment[1] = new FinishOrderFragment();
				break;
			default:
				break;
			}
		}
		return this.mFragment[position];
	}

	@Override
	public int getCount() {
		return 2;
	}
}
