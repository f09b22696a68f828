/*
 * Shows two pages in a ViewPager, FindTimeFragment and CopyTimeFragment. You switch pages by
 * swiping or by tapping the two header layouts, and an underline marks the current page. The post
 * button opens a bottom sheet: the first option starts PostActivity for a result, and the second
 * starts CreateTravel2Activity. When the post screen returns RESULT_OK, both pages reload through
 * updateTimePai. On start the "set_timepair_eaded" action is registered and run once.
 */
package com.oblazo.xgll.home.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblazo.kernel.view.activity.BaseFragmentActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.widget.BottomDialog;
import com.oblazo.xgll.home.controller.SetTimePaiReadedAction;

/**
 * 拍时
 *
 */
public class TimePaiActivity extends BaseFragmentActivity implements View.OnClickListener {
    /** 请求发表拍时的请求码 */
    public static final int PUBLISH_POST_REQUEST_CODE = 57332;
    /**
     * Registered in initView and unregistered in onDestroy.
     */
    protected EventBus mBus = EventBus.getDefault();
    private ViewPager mPager;
    private TimePaiAdapter mAdapter;
    private RelativeLayout mFindTimeLayout;
    private RelativeLayout mCopyTimeLayout;
    private TextView mPost;
    private View mLine1;
    private View mLine2;
    private BottomDialog mDialog;

    /**
     * Activity启动跳转方法
     *
     * @param context
     */
    public static void actionView(Activity context){
        Intent intent = new Intent(context, TimePaiActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        this.mBus.register(this);
        // Reuses the ac_more_picture layout and relabels its title, tab and button views for this
        // screen.
        setContentView(R.layout.ac_more_picture);

        LinearLayout mBackLayout = (LinearLayout) findViewById(R.id.ll_back);
        mBackLayout.setOnClickListener(this);
        TextView mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText(R.string.time_pai);

        TextView mFind = (TextView) findViewById(R.id.tv_kindname);
        mFind.setText(R.string.find_time);

        TextView mCopy = (TextView) findViewById(R.id.textView2);
        mCopy.setText(R.string.copy_time);

        this.mPost = (TextView) findViewById(R.id.textview);
        this.mPost.setText(R.string.post);
        this.mPost.setVisibility(View.VISIBLE);
        this.mPost.setOnClickListener(this);

        this.mPager = (ViewPager) findViewById(R.id.pager);
        this.mAdapter = new TimePaiAdapter(getSupportFragmentManager());
        this.mPager.setAdapter(this.mAdapter);

        mFindTimeLayout = (RelativeLayout) findViewById(R.id.rl_notfinish);
        mFindTimeLayout.setOnClickListener(this);

        mCopyTimeLayout = (RelativeLayout) findViewById(R.id.rl_finish);
        mCopyTimeLayout.setOnClickListener(this);

        mLine1 = findViewById(R.id.line1);
        mLine2 = findViewById(R.id.line2);

        // Only moves the underline. Tab taps go through setCurrentItem, and a page change from
        // there also lands here.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                switch(position){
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
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    protected void initAction() {
        this.addAction("set_timepair_eaded", new SetTimePaiReadedAction(this, this.mBus));
        // Runs as soon as it is added, with no arguments.
        doAction("set_timepair_eaded");
    }

    @Override
    protected void removeActions() {
        this.removeAction("set_timepair_eaded");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        this.mBus.unregister(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.ll_back:
            onBackPressed();
            break;

        case R.id.textview:
            // The null check stops a second sheet from opening while one is showing. The cancel
            // listener in showBottomDialog clears the field.
            if(mDialog == null){
                showBottomDialog(getBottomView(), TimePaiActivity.this);
            }
            break;

        case R.id.rl_notfinish:
            mPager.setCurrentItem(0);
            break;

        case R.id.rl_finish:
            mPager.setCurrentItem(1);
            break;

        case R.id.tv_take:
            // Each option cancels the sheet first, and cancelling also resets mDialog through its
            // listener.
            mDialog.cancel();
            // Started for a result, so a published post comes back through onActivityResult with
            // this request code.
            PostActivity.actionView(TimePaiActivity.this, PUBLISH_POST_REQUEST_CODE);
            break;

        case R.id.tv_select:
            mDialog.cancel();
            CreateTravel2Activity.actionView(TimePaiActivity.this, null);
            break;

        case R.id.tv_remove:
            mDialog.cancel();

            break;
        }
    }

    /**
     * Lets other code switch the visible page by index, 0 or 1.
     */
    public void setCurrentItem(int index) {
        this.mPager.setCurrentItem(index);
    }

    public void onEventMainThread(FindTimeEvent event) {}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; the default branch is also reached only with
        // RESULT_OK.
        if(resultCode == RESULT_OK){
            switch(requestCode){
            // Gets the fragments from the adapter's cache, so these are the instances the pager
            // shows, and tells each to reload.
            case PUBLISH_POST_REQUEST_CODE:
                ((FindTimeFragment) mAdapter.getItem(0)).updateTimePai();
                ((CopyTimeFragment) mAdapter.getItem(1)).updateTimePai();
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    /**
     * Builds a new sheet around the given view each time; the caller checks mDialog first.
     */
    private void showBottomDialog(View view, Activity context) {
        mDialog = new BottomDialog(this, view);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                mDialog = null;
            }
        });

        mDialog.show();
    }

    /**
     * Reuses the photo sheet layout. The first two options are relabeled for this screen, the send
     * option is hidden, and the remove option only closes the sheet.
     */
    private View getBottomView() {
        View bottomViews = LayoutInflater.from(this).inflate(R.layout.di_photo_bottom, null);
        TextView mTake = (TextView) bottomViews.findViewById(R.id.tv_take);
        mTake.setOnClickListener(this);
        mTake.setText(R.string.time_post);

        TextView mSelect = (TextView) bottomViews.findViewById(R.id.tv_select);
        mSelect.setOnClickListener(this);
        mSelect.setText(R.string.time_snow);

        TextView mSend = (TextView) bottomViews.findViewById(R.id.tv_send);
        mSend.setVisibility(View.GONE);
        mSend.setOnClickListener(this);

        TextView mRemove = (TextView) bottomViews.findViewById(R.id.tv_remove);
        mRemove.setOnClickListener(this);

        return bottomViews;
    }

}
