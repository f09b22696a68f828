/*
 * Supplies the two pages of the TimePai pager. It creates FindTimeFragment for page 0 and
 * CopyTimeFragment for page 1 the first time each is asked for. Both are cached in mFragment, so
 * later calls, including the refresh in TimePaiActivity, get the same instances.
 */
package com.oblazo.xgll.home.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TimePaiAdapter extends FragmentPagerAdapter {
    public Fragment[] mFragment = new Fragment[2];

    public TimePaiAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if(mFragment[position] == null){
            switch(position){
            case 0:
                mFragment[0] = new FindTimeFragment();
                break;

            case 1:
                mFragment[1] = new CopyTimeFragment();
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
