/*
 * Shows the daily sign-in screen: a header with sign-in state, today's points and the user's total
 * points, above a list of discount tickets that can be bought with points. initAction registers
 * four actions built with the shared mBus, then requests the first ticket page and the sign-in
 * state. onEventMainThread reacts to each SignInEvent state by updating the header, the list or
 * the loading panel. The running point total lives in myTotalIntegral, which SignInAdapter reads
 * before an exchange and lowers through setMyTotalIntegral after one.
 */
package com.oblazo.xgll.recomm.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.recomm.controller.GetSignInStateAndPointAction;
import com.oblazo.xgll.recomm.controller.PointExchangeAction;
import com.oblazo.xgll.recomm.controller.SignInAction;
import com.oblazo.xgll.recomm.controller.SignInTicketAction;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** 
 * @explain  签到界面
 */
public class SignInActivity extends BaseActivity implements View.OnClickListener{
	private TextView mRule;
	private PullToRefreshListView mListView;
	private TextView mMyPoint;
	private TextView mSignState;
	private TextView mCanGetPoint;
	private RelativeLayout mSignLayout;
	/**
	 * Shared bus handed to every action in initAction; this activity subscribes to it from
	 * initView until onDestroy.
	 */
	protected EventBus mBus = EventBus.getDefault() ;
	private LinearLayout mLlLoading;
	private LinearLayout mLlNoresult;
	private TextView mTvTip;
	private ProgressBar mPbNoresult;
	private Button mBtTip;
	private SignInAdapter mAdapter;
	private View mLoadingView;

	public static void actionView(Activity context) {
		Intent intent = new Intent(context,SignInActivity.class);
		context.startActivity(intent);
	}

/**
 * 界面初始化设置
 */
	@Override
	protected void initView() {
		// Registered before the views exist, so an event arriving early would reach handlers whose
		// view fields are still null.
		mBus.register(this);
		setContentView(R.layout.ac_sign_in);
		
		//返回按钮
		findViewById(R.id.ll_back).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_title)).setText(R.string.sign_in);
		
		mRule = (TextView) findViewById(R.id.textview);
		mRule.setText(R.string.rules);
		mRule.setOnClickListener(this);
		
		//签到布局，及签到相关的视图初始化
		mListView = (PullToRefreshListView) findViewById(R.id.lv_sign);
		// The header is inflated separately and added to the list, so it scrolls with the tickets;
		// its views are looked up on headView, not on the activity.
		View headView = LayoutInflater.from(this).inflate(R.layout.ac_sign_in_head,null);
		mSignState = (TextView) headView.findViewById(R.id.tv_sign_state);
		mCanGetPoint = (TextView) headView.findViewById(R.id.tv_point);
		mMyPoint = (TextView) headView.findViewById(R.id.tv_total_point);
		mSignLayout = (RelativeLayout) headView.findViewById(R.id.rl_sign);
		mSignLayout.setOnClickListener(this);
		headView.findViewById(R.id.rl_exchange_recorder).setOnClickListener(this);
		//向列表中添加头部布局
		mListView.getRefreshableView().addHeaderView(headView);
		
		//加载中或无结果
		mLoadingView = findViewById(R.id.progress);
		mTvTip = (TextView) mLoadingView.findViewById(R.id.tv_tip);
		mPbNoresult = (ProgressBar) mLoadingView.findViewById(R.id.pb_noresult);
		mBtTip = (Button) mLoadingView.findViewById(R.id.btn_retry);
		mBtTip.setOnClickListener(this);

		mLlLoading = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
		mLlNoresult = (LinearLayout) mLoadingView.findViewById(R.id.ll_noresult);
		
		// The loading panel is a plain view in the layout, not the list's empty view, so every
		// event handler below sets its visibility itself.
		mLlLoading.setVisibility(View.VISIBLE);
		//只允许手动触发刷新
		mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		
		//设置适配器
		mAdapter = new SignInAdapter(this);
		// Load-more is triggered only by reaching the last item, and it first checks the network;
		// with no connection it shows a toast and sends no request.
		mListView.setAdapter(mAdapter);
		
		//上拉加载监听
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if(!ContextUtil.isNetHaving(SignInActivity.this)){
					Toast.makeText(SignInActivity.this, R.string.net_not_connect, Toast.LENGTH_SHORT).show();
				}else{
					doAction("get_sign_in_ticket_list",false);
				}
			}
		});
	}

	@Override
	protected void initAction() {
		// The four keys registered here must match those used by doAction, by removeActions and by
		// SignInAdapter's "point_exchange" call.
		addAction("get_sign_in_ticket_list",new SignInTicketAction(this,mBus));
		addAction("sign_in",new SignInAction(this,mBus));
		addAction("point_exchange",new PointExchangeAction(this, mBus));
		addAction("get_sign_in_state_and_point",new GetSignInStateAndPointAction(this,mBus));
		// true asks for the first page, the same flag the retry button uses; load-more passes
		// false.
		doAction("get_sign_in_ticket_list", true);
		doAction("get_sign_in_state_and_point");
	}
	
	@Override
	protected void removeActions() {
		removeAction("get_sign_in_ticket_list");
		removeAction("get_sign_in_state_and_point");
		removeAction("sign_in");
		removeAction("point_exchange");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBus.unregister(this);
	}
/**
 * 点击事件
 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			onBackPressed();
			break;
		case R.id.textview:
			showRuleDialog();
			break;
		case R.id.rl_sign:
			// The sign-in row is disabled once the state is Signed or sign-in succeeds, so this
			// fires at most once per signed-out session of the screen.
			doAction("sign_in");
			break;
		case R.id.rl_exchange_recorder:
			ExchangeRecorderActivity.actionView(SignInActivity.this);
			break;
		case R.id.btn_retry:
			if(!ContextUtil.isNetHaving(SignInActivity.this)){
				Toast.makeText(SignInActivity.this, R.string.net_not_connect, Toast.LENGTH_SHORT).show();
			}else{
				// Feedback is shown only after the network check passes; the no-result panel stays
				// visible until ObtainOk hides the loading view.
				mPbNoresult.setVisibility(View.VISIBLE);
				mBtTip.setText(R.string.is_progressing);
				doAction("get_sign_in_ticket_list",true);
			}
			break;	
		}
	}

	/**
	 * 积分
	 */
	private int myTotalIntegral;
	//获取积分
	public int getMyTotalIntegral() {
		return myTotalIntegral;
	}
	//设置积分
	public void setMyTotalIntegral(int myTotalIntegral) {
		this.myTotalIntegral = myTotalIntegral;
		// Keeps the header text in step with the field; SignInAdapter.updateTicketCount uses this
		// setter after a successful exchange.
		mMyPoint.setText(String.format(getString(R.string.i_have_integral), myTotalIntegral));
	}
	
	/**
	 * 签到成功界面
	 * @param todayIntegral 今日可获取积分
	 */
	private void showSignInSucessDialog(int todayIntegral){
		View view = LayoutInflater.from(this).inflate(R.layout.di_sign_in_sucess, null);
		TextView todayPoint = (TextView) view.findViewById(R.id.tv_today_point);
		TextView tomorrowPoint = (TextView) view.findViewById(R.id.tv_tomorrow_point);
		todayPoint.setText(String.format(getString(R.string.today_get_integral), todayIntegral));
		//明日可获取积分
		int nextPoint = todayIntegral==30?30:todayIntegral+5;
		tomorrowPoint.setText(String.format(getString(R.string.add_integral), nextPoint));
		// Disabling the row stops a second sign_in request from this header.
		mSignLayout.setEnabled(false); 
		mSignState.setText(R.string.signed_in);
		mCanGetPoint.setText(String.format(getString(R.string.tomorrow_add_integral),nextPoint));
		// The total is raised locally by today's points, not fetched again: a total of 100 with 15
		// earned today shows 115.
		myTotalIntegral += todayIntegral;
		mMyPoint.setText(String.format(getString(R.string.i_have_integral), myTotalIntegral));
		Dialog dialog = new Dialog(this,R.style.dialog);
		dialog.setContentView(view);
		dialog.show();
	}
	
	//展示签到规则界面
	private void showRuleDialog(){
		View view = LayoutInflater.from(this).inflate(R.layout.di_show_sign_in_rule, null);
		Dialog dialog = new Dialog(this,R.style.dialog);
		dialog.setContentView(view);
		dialog.show();
	}
	
	/**
	 * 消息事件接收
	 * @param event
	 */
	public void onEventMainThread(SignInEvent event){
		// Each case matches one SignInEvent constant; states not listed here are ignored.
		switch (event.state) {
		case SignInEvent.ObtainOk:
			// Only a first-page result hides the loading panel; a later page just appends rows.
			if(event.isFirstPage)mLoadingView.setVisibility(View.GONE);
			mListView.onRefreshComplete();
			mAdapter.addData(event.list,event.isFirstPage);
			break;
		case SignInEvent.ListLoading:
			// Starts the list's refreshing indicator; with false, the pull-to-refresh library does
			// not scroll to show the header.
			mListView.setRefreshing(false);
			break;
		case SignInEvent.ObtainError:
			mListView.onRefreshComplete();
			if(Strings.isNotEmpty(event.msg))
				Toast.makeText(SignInActivity.this, event.msg, Toast.LENGTH_SHORT).show();
			// A failure on a later page leaves the list as it is and shows only the toast; a
			// first-page failure replaces the list with a no-result message and no retry button.
			if(event.isFirstPage){
				mLoadingView.setVisibility(View.VISIBLE);
				mLlLoading.setVisibility(View.GONE);
				mLlNoresult.setVisibility(View.VISIBLE);
				mPbNoresult.setVisibility(View.GONE);
				mBtTip.setVisibility(View.GONE);
				mTvTip.setText(R.string.no_result);
			}
			break;

		// Unlike ObtainError, this shows the retry button, and does not call onRefreshComplete.
		case SignInEvent.NoNet:
			mLlLoading.setVisibility(View.GONE);
			mLlNoresult.setVisibility(View.VISIBLE);
			mBtTip.setVisibility(View.VISIBLE);
			mPbNoresult.setVisibility(View.GONE);
			mBtTip.setText(R.string.try_again);
			mTvTip.setText(R.string.no_net);
			break;
		case SignInEvent.Signed:
			// The server total replaces the local one, so later exchange checks use it.
			myTotalIntegral = event.myPoint;
			mSignLayout.setEnabled(false);
			mSignState.setText(R.string.signed_in);
			mCanGetPoint.setText(String.format(getString(R.string.tomorrow_add_integral),
						event.todayPoint));
			mMyPoint.setText(String.format(getString(R.string.i_have_integral), event.myPoint));
			break;
		case SignInEvent.SignInOk:
			showSignInSucessDialog(event.todayPoint);
			break;
		case SignInEvent.Unsigned:
			// The sign-in row is not re-enabled here; it relies on its default enabled state.
			myTotalIntegral = event.myPoint;
			mSignState.setText(R.string.sign_in_now);
			mCanGetPoint.setText(String.format(getString(R.string.can_get_integral),
					event.todayPoint));
			mMyPoint.setText(String.format(getString(R.string.i_have_integral), event.myPoint));
			break;
		case SignInEvent.ExchangeOk: // 兑换成功直接更新数据
			Toast.makeText(SignInActivity.this, event.msg, Toast.LENGTH_SHORT).show();
			// event.position must be a valid index in the adapter's list, or mList.get throws.
			mAdapter.updateTicketCount(event.position);
			break;
		case SignInEvent.OperateError:
			Toast.makeText(SignInActivity.this, event.msg, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
