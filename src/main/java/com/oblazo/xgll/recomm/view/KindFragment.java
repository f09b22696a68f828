/*
 * Shows the goods categories in a grid with pull-to-refresh disabled. The list is fetched through
 * an action registered on the application under "get_kindlist", which gets the fragment's
 * EventBus. KindListEvent results either fill KindAdapter or switch the grid's empty view between
 * the loading, no-network-with-retry and no-result states. The fragment registers on the bus in
 * onCreateView and unregisters in onDestroy.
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
import com.oblazo.xgll.recomm.controller.GetKindListAction;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;

public class KindFragment extends Fragment implements OnClickListener{
	private PullToRefreshGridView mGridView;
	private KindAdapter mAdapter;
	
	private View mLoadingView;
	private LinearLayout mLlLoading;
	private LinearLayout mLlNoresult;
	private Button mBtTip;
	private TextView mTvTip;
	private ProgressBar mPbNoresult;
	
	protected EventBus mBus = EventBus.getDefault();

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Registered before the request below is sent, so the fragment is listening before a
		// KindListEvent can arrive.
		mBus.register(this);
		View view = inflater.inflate(R.layout.fr_kind, container , false);
		mGridView = (PullToRefreshGridView)view.findViewById(R.id.gv_kind);
		mLoadingView = LayoutInflater.from(getActivity()).inflate(
				R.layout.progress_layout, null);
		mTvTip = (TextView) mLoadingView.findViewById(R.id.tv_tip);
		mPbNoresult = (ProgressBar) mLoadingView
				.findViewById(R.id.pb_noresult);
		mBtTip = (Button) mLoadingView.findViewById(R.id.btn_retry);
		mBtTip.setOnClickListener(this);
		mLlLoading = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
		mLlNoresult = (LinearLayout) mLoadingView.findViewById(R.id.ll_noresult);
		mLlLoading.setVisibility(View.VISIBLE);
		// As the grid's empty view, the loading panel disappears once the adapter reports rows.
		mGridView.setEmptyView(mLoadingView);
		// Pulling is turned off; the list is loaded here and again only from the retry button.
		mGridView.setMode(Mode.DISABLED);
		mAdapter = new KindAdapter(getActivity());
		mGridView.setAdapter(mAdapter);
		// The action is added under the key that doAction uses on the next line.
		GBApplication.Instance().addAction(
		"get_kindlist",
		new GetKindListAction(getActivity(), mBus));
		GBApplication.Instance().doAction(
				"get_kindlist", true);
		return view;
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
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_retry:
			// Offline, retry only shows a toast; otherwise it shows the spinner and the
			// in-progress label and repeats the request, whose answer comes back through
			// onEventMainThread.
			if (!ContextUtil.isNetHaving(getActivity())) {
				Toast.makeText(getActivity(), R.string.net_not_connect,
						Toast.LENGTH_SHORT).show();
			} else {
				mPbNoresult.setVisibility(View.VISIBLE);
				mBtTip.setText(R.string.is_progressing);
				GBApplication.Instance().doAction(
						"get_kindlist", true);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Delivered on the main thread. NetError leaves the retry button visible, while DataNull hides
	 * it.
	 */
	public void onEventMainThread(KindListEvent event) {
		switch (event.state) {
		case KindListEvent.NetError:
			mLlLoading.setVisibility(View.GONE);
			mLlNoresult.setVisibility(View.VISIBLE);
			mBtTip.setVisibility(View.VISIBLE);
			mPbNoresult.setVisibility(View.GONE);
			mBtTip.setText(R.string.try_again);
			mTvTip.setText(R.string.no_net);
			break;
		case KindListEvent.DataOk:
			// Replaces the grid's contents; a null list keeps what is shown, because addData
			// ignores null.
			mAdapter.addData(event.mList);
			break;
		case KindListEvent.DataNull:
			// A toast appears only when the event carries a non-empty message; the no-result panel
			// is shown either way.
			if (Strings.isNotEmpty(event.msg)) {
				Toast.makeText(getActivity(), event.msg,
						Toast.LENGTH_SHORT).show();
			}
			mLlLoading.setVisibility(View.GONE);
			mLlNoresult.setVisibility(View.VISIBLE);
			mPbNoresult.setVisibility(View.GONE);
			mBtTip.setVisibility(View.GONE);
			mTvTip.setText(R.string.no_result);
			break;
		default:
			break;
		}
	}
}
