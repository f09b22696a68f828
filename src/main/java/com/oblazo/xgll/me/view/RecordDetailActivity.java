/*
 * Shows the detail records for one id, taken either from actionView or from the id query parameter
 * of an ACTION_VIEW intent opened from a web link. Two named actions are registered and run
 * through doAction. Their results come back as OrderEvent and GoodInfoEvent on the EventBus, which
 * this screen subscribes to only between onResume and onPause. A loading panel serves as the
 * list's empty view and switches to a no-result or no-network message with a retry button,
 * depending on the event state. When the user leaves through back and MainActivity is not open,
 * Splash is started first.
 */
package com.oblazo.xgll.me.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.GBActivityManager;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.controller.PresentOfCardAction;
import com.oblazo.xgll.card.view.OrderEvent;
import com.oblazo.xgll.good.controller.GetGoodInfoAction;
import com.oblazo.xgll.good.view.GoodDetailActivity;
import com.oblazo.xgll.good.view.GoodInfoEvent;
import com.oblazo.xgll.main.view.MainActivity;
import com.oblazo.xgll.main.view.Splash;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class RecordDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private PullToRefreshListView mListView;
	private RecordDetailAdapter mAdapter;
	protected EventBus mBus = EventBus.getDefault();
	/**
	 * This field is static, so all instances share the id: actionView writes it before starting
	 * the activity, and getBrowerIntent may overwrite it from the link.
	 */
	private static int mTupId;
	private TextView mTvTip;
	private Button mBtTip;
	private ProgressBar mPbNoresult;
	private View mLoadingView;
	private LinearLayout mLlLoading;
	private LinearLayout mLlNoresult;
	
	/*
	 * 是否是web页面进入
	 */
	private boolean isComeWeb;

	public static void actionView(Activity context, int id) {
		Intent intent = new Intent(context, RecordDetailActivity.class);
		mTupId = id;
		context.startActivity(intent);
	}

	/**
	 * Reads the launch intent before building the layout, so mTupId and isComeWeb already reflect
	 * a web launch when the first request runs in onResume.
	 */
	@Override
	protected void initView() {
		// 获取Intent
		getBrowerIntent();
		setContentView(R.layout.ac_recorddetail);
		findViewById(R.id.ll_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.gift_detail);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_recorddetail);
		mLoadingView = LayoutInflater.from(this).inflate(
				R.layout.progress_layout, null);
		mTvTip = (TextView) mLoadingView.findViewById(R.id.tv_tip);
		mPbNoresult = (ProgressBar) mLoadingView.findViewById(R.id.pb_noresult);
		mBtTip = (Button) mLoadingView.findViewById(R.id.btn_retry);
		mBtTip.setOnClickListener(this);
		mLlLoading = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
		mLlNoresult = (LinearLayout) mLoadingView
				.findViewById(R.id.ll_noresult);
		mLlLoading.setVisibility(View.VISIBLE);
		// The list shows this panel only while the adapter is empty, so it covers the initial load
		// and empty results.
		mListView.setEmptyView(mLoadingView);
		// Pull gestures stay disabled, and refreshing happens only from code.
		mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		mAdapter = new RecordDetailAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// When the user scrolls to the end, another request goes out with false as the
				// second argument, whereas onResume and retry pass true; without a connection only
				// a toast appears.
				if (!ContextUtil.isNetHaving(RecordDetailActivity.this)) {
					Toast.makeText(RecordDetailActivity.this,
							R.string.net_not_connect, Toast.LENGTH_SHORT)
							.show();
				} else {
					mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
					doAction("gift_record_detail", false, mTupId);
				}
			}
		});
	}

	private void getBrowerIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			String action = intent.getAction();
			if (null != action && Intent.ACTION_VIEW.equals(action)) {
				Uri uri = intent.getData();
				if (uri != null) {
					// 是web页跳转
					isComeWeb = true;
					// A missing or non-numeric id parameter makes Integer.valueOf throw.
					mTupId = Integer.valueOf(uri.getQueryParameter("id"));
				}
			}
		}

	}

	/**
	 * 初始化动作
	 * 
	 */
	@Override
	protected void initAction() {
		addAction("gift_record_detail", new PresentOfCardAction(this, mBus));
		addAction("get_goodinfo", new GetGoodInfoAction(this, mBus));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause limits event delivery to the resumed
		// state, and every resume repeats the request.
		mBus.register(this);
		// 连接网络请求数据
		doAction("gift_record_detail", true, mTupId);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mBus.unregister(this);
	}

	/**
	 * 注销动作
	 * 
	 */
	@Override
	protected void removeActions() {
		removeAction("gift_record_detail");
		removeAction("get_goodinfo");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			// If MainActivity is already open, the screen just finishes; otherwise Splash is
			// started before finishing.
			if (haveInApp()) {
			} else {
				startActivity(new Intent(this, Splash.class));
			}
			finish();
			break;
		case R.id.btn_retry:
			// Retry shows the progress bar and busy text before it sends the request again;
			// without a connection it only shows a toast.
			if (ContextUtil.isNetHaving(this)) {
				// 设置网络请求
				mPbNoresult.setVisibility(View.VISIBLE);
				mBtTip.setText(R.string.is_progressing);
				doAction("gift_record_detail", true, mTupId);
			} else
				Toast.makeText(this, R.string.net_not_connect,
						Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/**
	 * 判断MainActivity是否存在
	 * 
	 * @return 如果已经存在返回true，否则返回false
	 */
	private boolean haveInApp() {
		return GBActivityManager.getAppManager().findActivity(
				MainActivity.class.getName()) != null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same rule as the back button and consumes the event when Splash
		// is started.
		if (KeyEvent.KEYCODE_BACK == keyCode && !haveInApp()) {
			startActivity(new Intent(this, Splash.class));
			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * 设置消息事件
	 * 
	 * @param event
	 */
	public void onEventMainThread(OrderEvent event) {
		// State 1 ends the refresh and hands the list to the adapter, 2 only clears the refreshing
		// indicator, 3 reports an error, and 4 switches the empty view to the no-network message
		// with retry.
		switch (event.state) {
		case 1:
			mListView.onRefreshComplete();
			mAdapter.addData(event.list, event.isFirstPage);
			break;
		case 2:
			mListView.setRefreshing(false);
			break;
		case 3:
			// An error on a screen opened from a link with no MainActivity behind it leaves for
			// Splash. Otherwise the message is toasted, and for a first-page error the empty view
			// shows no_result with retry hidden.
			if ((isComeWeb && !haveInApp())) {
				startActivity(new Intent(this, Splash.class));
				finish();
			} else {
				mListView.onRefreshComplete();
				Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
				if (event.isFirstPage) {
					mLlLoading.setVisibility(View.GONE);
					mLlNoresult.setVisibility(View.VISIBLE);
					mPbNoresult.setVisibility(View.GONE);
					mBtTip.setVisibility(View.GONE);
					mTvTip.setText(R.string.no_result);
				}
			}
			break;
		case 4:
			mLlLoading.setVisibility(View.GONE);
			mLlNoresult.setVisibility(View.VISIBLE);
			mBtTip.setVisibility(View.VISIBLE);
			mPbNoresult.setVisibility(View.GONE);
			mBtTip.setText(R.string.try_again);
			mTvTip.setText(R.string.no_net);
			break;
		default:
			break;
		}
	}

	public void onEventMainThread(GoodInfoEvent event) {
		// State 2 opens the detail screen for the received good, and state 3 toasts the message.
		switch (event.state) {
		case 2:
			GoodDetailActivity.actionView(this, event.mGood, false);
			break;
		case 3:
			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
