/*
 * Order picker opened from the gift tab: it loads the orders that can be sent into a
 * pull-to-refresh list, page by page, and lets the user pick entries. The mode flag and the
 * caller's selection list arrive through static fields set in actionView. The screen edits a
 * private copy and writes it back into the caller's list only when finish is tapped, so going back
 * leaves the caller's list untouched. Loading runs through the get_can_send_order_list action
 * registered in initAction, and results come back as OrderEvent objects through the bus registered
 * in initView.
 */
package com.oblazo.xgll.card.view;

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
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.controller.OrderAction;
import com.oblazo.xgll.good.model.entity.Order;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 当用户选择跳转到订单页面的时候，或者选择赠送礼物的时候
 */

public class SelectPresentActivity extends BaseActivity implements
		View.OnClickListener {
	protected EventBus mBus = EventBus.getDefault();
	/**
	 * Flag 1 titles the screen for selecting presents and requests with 0; flag 2 titles it for
	 * sending presents and requests with 1; any other value sets no title and starts no load.
	 */
	private static int mFlag;
	private PullToRefreshListView mListView;
	private SelectPresentAdapter mAdapter;
	private TextView mTitle;
	private TextView mFinish;
	private static List<Order> mSelectedOrder;
	/**
	 * Working copy handed to the adapter; only the finish button copies it back into
	 * mSelectedOrder.
	 */
	private List<Order> mSelectList = new ArrayList<Order>();
	private View mLoadingView;
	private TextView mTvTip;
	private Button mBtTip;
	private ProgressBar mPbNoresult;
	private LinearLayout mLlNoresult;
	private LinearLayout mLlLoading;

	public static void actionView(Activity activity, int flag, List<Order> list) {
		mFlag = flag;
		mSelectedOrder = list;
		Intent intent = new Intent(activity, SelectPresentActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void initView() {
		// Registered here and unregistered in onDestroy.
		mBus.register(this);
		setContentView(R.layout.ac_present_select);
		mSelectList.addAll(mSelectedOrder);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_present);
		mLoadingView = LayoutInflater.from(this).inflate(
				R.layout.progress_layout, null);
		mTvTip = (TextView) mLoadingView.findViewById(R.id.tv_tip);
		mPbNoresult = (ProgressBar) mLoadingView.findViewById(R.id.pb_noresult);
		mBtTip = (Button) mLoadingView.findViewById(R.id.btn_retry);
		mBtTip.setOnClickListener(this);
		mLlLoading = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
		mLlNoresult = (LinearLayout) mLoadingView
				.findViewById(R.id.ll_noresult);
		mLlLoading.setVisibility(View.VISIBLE);
		// The loading panel serves as the list's empty view, so it shows until rows arrive and can
		// later switch to the no-result or no-network notice.
		mListView.setEmptyView(mLoadingView);
		mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		findViewById(R.id.ll_back).setOnClickListener(this);
		mFinish = (TextView) findViewById(R.id.tv_finish);
		mFinish.setOnClickListener(this);
		// Finish stays unclickable when nothing is preselected; otherwise it turns white and shows
		// the count, e.g. the finish label followed by (3) for three orders.
		if (mSelectList.size() == 0) {
			mFinish.setClickable(false);
		} else {
			mFinish.setTextColor(getResources().getColor(R.color.white));
			mFinish.setText(getResources().getString(R.string.finish) + "("
					+ mSelectList.size() + ")");
		}
		mTitle = (TextView) findViewById(R.id.tv_title);
		if (mFlag == 2) {
			mTitle.setText(R.string.send_present);
		} else if (mFlag == 1) {
			mTitle.setText(R.string.select_present);
		}
		mAdapter = new SelectPresentAdapter(this, mFlag, mFinish, mSelectList);
		mListView.setAdapter(mAdapter);
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// More pages are requested only when the last row becomes visible and the network
				// is available, passing false where the first load and retry pass true.
				if (!ContextUtil.isNetHaving(SelectPresentActivity.this)) {
					Toast.makeText(SelectPresentActivity.this,
							R.string.net_not_connect, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (mFlag == 1) {
					doAction("get_can_send_order_list", false, 0);
				} else if (mFlag == 2) {
					doAction("get_can_send_order_list", false, 1);
				}
			}
		});
	}

	@Override
	protected void initAction() {
		// The action has to be added before doAction can run it by this name.
		addAction("get_can_send_order_list", new OrderAction(this,
				mBus));
		if (mFlag == 1) {
			doAction("get_can_send_order_list", true, 0);
		} else if (mFlag == 2) {
			doAction("get_can_send_order_list", true, 1);
		}
	}

	@Override
	protected void removeActions() {
		removeAction("get_can_send_order_list");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBus.unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			onBackPressed();
			break;
		case R.id.tv_finish:
			// Writes the selection back into the caller's list object in place, which is how the
			// gift tab sees it in onResume.
			mSelectedOrder.clear();
			mSelectedOrder.addAll(mSelectList);
			finish();
			break;
		case R.id.btn_retry:
			if (!ContextUtil.isNetHaving(this)) {
				Toast.makeText(this, R.string.net_not_connect,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Retry shows the spinner and progress text, then reloads with the same arguments as
			// the first load.
			mPbNoresult.setVisibility(View.VISIBLE);
			mBtTip.setText(R.string.is_progressing);
			if (mFlag == 1) {
				doAction("get_can_send_order_list", true, 0);
			} else if(mFlag == 2){
				doAction("get_can_send_order_list", true, 1);
			}
			break;
		}
	}

	public void onEventMainThread(OrderEvent event) {
		// State 1 appends a page. State 2 only stops the refresh indicator. State 3 shows any
		// message and, on the first page, switches the panel to a no-result notice without a retry
		// button. State 4 shows the no-network notice with a retry button.
		switch (event.state) {
		case 1:
			mListView.onRefreshComplete();
			mAdapter.addData(event.list);
			break;
		case 2:
			mListView.setRefreshing(false);
			break;
		case 3:
			mListView.onRefreshComplete();
			if (event.msg != null) {
				Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			}
			if (event.isFirstPage) {
				mLlLoading.setVisibility(View.GONE);
				mLlNoresult.setVisibility(View.VISIBLE);
				mPbNoresult.setVisibility(View.GONE);
				mBtTip.setVisibility(View.GONE);
				mTvTip.setText(R.string.no_result);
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
