/*
 * Supplies the two pages of MorePictureActivity, creating each fragment on its first request and
 * caching it in mFragment so later getItem calls for that position return the same instance.
 */
package com.oblazo.xgll.card.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MorePictureAdapter extends FragmentPagerAdapter {
	public Fragment[] mFragment = new Fragment[2];
	public MorePictureAdapter(FragmentManager fm) {
		super(fm);
	}
	@Override
	public Fragment getItem(int position) {
		if(mFragment[position] == null){
			switch (position) {
			case 0:
				mFragment[0] = new PictureOnlineFragment();
				break;
			case 1:
				mFragment[1] = new MyPictureFragment();
				break;
			}
		}
		return mFragment[position];
	}
	@Override
	public int getCount() {
		return 2;
	}
}
