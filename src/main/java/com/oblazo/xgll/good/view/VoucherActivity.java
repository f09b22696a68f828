/*
 * Lets the user pick a voucher for an order and hands it back as an activity result. actionView
 * stores the order, its total and an id in static fields before starting the screen, so the
 * instance reads whatever the latest launch stored. Voucher pages arrive from the "select_voucher"
 * action through the bus into onEventMainThread, are date-filtered and given to the adapter, whose
 * selection callbacks record the choice that the confirm button validates.
 */
package com.oblazo.xgll.good.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.util.Timer;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.good.model.entity.Cart;
import com.oblazo.xgll.good.model.entity.CartListEntity;
import com.oblazo.xgll.home.controller.VoucherAction;
import com.oblazo.xgll.home.model.entity.VoucherBean;
import com.oblazo.xgll.home.view.VoucherEvent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class VoucherActivity extends BaseActivity implements View.OnClickListener,
		VoucherAdapter.OnSelectListener {
	private EventBus mBus = EventBus.getDefault();
	private VoucherAdapter mAdapter;
	private PullToRefreshListView mListView;
	private View mLoadingView;
	private LinearLayout mLlLoading;
	private LinearLayout mLlNoresult;
	private TextView mTvTip;
	private ProgressBar mPbNoresult;
	private Button mBtTip;
	private VoucherBean mVoucherBean;
	private TextView mVoucher;
	private Button mBtnOk;
	/**
	 * Static, so these outlive a single screen and are shared by all instances; each actionView
	 * call overwrites all three.
	 */
	private static int mTuvId;
	private static double mAllCount;
	private static List<CartListEntity> mOrderList;

	public static void actionView(Activity pActivity, int pTile, int resultCode,
			List<CartListEntity> pOrderList, double pAllCount) {
		mTuvId = pTile;
		mOrderList = pOrderList;
		mAllCount = pAllCount;
		Intent intent = new Intent(pActivity, VoucherActivity.class);
		pActivity.startActivityForResult(intent, resultCode);
	}

	@Override
	protected void initView() {
		// Paired with the unregister in removeActions; onEventMainThread only receives events
		// between the two.
		mBus.register(this);
		setContentView(R.layout.ac_usevoucher);
		findViewById(R.id.ll_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title))
				.setText(R.string.choose_voucher);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_voucher);
		mLoadingView = LayoutInflater.from(this).inflate(
				R.layout.progress_layout, null);
		mTvTip = (TextView) mLoadingView.findViewById(R.id.tv_tip);
		mPbNoresult = (ProgressBar) mLoadingView.findViewById(R.id.pb_noresult);
		mBtTip = (Button) mLoadingView.findViewById(R.id.btn_retry);
		mBtTip.setOnClickListener(this);
		mBtTip.setEnabled(false);
		mLlLoading = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
		mLlNoresult = (LinearLayout) mLoadingView
				.findViewById(R.id.ll_noresult);
		mLlLoading.setVisibility(View.VISIBLE);
		// The inflated progress layout is the empty view, so loading, no-result and no-network
		// states all appear in place of an empty list.
		mListView.setEmptyView(mLoadingView);
		mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		mAdapter = new VoucherAdapter(this, this);
		mListView.setAdapter(mAdapter);
		mBtnOk = (Button) findViewById(R.id.btn_ok);
		mBtnOk.setOnClickListener(this);
		mVoucher = (TextView) findViewById(R.id.tv_allcount);
		// Reaching the last row requests another page only when a network is present; otherwise it
		// shows a toast and requests nothing.
		mListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						if (!ContextUtil.isNetHaving(VoucherActivity.this)) {
							Toast.makeText(VoucherActivity.this,
									R.string.net_not_connect, Toast.LENGTH_SHORT)
									.show();
							return;
						} else {
							doAction("select_voucher", false); // load more
						}
					}
				});
	}

	@Override
	protected void initAction() {
		addAction("select_voucher", new VoucherAction(this, this.mBus));
		doAction("select_voucher", true, 0); // load
	}

	@Override
	protected void removeActions() {
		this.removeAction("select_voucher");
		this.mBus.unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			onBackPressed();
			break;
		case R.id.btn_ok:
			// 判断悬着的优惠券是否合适，如果合适传给下一页 不合适提示
			if (mVoucherBean != null && mVoucherBean.getTucType() == 2) {
				if (mVoucherBean.getType() == 0) {
					if (mOrderList.get(0).getShopId() != mVoucherBean
							.getBusiId()) {
						Toast.makeText(this, R.string.your_selected_voucher_is_not_suitable, Toast.LENGTH_SHORT).show();
						return;
					}
				} else if (mVoucherBean.getType() == 1) {
					// A first shop with more than one cart line rejects a goods voucher even if
					// one of its lines matches.
					if (mOrderList.get(0).getCartList().size() > 1
							|| ((Cart) mOrderList.get(0).getCartList().get(0))
									.getGoodsId() != mVoucherBean.getGoodsId()) {
						Toast.makeText(this, R.string.your_selected_voucher_is_not_suitable, Toast.LENGTH_SHORT).show();
						return;
					}
				}
				if (mAllCount < mVoucherBean.getExpenseMoney()) {
					Toast.makeText(this, R.string.your_selected_voucher_is_not_suitable, Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if (mVoucherBean != null) {
				// The launch intent is reused with the chosen bean added under "VoucherBean"; with
				// nothing selected the caller gets RESULT_CANCELED.
				Intent intent = getIntent();
				intent.putExtra("VoucherBean", this.mVoucherBean);
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
			break;
		case R.id.btn_retry:
			if (!ContextUtil.isNetHaving(this)) {
				Toast.makeText(this, R.string.net_not_connect,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Shows progress and reloads from the first page.
			mPbNoresult.setVisibility(View.VISIBLE);
			mBtTip.setText(R.string.is_progressing);
			doAction("select_voucher", true);
			break;
		}
	}

	/**
	 * Dispatches results of the "select_voucher" action: pages go to the adapter after date
	 * filtering, a failed first page turns the empty view into a no-result message with retry
	 * hidden, and a missing network shows it with retry enabled.
	 */
	public void onEventMainThread(VoucherEvent event) {
		switch (event.state) {
		case VoucherEvent.ObtainOk:
			if (event.isFirstPage) {
				// Retry is enabled once a first page has arrived or the network is missing.
				mBtTip.setEnabled(true);
			}
			mListView.onRefreshComplete();
			mAdapter.addData(getUnusedVoucher(event.list), event.isFirstPage);
			break;
		case VoucherEvent.ListLoading:
			// Only shows the refresh indicator; the list data is left as is.
			mListView.setRefreshing(false);
			break;
		case VoucherEvent.ObtainError:
			mListView.onRefreshComplete();
			if (Strings.isNotEmpty(event.msg)) {
				Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			}
			if (event.isFirstPage) {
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
			mBtTip.setEnabled(true);
			mTvTip.setText(R.string.no_net);
			break;
		}
	}

	@Override
	public void onSelect(VoucherBean voucherBean) {
		this.mVoucherBean = voucherBean;
		mVoucher.setText(String.format(getString(R.string.have_selected_voucher),
				mVoucherBean.getPrice()));
	}

	@Override
	public void onCancel() {
		// With the selection cleared, the confirm button returns RESULT_CANCELED.
		this.mVoucherBean = null;
		mVoucher.setText("");
	}

	/**
	 * Keeps every voucher except tucType 2 ones outside their validity window; now, begin and end
	 * are compared as longs with inclusive bounds, so a voucher ending exactly now is kept.
	 */
	private List<VoucherBean> getUnusedVoucher(List<VoucherBean> list) {
		List<VoucherBean> tempList = new ArrayList<VoucherBean>();
		for (VoucherBean pVoucherBean : list) {
			if (pVoucherBean.getTucType() == 2) {
				long now = Long.parseLong(Timer.nowTime());
				long end = Timer.format2Time14(pVoucherBean.getEndTime());
				long begin = Timer.format2Time14(pVoucherBean.getBeginTime());
				if (now < begin || now > end) {
					continue;
				}
			}
			tempList.add(pVoucherBean);
		}
		return tempList;
	}
}
