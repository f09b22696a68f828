/*
 * Shows one contact's time posts in a pull-to-refresh list, with the contact's photo and name
 * above it, and offers an add-contact button when the contact is not yet a friend. actionView
 * records the contact; initView restores it if needed, builds the header and the list, and
 * registers on the event bus. initAction registers named actions, then starts the first page load
 * and the friend check, both of which use mConnectBean. The actions report back through
 * UserCopyTimeEvent, and onEventMainThread switches on its state code to update the adapter, the
 * loading or no-result panel, the refresh mode, or the add-contact button. removeActions and
 * onDestroy undo these registrations.
 */
package com.oblazo.xgll.home.view;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.google.gson.Gson;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.utils.DisplayUtil;
import com.oblazo.xgll.common.widget.RoundImageView;
import com.oblazo.xgll.connect.model.entity.ConnectBean;
import com.oblazo.xgll.home.controller.AddUserToMyConnectAction;
import com.oblazo.xgll.home.controller.CommentTimePaiAction;
import com.oblazo.xgll.home.controller.DeleteTimePaiAction;
import com.oblazo.xgll.home.controller.FriendTimePaiAction;
import com.oblazo.xgll.home.controller.JudgeUserIsMyFriendAction;
import com.oblazo.xgll.home.controller.PraiseTimePaiAction;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class CopyTimeActivity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView mListView;
	private CopyTimeAdapter mAdapter;

	/**
	 * The same bus instance is given to every action below, and it is unregistered in onDestroy.
	 */
	protected EventBus mBus = EventBus.getDefault();

	// 正在加载的界面
	private View mLoadingView;
	private LinearLayout mLlLoading, mLlNoresult;
	// 显示的内容
	private ProgressBar mPbNoresult;
	private TextView mTvTip;
	// 重试按钮
	private Button mBtTip;
	// 好友信息
	private static ConnectBean mConnectBean;
	private RoundImageView userPhoto;
	private TextView mUserName, mUserLocation;
	
	private TextView mAddConncet;

	/**
	 * Used only to size the avatar: at a width of 1080, (int)(1080*0.18) gives a 194-pixel square.
	 */
	private int screenWidth, screenHeight;

	/**
	 * The contact is passed in a static field and also in the Intent, where initView reads it when
	 * the system recreates the screen without actionView.
	 */
	public static void actionView(Activity context, ConnectBean connectBean){
		mConnectBean = connectBean;
		Intent intent = new Intent(context, CopyTimeActivity.class);
		intent.putExtra("contact", new Gson().toJson(connectBean));
		context.startActivity(intent);
	}

	@Override
	protected void initView() {
		// The static field wins whenever it is set, so the Intent JSON is read only when the field
		// is null.
		if (mConnectBean == null) {
			mConnectBean = new Gson().fromJson(getIntent().getStringExtra("contact"), ConnectBean.class);
		}
		// 注册事件
		mBus.register(this);

		screenWidth = DisplayUtil.getScreenWidth(this);
		screenHeight = DisplayUtil.getScreenHeight(this);


		setContentView(R.layout.ac_copy_time);

		findViewById(R.id.ll_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.time_pai));

		// 好友头像
		userPhoto = (RoundImageView) findViewById(R.id.img_home_user_head);
		DisplayUtil.setViewSize(1, userPhoto, (int)(screenWidth*0.18), (int)(screenWidth*0.18));
		// 名称
		mUserName = (TextView) findViewById(R.id.tv_home_username);
		ImageLoad.disPlay(XGLLConfig.FILE_ROOT + mConnectBean.getPhoto(), userPhoto,
				R.drawable.home_head);
		mUserName.setText(mConnectBean.getContactName());

		mListView = (PullToRefreshListView) findViewById(R.id.lv_order);
		// One inflated view holds both the loading panel and the no-result panel, and it serves as
		// the list's empty view, so it shows only while the adapter has no rows.
		mLoadingView = LayoutInflater.from(this).inflate(R.layout.progress_layout, null);
		mTvTip = (TextView) mLoadingView.findViewById(R.id.tv_tip);
		mPbNoresult = (ProgressBar) mLoadingView.findViewById(R.id.pb_noresult);
		mBtTip = (Button) mLoadingView.findViewById(R.id.btn_retry);
		mBtTip.setOnClickListener(this);
		mLlLoading = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
		mLlNoresult = (LinearLayout) mLoadingView.findViewById(R.id.ll_noresult);

		// 显示正在加载的界面
		mLlLoading.setVisibility(View.VISIBLE);
		mListView.setEmptyView(mLoadingView);

		mAdapter = new CopyTimeAdapter(this, 2);
		mListView.setAdapter(mAdapter);
		// Reaching the last row asks for the next page, with false where the refresh and
		// first-load calls pass true. Pulling is disabled while that request runs, and setRefresh
		// or state 5 restores pull-from-start.
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (!ContextUtil.isNetHaving(CopyTimeActivity.this)) {
					Toast.makeText(CopyTimeActivity.this,R.string.net_not_connect, Toast.LENGTH_SHORT)
								    .show();
				} else {
					mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
					doAction("get_user_copy_time", false);
				}
			}
		});

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!ContextUtil.isNetHaving(CopyTimeActivity.this)) {
					// The refresh header must be closed here, since no request will run to end it.
					mListView.onRefreshComplete();
					Toast.makeText(CopyTimeActivity.this, R.string.net_not_connect, Toast.LENGTH_SHORT).show();
				} else {
					doAction("get_user_copy_time", true, mConnectBean.getRegistId());
				}
			}
		});
	}

	@Override
	protected void initAction() {
		// These keys must match the names used in doAction and removeAction.
		// add_user_to_my_connect is registered later, only when the friend check allows adding.
		addAction("get_user_copy_time", new FriendTimePaiAction(this, mBus));
		addAction("praise_user_copy_time", new PraiseTimePaiAction(this, mBus, 2));
		addAction("comment_user_copy_time", new CommentTimePaiAction(this, mBus, 2));
		addAction("delete_user_time_pai", new DeleteTimePaiAction(this, mBus, 2));
		addAction("judge_user_is_my_friend", new JudgeUserIsMyFriendAction(CopyTimeActivity.this, mBus));
		// The first page load and the friend check start as soon as the actions exist.
		doAction("get_user_copy_time", true, mConnectBean.getRegistId());
		doAction("judge_user_is_my_friend", mConnectBean.getRegistId());
	}

	@Override
	protected void removeActions() {
		removeAction("get_user_copy_time");
		removeAction("judge_user_is_my_friend");
		// The key is removed whether or not the friend check ever registered it.
		removeAction("add_user_to_my_connect");
		removeAction("praise_user_copy_time");
		removeAction("delete_user_time_pai");
		removeAction("comment_user_copy_time");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mBus.unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This listener is attached only in the IsMyFriend branch, so the add request can fire
		// only after that branch has registered its action.
		case R.id.tv_add_connect:
			doAction("add_user_to_my_connect", mConnectBean.getRegistId());
			break;
		case R.id.ll_back:
			onBackPressed();
			break;
		case R.id.btn_retry:
			if (!ContextUtil.isNetHaving(this)) {
				Toast.makeText(this, R.string.net_not_connect, Toast.LENGTH_SHORT).show();
			} else {
				// The spinner and the progressing text replace the retry prompt while the first
				// page is requested again; state 4 sets them back if the network fails.
				mPbNoresult.setVisibility(View.VISIBLE);
				mBtTip.setText(R.string.is_progressing);
				doAction("get_user_copy_time", true,
						mConnectBean.getRegistId());
			}
			break;
		}
	}

	/**
	 * Closes the refresh header, re-enables pull-from-start after a next-page load, and stamps the
	 * header with the current abbreviated date and time.
	 */
	private void setRefresh() {
		mListView.onRefreshComplete();
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		String label = DateUtils.formatDateTime(
				CopyTimeActivity.this,System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME
				| DateUtils.FORMAT_SHOW_DATE
				| DateUtils.FORMAT_ABBREV_ALL);
		mListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	public void onEventMainThread(UserCopyTimeEvent event) {
		switch (event.state) {
		// 有结果
		case 1:
			// For a first page, the no-result text is set up at once; it shows only if the list
			// stays empty, because it lives in the empty view.
			mAdapter.addData(event.list, event.isFirstPage);
			setRefresh();
			if (event.isFirstPage) {
				mLlLoading.setVisibility(View.GONE);
				mLlNoresult.setVisibility(View.VISIBLE);
				mPbNoresult.setVisibility(View.GONE);
				mBtTip.setVisibility(View.GONE);
				mTvTip.setText(R.string.no_result);
			}
			break;
			// 刷新完成
		case 2:
			mListView.setRefreshing(false);
			break;
			// 出错, 有提示语则显示
		case 3:
			// Errors show the server message only when there is one. A first-page error falls back
			// to the same no-result panel as an empty result.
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
			setRefresh();
			break;
			// 无网络
		case 4:
			// Unlike states 1 and 3, this shows the retry button and resets its text from
			// is_progressing back to try_again.
			mLlLoading.setVisibility(View.GONE);
			mLlNoresult.setVisibility(View.VISIBLE);
			mBtTip.setVisibility(View.VISIBLE);
			mPbNoresult.setVisibility(View.GONE);
			mBtTip.setText(R.string.try_again);
			mTvTip.setText(R.string.no_net);
			break;
		case 5:// 没有更多了
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			break;
		case 6:// 点赞成功
			mAdapter.updatePraiseNum(event.position);
			break;
		case 7:// 点赞失败
			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			break;
		case 8:// 评论时间拍成功
			mAdapter.updateComment(event.timePaiComment, event.position);
			break;
		case 9:// 评论时间拍失败
			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			break;
		case 10:// 删除时间拍成功
			mAdapter.deleteTimePai(event.position);
			break;
		case 11:// 删除时间拍失败
			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			break;

		case UserCopyTimeEvent.IsMyFriend:// 返回 是否是自己朋友
			// msg carries a number here; text that does not parse throws NumberFormatException on
			// this line.
			int isExist = Integer.parseInt(event.msg);
			// The add button appears only when the check returns 0 and the contact is not the
			// logged-in user.
			if (isExist == 0 && mConnectBean.getRegistId() != Account.Instance(CopyTimeActivity.this).getmUserBean().getUserId()) {
				addAction("add_user_to_my_connect", new AddUserToMyConnectAction(CopyTimeActivity.this, mBus));
				mAddConncet = (TextView) findViewById(R.id.tv_add_connect);
				mAddConncet.setVisibility(View.VISIBLE);
				mAddConncet.setOnClickListener(this);
			}
			break;

		case UserCopyTimeEvent.AddMyConnect:// 添加朋友成功
			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			// INVISIBLE hides the button but keeps its space in the layout.
			mAddConncet.setVisibility(View.INVISIBLE);
			break;
		}
	}
}
