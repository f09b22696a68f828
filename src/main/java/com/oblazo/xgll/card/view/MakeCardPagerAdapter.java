/*
 * Supplies the five card-editing pages and caches each fragment on first request, so getItem
 * returns one shared instance per position. The activity depends on this when it calls pages 0 and
 * 1 directly.
 */
package com.oblazo.xgll.card.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MakeCardPagerAdapter extends FragmentPagerAdapter{

	private final static int mTotal = 5;
	private Fragment[] mFragment = new Fragment[mTotal];
	
	public MakeCardPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		if (null == mFragment[position]) {
			switch (position) {
			case 0:
				mFragment[0] = new PhotoFragment();
				break;
			case 1: 
				mFragment[1] = new ModelFragment();
				break;
			case 2: 
				mFragment[2] = new WordFragment();
				break;
			case 3:
				mFragment[3] = new PresentFragment();
				break;
			// Covers position 4, the video page.
			default:
				mFragment[4] = new VideoFragment();
				break;
			}
		} 
		return mFragment[position];
	}

	@Override
	public int getCount() {
		return mTotal;
	}
}
