/*
 * Lists the user's shipments in a pull-to-refresh list and lets the user confirm receipt of an
 * order. onResume registers on the event bus and runs get_postlist with true, and reaching the
 * last item runs it with false. OrderEvent results then drive the adapter and the shared loading
 * view, which also serves as the empty and retry screen. Confirming goes through confimGoods, a
 * dialog and the confirm_goods action, and the order kept in mOrder is what a later state-7 event
 * hands to WaitCommentActivity.
 */
package com.oblazo.xgll.me.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.view.OrderEvent;
import com.oblazo.xgll.good.model.entity.Order;
import com.oblazo.xgll.me.controller.ConfirmAction;
import com.oblazo.xgll.me.controller.GetPostListAction;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PostInfoActivity extends BaseActivity implements View.OnClickListener,
		PostInfoAdapter.OnConfirmGoodsListener {

	protected EventBus mBus = EventBus.getDefault();
	private PullToRefreshListView mListView;
	private View mLoadingView;
	private PostInfoAdapter mAdapter;
	private ImageView mIcon;
	private TextView mTvTip;
	private ProgressBar mPbNoresult;
	private Button mBtTip;
	private LinearLayout mLlLoading;
	private LinearLayout mLlNoresult;
	private Button mOperate;
	private Dialog mDialog;
	/**
	 * Set by confimGoods and read when a state-7 event arrives, so it holds the order most
	 * recently offered for confirmation.
	 */
	private Order mOrder;

	public static void actionView(Activity context) {
		Intent intent = new Intent(context, PostInfoActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.ac_postinfo);
		((LinearLayout) findViewById(R.id.ll_back)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.my_post_info);

		mListView = (PullToRefreshListView) findViewById(R.id.lv_postinfo);

		mLoadingView = LayoutInflater.from(this).inflate(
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
		// The inflated progress layout is the list's empty view, so its loading and no-result
		// panels show only while the adapter has no rows.
		mListView.setEmptyView(mLoadingView);

		// Pull gestures are off; refreshing is started only by code, and further loads come from
		// the last-item listener below.
		mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		mAdapter = new PostInfoAdapter(this, this);
		mListView.getRefreshableView().setAdapter(mAdapter);

		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				doAction("get_postlist", false);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		mBus.register(this);
		// Runs on every resume, after registering, so the OrderEvent it produces can be received.
		doAction("get_postlist", true);
	}

	@Override
	public void onPause() {
		super.onPause();
		mBus.unregister(this);
	}

	@Override
	protected void initAction() {
		addAction("get_postlist", new GetPostListAction(this, mBus));
		addAction("confirm_goods", new ConfirmAction(this, mBus));
	}

	@Override
	protected void removeActions() {
		removeAction("get_postlist");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_retry:
			// Swaps the no-result panel back to the spinner before retrying with true.
			mLlNoresult.setVisibility(View.GONE);
			mLlLoading.setVisibility(View.VISIBLE);
			doAction("get_postlist", true);
			break;
		}
	}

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
			// An empty message shows no toast; the empty view is switched only for a first-page
			// event, so a later empty page keeps the rows already loaded.
			if (!"".equals(event.msg)) {
				Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			}
			if (event.isFirstPage) {
				// Clearing the adapter's list makes the empty view visible, now set up as the
				// no-shipments screen with the retry and operate buttons hidden.
				mAdapter.getData().clear();
				mAdapter.notifyDataSetChanged();
				//显示没有数据的界面
				mLlLoading.setVisibility(View.GONE);
				mLlNoresult.setVisibility(View.VISIBLE);

				mPbNoresult.setVisibility(View.GONE);
				mBtTip.setVisibility(View.GONE);
				mTvTip.setText(R.string.no_post_info);
				mIcon.setImageResource(R.drawable.ic_no_postinfo);
				mOperate.setVisibility(View.GONE);
			}
			break;
		case 4:
			mLlLoading.setVisibility(View.GONE);
			mLlNoresult.setVisibility(View.VISIBLE);

			// Shows the retry button, whose click runs get_postlist with true again.
			mBtTip.setVisibility(View.VISIBLE);
			mPbNoresult.setVisibility(View.GONE);

			mBtTip.setText(R.string.try_again);
			mTvTip.setText(R.string.no_net);
			break;
		case 7:
			// Wraps the order stored by confimGoods in a one-element list for WaitCommentActivity.
			List<Order> mOrList = new ArrayList<Order>();
			mOrList.add(mOrder);
			WaitCommentActivity.actionView(this, mOrList);
			break;
		case 8:
			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void confimGoods(Order order) {
		mOrder = order;
		showSendDialog(order.getOrderId());
	}

	private void showSendDialog(final int id) {
		View view = LayoutInflater.from(this).inflate(R.layout.di_confirmgood,
				null);
		TextView confirm = (TextView) view.findViewById(R.id.tv_confirm_ok);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes before confirm_goods runs with the order id captured when the
				// dialog was built.
				if (mDialog != null) {
					mDialog.cancel();
				}
				doAction("confirm_goods", id);
			}
		});
		TextView cancel = (TextView) view.findViewById(R.id.tv_confirm_cancle);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDialog != null) {
					mDialog.cancel();
				}
			}
		});

		int dialog = R.style.dialog;
		// Each call builds a fresh dialog and replaces mDialog, which both buttons cancel.
		mDialog = new Dialog(this, dialog);
		mDialog.setContentView(view);
		mDialog.show();
	}
}
