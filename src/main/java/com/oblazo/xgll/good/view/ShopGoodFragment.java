/*
 * Shows one type of a shop's goods as a paged list inside the shop pager. Each instance registers
 * its own GetShopGoodAction with the application under mActionKey. It asks for the first page when
 * its view is built, and for the next page when the last row comes into view. Results arrive on
 * the bus as ShopEvent and update either the adapter or the empty view, which switches between
 * loading, no result, and no network with a retry button. onDestroy unregisters from the bus and
 * removes the action.
 */
package com.oblazo.xgll.good.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.application.GBApplication;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.good.controller.GetShopGoodAction;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.atomic.AtomicInteger;

public class ShopGoodFragment extends Fragment implements
        View.OnClickListener {
    private View mView;
    private PullToRefreshListView mListView;
    protected EventBus mBus = EventBus.getDefault();
    private ShopGoodAdapter mAdapter;
    private LinearLayout mLlLoading;
    private LinearLayout mLlNoresult;
    private ProgressBar mPbNoresult;
    private Button mBtTip;
    private TextView mTvTip;
    private View mLoadingView;
    private int mShopId;
    private static final String SHOPID_EXTRA = "com.oblazo.xgll.shopid_extra";
    private static final String TYPE_EXTRA = "com.oblazo.xgll.type_extra";
    private int mType;
    /**
     * Shared by all instances so that keys differ, such as get_shopgood_1 then get_shopgood_2;
     * AtomicInteger keeps them distinct across threads.
     */
    private static final AtomicInteger sActionSeq = new AtomicInteger();
    // Each page registers its own action so that its shop, type and paging stay separate.
    private final String mActionKey = "get_shopgood_" + sActionSeq.incrementAndGet();

    /**
     * The shop id and type travel in the arguments Bundle, which the framework restores when it
     * recreates the fragment, and initView reads them back.
     */
    public static Fragment newInstace(int shopId, int type) {
        ShopGoodFragment fragment = new ShopGoodFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(SHOPID_EXTRA, shopId);
        bundle.putInt(TYPE_EXTRA, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBus.register(this);
        mView = inflater.inflate(R.layout.fr_order, container, false);
        initView();
        return mView;
    }

    private void initView() {
        Bundle bundle = getArguments();
        // Missing arguments default to 0 for both values.
        mShopId = bundle.getInt(SHOPID_EXTRA, 0);
        mType = bundle.getInt(TYPE_EXTRA, 0);
        mListView = (PullToRefreshListView) mView.findViewById(R.id.lv_order);
        mLoadingView = LayoutInflater.from(getActivity()).inflate(
                R.layout.progress_layout, null);
        mTvTip = (TextView) mLoadingView.findViewById(R.id.tv_tip);
        mPbNoresult = (ProgressBar) mLoadingView
                .findViewById(R.id.pb_noresult);
        mBtTip = (Button) mLoadingView.findViewById(R.id.btn_retry);
        mBtTip.setOnClickListener(this);
        mLlLoading = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
        mLlNoresult = (LinearLayout) mLoadingView
                .findViewById(R.id.ll_noresult);
        mLlLoading.setVisibility(View.VISIBLE);
        // The loading view stands in for the list while the adapter is empty, so its state panels
        // show only before any rows exist.
        mListView.setEmptyView(mLoadingView);
        // Pull gestures are off, so refreshing happens only from code, such as setRefreshing in
        // the ListLoading case.
        mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        mAdapter = new ShopGoodAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        GBApplication.Instance().addAction(mActionKey,
                new GetShopGoodAction(getActivity(), mBus));
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // The next-page call passes only false, with no shop or type, and is skipped with
                // a toast when offline.
                if (ContextUtil.isNetHaving(getActivity())) {
                    mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
                    GBApplication.Instance().doAction(
                            mActionKey, false);
                } else {
                    Toast.makeText(getActivity(), R.string.net_not_connect,
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
        // true marks the first page, and only this call carries the shop id and type.
        GBApplication.Instance().doAction(mActionKey, true,
                mShopId, mType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported to Umeng analytics in pairs, keyed by class name.
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBus.unregister(this);
        // Removes the action registered under this page's own key.
        GBApplication.Instance().removeAction(mActionKey);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_retry:
                // Retry shows the progress bar and busy text, then asks for the first page again.
                if (ContextUtil.isNetHaving(getActivity())) {
                    mPbNoresult.setVisibility(View.VISIBLE);
                    mBtTip.setText(R.string.is_progressing);
                    GBApplication.Instance().doAction(
                            mActionKey, true, mShopId, mType);
                } else {
                    Toast.makeText(getActivity(), R.string.net_not_connect,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(ShopEvent event) {
        switch (event.state) {
            case ShopEvent.ObtainOk:
                // Ends the refresh indicator for every result, whether or not it belongs to this
                // page.
                mListView.onRefreshComplete();
                // Every page gets every result; only the one of its own type is added.
                if (String.valueOf(mType).equals(event.msg)) {
                    // msg carries the type as text: a page with mType 2 adds only results whose
                    // msg is "2".
                    mAdapter.addData(event.list, event.isFirstPage);
                }
                break;
            case ShopEvent.ObtainError:
                mListView.onRefreshComplete();
                if (Strings.isNotEmpty(event.msg)) {
                    Toast.makeText(getActivity(), event.msg, Toast.LENGTH_SHORT)
                            .show();
                }
                // Only a failed first page switches to the no-result panel, with retry hidden; a
                // failed later page keeps the rows already shown.
                if (event.isFirstPage) {
                    mLlLoading.setVisibility(View.GONE);
                    mLlNoresult.setVisibility(View.VISIBLE);
                    mPbNoresult.setVisibility(View.GONE);
                    mBtTip.setVisibility(View.GONE);
                    mTvTip.setText(R.string.no_result);
                }
                break;
            case ShopEvent.NoNet:
                // Shows the no-network panel with a retry button, which onClick handles.
                mLlLoading.setVisibility(View.GONE);
                mLlNoresult.setVisibility(View.VISIBLE);
                mBtTip.setVisibility(View.VISIBLE);
                mPbNoresult.setVisibility(View.GONE);
                mBtTip.setText(R.string.try_again);
                mTvTip.setText(R.string.no_net);
                break;
            case ShopEvent.ListLoading:
                mListView.setRefreshing(false);
                break;
            default:
                break;
        }
    }
}
