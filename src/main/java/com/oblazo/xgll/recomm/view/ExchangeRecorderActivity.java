/*
 * Shows the user's points-exchange records as a list that grows page by page. initAction registers
 * ExchangeRecorderAction and requests with true. Reaching the last item or pressing retry requests
 * again, passing false or true. Results arrive as ExchangeRecorderEvent in onEventMainThread,
 * which passes isFirstPage on to the adapter or switches the empty view to a no-result or
 * no-network state. The bus is registered in initView and released in onDestroy, so events are
 * still handled while the screen is paused.
 */
package com.oblazo.xgll.recomm.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.recomm.controller.ExchangeRecorderAction;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Description: 积分兑换记录
 */
public class ExchangeRecorderActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView mListView;
    private ExchangeRecorderAdapter mAdapter;
    protected EventBus mBus = EventBus.getDefault();
    private LinearLayout mLlNoresult;
    private View mLoadingView;
    private Button mBtTip;
    private LinearLayout mLlLoading;
    private TextView mTvTip;
    private ProgressBar mPbNoresult;

    public static void actionView(Activity context) {
        Intent intent = new Intent(context, ExchangeRecorderActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // Registered before the layout is set and kept until onDestroy.
        this.mBus.register(this);
        setContentView(R.layout.ac_exchange_recorder);
        findViewById(R.id.ll_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.exchange_recorder);
        mListView = (PullToRefreshListView) findViewById(R.id.lv_sign);
        // Inflated without a parent and used as the empty view. It switches between the loading
        // spinner, a no-result message, and the retry button.
        mLoadingView= LayoutInflater.from(this).inflate(R.layout.progress_layout,null);
        mTvTip = (TextView) mLoadingView.findViewById(R.id.tv_tip);
        mPbNoresult = (ProgressBar) mLoadingView.findViewById(R.id.pb_noresult);
        mBtTip = (Button) mLoadingView.findViewById(R.id.btn_retry);
        mBtTip.setOnClickListener(this);
        mLlLoading = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
        mLlNoresult = (LinearLayout) mLoadingView.findViewById(R.id.ll_noresult);
        mLlLoading.setVisibility(View.VISIBLE);
        mListView.setEmptyView(mLoadingView);
        // The pull gesture is off, so more data comes only from reaching the last item or pressing
        // retry.
        mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        this.mAdapter = new ExchangeRecorderAdapter(this);
        mListView.setAdapter(mAdapter);
        // Runs each time the last row becomes visible and requests with false, whereas the first
        // load and retry pass true.
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // With no network, the scroll request is skipped and only a toast is shown.
                if (!ContextUtil.isNetHaving(ExchangeRecorderActivity.this)) {
                    Toast.makeText(ExchangeRecorderActivity.this, R.string.net_not_connect, Toast.LENGTH_SHORT).show();
                    return;
                }
                doAction("get_exchange_recorder_list", false);
            }
        });
    }

    @Override
    protected void initAction() {
        // The key must match the one used in doAction and removeAction.
        addAction("get_exchange_recorder_list", new ExchangeRecorderAction(this, mBus));
        doAction("get_exchange_recorder_list", true);
    }

    @Override
    protected void removeActions() {
        removeAction("get_exchange_recorder_list");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.mBus.unregister(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.btn_retry:
                // Retry checks the network first and only shows a toast when there is none.
                if (!ContextUtil.isNetHaving(this)) {
                    Toast.makeText(this,R.string.net_not_connect,Toast.LENGTH_SHORT).show();
                    return;
                }
                // Shows the spinner and the in-progress text before requesting again.
                mPbNoresult.setVisibility(View.VISIBLE);
                mBtTip.setText(R.string.is_progressing);
                doAction("get_exchange_recorder_list",true);
                break;
        }
    }

    public void onEventMainThread(ExchangeRecorderEvent event){
        switch (event.state) {
            // Ends the refresh indicator, then hands over the records together with isFirstPage.
            case ExchangeRecorderEvent.ObtainOk:
                this.mListView.onRefreshComplete();
                this.mAdapter.addData(event.list, event.isFirstPage);
                break;
            case ExchangeRecorderEvent.ListLoading:
                // Shows the refreshing state; the false argument keeps the list from scrolling to
                // the header.
                this.mListView.setRefreshing(false);
                break;
            // Shows the server message if there is one. Only a failed first page turns the empty
            // view into the no-result text, with no retry button; on later pages the rows already
            // shown stay.
            case ExchangeRecorderEvent.ObtainError:
                this.mListView.onRefreshComplete();
                if (Strings.isNotEmpty(event.msg)) {
                    Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
                }
                if(event.isFirstPage){
                    mLlLoading.setVisibility(View.GONE);
                    mLlNoresult.setVisibility(View.VISIBLE);
                    mPbNoresult.setVisibility(View.GONE);
                    mBtTip.setVisibility(View.GONE);
                    mTvTip.setText(R.string.no_result);
                }
                break;
            // No network shows the retry button whichever page was requested.
            case ExchangeRecorderEvent.NoNet:
                mLlLoading.setVisibility(View.GONE);
                mLlNoresult.setVisibility(View.VISIBLE);
                mBtTip.setVisibility(View.VISIBLE);
                mPbNoresult.setVisibility(View.GONE);
                mBtTip.setText(R.string.try_again);
                mTvTip.setText(R.string.no_net);
                break;
        }
    }

}
