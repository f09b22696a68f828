/*
 * Builds the three pages of a view pager on demand and keeps each one in a slot of mFragment, so
 * later requests for the same position return the same instance. Position 0 holds a ThemeFragment,
 * 1 a ScenicSpotFragment and 2 a KindFragment.
 */
package com.oblazo.xgll.me.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.oblazo.xgll.recomm.view.KindFragment;
import com.oblazo.xgll.recomm.view.ScenicSpotFragment;
import com.oblazo.xgll.recomm.view.ThemeFragment;

public class GiftPagerAdapter extends FragmentPagerAdapter {

    /**
     * Cache indexed by page position; its length of 3 matches getCount, which bounds the positions
     * the pager asks for to 0 through 2.
     */
    public Fragment mFragment[] = new Fragment[3];

    public GiftPagerAdapter(FragmentManager fm) {

        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        if (mFragment[position] == null) {
            switch (position) {
                case 0:
                    mFragment[0] = new ThemeFragment();
                    break;
                case 1:
                    mFragment[1] = new ScenicSpotFragment();
                    break;
                case 2:
                    mFragment[2] = new KindFragment();
                    break;
                default:
                    break;
            }
        }
        return mFragment[position];

    }

    @Override
    public int getCount() {

        return 3;
    }

}
