/*
 * Supplies four GoodSearchFragment pages that share one shop id and one kind id and differ only in
 * the last newInstance argument, which is the page index 0–3. getItem creates each fragment on
 * first request and caches it in mFragment, so each position builds at most one instance per
 * adapter.
 */
package com.oblazo.xgll.good.view;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class SearchPagerAdapter extends FragmentPagerAdapter{

	public GoodSearchFragment[] mFragment = new GoodSearchFragment[4];
	private int mShopId;
	private int mKindId;
	
	public SearchPagerAdapter(FragmentManager fm,int shopId,int kindId) {
		super(fm);
		mShopId = shopId;
		mKindId = kindId;
	}

	
	@Override
	public GoodSearchFragment getItem(int position) {
		if (mFragment[position]==null)
		{
			switch (position) {
			case 0:
				mFragment[0] = GoodSearchFragment.newInstance(mShopId,mKindId,0);
				break;
			case 1:
				mFragment[1] = GoodSearchFragment.newInstance(mShopId,mKindId,1);
				break;
			case 2:
				mFragment[2] = GoodSearchFragment.newInstance(mShopId,mKindId,2);
				break;
			case 3:
				mFragment[3] = GoodSearchFragment.newInstance(mShopId,mKindId,3);
				break;
			default:
				break;
			}
		}
		return mFragment[position];
	}

	@Override
	public int getCount() {
		return 4;
	}

}
