/*
 * Shows a two-page screen for one scenic spot, with feature products on page 0 and travel
 * strategies on page 1, keeping the tab headers and underline markers in step with the pager.
 * actionView stores the spot name, id and starting page in static fields before launching, and
 * initView reads them back to set the title and the first page. Results for request code 3 are
 * routed to the travel strategy fragment.
 */
package com.oblazo.xgll.recomm.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblazo.kernel.view.activity.BaseFragmentActivity;
import com.oblazo.xgll.R;

/**
 * 功能：附近景点详情
 */
public class ScenicSpotDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView mTitle;
    private ViewPager mPager;
    private RelativeLayout mFindTimeLayout, mCopyTimeLayout;
    private View mLine1, mLine2;
    /**
     * These are static rather than Intent extras, so they always hold the values of the most
     * recent actionView call, and launching for another spot overwrites them.
     */
    public static String mSpotName;
    public static int mSpotId;
    private static int mPosition;
    private ScenicSpotDetailAdapter mAdapter;

    /**
     * position is the starting page, 0 or 1 for the two pages ScenicSpotDetailAdapter supplies.
     */
    public static void actionView(Activity context, String spotName, int spotId, int position) {
        mSpotName = spotName;
        mSpotId = spotId;
        mPosition = position;
        Intent intent = new Intent(context, ScenicSpotDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.ac_more_picture);
        ((LinearLayout) findViewById(R.id.ll_back)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_kindname)).setText(R.string.feature_product);
        ((TextView) findViewById(R.id.textView2)).setText(R.string.travel_strategy);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText(mSpotName);
        mPager = (ViewPager) findViewById(R.id.pager);
        mAdapter = new ScenicSpotDetailAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        mFindTimeLayout = (RelativeLayout) findViewById(R.id.rl_notfinish);
        mFindTimeLayout.setOnClickListener(this);
        mCopyTimeLayout = (RelativeLayout) findViewById(R.id.rl_finish);
        mCopyTimeLayout.setOnClickListener(this);
        mLine1 = findViewById(R.id.line1);
        mLine2 = findViewById(R.id.line2);
        // Only onPageSelected acts. Page 0 shows line1 and hides line2, page 1 does the reverse,
        // and any other index leaves both unchanged.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                switch (i) {
                    case 0:
                        mLine1.setVisibility(View.VISIBLE);
                        mLine2.setVisibility(View.GONE);
                        break;
                    case 1:
                        mLine2.setVisibility(View.VISIBLE);
                        mLine1.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Called after the listener is attached, so opening on page 1 fires onPageSelected and
        // moves the underline to line2.
        mPager.setCurrentItem(mPosition);
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void removeActions() {

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The back row closes the screen, and the two header tabs select page 0 and page 1.
        switch (viewId) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.rl_notfinish:
                mPager.setCurrentItem(0);
                break;
            case R.id.rl_finish:
                mPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with request code 3 go to the travel strategy page. instantiateItem(1) returns
        // the instance the pager holds, including one restored after recreation, and creates it if absent.
        if (resultCode == RESULT_OK && requestCode == 3) {
            // startUpdate and finishUpdate bracket instantiateItem as the PagerAdapter contract
            // requires, so any fragment transaction it begins is committed before the fragment is
            // used.
            mAdapter.startUpdate(mPager);
            TravelStrategyFragment fragment = (TravelStrategyFragment) mAdapter.instantiateItem(mPager, 1);
            mAdapter.finishUpdate(mPager);
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
