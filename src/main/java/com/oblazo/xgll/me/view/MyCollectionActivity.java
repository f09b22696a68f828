/*
 * Screen listing the user's collected items, loaded in pages. initView builds the list, its
 * loading and no-result empty view, and the adapter. initAction then registers
 * GetMyCollectionAction under the get_my_collection_list key and requests the first page, and
 * reaching the last row requests another page. Results arrive as MyCollectionEvent objects on the
 * EventBus, which the activity receives only between onResume and onPause. They either update the
 * adapter or switch the empty view into a no-result or no-network state.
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
import com.oblazo.xgll.me.adapter.MyCollectionAdapter;
import com.oblazo.xgll.me.controller.GetMyCollectionAction;
import com.oblazo.xgll.me.event.MyCollectionEvent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 
 * 此类描述的是：我的收藏界面
 * 
 */
public class MyCollectionActivity extends BaseActivity implements
		View.OnClickListener {

	private PullToRefreshListView mListView;
	private MyCollectionAdapter mAdapter;
	private Dialog mDialog;
	/**
	 * Shared default bus; the same instance is handed to the action so that its events reach this
	 * activity.
	 */
	protected EventBus mBus = EventBus.getDefault();

	private View mLoadingView;
	private Button mOperate, mBtTip;
	private ImageView mIcon;
	private TextView mTvTip;
	private ProgressBar mPbNoresult;
	private LinearLayout mLlLoading, mLlNoresult;

	public static void actionView(Activity context) {
		Intent intent = new Intent(context, MyCollectionActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.ac_mycollection);
		((LinearLayout) findViewById(R.id.ll_back)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.my_collection);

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

		// The empty view starts in its loading state, so a blank list shows progress until the
		// first result arrives.
		mLlLoading.setVisibility(View.VISIBLE);
		mListView.setEmptyView(mLoadingView);

		// Pull gestures are disabled, so the refresh indicator only appears from code, as the
		// ListLoading event does.
		mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		mAdapter = new MyCollectionAdapter(this, this);
		mListView.getRefreshableView().setAdapter(mAdapter);

		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Passes false, unlike the first-page requests from initAction and the retry
				// button, which pass true.
				doAction("get_my_collection_list", false);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		mBus.register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		mBus.unregister(this);
	}

	@Override
	protected void initAction() {
		// The action must be registered before doAction, which looks it up by this key;
		// removeActions drops it under the same key.
		addAction("get_my_collection_list",
				new GetMyCollectionAction(MyCollectionActivity.this, mBus));
		doAction("get_my_collection_list", true);
	}

	@Override
	protected void removeActions() {
		removeAction("get_my_collection_list");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		// Retry restarts from the first page.
		case R.id.btn_retry:
			doAction("get_my_collection_list", true);
			break;

		default:
			break;
		}
	}

	// =================事件处理模块=====================
	public void onEventMainThread(MyCollectionEvent e) {
		switch (e.state) {
		// In the adapter, e.isFirstPage decides whether the list is replaced or appended to.
		case MyCollectionEvent.ObtainOk:
			mListView.onRefreshComplete();
			mAdapter.addData(e.list, e.isFirstPage);
			break;
		case MyCollectionEvent.ListLoading:
			mListView.setRefreshing(false);
			break;
		case MyCollectionEvent.ObtainError:
			mListView.onRefreshComplete();
			if (!"".equals(e.msg)) {
				Toast.makeText(this, e.msg, Toast.LENGTH_SHORT).show();
			}
			// Only a failed first page clears the list and turns the empty view into the no-result
			// message; a failed later page keeps the rows already loaded.
			if (e.isFirstPage) {
				// 清空列表
				mAdapter.getItems().clear();
				mAdapter.notifyDataSetChanged();
				mLlLoading.setVisibility(View.GONE);
				mLlNoresult.setVisibility(View.VISIBLE);
				mPbNoresult.setVisibility(View.GONE);
				mBtTip.setVisibility(View.GONE);
				mTvTip.setText(R.string.no_post_info);
				mIcon.setImageResource(R.drawable.ic_no_postinfo);
				mOperate.setVisibility(View.GONE);
			}
			break;
		// The no-network state shows the retry button, whose click requests the first page again.
		case MyCollectionEvent.NoNet:
			mLlLoading.setVisibility(View.GONE);
			mLlNoresult.setVisibility(View.VISIBLE);
			mBtTip.setVisibility(View.VISIBLE);
			mPbNoresult.setVisibility(View.GONE);
			mBtTip.setText(R.string.try_again);
			mTvTip.setText(R.string.no_net);
			break;
		default:
			break;
		}
	}
}
