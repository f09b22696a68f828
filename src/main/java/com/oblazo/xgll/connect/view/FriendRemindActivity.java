/*
 * Lists the friend reminders stored for one user, whose id arrives in the "userId" extra that
 * actionView sets. Each onResume starts a GetFriendRemind task that reads the reminders from
 * FriendRemindModel on a background thread and hands them to the adapter on the main thread. Until
 * the list has rows it shows an inflated loading view, which the task switches from its loading
 * layout to a no-result text once loading ends. The title-bar text opens
 * FriendRemindDetailActivity for the same user.
 */
package com.oblazo.xgll.connect.view;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.xgll.R;
import com.oblazo.xgll.connect.model.FriendRemindModel;
import com.oblazo.xgll.connect.model.entity.FriendRemind;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class FriendRemindActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTitle;
    private TextView mAdd;

    private int mUserId;

    private PullToRefreshListView mListView;
    private FriendRemindAdapter mFriendRemindAdapter;
    private View mLoadingView;
    private TextView mTvTip;
    private Button mBtTip;
    private LinearLayout mLlLoading;
    private LinearLayout mLlNoresult;
    private ProgressBar mPbNoresult;

    /**
     * 把一些参数传进来
     *
     * @param activity
     * @param userId
     */
    public static void actionView(Activity activity, int userId) {
        Intent intent = new Intent(activity, FriendRemindActivity.class);
        intent.putExtra("userId", userId);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        // 0 is used when the extra is missing.
        mUserId = this.getIntent().getIntExtra("userId", 0);
        setContentView(R.layout.ac_remind);

        findViewById(R.id.ll_back).setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText(R.string.remind_title);
        mAdd = (TextView) findViewById(R.id.textview);
        mAdd.setText(R.string.remind_add);
        mAdd.setOnClickListener(this);

        mListView = (PullToRefreshListView) findViewById(R.id.lv_remind);
        mLoadingView = LayoutInflater.from(this).inflate(R.layout.progress_layout, null);
        mTvTip = (TextView) mLoadingView.findViewById(R.id.tv_tip);
        mPbNoresult = (ProgressBar) mLoadingView.findViewById(R.id.pb_noresult);
        mBtTip = (Button) mLoadingView.findViewById(R.id.btn_retry);
        mBtTip.setOnClickListener(this);
        mLlLoading = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
        mLlNoresult = (LinearLayout) mLoadingView.findViewById(R.id.ll_noresult);

        mLlLoading.setVisibility(View.VISIBLE);

        // The inflated view shows only while the adapter is empty, and it starts in its loading
        // layout.
        mListView.setEmptyView(mLoadingView);
        // Pull-to-refresh is turned off, so a new load happens only through onResume.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mFriendRemindAdapter = new FriendRemindAdapter(this);
        mListView.setAdapter(mFriendRemindAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //请求本地信息
        new GetFriendRemind().execute();
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void removeActions() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.textview:
                // Passes the same user id on to the detail screen, with 0 as the second argument.
                FriendRemindDetailActivity.actionView(this, mUserId, 0);
                break;
        }

    }

    private class GetFriendRemind extends AsyncTask<Void, Void, List<FriendRemind>> {

        @Override
        protected List<FriendRemind> doInBackground(Void... params) {
            return FriendRemindModel.Instance(FriendRemindActivity.this).getFriendRemindListByUserId(mUserId);
        }

        @Override
        protected void onPostExecute(List<FriendRemind> list) {
            super.onPostExecute(list);
            // A null or empty result adds nothing, so the empty view stays on screen.
            if (list != null && list.size() > 0) {
                mFriendRemindAdapter.addRemind(list);
            }
            // The empty view switches to the no-result text whatever was loaded, but it is visible
            // only while the adapter has no rows, so it is seen only when no reminders were added.
            mLlLoading.setVisibility(View.GONE);
            mLlNoresult.setVisibility(View.VISIBLE);
            mPbNoresult.setVisibility(View.GONE);
            // The retry button stays hidden, so the list is read again only on the next resume.
            mBtTip.setVisibility(View.GONE);
            mTvTip.setText(R.string.no_result);

        }
    }
}
