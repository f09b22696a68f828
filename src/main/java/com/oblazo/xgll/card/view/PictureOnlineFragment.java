/*
 * Shows a paged list of PictureOnline entries. They are loaded through the action
 * get_picture_online, which is registered on the application object and answers with
 * PictureOnlineEvent on the event bus. onCreateView registers for events, builds the list,
 * registers the action and requests the first page. Reaching the last item requests the next page.
 * An empty view inside the list switches between the loading, no-result and no-network panels
 * according to each event. onResume and onPause track the page for analytics, and onDestroy
 * unregisters from the bus and removes the action.
 */
package com.oblazo.xgll.card.view;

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
import com.oblazo.xgll.card.controller.PictureOnlineAction;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

public class PictureOnlineFragment extends Fragment implements
		View.OnClickListener {
	protected EventBus mBus = EventBus.getDefault();// 事件总线
	private View mView;
	private PullToRefreshListView mListView;
	private PictureOnlineAdapter mAdapter;
    private LinearLayout mLlLoading;
    private LinearLayout mLlNoresult;
    private ProgressBar mPbNoresult;
    private TextView mTvTip;
    private Button mBtTip;
    private View mLoadingView;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mBus.register(this);
		mView = inflater.inflate(R.layout.fr_order, container, false);
		initView();
		return mView;
	}

	private void initView() {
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
        mListView.setEmptyView(mLoadingView);
		mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		mAdapter = new PictureOnlineAdapter(getActivity());
		mListView.setAdapter(mAdapter);
        // The action has to be registered before the doAction calls below, because they look it up
        // by name on the application object.
        GBApplication.Instance().addAction("get_picture_online", new PictureOnlineAction(getActivity(), mBus));
		mListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						if (!ContextUtil.isNetHaving(getActivity())) {
							Toast.makeText(getActivity(),R.string.net_not_connect,Toast.LENGTH_SHORT).show();
						}else {
							// Manual-only refresh is set again before each next-page request.
							mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
							GBApplication.Instance().doAction("get_picture_online", false);
						}
					}
				});
		// true requests the first page. Unlike the detail activity, no id is passed.
		GBApplication.Instance().doAction("get_picture_online", true);
	}
	@Override
	public void onResume() {
		super.onResume();
		// The class name serves as the page name, so onPause ends the same page that is started
		// here.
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
		// Removes the application-wide action so that it is not kept after this fragment is
		// destroyed.
		GBApplication.Instance().removeAction("get_picture_online");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_retry:
			if (!ContextUtil.isNetHaving(getActivity())) {
				Toast.makeText(getActivity(),R.string.net_not_connect,Toast.LENGTH_SHORT).show();
				break;
			}
			mPbNoresult.setVisibility(View.VISIBLE);
			mBtTip.setText(R.string.is_progressing);
			// A retry always asks for the first page again.
			GBApplication.Instance().doAction("get_picture_online", true);
			break;
		}
	}

	/**
	 * Handles each PictureOnlineEvent posted to the bus by switching on its state.
	 */
	public void onEventMainThread(PictureOnlineEvent event) {
		switch (event.state) {
		case PictureOnlineEvent.ObtainOk:
			mListView.onRefreshComplete();
			mAdapter.addData(event.list,event.isFirstPage);
			break;
		case PictureOnlineEvent.ListLoading:
			mListView.setRefreshing(false);
			break;
		case PictureOnlineEvent.ObtainError:
			mListView.onRefreshComplete();
			if (Strings.isNotEmpty(event.msg)) {
				Toast.makeText(getActivity(), event.msg, Toast.LENGTH_SHORT).show();
			}
			// Only a failed first page shows the no-result panel and hides retry. An error on a
			// later page only shows the toast.
			if(event.isFirstPage){
				mLlLoading.setVisibility(View.GONE);
				mLlNoresult.setVisibility(View.VISIBLE);
				mPbNoresult.setVisibility(View.GONE);
				mBtTip.setVisibility(View.GONE);
				mTvTip.setText(R.string.no_result);
			}
			break;
		// With no network, the retry button is shown, and its click re-requests the first page.
		case PictureOnlineEvent.NoNet:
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
