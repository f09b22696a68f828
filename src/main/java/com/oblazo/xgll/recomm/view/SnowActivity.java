/*
 * Shows the recommended list in a pull-to-refresh grid backed by RecommSnowAdapter, loaded through
 * the "get_recommend_snow_list" action on the shared mBus. Pull-down and retry reload the first
 * page, and reaching the last item loads more. onEventMainThread maps numeric SnowListEvent states
 * to list and loading-panel updates. The loading panel is the grid's empty view, so it shows only
 * while the adapter has no rows.
 */
package com.oblazo.xgll.recomm.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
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
import com.oblazo.xgll.recomm.adapter.RecommSnowAdapter;
import com.oblazo.xgll.recomm.controller.GetSnowAction;
import com.oblazo.xgll.recomm.event.SnowListEvent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public class SnowActivity extends BaseActivity implements View.OnClickListener{
	private PullToRefreshGridView mListView;
	/**
	 * Subscribed only between onResume and onPause, so events posted while the screen is paused
	 * are not handled here.
	 */
	protected EventBus mBus = EventBus.getDefault() ;
	private RecommSnowAdapter mAdapter;
	private TextView mTvTip;
	private ImageView mIcon;
	private ProgressBar mPbNoresult;
	private Button mBtTip;
	private LinearLayout mLlLoading;
	private LinearLayout mLlNoresult;
	private View mLoadingView;
	private Button mOperate;

	public static void actionView(Activity context) {
		Intent intent = new Intent(context, SnowActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.ac_recomm_snow);
		((LinearLayout)findViewById(R.id.ll_back)).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_title)).setText(R.string.recomm_snow);
		mListView = (PullToRefreshGridView) findViewById(R.id.lv_snow);
		
		mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		
		// The panel is inflated rather than found in the layout, and becomes visible through
		// setEmptyView below.
		mLoadingView = LayoutInflater.from(this).inflate(R.layout.progress_layout,null);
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
		
		mLlLoading.setVisibility(View.VISIBLE);
		// Once the adapter has rows, the grid hides this panel itself; the handlers below only
		// switch what the panel shows.
		mListView.setEmptyView(mLoadingView);

		initData();
	}
	/**
	 * 初始设置
	 */
	private void initData() {
		mAdapter = new RecommSnowAdapter(this, this, 2);
		mListView.setAdapter(mAdapter);

		// 上拉加载更多
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
					// false marks a load-more request; unlike SignInActivity, there is no network
					// check before the request.
					doAction("get_recommend_snow_list",false,1);
			}
		});
		
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<GridView> refreshView) {
				// Pull-down reloads with true, the same flag the first load and retry use.
				doAction("get_recommend_snow_list",true,1);
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause keeps subscriptions balanced across each
		// resume and pause.
		mBus.register(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		mBus.unregister(this);
	}

	@Override
	protected void initAction() {
		addAction("get_recommend_snow_list", new GetSnowAction(this, mBus));
		// The first page is requested as soon as the action is registered.
		doAction("get_recommend_snow_list", true, 1);
	}

	@Override
	protected void removeActions() {
		removeAction("get_recommend_snow_list");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.bt_operate:
			MadeCardActivity.actionView(SnowActivity.this);
			break;
        case R.id.btn_retry:
        	// With no network, only a toast is shown; otherwise the progress bar and "in progress"
        	// text stay until an event resets the panel.
        	if(!ContextUtil.isNetHaving(SnowActivity.this)){
        		Toast.makeText(SnowActivity.this, R.string.net_not_connect, Toast.LENGTH_SHORT).show();
        	}else{
	    		mPbNoresult.setVisibility(View.VISIBLE);
				mBtTip.setText(R.string.is_progressing);
				doAction("get_recommend_snow_list",true,1);
        	}
            break;	
		}
	}

	public void onEventMainThread(SnowListEvent event) {
		switch (event.state) {
		// Shows the retry button with a no-network message; the panel is seen only while the grid
		// is empty.
		case 1: // 网络不给力
			mListView.onRefreshComplete();
			mLlLoading.setVisibility(View.GONE);
			mLlNoresult.setVisibility(View.VISIBLE);
			mBtTip.setVisibility(View.VISIBLE);
			mPbNoresult.setVisibility(View.GONE);
			mBtTip.setText(R.string.try_again);
			mTvTip.setText(R.string.no_net);
			break;
		case 2: // 获取成功
			mListView.onRefreshComplete();
			mAdapter.addData(event.mList, event.isFirstPage);
			break;
		case 5: // 开始刷新
			// Starts the refreshing indicator; with false, the pull-to-refresh library does not
			// scroll to show it.
			mListView.setRefreshing(false);
			break;
		case 3: // 获取失败
			mListView.onRefreshComplete();
			// A later-page failure only ends refreshing; a first-page failure shows the empty
			// message and the card-creation button.
			if(event.isFirstPage){
				mLlLoading.setVisibility(View.GONE);
				mLlNoresult.setVisibility(View.VISIBLE);
				mPbNoresult.setVisibility(View.GONE);
				mBtTip.setVisibility(View.GONE);
				mTvTip.setText(R.string.no_receive);
				mOperate.setVisibility(View.VISIBLE);
			}
			break;

		// After the message, pulling is disabled for the rest of this screen; nothing here sets
		// the mode back.
		case 4: // 提示后禁止刷新
			Toast.makeText(SnowActivity.this, event.msg, Toast.LENGTH_SHORT).show();
			mListView.setMode(PullToRefreshBase.Mode.DISABLED);
			break;
		default:
			break;
		}
	}

}
