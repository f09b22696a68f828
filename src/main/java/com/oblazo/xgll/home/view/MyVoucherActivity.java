/*
 * Shows the user's vouchers in a pull-to-refresh list that loads pages through an action named
 * "login_get_voucher_list" and receives the results as VoucherEvent objects on mEventBus. The
 * BaseActivity hooks split the work: initView builds the views and registers with the bus,
 * initAction registers the action and asks for the first page, and removeActions undoes both.
 * onEventMainThread fills the adapter or switches the loading view between loading, no-result and
 * no-network sections. When the last page arrives, a clickable footer is added once that opens
 * MainActivity.
 */
package com.oblazo.xgll.home.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.home.controller.VoucherAction;
import com.oblazo.xgll.main.view.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 我的代金券界面
 * 
 */
public class MyVoucherActivity extends BaseActivity implements
		View.OnClickListener
{
	// 事件总线
	private EventBus mEventBus = EventBus.getDefault();
	// 列表
	private PullToRefreshListView mListView;
	// 适配器
	private MyVoucherAdapter mAdapter;
	// -------------------------加载进度
	private View mLoadingView;
	// 加载提示
	private TextView mTvTip;
	// 加载进度
	private ProgressBar mPbNoresult;
	// 再次尝试按钮
	private Button mBtTip;
	private LinearLayout mLlLoading, mLlNoresult;
	// 是否是第一次提示
	private boolean mIsFirst = true;
	// 尾部点击去用代金券的view提示
	private TextView mBottomView;

	public static void actionView(Context mContext)
	{
		Intent intent = new Intent(mContext, MyVoucherActivity.class);
		mContext.startActivity(intent);
	}

	@Override
	protected void initView()
	{
		mEventBus.register(this);
		setContentView(R.layout.ac_voucher);

		findViewById(R.id.ll_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title))
				.setText(R.string.voucher_title);
		mListView = (PullToRefreshListView) findViewById(R.id.ptr_voucher_list_content);
		// -------------------------加载进度
		mLoadingView = LayoutInflater.from(this).inflate(
				R.layout.progress_layout, null);
		mTvTip = (TextView) mLoadingView.findViewById(R.id.tv_tip);
		mPbNoresult = (ProgressBar) mLoadingView
				.findViewById(R.id.pb_noresult);
		mBtTip = (Button) mLoadingView.findViewById(R.id.btn_retry);
		mBtTip.setOnClickListener(this);
		mLlLoading = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
		mLlNoresult = (LinearLayout) mLoadingView
				.findViewById(R.id.ll_noresult);

		// The loading view is the list's empty view, so it shows only while the adapter has no
		// rows; VoucherEvent states change which section is visible.
		mLlLoading.setVisibility(View.VISIBLE);
		mListView.setEmptyView(mLoadingView);
		// 禁用了滑动刷新再开启
		mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		mAdapter = new MyVoucherAdapter(this);
		mListView.setAdapter(mAdapter);

		// Reaching the last visible row is the only paging trigger here, since no pull-to-refresh
		// listener is set.
		mListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
				{

					@Override
					public void onLastItemVisible()
					{
						if (ContextUtil.isNetHaving(MyVoucherActivity.this))
						{
							// false requests the next page, while the calls that pass true load
							// from the start.
							doAction("login_get_voucher_list", false);
						} else
							Toast.makeText(MyVoucherActivity.this,
									R.string.net_not_connect,
									Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void initAction()
	{
		// The action must be added before doAction can find it by this name.
		addAction("login_get_voucher_list", new VoucherAction(this, mEventBus));
		doAction("login_get_voucher_list", true);
	}

	@Override
	protected void removeActions()
	{
		removeAction("login_get_voucher_list");
		mEventBus.unregister(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ll_back:
			// 关闭当前界面
			onBackPressed();
			break;
		case R.id.btn_retry:
			if (ContextUtil.isNetHaving(this))
			{
				// Shows the spinner and a progress label on the button until the next VoucherEvent
				// updates the view.
				mPbNoresult.setVisibility(View.VISIBLE);
				mBtTip.setText(R.string.is_progressing);
				doAction("login_get_voucher_list", true);

			} else
				Toast.makeText(this, R.string.net_not_connect,
						Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		// ---------------点击去用代金券
		if (v == mBottomView)
			MainActivity.actionView(this, 1);
	}

	public void onEventMainThread(VoucherEvent event)
	{
		switch (event.state)
		{
		case VoucherEvent.ObtainOk:
			// Closes any open refresh header before adding rows; isFirstPage tells the adapter
			// whether this is the first page or an appended one.
			mListView.onRefreshComplete();
			mAdapter.addData(event.list, event.isFirstPage);
			break;
		case VoucherEvent.ListLoading:
			// 还原“下拉刷新”的状态，已经刷新完毕刷新完毕时再进行复位
			mListView.setRefreshing(false);// 加上这句代码才能上拉刷新
			break;
		case VoucherEvent.ObtainError:
			mListView.onRefreshComplete();
			if (Strings.isNotEmpty(event.msg))
			{
				Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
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
			break;
		case VoucherEvent.NoNet:
			mLlLoading.setVisibility(View.GONE);
			mLlNoresult.setVisibility(View.VISIBLE);
			mBtTip.setVisibility(View.VISIBLE);
			mPbNoresult.setVisibility(View.GONE);
			mBtTip.setText(R.string.try_again);
			mTvTip.setText(R.string.no_net);
			break;
		case VoucherEvent.LastPage:
			// 尾部只能添加一次
			if (mIsFirst)
			{
				// 代金卷列表的底部提示申明
				mBottomView = new TextView(this);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				mBottomView.setText(R.string.use_voucher);
				mBottomView.setTextSize(18);
				mBottomView.setLayoutParams(lp);
				mBottomView.setPadding(40, 40, 40, 40);
				mBottomView.setTextColor(getResources().getColor(
						R.color.green_txt));
				mBottomView.setGravity(Gravity.CENTER);
				mBottomView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				mBottomView.getPaint().setAntiAlias(true);

				// The footer goes on the inner ListView, so it scrolls with the rows and appears
				// below the last voucher.
				mListView.getRefreshableView().addFooterView(mBottomView);
				// An empty ColorDrawable is transparent, so rows and the footer show no highlight
				// when pressed.
				mListView.getRefreshableView().setSelector(new ColorDrawable());
				mBottomView.setOnClickListener(this);
				mIsFirst = false;
			}
			break;
		default:
			break;
		}
	}
}
