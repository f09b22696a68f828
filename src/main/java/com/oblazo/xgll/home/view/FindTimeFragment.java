/*
 * Shows a pull-to-refresh list of 时拍 items and drives its loading through three actions registered
 * by name with GBApplication. initView registers the actions and starts the first load.
 * Scroll-to-end, pull-down and the retry button each call doAction("get_time_pai", …). Results
 * come back as FindTimeEvent objects on mBus, handled in onEventMainThread, which feeds the
 * adapter and switches the loading view's sections. onDestroy unregisters from the bus and removes
 * the same three action names.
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

import com.oblazo.kernel.application.GBApplication;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.utils.ToastUtil;
import com.oblazo.xgll.home.controller.CommentTimePaiAction;
import com.oblazo.xgll.home.controller.PraiseTimePaiAction;
import com.oblazo.xgll.home.controller.TimePaiAction;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

/**
 * 发现-时拍界面
 * 
 */
public class FindTimeFragment extends Fragment implements View.OnClickListener
{
	private PullToRefreshListView mListView;
	private FindTimeAdapter mAdapter;
	/**
	 * mLoadingView is the list's empty view, so it shows only while the adapter has no rows; its
	 * inner layouts switch between loading, no-result and no-network.
	 */
	private View mView, mLoadingView;
	// 事件总线
	protected EventBus mBus = EventBus.getDefault();
	// 加载提示
	private TextView mTvTip;
	// 加载进度
	private ProgressBar mPbNoresult;
	// 再次尝试按钮
	private Button mBtTip;
	private LinearLayout mLlLoading, mLlNoresult;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		mBus.register(this);
		mView = inflater.inflate(R.layout.fr_order, container, false);
		initView();
		return mView;
	}

	private void initView()
	{
		mListView = (PullToRefreshListView) mView.findViewById(R.id.lv_order);

		// -------------------------加载进度-------------------------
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

		// The empty view starts with the loading section; state 3 or 4 in onEventMainThread later
		// swaps it for the no-result or no-network section.
		mLlLoading.setVisibility(View.VISIBLE);
		mListView.setEmptyView(mLoadingView);
		// 禁用了滑动刷新再开启
		mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		// -------------------------时拍列表-------------------------
		mAdapter = new FindTimeAdapter(getActivity());
		mListView.setAdapter(mAdapter);

		// Actions are registered in GBApplication by these string keys, and every later doAction
		// and removeAction call must use the same keys.
		GBApplication.Instance().addAction("get_time_pai",
				new TimePaiAction(getActivity(), mBus, 0));
		GBApplication.Instance().addAction("praise_time_pai",
				new PraiseTimePaiAction(getActivity(), mBus, 0));
		GBApplication.Instance().addAction("comment_time_pai",
				new CommentTimePaiAction(getActivity(), mBus, 0));
		// -------------------------上拉加载-------------------------
		mListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
				{

					@Override
					public void onLastItemVisible()
					{
						if (ContextUtil.isNetHaving(getActivity()))
						{
							// Switching to MANUAL_REFRESH_ONLY while the next page loads blocks a
							// pull gesture meanwhile; setRefresh or state 5 restores
							// PULL_FROM_START.
							mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
							// Passing false here asks for the next page, while the true, 0 calls
							// elsewhere reload from the start.
							GBApplication.Instance().doAction("get_time_pai", false);
						} else
							ToastUtil.showToast(getActivity(),
									R.string.net_not_connect);

					}
				});
		// -------------------------下拉刷新-------------------------
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
				{

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView)
					{
						if (ContextUtil.isNetHaving(getActivity()))
							GBApplication.Instance().doAction("get_time_pai", true,
									0);
						else
						{
							// No request is started, so the header has to be closed here or it
							// would keep spinning.
							mListView.onRefreshComplete();
							ToastUtil.showToast(getActivity(),
									R.string.net_not_connect);
						}
					}
				});

		// The first page is requested as soon as the views and actions exist.
		GBApplication.Instance().doAction("get_time_pai", true, 0);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName()); // 统计页面
		MobclickAgent.onResume(getActivity()); // 统计时长
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName()); // 统计页面结束
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mBus.unregister(this);
		GBApplication.Instance().removeAction("get_time_pai");
		GBApplication.Instance().removeAction("praise_time_pai");
		GBApplication.Instance().removeAction("comment_time_pai");
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_retry:
			if (ContextUtil.isNetHaving(getActivity()))
			{
				// Shows the spinner and a progress label on the button until the next
				// FindTimeEvent replaces them.
				mPbNoresult.setVisibility(View.VISIBLE);
				mBtTip.setText(R.string.is_progressing);
				GBApplication.Instance().doAction("get_time_pai", true, 0);

			} else
				ToastUtil.showToast(getActivity(), R.string.net_not_connect);
			break;
		default:
			break;
		}
	}

	/**
	 * Lets other code reload the list from the first page with the same call used by
	 * pull-to-refresh.
	 */
	public void updateTimePai()
	{
		GBApplication.Instance().doAction("get_time_pai", true, 0);
	}

	/**
	 * Closes the pull header, re-enables pulling from the top, and stamps the header with the
	 * current date and time in abbreviated form.
	 */
	private void setRefresh()
	{
		mListView.onRefreshComplete();
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		mListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	/**
	 * Dispatches on event.state: 1 adds a page, 2 resets refreshing, 3 reports no result, 4 no
	 * network, 5 last page, 6 and 8 patch one row, 7 and 9 only toast.
	 */
	public void onEventMainThread(FindTimeEvent event)
	{
		switch (event.state)
		{
		case 1:
			// isFirstPage is passed through to the adapter so a first page can be handled
			// differently from an appended one.
			mAdapter.addData(event.list, event.isFirstPage);
			setRefresh();
			break;
		case 2:
			// 还原“下拉刷新”的状态，已经刷新完毕刷新完毕时再进行复位
			mListView.setRefreshing(false);// 加上这句代码才能上拉刷新
			break;
		case 3:
			if (Strings.isNotEmpty(event.msg))
			{
				ToastUtil.showToast(getActivity(), event.msg);
			}
			// 首页才提示无结果
			if (event.isFirstPage)
			{
				mLlLoading.setVisibility(View.GONE);
				mLlNoresult.setVisibility(View.VISIBLE);
				mPbNoresult.setVisibility(View.GONE);
				mBtTip.setVisibility(View.GONE);
				mTvTip.setText(R.string.no_result);
			}
			setRefresh();
			break;
		case 4:
			mLlLoading.setVisibility(View.GONE);
			mLlNoresult.setVisibility(View.VISIBLE);
			mBtTip.setVisibility(View.VISIBLE);
			mPbNoresult.setVisibility(View.GONE);
			mBtTip.setText(R.string.try_again);
			mTvTip.setText(R.string.no_net);
			break;
		case 5:
			// 已无更多数据从新设置模式
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			break;
		// 用来更新时拍的点赞信息
		case 6:
			mAdapter.updatePraiseNum(event.position, mListView);
			break;
		case 7:
			ToastUtil.showToast(getActivity(), event.msg);
			break;
		// 用来更新时拍的评论信息
		case 8:
			mAdapter.updateComment(event.timePaiComment, event.position);
			mAdapter.notifyDataSetChanged();
			break;
		case 9:
			ToastUtil.showToast(getActivity(), event.msg);
			break;
		default:
			break;
		}
	}
}
