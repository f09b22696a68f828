/*
 * Shows the comments of one good in a pull-to-refresh list with paging. actionView stores the good
 * id in a static field that every later request reads. initAction registers the "get_goodcomment"
 * action and asks for the first page; reaching the last visible row asks for the next page.
 * Results come back as GoodCommentEvent objects through the EventBus, which this activity is
 * registered on only between onResume and onPause, and they either fill the adapter or switch the
 * empty view between loading, no-data and retry states.
 */
package com.oblazo.xgll.good.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.application.GBApplication;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.good.controller.GetGoodCommentAction;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class GoodCommentActivity extends BaseActivity implements
		View.OnClickListener {

	protected EventBus mBus = EventBus.getDefault();

	private PullToRefreshListView mListView;

	private View mLoadingView;

	private LinearLayout llLoading, llNoresult;

	private Button mBt_tip;

	private ProgressBar mPbNoresult;

	private TextView mTv_tip;

	private GoodCommentAdapter mAdapter;

	/**
	 * Static so the id set by actionView is still there when the activity reads it.
	 */
	private static int mGoodId;

	public static void actionView(Activity context, int id) {
		mGoodId = id;
		Intent intent = new Intent(context, GoodCommentActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.ac_goodcomment);
		((LinearLayout) findViewById(R.id.ll_back)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title))
				.setText(R.string.good_comment);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_goodcomment);
		// Pull gestures are disabled; paging here is driven only by the last-item listener.
		mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);

		// The empty view doubles as loading, no-result and retry screen; it starts in the loading
		// state.
		mLoadingView = LayoutInflater.from(this).inflate(
				R.layout.progress_layout, null);
		mTv_tip = (TextView) mLoadingView.findViewById(R.id.tv_tip);
		mPbNoresult = (ProgressBar) mLoadingView
				.findViewById(R.id.pb_noresult);
		mBt_tip = (Button) mLoadingView.findViewById(R.id.btn_retry);
		mBt_tip.setOnClickListener(this);
		llLoading = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
		llLoading.setVisibility(View.VISIBLE);
		llNoresult = (LinearLayout) mLoadingView
				.findViewById(R.id.ll_noresult);
		mListView.setEmptyView(mLoadingView);

		mAdapter = new GoodCommentAdapter(this);
		mListView.getRefreshableView().setAdapter(mAdapter);

		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// false marks this as a follow-up page, so results are appended instead of
				// replacing the list.
				doAction("get_goodcomment", false, mGoodId);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Events posted while the activity is paused are not delivered here, since registration
		// lasts only until onPause.
		mBus.register(this);
	}

	@Override
	protected void onPause() {
		mBus.unregister(this);
		super.onPause();
	}

	@Override
	protected void initAction() {
		// The action must be registered before the first doAction call that names it.
		addAction("get_goodcomment", new GetGoodCommentAction(this, mBus));

		// true requests the first page, so the adapter clears any earlier data.
		doAction("get_goodcomment", true, mGoodId);
	}

	@Override
	protected void removeActions() {
		removeAction("get_goodcomment");
	}

	public void onEventMainThread(GoodCommentEvent event) {
		switch (event.state) {

		case GoodCommentEvent.NetError:// 网络错误

			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			llLoading.setVisibility(View.GONE);
			// Swaps the loading state for the retry state: button shown, spinner hidden,
			// no-network text.
			llNoresult.setVisibility(View.VISIBLE);
			mBt_tip.setVisibility(View.VISIBLE);
			mPbNoresult.setVisibility(View.GONE);
			mBt_tip.setText(R.string.try_again);
			mTv_tip.setText(R.string.no_net);

			break;

		case GoodCommentEvent.DataOk:// 获取数据成功
			mAdapter.addData(event.mList, event.isFirstPage);
			break;

		case GoodCommentEvent.DataNull:// 列表为空

			// Ignored on later pages, so an empty follow-up page leaves the existing comments
			// shown.
			if (event.isFirstPage) {
				llLoading.setVisibility(View.GONE);
				llNoresult.setVisibility(View.VISIBLE);
				mPbNoresult.setVisibility(View.GONE);
				mBt_tip.setVisibility(View.GONE);
				mTv_tip.setText(R.string.no_comment);
			}

			break;

		case GoodCommentEvent.LastPage:// 当前是最后一页

			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();

			break;

		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back: // 返回
			finish();
			break;

		case R.id.btn_retry:
			// Stays in the retry state without sending a request when there is no network.
			if (!ContextUtil.isNetHaving(this)) {
				Toast.makeText(this, R.string.net_not_connect,
						Toast.LENGTH_SHORT).show();
				return;
			}

			// Shows the spinner and a progress label on the button while the first page is
			// requested again.
			mPbNoresult.setVisibility(View.VISIBLE);
			mBt_tip.setText(R.string.is_progressing);

			doAction("get_goodcomment", true, mGoodId);

			break;

		}
	}
}
