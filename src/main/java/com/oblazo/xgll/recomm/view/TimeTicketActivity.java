/*
 * Shows a paged list of limited-time coupons under a WebView header that holds the activity
 * explanation, and reacts to results posted on the EventBus. initAction registers three actions by
 * string key, then asks for the explanation and the first list page. Scrolling to the last item
 * asks for more, and the retry button asks again. Results arrive as TimeTicketEvent objects in
 * onEventMainThread, which either feeds TimeTicketAdapter, switches the empty-view panels between
 * loading, no-result and no-network states, or loads the explanation HTML. The bus is registered
 * in initView and unregistered in onDestroy, and removeActions drops the same three keys that
 * initAction added.
 */
package com.oblazo.xgll.recomm.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.oblazo.xgll.recomm.controller.GetTimeTicketActivityExplainAction;
import com.oblazo.xgll.recomm.controller.GrabTicketAction;
import com.oblazo.xgll.recomm.controller.TimeTicketAction;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 限时抢券活动页面
 */
public class TimeTicketActivity extends BaseActivity implements View.OnClickListener {

    protected EventBus mBus = EventBus.getDefault();

    private PullToRefreshListView mListView;

    private TimeTicketAdapter mAdapter;

    private TextView mTitle;
    private WebView mWebView;

    private TextView mTvTip;
    private ProgressBar mPbNoresult;
    private Button mBtTip;
    private LinearLayout mLlLoading;
    private LinearLayout mLlNoresult;
    private View mLoadingView;

    public static void actionView(Activity activity) {
        Intent intent = new Intent(activity, TimeTicketActivity.class);
        activity.startActivity(intent);
    }

    @SuppressLint("NewApi")
    @Override
    protected void initView() {
        // Paired with the unregister call in onDestroy, so the bus holds this activity only while
        // it exists.
        mBus.register(this);
        setContentView(R.layout.ac_more_model);
        findViewById(R.id.ll_back).setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText(R.string.time_beautiful_ticket);
        mListView = (PullToRefreshListView) findViewById(R.id.lv_model);

        // 获取加载提示布局对象
        mLoadingView = LayoutInflater.from(this).inflate(R.layout.progress_layout, null);
        mTvTip = (TextView) mLoadingView.findViewById(R.id.tv_tip);
        mPbNoresult = (ProgressBar) mLoadingView.findViewById(R.id.pb_noresult);
        mBtTip = (Button) mLoadingView.findViewById(R.id.btn_retry);
        mBtTip.setOnClickListener(this);
        mLlLoading = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
        mLlNoresult = (LinearLayout) mLoadingView.findViewById(R.id.ll_noresult);
        // Starts in the loading state; ObtainError on the first page and NoNet hide ll_loading and
        // show ll_noresult instead.
        mLlLoading.setVisibility(View.VISIBLE);
        // 绑定加载提示视图
        mListView.setEmptyView(mLoadingView);
        // 设置列表视图刷新初始模式为手动刷新
        mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        // 添加说明headerview
        mWebView = new WebView(this);
        mWebView.setHorizontalScrollBarEnabled(false); // 水平不显示
        mWebView.setVerticalScrollBarEnabled(false); // 垂直不显示
        mWebView.getSettings().setUseWideViewPort(true); // 将图片调整到适合webview的大小
        mWebView.getSettings().setSupportZoom(true); // 支持缩放
        mWebView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");// 设置默认为utf-8
        // TEXT_AUTOSIZING exists only from API 19 (KITKAT), so older devices fall back to NORMAL;
        // the NewApi suppression on initView covers this guarded call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        // The explanation WebView becomes the list header, so it scrolls with the coupons; it
        // stays blank until GetActivityExplainOk loads HTML into it.
        mListView.getRefreshableView().addHeaderView(mWebView);
        // 设置适配器
        mAdapter = new TimeTicketAdapter(this);
        mListView.setAdapter(mAdapter);
        // 设置滑到最后一项监听
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // 滚到底自动加载下一页
                if (!ContextUtil.isNetHaving(TimeTicketActivity.this)) {
                    Toast.makeText(TimeTicketActivity.this, R.string.net_not_connect, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // Passes false here, while the first request and retry pass true; the list
                    // events carry isFirstPage, which decides whether the adapter clears its rows
                    // before adding.
                    doAction("get_time_ticket_list", false);
                }
            }
        });
    }

    /**
     * Wraps the explanation fragment in a full page with a device-width viewport and an img rule
     * capping width at 100%, so wide images shrink to the WebView. For example "<p>Hi</p>" becomes
     * <html><head>…</head><body><p>Hi</p></body></html>.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, "
                + "user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}"
                + "</style></head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    @Override
    protected void initAction() {
        // These keys must match the doAction and removeAction calls; the adapter fires
        // "grab_time_ticket" through GBApplication with the same string.
        addAction("get_time_ticket_list", new TimeTicketAction(this, mBus));
        addAction("grab_time_ticket", new GrabTicketAction(this, mBus));
        addAction("get_time_ticket_activity_explain", new GetTimeTicketActivityExplainAction(this, mBus));
        // The explanation is requested first, then the list with true; retry also passes true,
        // while the scroll-to-bottom load passes false.
        doAction("get_time_ticket_activity_explain");
        doAction("get_time_ticket_list", true);
    }

    @Override
    protected void removeActions() {
        // Removes exactly the three keys added in initAction.
        removeAction("get_time_ticket_list");
        removeAction("get_time_ticket_activity_explain");
        removeAction("grab_time_ticket");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_back:
            onBackPressed();
            break;
        case R.id.btn_retry: // 重试
            if (!ContextUtil.isNetHaving(this)) {
                Toast.makeText(this, R.string.net_not_connect, Toast.LENGTH_SHORT).show();
            } else {
                // Shows the spinner and a progress label on the retry button while the request
                // runs; a later NoNet or ObtainError event resets these panels.
                mPbNoresult.setVisibility(View.VISIBLE);
                mBtTip.setText(R.string.is_progressing);
                doAction("get_time_ticket_list", true);
            }
            break;
        }
    }

    /***************************************************************************************
     * 详细说明:在主线程中处理抢券事件
     **************************************************************************************/
    public void onEventMainThread(TimeTicketEvent event) {
        switch (event.state) {

        // 获取用户的抢券列表成功
        case TimeTicketEvent.ObtainOk:
            // Ends the refresh indicator before adding rows; isFirstPage makes addData replace the
            // list instead of appending to it.
            mListView.onRefreshComplete();
            mAdapter.addData(event.list, event.isFirstPage);
            break;

        // 列表加载中
        case TimeTicketEvent.ListLoading:
            // Puts the list into its refreshing state while a request runs; ObtainOk and
            // ObtainError end it with onRefreshComplete.
            mListView.setRefreshing(false);
            break;

        // 获取用户的抢券列表失败，第一页时显示没有资料的提示文字
        case TimeTicketEvent.ObtainError:
            mListView.onRefreshComplete();
            if (Strings.isNotEmpty(event.msg)) {
                Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
            }
            // Only a failed first page changes the empty view; a failed later page keeps the rows
            // already shown and just toasts any message.
            if (event.isFirstPage) {
                mLlLoading.setVisibility(View.GONE);
                mLlNoresult.setVisibility(View.VISIBLE);
                mPbNoresult.setVisibility(View.GONE);
                mBtTip.setVisibility(View.GONE);
                mTvTip.setText(R.string.no_result);
            }
            break;

        // 没有网络
        case TimeTicketEvent.NoNet:
            // Unlike ObtainError, this keeps the retry button visible with try-again text, so the
            // user can restart the first-page request through onClick.
            mLlLoading.setVisibility(View.GONE);
            mLlNoresult.setVisibility(View.VISIBLE);
            mBtTip.setVisibility(View.VISIBLE);
            mPbNoresult.setVisibility(View.GONE);
            mBtTip.setText(R.string.try_again);
            mTvTip.setText(R.string.no_net);
            break;
        // 获取活动说明
        case TimeTicketEvent.GetActivityExplainOk:
            // 本地加载
            mWebView.loadData(getHtmlData(event.msg), "text/html; charset=utf-8", "utf-8");
            break;
        // 获取活动说明失败
        case TimeTicketEvent.GetActivityExplainFail:
            Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
            break;
        // 领取成功
        case TimeTicketEvent.GrabTicketOk:
            // The position is read as an adapter index. updateTicketCount decrements that row's
            // surplus and redraws it, so a later tap on an exhausted coupon hits the zero check.
            Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
            // 更新
            mAdapter.updateTicketCount(event.position);
            break;
        case TimeTicketEvent.GrabTicketFail:
            Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so events stop reaching this activity once it is destroyed.
        mBus.unregister(this);
    }

}
