/*
 * Lists the postcards the user has received in a pull-to-refresh list, loading them through the
 * "get_mycard_list" action with 1 as its last argument. initView builds the list and an empty view
 * that serves as the loading, no-result and retry panel. initAction registers the action under its
 * key. The activity is registered on mBus only between onResume and onPause. Each resume requests
 * with true, reaching the last item requests with false, and onEventMainThread turns each
 * CartListEvent into adapter data or a change of the empty panel.
 */
package com.oblazo.xgll.me.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.view.MadeCardActivity;
import com.oblazo.xgll.me.controller.GetMyCardAction;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MeReceiveActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshListView mListView;
	private MeReceiveAdapter mAdapter;
	/** 创建明信片 */
	private Button mOperate;
	private ImageView mIcon;
	private TextView mTvTip;
	/**
	 * The bus passed to GetMyCardAction; its results come back here as CartListEvent while this
	 * activity is registered.
	 */
	protected EventBus mBus = EventBus.getDefault();
	private ProgressBar mPbNoresult;
	private Button mBtTip;
	private LinearLayout mLlNoresult;
	private LinearLayout mLlLoading;
	private View mLoadingView;

	/**
	 * Starts this screen from any Activity, with no extras.
	 */
	public static void actionView(Activity context) {
		Intent intent = new Intent(context, MeReceiveActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.ac_me_receivecard);
		LinearLayout llBack = (LinearLayout) findViewById(R.id.ll_back);
		llBack.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.my_receive);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_receivecard);
		// MANUAL_REFRESH_ONLY turns off the pull gesture but still lets code show the refresh
		// state, as the Refreshing event does.
		mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		// Inflated with no parent and handed to setEmptyView, so the panel is visible only while
		// the adapter holds no rows.
		mLoadingView = LayoutInflater.from(this).inflate(R.layout.progress_layout, null);

		mOperate = (Button) mLoadingView.findViewById(R.id.bt_operate);
		mOperate.setText(R.string.home_create_card);
		mOperate.setOnClickListener(this);
		mIcon = (ImageView) mLoadingView.findViewById(R.id.iv_icon);
		mTvTip = (TextView) mLoadingView.findViewById(R.id.tv_tip);
		mPbNoresult = (ProgressBar) mLoadingView.findViewById(R.id.pb_noresult);
		mBtTip = (Button) mLoadingView.findViewById(R.id.btn_retry);
		mBtTip.setOnClickListener(this);
		mLlLoading = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
		mLlNoresult = (LinearLayout) mLoadingView.findViewById(R.id.ll_noresult);
		// Starts in the loading state; the NetError and DataNull cases later switch it to the
		// no-result layout.
		mLlLoading.setVisibility(View.VISIBLE);
		mListView.setEmptyView(mLoadingView);
		initData();
	}

	private void initData() {
		mAdapter = new MeReceiveAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Passes false, where onResume and retry pass true; the isFirstPage flag of the
				// resulting DataOk event then decides whether the adapter clears or appends.
				doAction("get_mycard_list", false, 1);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering before doAction lets the events of this request reach onEventMainThread.
		mBus.register(this);
		doAction("get_mycard_list", true, 1);
	}

	@Override
	public void onPause() {
		super.onPause();
		mBus.unregister(this);
	}

	@Override
	protected void initAction() {
		// The key must match the string used in doAction and removeAction.
		addAction("get_mycard_list", new GetMyCardAction(this, mBus));
	}

	@Override
	protected void removeActions() {
		removeAction("get_mycard_list");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.bt_operate:
			MadeCardActivity.actionView(this);
			break;
		case R.id.btn_retry:
			// With no network, retry only shows a toast; with a network, the panel shows its
			// spinner and progress text and the first page is requested again.
			if(!ContextUtil.isNetHaving(this)){
				Toast.makeText(this, R.string.net_not_connect, Toast.LENGTH_SHORT).show();
			}else{
				mPbNoresult.setVisibility(View.VISIBLE);
				mBtTip.setText(R.string.is_progressing);
				doAction("get_mycard_list", true, 1);
			}
			break;

		default:
			break;
		}
	}

	public void onEventMainThread(CartListEvent cartListEvent) {
		// Only NetError and a first-page DataNull change the panel; DataOk fills the adapter, and
		// once rows exist the empty panel is hidden.
		switch (cartListEvent.state) {
		case CartListEvent.NetError:// 网络请求异常
			mLlLoading.setVisibility(View.GONE);
			mLlNoresult.setVisibility(View.VISIBLE);
			mBtTip.setVisibility(View.VISIBLE);
			mPbNoresult.setVisibility(View.GONE);
			mBtTip.setText(R.string.try_again);
			mTvTip.setText(R.string.no_net);
			break;
		case CartListEvent.DataOk:// 显示数据
			mListView.onRefreshComplete();
			mAdapter.addData(cartListEvent.mList,cartListEvent.isFirstPage);
			break;
		case CartListEvent.DataNull:// 添加EmptyView
			// An empty page after the first leaves the loaded rows and the panel untouched.
			if (cartListEvent.isFirstPage) {
				mLlLoading.setVisibility(View.GONE);
				mLlNoresult.setVisibility(View.VISIBLE);
				mPbNoresult.setVisibility(View.GONE);
				mBtTip.setVisibility(View.GONE);
				mTvTip.setText(R.string.no_receive);
				mOperate.setVisibility(View.VISIBLE);
			}
			break;
		case CartListEvent.LastPage:// 加载到最后一页
			Toast.makeText(this, cartListEvent.msg, Toast.LENGTH_SHORT).show();
			// No code in this activity sets the mode back, so once the last page arrives,
			// refreshing stays off until the activity is recreated.
			mListView.setMode(PullToRefreshBase.Mode.DISABLED);
			break;
		case CartListEvent.Refreshing:// 刷新动画
			mListView.setRefreshing(false);
			break;

		default:
			break;
		}
	}
}
