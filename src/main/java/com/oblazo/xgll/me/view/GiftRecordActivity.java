/*
 * Shows a paged list of gift records. A GetMyGiftAction registered under the "gift_record" key
 * loads the records and reports back as CartListEvent objects on the activity's EventBus. onResume
 * registers with the bus and runs that action with true, the retry button does the same, and
 * reaching the last row runs it with false. onEventMainThread then feeds rows into
 * GiftRecordAdapter or switches the empty view between a loading spinner, a no-network panel with
 * a retry button and a no-gifts message. onPause unregisters from the bus.
 */
package com.oblazo.xgll.me.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.me.controller.GetMyGiftAction;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class GiftRecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Default bus shared with the load action, which is handed this same instance in initAction.
     */
    protected EventBus                   mBus = EventBus.getDefault();
    private Button                                                                              mOperate;
    private ImageView                                                                           mIcon;
    private TextView                                                                            mTvTip;
    private Button                                                                              mBtTip;
    private LinearLayout                                                                        mLlLoading;
    private LinearLayout                                                                        mLlNoresult;
    private ProgressBar                                                                         mPbNoresult;
    private View                                                                                mLoadingView;
    private GiftRecordAdapter                                                                   mAdapter;
    private PullToRefreshListView                                                               mGiftListView;

    public static void actionView(Activity context)
    {
        Intent intent = new Intent(context, GiftRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Registers before starting the load so the handler is on the bus when results come back.
        // Because loading runs on every resume, a returning user gets a fresh first page; addData
        // replaces the rows for a first page rather than appending.
        mBus.register(this);
        doAction("gift_record", true, 1);
    }

    @Override
    protected void initView()
    {
        setContentView(R.layout.ac_gift_record);

        LinearLayout llBack = (LinearLayout) findViewById(R.id.ll_back);
        llBack.setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.my_gift_record);
        mGiftListView = (PullToRefreshListView) findViewById(R.id.lv_giftrecord);

        // Inflated without a parent and given to the list as its empty view, so it shows whenever
        // the adapter has no rows; onEventMainThread switches its spinner and no-result panel.
        mLoadingView = LayoutInflater.from(this).inflate(R.layout.progress_layout, null);

        mOperate = (Button) mLoadingView.findViewById(R.id.bt_operate);
        mOperate.setText(R.string.home_create_card);
        mOperate.setOnClickListener(this);
        mIcon = (ImageView) mLoadingView.findViewById(R.id.iv_icon);
        mTvTip = (TextView) mLoadingView.findViewById(R.id.tv_tip);

        mPbNoresult = (ProgressBar) mLoadingView.findViewById(R.id.pb_noresult);
        mBtTip = (Button) mLoadingView.findViewById(R.id.btn_retry);
        mBtTip.setOnClickListener(this);

        mLlLoading = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
        mLlNoresult = (LinearLayout) mLoadingView.findViewById(R.id.ll_noresult);
        mLlLoading.setVisibility(View.VISIBLE);
        mGiftListView.setEmptyView(mLoadingView);

        initData();

    }

    private void initData()
    {
        mAdapter = new GiftRecordAdapter(this);
        mGiftListView.setAdapter(mAdapter);
        // Pull-up gesture only; the last-item listener below also asks for the next page as soon
        // as the final row scrolls into view, with no gesture needed.
        mGiftListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        mGiftListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                doAction("gift_record", false, 1);

            }
        });

    }

    @Override
    protected void initAction()
    {
        addAction("gift_record", new GetMyGiftAction(this, mBus));
    }

    @Override
    protected void removeActions()
    {
        removeAction("gift_record");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pairs with the register call in onResume; each resume registers again.
        mBus.unregister(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_retry:
                // Without a network the retry only toasts and leaves the panel as it is. Otherwise
                // it shows the spinner and the in-progress label on the button and reloads with
                // the same arguments onResume uses.
                if (!ContextUtil.isNetHaving(this)) {
                    Toast.makeText(this, R.string.net_not_connect, Toast.LENGTH_SHORT).show();
                    return;
                }
                mPbNoresult.setVisibility(View.VISIBLE);
                mBtTip.setText(R.string.is_progressing);
                doAction("gift_record", true, 1);
                break;
            default:
                break;
        }

    }

    /**
     * States: 1 no network, with retry; 2 a page loaded; 3 empty result; 4 message toast with
     * pull-up turned off; 5 next page loading, with the indicator shown.
     */
    public void onEventMainThread(CartListEvent cardEvent)
    {

        switch (cardEvent.state) {
            // Hides the spinner and shows the no-result panel, with the retry button labelled for
            // another try.
            case CartListEvent.NetError:
                mLlLoading.setVisibility(View.GONE);
                mLlNoresult.setVisibility(View.VISIBLE);
                mBtTip.setVisibility(View.VISIBLE);
                mPbNoresult.setVisibility(View.GONE);
                mBtTip.setText(R.string.try_again);
                mTvTip.setText(R.string.no_net);
                break;
            case CartListEvent.DataOk:

                // Ends any pull-up indicator before the rows change. addData clears the list first
                // when isFirstPage is set, and appends otherwise.
                mGiftListView.onRefreshComplete();
                mAdapter.addData(cardEvent.mList, cardEvent.isFirstPage);
                break;
            case CartListEvent.DataNull:
                mGiftListView.onRefreshComplete();
                // An empty later page only stops the indicator, so rows already loaded stay. Only
                // an empty first page shows the no-gifts message, and it hides the retry button.
                if (cardEvent.isFirstPage) {
                    mLlLoading.setVisibility(View.GONE);
                    mLlNoresult.setVisibility(View.VISIBLE);
                    mPbNoresult.setVisibility(View.GONE);
                    mBtTip.setVisibility(View.GONE);
                    mTvTip.setText(R.string.no_send_gift);
                }
                break;
            case CartListEvent.LastPage:
                Toast.makeText(this, cardEvent.msg, Toast.LENGTH_SHORT).show();
                // Turns off the pull gesture once the last page is reported.
                mGiftListView.setMode(PullToRefreshBase.Mode.DISABLED);
                break;
            case CartListEvent.Refreshing:
                // The false argument is the library's scroll flag, so the refreshing indicator
                // shows without scrolling the list to reveal it.
                mGiftListView.setRefreshing(false);
                break;
            default:
                break;
        }

    }

}
