/*
 * Supplies the two pages of the spot detail pager, a FeatureProductFragment at index 0 and a
 * TravelStrategyFragment at index 1, creating each on first request and caching it in mFragment.
 */
package com.oblazo.xgll.recomm.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

//附近景点详情adapter
public class ScenicSpotDetailAdapter extends FragmentPagerAdapter {

    /**
     * The length must match getCount, and any index above 1 fails on the array access.
     */
    public Fragment[] mFragment = new Fragment[2];

    public ScenicSpotDetailAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        if (mFragment[i] == null) {
            switch (i) {
                case 0:
                    mFragment[0] = new FeatureProductFragment();
                    break;
                case 1:
                    mFragment[1] = new TravelStrategyFragment();
                    break;
            }
        }
        return mFragment[i];
    }

    @Override
    public int getCount() {
        return 2;
    }
}
