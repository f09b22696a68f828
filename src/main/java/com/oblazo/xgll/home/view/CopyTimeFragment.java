/*
 * Shows time posts in a pull-to-refresh list, fed by a CopyTimeAdapter of type 1. onCreateView
 * registers with the event bus and, through initView, registers four named actions with
 * GBApplication, each given the activity, the bus and type 1; it then starts the first-page load.
 * Loads are requested by a pull-down, by reaching the last row, by the retry button and by
 * updateTimePai. Results arrive as CopyTimeEvent objects in onEventMainThread, which updates the
 * adapter or the empty view according to a state number. onDestroy unregisters from the bus and
 * removes the same four action names.
 */
package com.oblazo.xgll.home.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.application.GBApplication;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.home.controller.CommentTimePaiAction;
import com.oblazo.xgll.home.controller.DeleteTimePaiAction;
import com.oblazo.xgll.home.controller.PraiseTimePaiAction;
import com.oblazo.xgll.home.controller.TimePaiAction;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

public class CopyTimeFragment extends Fragment implements View.OnClickListener{
	
	/**
	 * The bus handed to every action; onCreateView registers this fragment on it and onDestroy
	 * unregisters it.
	 */
	protected EventBus mBus = EventBus.getDefault();
	
	private View mView;
	
	private PullToRefreshListView mListView;
	
	private CopyTimeAdapter mAdapter;
	
	/**
	 * 列表为空时使用的view，在view中放置进度条或提示
	 */
	private View mLoadingView;
	/** 默认值显示的提示信息*/
	private TextView mTvTip;
	/**正在加载的进度条*/
	private ProgressBar mPbNoresult;
	/**需要重试时的，重试按钮*/
	private Button mBtTip;
	/**
	 * Parts of mLoadingView: mLlLoading holds the loading state, and mLlNoresult holds the
	 * no-result or no-network state with its tip and retry button.
	 */
	private LinearLayout mLlLoading;
	private LinearLayout mLlNoresult;
	
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		mBus.register(this);
		mView=inflater.inflate(R.layout.fr_order, container, false);	
		initView();
		return mView;
	}

	private void initView() {
		mListView=(PullToRefreshListView)mView.findViewById(R.id.lv_order);
		mLoadingView=LayoutInflater.from(getActivity()).inflate(R.layout.progress_layout, null);
		mTvTip=(TextView)mLoadingView.findViewById(R.id.tv_tip);
		mPbNoresult=(ProgressBar)mLoadingView.findViewById(R.id.pb_noresult);
		mBtTip=(Button)mLoadingView.findViewById(R.id.btn_retry);
		mBtTip.setOnClickListener(this);
		mLlLoading=(LinearLayout)mLoadingView.findViewById(R.id.ll_loading);
		mLlNoresult=(LinearLayout)mLoadingView.findViewById(R.id.ll_noresult);
		// The list starts empty, so the empty view shows this loading state until the first page
		// arrives.
		mLlLoading.setVisibility(View.VISIBLE);
		mListView.setEmptyView(mLoadingView);
		mAdapter=new CopyTimeAdapter(getActivity(),1);
		mListView.setAdapter(mAdapter);
		// These names match the ones a type-1 CopyTimeAdapter sends, so the adapter's praise,
		// comment and delete clicks reach these actions.
		GBApplication.Instance().addAction("get_copy_time", new TimePaiAction(getActivity(), mBus,1));
		GBApplication.Instance().addAction("praise_copy_time", new PraiseTimePaiAction(getActivity(), mBus,1));
		GBApplication.Instance().addAction("comment_copy_time", new CommentTimePaiAction(getActivity(), mBus,1));
		GBApplication.Instance().addAction("delete_time_pai", new DeleteTimePaiAction(getActivity(), mBus,1));
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if(!ContextUtil.isNetHaving(getActivity())){
					Toast.makeText(getActivity(), R.string.net_not_connect,Toast.LENGTH_SHORT).show();
				}else{
					// While a further page loads, the pull gesture is switched off; setRefresh or
					// state 5 switches it back to PULL_FROM_START.
					mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
					GBApplication.Instance().doAction("get_copy_time",false);
				}
			}
		});
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(!ContextUtil.isNetHaving(getActivity())){
					// Without network the pull indicator is ended at once, since no result event
					// will come to end it.
					mListView.onRefreshComplete();
					Toast.makeText(getActivity(), R.string.net_not_connect,Toast.LENGTH_SHORT).show();
				}else{
					GBApplication.Instance().doAction("get_copy_time",true,1);
				}
			}
		});
		// Starts the first-page load as soon as the view is built.
		GBApplication.Instance().doAction("get_copy_time",true,1);
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(getActivity());
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(getActivity());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the actions under the names registered in initView, so GBApplication no longer
		// keeps actions built with this fragment's activity and bus.
		mBus.unregister(this);
		GBApplication.Instance().removeAction("get_copy_time");
		GBApplication.Instance().removeAction("praise_copy_time");
		GBApplication.Instance().removeAction("comment_copy_time");
		GBApplication.Instance().removeAction("delete_time_pai");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_retry:
				if(!ContextUtil.isNetHaving(getActivity())){
					Toast.makeText(getActivity(), R.string.net_not_connect, Toast.LENGTH_SHORT).show();
				}else{
					// Shows the spinner and the progress text on the retry button until a result
					// event resets the empty view.
					mPbNoresult.setVisibility(View.VISIBLE);
					mBtTip.setText(R.string.is_progressing);
					GBApplication.Instance().doAction("get_copy_time",true,1);
				}
				break;
		}
	}
	
	/**
	 * 更新动态
	 */
	public void updateTimePai(){
		GBApplication.Instance().doAction("get_copy_time",true,1);
	}
	
	/**
	 * Ends the refresh indicator, restores pull-from-start after a further-page load, and stamps
	 * the current date and time as the last-updated label.
	 */
	private void setRefresh(){
		mListView.onRefreshComplete();
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		String label = DateUtils.formatDateTime(getActivity(),System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
				| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		mListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}
	
	/**
	 * Receives CopyTimeEvent objects posted on mBus; the state number picks the handling, and
	 * numbers not listed do nothing.
	 */
	public void onEventMainThread(CopyTimeEvent event){
		switch (event.state) {
			case 1:
				mAdapter.addData(event.list,event.isFirstPage);
				setRefresh();
				// After a first page the empty view switches to the no-result text, which only
				// shows if the list is still empty.
				if(event.isFirstPage){
					mLlLoading.setVisibility(View.GONE);
					mLlNoresult.setVisibility(View.VISIBLE);
					mPbNoresult.setVisibility(View.GONE);
					mBtTip.setVisibility(View.GONE);
					mTvTip.setText(R.string.no_result);
				}
				break;
			case 2:
				mListView.setRefreshing(false);
				break;
			// Shows the message if there is one, falls back to the no-result state after a first
			// page, and ends refreshing.
			case 3:
				if(Strings.isNotEmpty(event.msg)){
					Toast.makeText(getActivity(), event.msg, Toast.LENGTH_SHORT).show();
				}
				if(event.isFirstPage){
					mLlLoading.setVisibility(View.GONE);
					mLlNoresult.setVisibility(View.VISIBLE);
					mPbNoresult.setVisibility(View.GONE);
					mBtTip.setVisibility(View.GONE);
					mTvTip.setText(R.string.no_result);
				}
				setRefresh();
				break;
			// Puts the empty view into the no-network state, with a retry button handled in
			// onClick.
			case 4:
				mLlLoading.setVisibility(View.GONE);
				mLlNoresult.setVisibility(View.VISIBLE);
				mBtTip.setVisibility(View.VISIBLE);
				mPbNoresult.setVisibility(View.GONE);
				mBtTip.setText(R.string.try_again);
				mTvTip.setText(R.string.no_net);
				break;
			case 5:
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				break;
			case 6:
				// States 6, 8 and 10 apply a praise, a comment or a deletion to the row at
				// event.position; states 7, 9 and 11 only show event.msg.
				mAdapter.updatePraiseNum(event.position);
				break;
			case 7:
				Toast.makeText(getActivity(), event.msg, Toast.LENGTH_SHORT).show();
				break;
			case 8:
				mAdapter.updateComment(event.timePaiComment,event.position);
				break;
			case 9:
				Toast.makeText(getActivity(), event.msg, Toast.LENGTH_SHORT).show();
				break;
			case 10:
				mAdapter.deleteTimePai(event.position);
				break;
			case 11:
				Toast.makeText(getActivity(), event.msg, Toast.LENGTH_SHORT).show();
				break;
		}
	}

}
