/*
 * Shows a pull-to-refresh list of goods for the spot whose id is in
 * ScenicSpotDetailActivity.mSpotId, loaded through an action registered on the application under
 * "get_spotgood". The action gets the same EventBus the fragment registers on, and
 * onEventMainThread turns each FeatureProductEvent state into list updates or into the loading,
 * no-network and no-result panels of a shared empty view. Requests are sent from initView for the
 * first page, when the last row becomes visible, and from the retry button; onDestroy removes the
 * action and releases the bus.
 */
package com.oblazo.xgll.recomm.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.oblazo.xgll.recomm.controller.GetSpotGoodAction;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

public class FeatureProductFragment extends Fragment implements
		OnClickListener {
	private PullToRefreshListView mListView;
	
	private FeatureProductAdapter mAdapter;
	/**
	 * Inflated on its own and set as the list's empty view, so it shows only while the adapter has
	 * no rows; it holds the loading, no-result and retry widgets.
	 */
	private View mLoadingView;
	private LinearLayout mLlLoading;
	private LinearLayout mLlNoresult;
	private Button mBtTip;
	private TextView mTvTip;
	private View mView;
	
	private ProgressBar mPbNoresult;

	protected EventBus mBus = EventBus.getDefault();

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Registered before initView sends the first request, so the fragment is already listening
		// when a FeatureProductEvent arrives.
		mBus.register(this);
		mView = inflater.inflate(R.layout.fr_order, container, false);
		initView();
		return mView;
	}

	private void initView() {
		mListView = (PullToRefreshListView)mView.findViewById(R.id.lv_order);
		mLoadingView = LayoutInflater.from(getActivity()).inflate(
				R.layout.progress_layout, null);
		mTvTip = (TextView) mLoadingView.findViewById(R.id.tv_tip);
		mPbNoresult = (ProgressBar) mLoadingView
				.findViewById(R.id.pb_noresult);
		mBtTip = (Button) mLoadingView.findViewById(R.id.btn_retry);
		mBtTip.setOnClickListener(this);
		mLlLoading = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
		mLlNoresult = (LinearLayout) mLoadingView.findViewById(R.id.ll_noresult);
		// Starts in the loading state; the event handler later swaps it for the no-result panel.
		mLlLoading.setVisibility(View.VISIBLE);
		mListView.setEmptyView(mLoadingView);
		// Pulling cannot trigger a reload; further pages come only from the last-item listener
		// below.
		mListView.setMode(Mode.MANUAL_REFRESH_ONLY);
		mAdapter = new FeatureProductAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		// The action must be added under this key before either doAction call below, which name it
		// by the same string.
		GBApplication.Instance().addAction(
				"get_spotgood",
				new GetSpotGoodAction(getActivity(), mBus));
		
		mListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				// Offline, only a toast is shown and no request goes out, so reaching the end
				// again later tries once more.
				if (!ContextUtil.isNetHaving(getActivity())) {
					Toast.makeText(getActivity(), R.string.net_not_connect,
							Toast.LENGTH_SHORT).show();
				} else {
					mListView.setMode(Mode.MANUAL_REFRESH_ONLY);
					// Passes false where the first load and the retry pass true.
					GBApplication.Instance().doAction(
							"get_spotgood",false);
				}
				
			}
		});
		// First-page request for the current spot, sent as soon as the view is built.
		GBApplication.Instance().doAction(
				"get_spotgood", true,
				ScenicSpotDetailActivity.mSpotId);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mBus.unregister(this);
		// Drops the action added in initView, so a new instance can add its own under the same
		// key.
		GBApplication.Instance().removeAction("get_spotgood");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_retry:
			// Offline, retry only shows a toast; otherwise it shows the spinner and the
			// in-progress label and repeats the first-page request.
			if (!ContextUtil.isNetHaving(getActivity())) {
				Toast.makeText(getActivity(), R.string.net_not_connect,
						Toast.LENGTH_SHORT).show();
			} else {
				mPbNoresult.setVisibility(View.VISIBLE);
				mBtTip.setText(R.string.is_progressing);
				GBApplication.Instance().doAction(
						"get_spotgood", true,
						ScenicSpotDetailActivity.mSpotId);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Called by the bus on the main thread for each FeatureProductEvent, so views can be changed
	 * directly.
	 */
	public void onEventMainThread(FeatureProductEvent event) {
		switch (event.state) {
		case 1: // network error
			mLlLoading.setVisibility(View.GONE);
			mLlNoresult.setVisibility(View.VISIBLE);
			mBtTip.setVisibility(View.VISIBLE);
			mPbNoresult.setVisibility(View.GONE);
			mBtTip.setText(R.string.try_again);
			mTvTip.setText(R.string.no_net);
			break;
		case 3: // data loaded
			mListView.onRefreshComplete();
			mAdapter.addData(event.mGoodList,event.isFirstPage);
			break;
		case 11: // stop refreshing
			mListView.setRefreshing(false);
			break;
		case 4: // no data
			mListView.onRefreshComplete();
			if (Strings.isNotEmpty(event.msg)) {
				Toast.makeText(getActivity(), event.msg, Toast.LENGTH_SHORT)
						.show();
			}
			// Only an empty first page switches to the no-result panel, with the retry button
			// hidden. An empty later page just ends the refresh and keeps what is shown: if page 3
			// returns nothing, pages 1 and 2 stay visible.
			if (event.isFirstPage) {
				mLlLoading.setVisibility(View.GONE);
				mLlNoresult.setVisibility(View.VISIBLE);
				mPbNoresult.setVisibility(View.GONE);
				mBtTip.setVisibility(View.GONE);
				mTvTip.setText(R.string.no_result);
			}
			
			break;
		default:
			break;
		}
	}


}
