/*
 * Shows the finished-order list in a pull-to-refresh list backed by FinishOrderAdapter, with a
 * loading/no-result panel as its empty view. Loading goes through an action registered on
 * GBApplication under "get_finish_order_list". onResume and the retry button call it with true,
 * and reaching the last item calls it with false. Results return as OrderEvent on the bus, which
 * the fragment holds only from onResume to onPause. The action is added in initView and removed in
 * onDestroy.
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
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.view.OrderEvent;
import com.oblazo.xgll.main.view.MainActivity;
import com.oblazo.xgll.me.controller.FinishOrderAction;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

public class FinishOrderFragment extends Fragment implements View.OnClickListener {
	private View mView;
	private PullToRefreshListView mListView;
	private View mLoadingView;
	private FinishOrderAdapter mAdapter;
	private Button mOperate;
	private ImageView mIcon;
	private TextView mTvTip;
	private ProgressBar mPbNoresult;
	private Button mBtTip;
	private LinearLayout mLlLoading;
	private LinearLayout mLlNoresult;
	protected EventBus mBus = EventBus.getDefault();

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fr_order, container, false);
		initView();
		return mView;
	}

	private void initView() {
		mListView = (PullToRefreshListView) mView.findViewById(R.id.lv_order);
		mLoadingView = LayoutInflater.from(getActivity()).inflate(
				R.layout.progress_layout, null);
		mOperate = (Button) mLoadingView.findViewById(R.id.bt_operate);
		mOperate.setOnClickListener(this);
		mIcon = (ImageView) mLoadingView.findViewById(R.id.iv_icon);
		mTvTip = (TextView) mLoadingView.findViewById(R.id.tv_tip);
		mPbNoresult = (ProgressBar) mLoadingView.findViewById(R.id.pb_noresult);
		mBtTip = (Button) mLoadingView.findViewById(R.id.btn_retry);
		mBtTip.setOnClickListener(this);
		mLlLoading = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
		mLlNoresult = (LinearLayout) mLoadingView
				.findViewById(R.id.ll_noresult);
		mLlLoading.setVisibility(View.VISIBLE);
		// The panel shows while the adapter has no rows; its loading part is visible until an
		// event switches it to a no-result message.
		mListView.setEmptyView(mLoadingView);
		mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		mAdapter = new FinishOrderAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		// Registered during view creation, which runs before onResume, so the doAction call there
		// finds the action.
		GBApplication.Instance().addAction("get_finish_order_list",
				new FinishOrderAction(getActivity(), mBus));
		mListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						if (ContextUtil.isNetHaving(getActivity())) {
							mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
							GBApplication
									.Instance()
									.doAction("get_finish_order_list", false);
						} else {
							Toast.makeText(getActivity(),
									R.string.net_not_connect,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Events are handled only between these register and unregister calls.
		mBus.register(this);
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(getActivity());
		GBApplication.Instance().doAction("get_finish_order_list", true);
	}

	@Override
	public void onPause() {
		super.onPause();
		mBus.unregister(this);
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(getActivity());

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		GBApplication.Instance().removeAction("get_finish_order_list");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_operate:
			MainActivity.actionView(getActivity(), 1);
			break;
		// Shows the progress bar and changes the button text before requesting the first page
		// again.
		case R.id.btn_retry:
			if (ContextUtil.isNetHaving(getActivity())) {
				mPbNoresult.setVisibility(View.VISIBLE);
				mBtTip.setText(R.string.is_progressing);
				GBApplication.Instance().doAction("get_finish_order_list", true);
			} else {
				Toast.makeText(getActivity(), R.string.net_not_connect,
						Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * State 1 stops refreshing and adds the rows, 2 cancels the refresh indicator, 3 stops
	 * refreshing with an optional toast, and 4 shows the no-network panel with a retry button.
	 */
	public void onEventMainThread(OrderEvent event) {
		switch (event.state) {
		case 1:
			mListView.onRefreshComplete();
			mAdapter.addData(event.list, event.isFirstPage);
			break;
		case 2:
			mListView.setRefreshing(false);
			break;
		case 3:
			mListView.onRefreshComplete();
			if (!"".equals(event.msg)) {
				Toast.makeText(getActivity(), event.msg, Toast.LENGTH_SHORT)
						.show();
			}
			// Only a first-page result empties the adapter, so the empty view appears with the
			// no-order text and the button leading to MainActivity.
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
		case 4:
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
