/*
 * Shows the user's unfinished orders, loaded page by page through named actions on GBApplication,
 * with results coming back as NotFinishOrderEvent messages on mBus. initView registers three
 * actions that this fragment and its adapter fire, onResume requests the first page, and reaching
 * the last row requests the next page. Each successful result is reshaped by organizationData into
 * one display Order per record and handed to the adapter together with the original records.
 * Cancel and delete results reload the first page, and onDestroy removes the three actions.
 */
package com.oblazo.xgll.me.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.application.GBApplication;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.util.Timer;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.good.model.entity.Order;
import com.oblazo.xgll.good.model.entity.OrderGood;
import com.oblazo.xgll.main.view.MainActivity;
import com.oblazo.xgll.me.controller.CancelOrderAction;
import com.oblazo.xgll.me.controller.DeleteOrderAction;
import com.oblazo.xgll.me.controller.NotFinishOrderAction;
import com.oblazo.xgll.me.model.entity.NotFinishOrder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NotFinishOrderFragment extends Fragment implements View.OnClickListener {
    private View mView;
    private PullToRefreshListView mListView;
    protected EventBus mBus = EventBus.getDefault();
    private View mLoadingView;
    private LinearLayout mLlLoading;
    private LinearLayout mLlNoresult;
    private ProgressBar mPbNoresult;
    private TextView mTvTip;
    private ImageView mIcon;
    private Button mBtTip;
    private Button mOperate;
    private NotFinishOrderAdapter mAdapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fr_order, container, false);
        initView();
        return mView;
    }

    private void initView() {
        mListView = (PullToRefreshListView) mView.findViewById(R.id.lv_order);
        // This view is the list's empty view, holding both the loading state and the no-result
        // state with its retry and operate buttons.
        mLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.progress_layout, null);
        mOperate = (Button) mLoadingView.findViewById(R.id.bt_operate);
        mOperate.setOnClickListener(this);
        mIcon = (ImageView) mLoadingView.findViewById(R.id.iv_icon);
        mTvTip = (TextView) mLoadingView.findViewById(R.id.tv_tip);
        mPbNoresult = (ProgressBar) mLoadingView.findViewById(R.id.pb_noresult);
        mBtTip = (Button) mLoadingView.findViewById(R.id.btn_retry);
        mBtTip.setOnClickListener(this);
        mLlLoading = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
        mLlNoresult = (LinearLayout) mLoadingView.findViewById(R.id.ll_noresult);
        mLlLoading.setVisibility(View.VISIBLE);
        mListView.setEmptyView(mLoadingView);
        // The pull gesture is off; the refreshing indicator is only started from code.
        mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        mAdapter = new NotFinishOrderAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // These keys must match the strings passed to doAction here and in the adapter. The
        // actions stay registered until onDestroy.
        GBApplication.Instance().addAction("get_not_finish_order_list", new NotFinishOrderAction(getActivity(), mBus));
        GBApplication.Instance().addAction("cancel_order", new CancelOrderAction(getActivity(), mBus));
        GBApplication.Instance().addAction("delete_order", new DeleteOrderAction(getActivity(), mBus));
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (!ContextUtil.isNetHaving(getActivity())) {
                    Toast.makeText(getActivity(), R.string.net_not_connect, Toast.LENGTH_SHORT).show();
                } else {
                    mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
                    // Passing false marks this as a later page, so the adapter appends instead of
                    // replacing.
                    GBApplication.Instance().doAction("get_not_finish_order_list", false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events arrive only between this registration and the unregister in onPause. Every resume
        // reloads the first page.
        mBus.register(this);
        // Umeng page tracking, paired with the calls in onPause.
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(getActivity());
        GBApplication.Instance().doAction("get_not_finish_order_list", true);
    }

    @Override
    public void onPause() {
        super.onPause();
        mBus.unregister(this);
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GBApplication.Instance().removeAction("get_not_finish_order_list");
        GBApplication.Instance().removeAction("cancel_order");
        GBApplication.Instance().removeAction("delete_order");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_operate:
                // This button is shown together with the no-order prompt and opens MainActivity
                // with argument 1.
                MainActivity.actionView(getActivity(), 1);
                break;
            case R.id.btn_retry:
                if (!ContextUtil.isNetHaving(getActivity())) {
                    Toast.makeText(getActivity(), R.string.net_not_connect, Toast.LENGTH_SHORT).show();
                } else {
                    // Retry shows progress and reloads the first page when the network is
                    // available.
                    mPbNoresult.setVisibility(View.VISIBLE);
                    mBtTip.setText(R.string.is_progressing);
                    GBApplication.Instance().doAction("get_not_finish_order_list", true);
                }
                break;
        }
    }

    public void onEventMainThread(NotFinishOrderEvent event) {
        switch (event.state) {
            case NotFinishOrderEvent.ObtainOk:
                mListView.onRefreshComplete();
                // The records go in before the display orders because addData redraws, and the
                // rows read mNotFinishOrderList at the same index.
                mAdapter.addNotFinishOrderData(event.list, event.isFirstPage);
                mAdapter.addData(organizationData(event.list), event.isFirstPage);
                break;
            case NotFinishOrderEvent.ListLoading:
                mListView.setRefreshing(false);
                break;
            case NotFinishOrderEvent.ObtainError:
                mListView.onRefreshComplete();
                // An empty message is not shown.
                if (!"".equals(event.msg)) {
                    Toast.makeText(getActivity(), event.msg, Toast.LENGTH_SHORT).show();
                }
                // Only a failed first page switches to the no-order prompt; if a later page fails,
                // the rows already loaded stay.
                if (event.isFirstPage) {
                    mAdapter.getData().clear();
                    mAdapter.notifyDataSetChanged();
                    mLlLoading.setVisibility(View.GONE);
                    mLlNoresult.setVisibility(View.VISIBLE);
                    mPbNoresult.setVisibility(View.GONE);
                    mBtTip.setVisibility(View.GONE);
                    mTvTip.setText(R.string.no_present_and_goto_choose);
                    mIcon.setImageResource(R.drawable.no_order);
                    mOperate.setVisibility(View.VISIBLE);
                }
                break;
            case NotFinishOrderEvent.NoNet:
                mLlLoading.setVisibility(View.GONE);
                mLlNoresult.setVisibility(View.VISIBLE);
                mBtTip.setVisibility(View.VISIBLE);
                mPbNoresult.setVisibility(View.GONE);
                mBtTip.setText(R.string.try_again);
                mTvTip.setText(R.string.no_net);
                break;
            case NotFinishOrderEvent.OperateError:
                Toast.makeText(getActivity(), event.msg, Toast.LENGTH_SHORT).show();
                break;
            case NotFinishOrderEvent.OperateOk:
                // After a successful cancel or delete, the first page is reloaded so the change
                // appears.
                GBApplication.Instance().doAction("get_not_finish_order_list", true);
                Toast.makeText(getActivity(), event.msg, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Merges the goods of all sub-orders of each record into one Order keyed by the split id, so a
     * record with sub-orders of 2 and 1 goods becomes one header with 3 goods. Cancelled records
     * get isDelete 1, and records whose expireTime is not after the current time get isBack 1;
     * these are the flags the adapter's header reads.
     */
    private List<Order> organizationData(List<NotFinishOrder> notFinishOrderList) {
        List<Order> orderList = new ArrayList<>();
        for (NotFinishOrder notFinishOrder : notFinishOrderList) {
            Order order = new Order();
            List<OrderGood> orderGoodList = new ArrayList<>();
            List<Order> ordersList = notFinishOrder.getOrdersList();
            for (Order goodsOrder : ordersList) {
                orderGoodList.addAll(goodsOrder.getGoodsList());
            }
            order.setGoodsList(orderGoodList);
            order.setOrderId(notFinishOrder.getSplitId());
            if (notFinishOrder.getIsCancel() == 1) {
                order.setIsDelete(1);
            }
            if (notFinishOrder.getExpireTime() <= Long.parseLong(Timer.nowTime())) {
                order.setIsBack(1);
            }
            orderList.add(order);
        }
        return orderList;
    }
}
