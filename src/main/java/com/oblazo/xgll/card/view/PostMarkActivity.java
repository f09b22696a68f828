/*
 * Shows two paged grids of postmarks, a boutique list and a location-based common list, behind a
 * shared loading and retry view. onCreate checks the network and either shows the retry prompt or
 * calls requestLists. requestLists fires the boutique action at once and the common action only
 * after the location callback supplies coordinates. Both actions report back on the event bus as
 * PostmarkEvent, and onEventMainThread either fills the matching ScrollLayout through setData and
 * binds its page indicator, or shows that list's no-result layout. The keys added in initAction
 * must match those passed to doAction and removeActions.
 */
package com.oblazo.xgll.card.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.controller.BoutiquePostmarkAction;
import com.oblazo.xgll.card.controller.CommonPostmarkAction;
import com.oblazo.xgll.card.model.entity.PostMark;
import com.oblazo.xgll.card.util.PageControlView;
import com.oblazo.xgll.card.util.ScrollLayout;
import com.oblazo.xgll.common.XGLLApp;

import java.util.List;

/** 邮戳选取界面 */
public class PostMarkActivity extends BaseActivity implements View.OnClickListener{
	
	/**应用中，每页的条目数*/
	private static final float APP_PAGE_SIZE = 6;  
	
	/** 事件总线 */
	protected EventBus mBus = EventBus.getDefault();
	/** 界面title */
	private TextView mTitle;
	/** 内容显示 */
	private LinearLayout mContent;
	/*精品热销列表的scroolLayout*/ 
	private ScrollLayout mBoutiqueScrollLayout;
	/*更多邮戳列表的scroolLayout*/
	private ScrollLayout mCommonScrollLayout;
	
	/*----------------------查询数据过程显示----------------------*/
	/** 获取数据等待 */
	private View mLoadingView;
	/** 结果提示 */
	private TextView mTvTip;
	/** 提示图 */
	private ProgressBar mPbNoresult;
	/** 操作按钮 */
	private Button mBtTip;
	/** 加载布局显示 */
	private LinearLayout mLlLoading;
	/** 提示布局显示 */
	private LinearLayout mLlNoresult;
	
	/*精品热销结果显示布局*/
	private LinearLayout mBoutiqueNoresult;
	/*更多邮戳结果显示布局*/
	private LinearLayout mCommonNoresult;
	
	/*精品热销页数顺序控制*/
	private PageControlView mBoutiqueControlView;
	/*更多邮戳页数顺序控制*/
	private PageControlView mCommonControlView;
	/** 是否是第一次加载 */
	private boolean mIsFirst = true;
	/** 定位回答给的经纬度，重试时照样传给更多邮戳列表 */
	private double mLongitude, mLatitude;
	
	
	/**
	 * Starts the screen from a fragment for a result, so the result comes back to that fragment
	 * under requestCode.
	 */
	public static void actionView(Fragment fragment, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(), PostMarkActivity.class);
		fragment.startActivityForResult(intent, requestCode);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The loading views used below are assigned only in initView, so they must already be set
		// when super.onCreate returns. Without a network the spinner is swapped for the no-network
		// text and a try-again button, and no request is made.
		super.onCreate(savedInstanceState);
		//如果网络没有链接，显示重试提示
		if (!ContextUtil.isNetHaving(this)) {
			mLlLoading.setVisibility(View.GONE);
			mLlNoresult.setVisibility(View.VISIBLE);
			mBtTip.setVisibility(View.VISIBLE);
			mTvTip.setText(R.string.no_net);
			mPbNoresult.setVisibility(View.GONE);
			mBtTip.setText(R.string.try_again);
			return ;
		}
		//如果网络连接，则获取数据
		requestLists();
	}
	
	/**
	 * The two requests run independently, so either PostmarkEvent may arrive first.
	 */
	private void requestLists() {
		doAction("get_boutique_postmark_list");
		//开始定位
		XGLLApp.Instance().startLocation(new XGLLApp.LocListener() {
			
			@Override
			public void onReviceLoaction(BDLocation location) {
				// 获取更多邮戳列表
				mLongitude = location.getLongitude();
				// The coordinates are kept in fields as well as passed to the action; a retry
				// through requestLists starts a new location request and overwrites them.
				mLatitude = location.getLatitude();
				doAction("get_common_postmark_list", mLongitude, mLatitude);
			}
		});
	}
	
	@Override
	protected void initView() {
		// Registered here and unregistered in onDestroy, so this instance receives PostmarkEvent
		// for the rest of its life after initView.
		mBus.register(this);
		setContentView(R.layout.ac_postmark);
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.rl_btn).setVisibility(View.GONE);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText(R.string.postmark_list);
		mContent = (LinearLayout) findViewById(R.id.ll_content);
		mBoutiqueNoresult = (LinearLayout) findViewById(R.id.ll_boutique_noresult);
		mCommonNoresult = (LinearLayout) findViewById(R.id.ll_common_noresult);
		mBoutiqueScrollLayout = (ScrollLayout) findViewById(R.id.sl_boutique);
		mCommonScrollLayout = (ScrollLayout) findViewById(R.id.sl_common);
		mBoutiqueControlView = (PageControlView) findViewById(R.id.pcv_boutique);
		mCommonControlView = (PageControlView) findViewById(R.id.pcv_common);
		/*------------------查询等待过程视图-------------------*/
		mLoadingView = findViewById(R.id.loading);
		mTvTip = (TextView) mLoadingView.findViewById(R.id.tv_tip);
		mPbNoresult = (ProgressBar) mLoadingView.findViewById(R.id.pb_noresult);
		mBtTip = (Button) mLoadingView.findViewById(R.id.btn_retry);
		mBtTip.setOnClickListener(this);
		mLlLoading = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
		mLlNoresult = (LinearLayout) mLoadingView.findViewById(R.id.ll_noresult);
		// Only the spinner part is shown at first; onCreate switches to the no-network prompt when
		// needed.
		mLlLoading.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void initAction() {
		// These keys must match the names requestLists passes to doAction and the ones
		// removeActions removes.
		addAction("get_boutique_postmark_list", new BoutiquePostmarkAction(this, mBus));
		addAction("get_common_postmark_list", new CommonPostmarkAction(this, mBus));
	}

	@Override
	protected void removeActions() {
		removeAction("get_boutique_postmark_list");
		removeAction("get_common_postmark_list");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBus.unregister(this);
	}
	
	/** 设置邮戳数据
	 * @param list 邮戳列表
	 * @param scrollLayout 右滑动scrollView
	 */
	private void setData(List<PostMark> list, ScrollLayout scrollLayout) {
		//创建相应列表的view, 管理view， 
		int formats = (int) Math.ceil(list.size() / APP_PAGE_SIZE);
		// The page count is the list size over six, rounded up: 14 postmarks give 14 / 6 = 2.33,
		// so 3 grids, and an empty list gives 0 grids. The count relies on APP_PAGE_SIZE being a
		// float, since int division would truncate before Math.ceil. Old pages are removed first,
		// so a repeated delivery replaces the pages instead of appending. Each GridView gets the
		// whole list plus its page index i, laid out in 3 columns.
		scrollLayout.removeAllViews();
		for (int i = 0; i < formats; i++) {
			GridView gridView = new GridView(this);
			gridView.setAdapter(new PostMarkAdapter(this, list, i));
			gridView.setNumColumns(3);
			scrollLayout.addView(gridView);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back:	//返回
				onBackPressed();
				break;
			case R.id.btn_retry:	//网络连接失败
				//网络判断
				if (!ContextUtil.isNetHaving(this)) {
					Toast.makeText(this, R.string.net_not_connect, Toast.LENGTH_SHORT).show();
					break;
				} 
				// Retry shows the spinner and a progress label on the button while both lists are
				// requested again.
				mPbNoresult.setVisibility(View.VISIBLE);
				mBtTip.setText(R.string.is_progressing);
				//否则获取数据
				requestLists();
				break;
			default:
				break;
		}
	}
	
	/** 事件订阅
	 * @param event 相应邮戳列表事件
	 */
	public void onEventMainThread(PostmarkEvent event) {
		// The first event, success or error, hides the loading view and reveals the content;
		// mIsFirst keeps later events from touching that visibility.
		if(this.mIsFirst) {
			mLoadingView.setVisibility(View.GONE);
			mContent.setVisibility(View.VISIBLE);
			this.mIsFirst = false;
		}
		switch (event.state) {
			case PostmarkEvent.ObtainBoutiqueOk:	//获取精品邮戳成功
				setData(event.list, mBoutiqueScrollLayout);
				// The indicator is bound after setData, so it is bound to the pages just added.
				mBoutiqueControlView.bindScrollViewGroup(mBoutiqueScrollLayout);
				break;
			case PostmarkEvent.ObtainCommonOk:	//获取更多邮戳成功
				setData(event.list, mCommonScrollLayout);
				mCommonControlView.bindScrollViewGroup(mCommonScrollLayout);
				break;
			case PostmarkEvent.ObtainBoutiqueError:	//获取精品邮戳失败
				// An error event may carry no message, so the toast appears only when msg is set;
				// the list's own no-result layout is shown either way.
				if (event.msg != null) {
					Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
				}
				mBoutiqueNoresult.setVisibility(View.VISIBLE);
				break;
			case PostmarkEvent.ObtainCommonError:	//获取更多邮戳失败
				if (event.msg != null) {
					Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
				}
				mCommonNoresult.setVisibility(View.VISIBLE);
				break;
			default : 
				break;
		}
	}
	
	
	
}
