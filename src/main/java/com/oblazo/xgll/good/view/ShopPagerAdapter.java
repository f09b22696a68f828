/*
 * Supplies four fixed pages for a shop screen: the introduction fragment at position 0 and a goods
 * fragment for the same shop at positions 1 to 3. Each fragment is built on its first request and
 * cached in an array, so later calls for the same position return the same instance.
 */
package com.oblazo.xgll.good.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ShopPagerAdapter extends FragmentPagerAdapter {
	private final static int   mTotal = 4;
	private Fragment[] 	       mFragment    = new Fragment[mTotal];
	private int 	           mShopId;
	private String 			   mPhotos;
	private String 			   mDescription;

	public ShopPagerAdapter(FragmentManager fm, int shopId, String photos, String description) {
		super(fm);
		mShopId = shopId;
		mPhotos = photos;
		mDescription = description;
	}
	
	@Override
	public Fragment getItem(int position) {
		if (mFragment[position] == null) {
            switch (position) {
                case 0:
            		mFragment[0] = ShopIntroduceFragment.newInstace(mPhotos, mDescription);
                    break;
                case 1:
                     // Positions 1, 2 and 3 pass 0, 1 and 2 as the second argument.
                     mFragment[1] = ShopGoodFragment.newInstace(mShopId, 0);
                     break;
                case 2:
                	 mFragment[2] = ShopGoodFragment.newInstace(mShopId, 1);
                	break;
                case 3:
                	 mFragment[3] = ShopGoodFragment.newInstace(mShopId, 2);
                	break;
                default:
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
