/*
 * Shows a paged list of hot goods near the user's position. Each time the screen resumes it starts
 * location through XGLLApp and requests the first page with the stored coordinates, or waits for
 * the first fix if there are none yet. Reaching the end of the list requests a later page. Each
 * request goes through the action registered under "get_recommend_NEAR_HOT_LIST", and results come
 * back as NearHotEvent on the bus. The bus is registered only between onResume and onPause, and
 * the handler either fills the adapter or switches the empty view to an error or no-result panel.
 */
package com.oblazo.xgll.recomm.view;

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

import com.baidu.location.BDLocation;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.view.MadeCardActivity;
import com.oblazo.xgll.common.XGLLApp;
import com.oblazo.xgll.recomm.adapter.RecommGoodsAdapter;
import com.oblazo.xgll.recomm.controller.GetNearHotAction;
import com.oblazo.xgll.recomm.event.NearHotEvent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class NearHotActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Registered in onResume and unregistered in onPause, so onEventMainThread receives
	 * NearHotEvent only while this screen is resumed; the same bus is handed to GetNearHotAction.
	 */
	protected EventBus mBus = EventBus.getDefault();
	/**
	 * Empty view of the list that holds the loading, no-result, retry and create-card widgets; the
	 * event handler switches between its panels.
	 */
	private View mLoadingView;
	private TextView mTvTip;
	private PullToRefreshListView mListView;
	private RecommGoodsAdapter mAdapter;
	private Button mBtTip;
	private Button mOperate;
	private ImageView mIcon;
	private ProgressBar mPbNoresult;
	private LinearLayout mLlLoading, mLlNoresult;

	public static void actionView(Activity context) {
		Intent intent = new Intent(context, NearHotActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Static, so a position found by an earlier instance is reused by the next one; a pair of
	 * zeros is read as "no fix yet" by getLocation and onResume.
	 */
	private static double mLatitude, mLongitude;

	@Override
	protected void initView() {
		setContentView(R.layout.ac_recomm_nearhot);
		((LinearLayout) findViewById(R.id.ll_back)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title))
				.setText(R.string.recomm_nearby_hot);
		mListView = (PullToRefreshListView) findViewById(R.id.lv);
		// Inflated without a parent and attached to the screen only as the list's empty view.
		mLoadingView = LayoutInflater.from(this).inflate(
				R.layout.progress_layout, null);
		mOperate = (Button) mLoadingView.findViewById(R.id.bt_operate);
		mOperate.setText(R.string.home_create_card);
		mOperate.setOnClickListener(this);
		mIcon = (ImageView) mLoadingView.findViewById(R.id.iv_icon);
		mTvTip = (TextView) mLoadingView.findViewById(R.id.tv_tip);
		mPbNoresult = (ProgressBar) mLoadingView.findViewById(R.id.pb_noresult);
		mBtTip = (Button) mLoadingView.findViewById(R.id.btn_retry);
		mBtTip.setOnClickListener(this);

		mLlLoading = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
		mLlNoresult = (LinearLayout) mLoadingView
				.findViewById(R.id.ll_noresult);

		// Starts in the loading state and stays there until an error or empty-first-page event
		// switches to the no-result panel.
		mLlLoading.setVisibility(View.VISIBLE);

		mListView.setEmptyView(mLoadingView);
		// The user cannot pull to refresh; later pages are requested only through the last-item
		// listener set in initData.
		mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		initData();
	}

	private void initData() {
		mAdapter = new RecommGoodsAdapter(this, this, 2);
		mListView.setAdapter(mAdapter);
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// false marks a later page, unlike the true sent by the first-fix, resume and
				// retry paths; the arguments go as longitude and then latitude.
				doAction("get_recommend_NEAR_HOT_LIST", false, mLongitude,
						mLatitude);
			}
		});
	}

	private void getLocation() {
		XGLLApp.Instance().startLocation(new XGLLApp.LocListener() {
			@Override
			public void onReviceLoaction(BDLocation location) {
				// Read before the coordinates are overwritten, so only the first fix triggers a
				// first-page request. With both values at 0, located is false and page one is
				// fetched; later fixes only update the stored position.
				boolean located = mLatitude != 0 || mLongitude != 0;
				mLatitude = location.getLatitude();
				mLongitude = location.getLongitude();
				// 第一次定位到时按坐标取第一页
				if (!located) {
					doAction("get_recommend_NEAR_HOT_LIST", true, mLongitude, mLatitude);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		mBus.register(this);
		// If coordinates were already known before this call, the listener's located check stays
		// true, so only the request below fires and the first page is not asked for twice.
		getLocation();
		// 已有坐标时按它取第一页；还没有时等第一次定位
		if (mLatitude != 0 || mLongitude != 0) {
			doAction("get_recommend_NEAR_HOT_LIST", true, mLongitude, mLatitude);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mBus.unregister(this);
	}

	@Override
	protected void initAction() {
		// The key must match the one passed to every doAction call here and to removeActions.
		addAction("get_recommend_NEAR_HOT_LIST", new GetNearHotAction(this,
				mBus));
	}

	@Override
	protected void removeActions() {
		removeAction("get_recommend_NEAR_HOT_LIST");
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
			// Without a connection only a toast is shown. Otherwise the spinner shows and the
			// button reads as in progress until the next event resets the panel.
			if (!ContextUtil.isNetHaving(this)) {
				Toast.makeText(this, R.string.net_not_connect, Toast.LENGTH_SHORT)
						.show();
			} else {
				mPbNoresult.setVisibility(View.VISIBLE);
				mBtTip.setText(R.string.is_progressing);
				doAction("get_recommend_NEAR_HOT_LIST", true, mLongitude,
						mLatitude);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Dispatches on the numeric state of the event: 1 shows the network-error panel with retry, 2
	 * hands the page to the adapter, 3 shows the no-result panel only for a first page, 4 shows
	 * the message and stops further refreshing, and 5 calls setRefreshing on the list.
	 */
	public void onEventMainThread(NearHotEvent event) {
		switch (event.state) {
		case 1:
			mLlLoading.setVisibility(View.GONE);
			mLlNoresult.setVisibility(View.VISIBLE);
			mBtTip.setVisibility(View.VISIBLE);
			mPbNoresult.setVisibility(View.GONE);
			mBtTip.setText(R.string.try_again);
			mTvTip.setText(R.string.no_net);
			break;
		case 2:
			mListView.onRefreshComplete();
			// isFirstPage is passed along with the list, so the adapter can tell a first page from
			// a later one.
			mAdapter.addData(event.mList, event.isFirstPage);
			break;
		case 3:
			if (event.isFirstPage) {
				mLlLoading.setVisibility(View.GONE);
				mLlNoresult.setVisibility(View.VISIBLE);
				mPbNoresult.setVisibility(View.GONE);
				mBtTip.setVisibility(View.GONE);
				mTvTip.setText(R.string.no_receive);
				// The create-card button only becomes visible here, and clicking it opens
				// MadeCardActivity through onClick.
				mOperate.setVisibility(View.VISIBLE);
			}
			break;
		case 4:
			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			// DISABLED turns off the list's refresh modes after the message is shown.
			mListView.setMode(PullToRefreshBase.Mode.DISABLED);
			break;
		case 5:
			mListView.setRefreshing(false);
			break;
		default:
			break;
		}
	}
}
