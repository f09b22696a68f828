/*
 * Shows a paged list of either account transactions (type 1) or cash withdrawal records (type 2),
 * chosen by the "type" int extra. initView builds a separate empty-state view with no-data, no-net
 * and loading panels and binds the adapter that matches the type. Each onResume registers on the
 * event bus, shows the loading panel and asks the "login_account_trace_list" action for data with
 * true; reaching the last row asks again with false. Replies arrive as AccountTraceEvent on the
 * main thread, where first-page events replace the rows or pick an empty-state panel and
 * later-page events append.
 */
package com.oblazo.xgll.home.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.home.controller.AccountTraceAction;
import com.oblazo.xgll.home.model.entity.AccountTraceBean;
import com.oblazo.xgll.home.model.entity.CashBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class AccountTraceActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext = this;
	private LinearLayout mTopBack;
	private TextView mTopMid;
	private TextView mTopRight;
	private ArrayList<AccountTraceBean> mList;
	private ArrayList<CashBean> mCashList;

	private PullToRefreshListView mTracePtrListView;
	private AccountTraceAdapter mAccountAdapter;
	private AccountTraceAdapter mCashAdapter;
	private EventBus mEventBus = EventBus.getDefault();
	/**
	 * Picks the list, adapter and title: 1 for account transactions, 2 for cash records; read from
	 * the "type" extra in initView and 1 when absent, and any other value leaves no adapter bound.
	 */
	private int type = 1;

	/**
	 * The int given to each constant is not stored; setListState switches on the constant itself.
	 */
	private enum ListState {
		NO_NET(1), NO_DATA(2), LOADING_DATA(3);
		ListState(int state) {
		}
	}

	/**
	 * Makes exactly one of the three empty-state panels visible and hides the other two; they show
	 * only when the list has no rows, because their parent is the list's empty view, and the
	 * fields are assigned in initView, so this must not run before it.
	 */
	public void setListState(ListState state) {
		switch (state) {
		case NO_NET:
			mNoData.setVisibility(View.GONE);
			mNoNet.setVisibility(View.VISIBLE);
			mLoadingData.setVisibility(View.GONE);
			break;
		case NO_DATA:
			mNoData.setVisibility(View.VISIBLE);
			mNoNet.setVisibility(View.GONE);
			mLoadingData.setVisibility(View.GONE);
			break;
		case LOADING_DATA:
			mNoData.setVisibility(View.GONE);
			mNoNet.setVisibility(View.GONE);
			mLoadingData.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	private LinearLayout mNoData;
	private LinearLayout mNoNet;
	private LinearLayout mLoadingData;
	private ImageView mNODataImg;
	private TextView mNoDataTxt;

	/**
	 * initView reads only the extra named "type", so key must be "type" for value to take effect;
	 * CashActivity calls this with "type", 2.
	 */
	public static void actionView(Context context, String key, int value) {
		Intent intent = new Intent(context, AccountTraceActivity.class);
		intent.putExtra(key, value);
		context.startActivity(intent);
	}

	@Override
	protected void initView() {
		//初始化空listview 提示布局
		View noVoucherView = View.inflate(mContext, R.layout.it_no_voucher, null);
		// The empty-state layout is inflated on its own, before setContentView, and is attached
		// later through setEmptyView.
		mNoData = (LinearLayout) noVoucherView.findViewById(R.id.ll_voucher_no_data);
		mNoNet = (LinearLayout) noVoucherView.findViewById(R.id.ll_voucher_no_net);
		mNODataImg = (ImageView) noVoucherView.findViewById(R.id.img_no_data);
		mNODataImg.setImageResource(R.drawable.balance_no_data);
		mNoDataTxt = (TextView) noVoucherView.findViewById(R.id.txt_no_data);
		mNoDataTxt.setText(R.string.voucher_no_trace);
		mLoadingData = (LinearLayout) noVoucherView.findViewById(R.id.ll_voucher_loading);
		// Type is read before initTittle and adapter selection because both branch on it.
		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getIntExtra("type",1);
		}
		setContentView(R.layout.ac_account_trace);
		initTittle();
		mTracePtrListView = (PullToRefreshListView) findViewById(R.id.ptr_account_trace_content);
		// Pull gestures are off, so new pages come only from the last-item listener below.
		mTracePtrListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		// 空view的设置
		mTracePtrListView.setEmptyView(noVoucherView);
		mList = new ArrayList<AccountTraceBean>();
		mCashList = new ArrayList<CashBean>();

		// Fires whenever the last row scrolls into view and requests the next page with false, the
		// same action key and the current type.
		mTracePtrListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				doAction("login_account_trace_list",false,type);
			}
		});

		// Only the adapter for the current type is created, so the event handler must update the
		// list of that same type.
		if (type == 1) {
			mAccountAdapter = new AccountTraceAdapter(mContext, mList);
			mTracePtrListView.setAdapter(mAccountAdapter);
		} else if (type == 2) {
			mCashAdapter = new AccountTraceAdapter(mContext, mCashList);
			mTracePtrListView.setAdapter(mCashAdapter);
		}
	}

	private void initTittle() {
		mTopBack = (LinearLayout) findViewById(R.id.ll_back);
		mTopMid = (TextView) findViewById(R.id.tv_title);
		if (type == 1) {
			mTopMid.setText(R.string.account_trace_title);
		} else {
			mTopMid.setText(R.string.get_cash_title_mid);
		}
		mTopRight = (TextView) findViewById(R.id.textview);
		mTopRight.setVisibility(View.INVISIBLE);
		mTopBack.setOnClickListener(this);
	}

	@Override
	protected void initAction() {
		// The same key is used by removeActions and both doAction calls; the type goes to the
		// action so it loads the matching records.
		addAction("login_account_trace_list", new AccountTraceAction(mContext, mEventBus,type));
	}

	@Override
	protected void removeActions() {
		removeAction("login_account_trace_list");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered only while resumed, so replies that arrive while paused are not delivered
		// here.
		mEventBus.register(this);
		// The loading panel stays until an event picks another state or rows fill the list; every
		// resume reloads from the first page.
		setListState(ListState.LOADING_DATA);
		doAction("login_account_trace_list",true,type);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mEventBus.unregister(this);
	}

	public void onEventMainThread(AccountTraceEvent event) {
		switch (event.state) {
		case AccountTraceEvent.FIRST_NO_DATA:
			setListState(ListState.NO_DATA);
			break;
		// Empty or failed later pages keep the rows and panels already shown.
		case AccountTraceEvent.NO_FIRST_NO_DATA:
			break;
		case AccountTraceEvent.FIRST_NO_NET:
			setListState(ListState.NO_NET);
			break;
		case AccountTraceEvent.NO_FIRST_NO_NET:
			break;
		case AccountTraceEvent.FIRST_HAVE_DATA:
			if (type == 1) {
				List<AccountTraceBean> list = event.result;
				// A first page replaces the rows, so reloading on resume does not duplicate them:
				// 20 rows shown plus a first page of 20 still gives 20.
				if (mList != null && !mList.isEmpty()) {
					mList.clear();
				}
				mList.addAll(list);
				mAccountAdapter.notifyDataSetChanged();
			} else if (type == 2) {
				List<CashBean> list = event.cashResult;
				if (mCashList!= null && !mCashList.isEmpty()) {
					mCashList.clear();
				}
				mCashList.addAll(list);
				mCashAdapter.notifyDataSetChanged();
			}
			break;
		// A later page appends: 20 rows plus a page of 10 gives 30.
		case AccountTraceEvent.NO_FIRST_HAVE_DATA:
			if (type == 1) {
				List<AccountTraceBean> list = event.result;
				mList.addAll(list);
				mAccountAdapter.notifyDataSetChanged();
			} else if (type == 2) {
				List<CashBean> list = event.cashResult;
				mCashList.addAll(list);
				mCashAdapter.notifyDataSetChanged();
			}
			break;
		case AccountTraceEvent.ERROR_MSG:
			Toast.makeText(mContext, event.msg, Toast.LENGTH_SHORT).show();
			break;
		case AccountTraceEvent.LAST_PAGE:
			Toast.makeText(mContext, event.msg, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		// Whatever the event, a running refresh indicator is stopped.
		if (mTracePtrListView.isRefreshing()) {
			mTracePtrListView.onRefreshComplete();
		}
	}

}
