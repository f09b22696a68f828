/*
 * Shows the paged list of themes below a header with sign-in and ticket entries. onCreateView
 * registers on the event bus, registers the get_themelist action with the application, and
 * requests with true. Requests with false follow when the last row becomes visible. Results arrive
 * as ThemeEvent objects in onEventMainThread, which feeds the adapter or switches the empty view
 * between its loading, no-network and no-result states. The retry button repeats the request with
 * true when a network is available.
 */
package com.oblazo.xgll.recomm.view;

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
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.account.view.LoginActivity;
import com.oblazo.xgll.common.utils.DisplayUtil;
import com.oblazo.xgll.recomm.controller.GetThemeListAction;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

public class ThemeFragment extends Fragment implements View.OnClickListener{
	private PullToRefreshListView mListView;
	/**
	 * The list's empty view, shown while the adapter has no rows. It holds both the loading layout
	 * and the no-result layout.
	 */
	private View mLoadingView;
	private TextView mTvTip;
	private ProgressBar mPbNoresult;
	private Button mBtTip;
	private LinearLayout mLlLoading,mLlNoresult;
	protected EventBus mBus = EventBus.getDefault();
	private LinearLayout sign,ticket;
	private ThemeAdapter mAdapter;
	/**
	 * Screen size in pixels. Each header entry is w × 0.25 tall, for example 270px on a 1080px
	 * screen.
	 */
	private int w,h;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Paired with unregister in onDestroy.
		mBus.register(this);

		View view = inflater.inflate(R.layout.fr_theme, container, false);
		
		w = DisplayUtil.getScreenWidth(getActivity());
		h = DisplayUtil.getScreenHeight(getActivity());
		
		mListView = (PullToRefreshListView) view.findViewById(R.id.lv_theme);
		mLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.progress_layout, null);
		mTvTip = (TextView) mLoadingView.findViewById(R.id.tv_tip);
		mPbNoresult = (ProgressBar) mLoadingView.findViewById(R.id.pb_noresult);
		mBtTip = (Button) mLoadingView.findViewById(R.id.btn_retry);
		mBtTip.setOnClickListener(this);
		mLlLoading = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
		mLlNoresult = (LinearLayout) mLoadingView.findViewById(R.id.ll_noresult);
		mLlLoading.setVisibility(View.VISIBLE);
		mListView.setEmptyView(mLoadingView);
		// Users cannot pull to refresh. The code itself sets the refreshing state when a
		// ListLoading event arrives.
		mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.fr_theme_head, null);
		sign = (LinearLayout) headView.findViewById(R.id.ll_sign);
		sign.setOnClickListener(this);
		ticket = (LinearLayout) headView.findViewById(R.id.ll_ticket);
		ticket.setOnClickListener(this);
		
		DisplayUtil.setViewSize(1, sign, ViewGroup.LayoutParams.MATCH_PARENT, (int) (w * 0.25));
		DisplayUtil.setViewSize(1, ticket, ViewGroup.LayoutParams.MATCH_PARENT, (int) (w * 0.25));
		
		// The header is added before setAdapter, which older ListView versions require for
		// headers.
		mListView.getRefreshableView().addHeaderView(headView);
		
		mAdapter = new ThemeAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		
		// Registered on the application, so this call, the scroll listener and retry all reach the
		// same named action.
		GBApplication.Instance().addAction("get_themelist", new GetThemeListAction(getActivity(), mBus));
		GBApplication.Instance().doAction("get_themelist", true);
		
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Without a network the next page is not requested and only a toast is shown.
				if (!ContextUtil.isNetHaving(getActivity())) {
					Toast.makeText(getActivity(), R.string.net_not_connect, Toast.LENGTH_SHORT).show();
				} else {
					mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
					GBApplication.Instance().doAction("get_themelist", false);
				}
			}
		});
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page and session tracking, paired with the matching calls in onPause.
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
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_sign:
			if (Account.Instance(getActivity()).isLogin()) {
				SignInActivity.actionView(getActivity());
			} else {
				LoginActivity.actionView(getActivity());
			}
			break;
		case R.id.ll_ticket:
			if (Account.Instance(getActivity()).isLogin()) {
				TimeTicketActivity.actionView(getActivity());
			} else {
				LoginActivity.actionView(getActivity());
			}
			break;
		case R.id.btn_retry:
			// Shows the spinner and a progress label on the button until the next event resets the
			// empty view.
			if (!ContextUtil.isNetHaving(getActivity())) {
				Toast.makeText(getActivity(), R.string.net_not_connect, Toast.LENGTH_SHORT).show();
			} else {
				mPbNoresult.setVisibility(View.VISIBLE);
				mBtTip.setText(R.string.is_progressing);
				GBApplication.Instance().doAction("get_themelist", true);
			}
			break;
		default:
			break;
		}
	}
	public void onEventMainThread(ThemeEvent event){
		switch (event.state) {
		// Swaps the loading layout for the no-result layout, with a retry button and no spinner.
		case ThemeEvent.NetError:
			mLlLoading.setVisibility(View.GONE);
			mLlNoresult.setVisibility(View.VISIBLE);
			mBtTip.setVisibility(View.VISIBLE);
			mPbNoresult.setVisibility(View.GONE);
			mBtTip.setText(R.string.try_again);
			mTvTip.setText(R.string.no_net);
			break;
		case ThemeEvent.DataOk:
			// Ends the refreshing state that a ListLoading event started.
			mListView.onRefreshComplete();
			mAdapter.addData(event.mList, event.isFirstPage);
			break;
		case ThemeEvent.DataNull:
			mListView.onRefreshComplete();
			// The message is shown only when it is not empty.
			if (Strings.isNotEmpty(event.msg)) {
				Toast.makeText(getActivity(), event.msg, Toast.LENGTH_SHORT).show();
			}
			// Only an empty first page shows the no-result text, and it hides the retry button.
			// Empty later pages leave the list as it is.
			if (event.isFirstPage) {
				mLlLoading.setVisibility(View.GONE);
				mLlNoresult.setVisibility(View.VISIBLE);
				mPbNoresult.setVisibility(View.GONE);
				mBtTip.setVisibility(View.GONE);
				mTvTip.setText(R.string.no_result);
			}
			break;
		case ThemeEvent.LastPage:
			// The last page needs no change on screen.
			break;
		case ThemeEvent.ListLoading:
			// Shows the refreshing state without scrolling to the indicator.
			mListView.setRefreshing(false);
			break;
		default:
			break;
		}
		
	}
}
