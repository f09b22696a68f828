/*
 * Lists the gifts attached to a card in a pull-to-refresh list and, when opened with flag 2, lets
 * the user claim them. actionView stores flag and tupId in static fields before starting the
 * activity, and initView and initAction read them, so they hold whatever the latest call set.
 * initAction requests the first page, and reaching the last item requests the next. Results arrive
 * as OrderEvent on the bus and feed PresentAdapter. Claiming goes through the draw action, and
 * tapping a gift leads through GoodInfoEvent to its detail screen.
 */
package com.oblazo.xgll.card.view;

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
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.controller.DrawPresentAction;
import com.oblazo.xgll.card.controller.PresentOfCardAction;
import com.oblazo.xgll.good.controller.GetGoodInfoAction;
import com.oblazo.xgll.good.view.GoodDetailActivity;
import com.oblazo.xgll.good.view.GoodInfoEvent;
import com.oblazo.xgll.me.view.RecordDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** 选择赠品界面 */
public class PresentActivity extends BaseActivity implements View.OnClickListener{
	
	/** 事件总线 */
	protected EventBus mBus = EventBus.getDefault();
	/** 订单列表 */
	private PullToRefreshListView mListView;
	/** 适配器 */
	private PresentAdapter mAdapter;
	/** 加载提示view */
	private View mLoadingView;
	/** 加载布局显示 */
	private LinearLayout mLlLoading;
	/** 提示布局显示 */
	private LinearLayout mLlNoresult;
	/** 结果提示 */
	private TextView mTvTip;
	/** 提示图 */
	private ProgressBar mPbNoresult;
	/** 操作按钮 */
	private Button mBtTip;
	/** 完成按钮 */
	private TextView mFinish;
	/** 提取按钮 */
	private Button mExtract;
	/** title显示 */
	private TextView mTitle;
	
	/** 标识 状态:2 可提取赠品,3 已提取*/
	private static int mFlag;
	
	private static int mTupId;
	
	/**
	 * The static fields are written before the intent is built because the new instance reads them
	 * in initView and initAction, not from the intent.
	 */
	public static void actionView(Activity context, int flag, int tupId, int requestCode) {
		mFlag = flag;
		mTupId = tupId;
		Intent intent = new Intent(context, PresentActivity.class);
		context.startActivityForResult(intent, requestCode);
	}
	
	public static void actionView(Activity context, int flag, int tupId) {
		mFlag = flag;
		mTupId = tupId;
		Intent intent = new Intent(context, PresentActivity.class);
		context.startActivity(intent);
	}


	@Override
	protected void initView() {
		mBus.register(this);
		setContentView(R.layout.ac_present_select);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_present);
		
		//列表为空时显示的加载view
		mLoadingView = LayoutInflater.from(this).inflate(R.layout.progress_layout, null);
		mTvTip = (TextView) mLoadingView.findViewById(R.id.tv_tip);
		mPbNoresult = (ProgressBar) mLoadingView.findViewById(R.id.pb_noresult);
		mBtTip = (Button) mLoadingView.findViewById(R.id.btn_retry);
		mBtTip.setOnClickListener(this);
		mLlLoading = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
		mLlNoresult = (LinearLayout) mLoadingView.findViewById(R.id.ll_noresult);
		mLlLoading.setVisibility(View.VISIBLE);
		mListView.setEmptyView(mLoadingView);
		
		// With manual refresh only, the user cannot pull to refresh; further pages come from the
		// last-item listener.
		mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		findViewById(R.id.ll_back).setOnClickListener(this);
		mFinish = (TextView) findViewById(R.id.tv_finish);
		mFinish.setVisibility(View.GONE);
		
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText(R.string.warm_present);
		
		//根据不同的来源，显示不同的信息
		if (mFlag == 2) {
			mExtract = (Button) findViewById(R.id.bt_extract);
			mExtract.setVisibility(View.VISIBLE);
			mExtract.setOnClickListener(this);
			mExtract.setClickable(false);
		} else if (mFlag == 3) {
			mExtract = (Button) findViewById(R.id.bt_extract);
			mExtract.setClickable(false);
			mExtract.setVisibility(View.VISIBLE);
			mExtract.setText(R.string.extracted);
		}
		
		//适配器
		mAdapter = new PresentAdapter(this);
		mListView.setAdapter(mAdapter);
		
		//加载显示至底部
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (!ContextUtil.isNetHaving(PresentActivity.this)) {
					Toast.makeText(PresentActivity.this, R.string.net_not_connect, Toast.LENGTH_SHORT).show();
				}  else {
					mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
					// Passing false for the first-page argument makes the adapter append the next
					// page instead of replacing the list.
					doAction("get_present_list_of_postcard", false, mTupId);
				}
			}
		});
	}
	
	@Override
	protected void initAction() {
		addAction("get_goodinfo_present", new GetGoodInfoAction(this, mBus));
		addAction("get_present_list_of_postcard", new PresentOfCardAction(this, mBus));
		// The first page is requested with true, which makes the adapter clear old rows and lets
		// the first success event enable the claim button.
		doAction("get_present_list_of_postcard", true, mTupId);
		if (mFlag == 2) {
			// The draw action is registered only for flag 2, the only flag that wires the claim
			// button's click; removeActions repeats the same check.
			addAction("draw_present", new DrawPresentAction(this, mBus));
		}
	}

	@Override
	protected void removeActions() {
		removeAction("get_goodinfo_present");
		removeAction("get_present_list_of_postcard");
		if (mFlag == 2) {
			removeAction("draw_present");
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBus.unregister(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back:	//返回
				onBackPressed();
				break;
			case R.id.bt_extract:	//提取
				doAction("draw_present", mTupId);
				break;
			case R.id.btn_retry:	//网络连接失败
				//网络判断
				if (!ContextUtil.isNetHaving(this)) {
					Toast.makeText(this, R.string.net_not_connect, Toast.LENGTH_SHORT).show();
					break;
				} 
				//否则获取数据
				mPbNoresult.setVisibility(View.VISIBLE);
				mBtTip.setText(R.string.is_progressing);
				//开始获取数据
				doAction("get_present_list_of_postcard", true, mTupId);
				break;
			default:
				break;
		}
	}
	
	/** 订单列表事件
	 * @param event 事件
	 */
	public void onEventMainThread(OrderEvent event) {
		switch (event.state) {
			case 1: //获取数据成功
				//第一次提取按钮可点击
				if (event.isFirstPage && (mFlag == 2)) {
					mExtract.setClickable(true);
				} 
				//停止刷新
				mListView.onRefreshComplete();
				//添加数据
				mAdapter.addData(event.list, event.isFirstPage);
				break;
			case 2: //获取数据为空
				// An empty result only clears the refreshing state; the empty view keeps whatever
				// it shows.
				mListView.setRefreshing(false);
				break;
			case 3: //获取数据失败
				//停止刷新
				mListView.onRefreshComplete();
				Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
				// A failure on the first page leaves the list empty, so the empty view switches to
				// a no-result message without a retry button; a failure on a later page only shows
				// the toast.
				if (event.isFirstPage) {
					//无数据
					mLlLoading.setVisibility(View.GONE);
					mLlNoresult.setVisibility(View.VISIBLE);
					mPbNoresult.setVisibility(View.GONE);
					mBtTip.setVisibility(View.GONE);
					mTvTip.setText(R.string.no_result);
				}
				break;
			case 4:	//获取网络失败
				// A network failure shows the try-again button, whose click runs the btn_retry
				// branch of onClick.
				mLlLoading.setVisibility(View.GONE);
				mLlNoresult.setVisibility(View.VISIBLE);
				mBtTip.setVisibility(View.VISIBLE);
				mPbNoresult.setVisibility(View.GONE);
				mBtTip.setText(R.string.try_again);
				mTvTip.setText(R.string.no_net);
				break;
			case 5:  //提取成功
				Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
				mExtract.setClickable(false);
				mExtract.setText(R.string.extracted);
				// RESULT_OK reaches the caller only through the requestCode overload of
				// actionView. finish is called before the record detail for the same tupId opens,
				// so going back from there skips this screen.
				setResult(RESULT_OK);
				//关闭本界面
				finish();
				//跳转至记录详情
				RecordDetailActivity.actionView(this, mTupId);
				break;
			case 6:  //提取失败
				Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
				break;
			default : 
				break;
		}
	}
	
	/** 赠品详情事件
	 * @param event 事件
	 */
	public void onEventMainThread(GoodInfoEvent event) {
		// State 2 carries the good fetched for a tapped gift row and opens its detail screen;
		// state 3 only shows the error message.
		switch (event.state) {
			case 2 :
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
