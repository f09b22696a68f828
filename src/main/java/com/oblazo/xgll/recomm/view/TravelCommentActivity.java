/*
 * Shows the comment list for one travel record and lets a logged-in user post comments and vote on
 * them. Three actions are registered under string keys, and their results come back as
 * TravelCommentEvent posts to onEventMainThread, which updates the list, the adapter and the
 * empty-state view. The travel record is held in a static field set by actionView, so initAction
 * and every later request read that one shared object. A bottom dialog holds the comment input,
 * and mDialog stays non-null only while that dialog is open.
 */
package com.oblazo.xgll.recomm.view;

import android.app.Activity;
import android.content.DialogInterface;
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
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.util.Timer;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.account.view.LoginActivity;
import com.oblazo.xgll.common.emoji.EmojiParser;
import com.oblazo.xgll.common.emoji.EmojiconEditText;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.common.widget.BottomDialog;
import com.oblazo.xgll.recomm.controller.CommentTravelAction;
import com.oblazo.xgll.recomm.controller.GetTravelCommAction;
import com.oblazo.xgll.recomm.controller.PraiseCommAction;
import com.oblazo.xgll.recomm.model.entity.TravelComment;
import com.oblazo.xgll.recomm.model.entity.Travels;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 
 * 类介绍：评论
 */
public class TravelCommentActivity extends BaseActivity implements View.OnClickListener{

	private PullToRefreshListView mListView;
	private TravelCommentAdapter mAdapter;
	private View mLoadingView;
	
	/**
	 * Registered only between onResume and onPause, so this activity takes TravelCommentEvent
	 * posts only while it is in the foreground.
	 */
	protected EventBus mBus = EventBus.getDefault();
	private LinearLayout mInput;
	private BottomDialog mDialog;
	private ImageView mCancelComm;
	private ImageView mSubComm;
	private EmojiconEditText mEtComment;
	/**
	 * Set by actionView before the activity starts; initAction dereferences it at once, so the
	 * activity must be opened through actionView.
	 */
	private static Travels mTravel;

	private Button mBtTip;
	private LinearLayout mLlLoading;
	private LinearLayout mLlNoresult;
	private ProgressBar mPbNoresult;
	private TextView mTvTip;
	
	/**
	 * Only the reference is stored, so the caller's Travels object itself gets the review count
	 * increase made after a successful post.
	 */
	public static void actionView(Activity context, Travels travel) {
		mTravel = travel;
		
		// 启动
		Intent intent = new Intent(context, TravelCommentActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void initView() {
		setContentView(R.layout.ac_travelcomment);
		
		LinearLayout ll_back = (LinearLayout)findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		
		TextView tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setVisibility(View.GONE);
		
		mListView = (PullToRefreshListView)findViewById(R.id.lv_travelcomment);
		// The inflated progress layout serves as the list's empty view, so its loading, no-result
		// and retry parts show only while the adapter holds no rows.
		mLoadingView = LayoutInflater.from(this).inflate(R.layout.progress_layout, null);
		
		mTvTip = (TextView) mLoadingView.findViewById(R.id.tv_tip);
		mPbNoresult = (ProgressBar) mLoadingView.findViewById(R.id.pb_noresult);
		mBtTip = (Button) mLoadingView.findViewById(R.id.btn_retry);
		mBtTip.setOnClickListener(this);
		mLlLoading = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
		mLlNoresult = (LinearLayout) mLoadingView.findViewById(R.id.ll_noresult);
		
		mLlLoading.setVisibility(View.VISIBLE);
		
		mListView.setEmptyView(mLoadingView);
		
		// Pull gestures are disabled; later pages load only through the last-item-visible listener
		// below.
		mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		mAdapter = new TravelCommentAdapter(this);
		mListView.setAdapter(mAdapter);
		
		mInput = (LinearLayout) findViewById(R.id.ll_travel_input);
		mInput.setOnClickListener(this);
		
		// 加载更多监听
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (!ContextUtil.isNetHaving(TravelCommentActivity.this)) {
					Toast.makeText(TravelCommentActivity.this, R.string.net_not_connect, Toast.LENGTH_SHORT).show();
					
				}else{
					// Passes false, where the first load and retry pass true with the travel id,
					// so this request asks for a following page and not a fresh first page.
					doAction("get_travel_comment", false);
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mBus.register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mBus.unregister(this);
	}

	@Override
	protected void initAction() {
		// These keys must match the strings passed to doAction here and in the adapter's vote
		// clicks.
		addAction("get_travel_comment", new GetTravelCommAction(this, mBus));
		addAction("travel_comment", new CommentTravelAction(this, mBus));
		addAction("praise_travel_comment", new PraiseCommAction(this, mBus));
		
		doAction("get_travel_comment", true, mTravel.getTravelId());
	}

	@Override
	protected void removeActions() {
		removeAction("get_travel_comment");
		removeAction("travel_comment");
		removeAction("praise_travel_comment");
	}
	
	/**
	 * 创建评论输入视图
	 */
	private View getBottomView() {
		// The input views go into fields because submit and AddOk later read the comment text from
		// mEtComment.
		View view = LayoutInflater.from(this).inflate(R.layout.di_addcomment, null);
		mCancelComm = (ImageView) view.findViewById(R.id.iv_cancel_comment);
		mCancelComm.setOnClickListener(this);
		
		mSubComm = (ImageView) view.findViewById(R.id.iv_sub_comment);
		mSubComm.setOnClickListener(this);
		
		mEtComment = (EmojiconEditText) view.findViewById(R.id.et_comment);
		
		return view;
	}
	
	private void showBottomDialog(View view) {
		mDialog = new BottomDialog(this, view);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Clearing the field on cancel lets the next tap on the input bar build a new
				// dialog.
				mDialog = null;
			}
		});
		mDialog.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_travel_input:
			if(Account.Instance(this).isLogin()){
				// Ignores taps while a dialog is already open, so at most one input dialog exists
				// at a time.
				if(mDialog == null){
					View view = getBottomView();
					showBottomDialog(view);
				}
			}else{
				LoginActivity.actionView(this);
			}
			break;
		case R.id.iv_cancel_comment:  //取消评论
			// cancel fires the cancel listener, which sets mDialog back to null.
			mDialog.cancel();
			break;
		case R.id.iv_sub_comment:  // 确定评论
			String comment = mEtComment.getText().toString().trim();
			// Text is trimmed first, so input made only of spaces also counts as empty and is not
			// sent.
			if(comment.equals("")){
				Toast.makeText(this, R.string.comment_cannot_null, Toast.LENGTH_SHORT).show();
			}else{
				doAction("travel_comment", mTravel.getTravelId(), Http.encode(comment));
			}
			break;
		case R.id.btn_retry:
			//判断有没有网络
			if (!ContextUtil.isNetHaving(this)) {
				Toast.makeText(this, R.string.net_not_connect, Toast.LENGTH_SHORT).show();
			}else{
				// Shows the progress bar and a working label inside the no-result layout while the
				// first page is requested again.
				mPbNoresult.setVisibility(View.VISIBLE);
				mBtTip.setText(R.string.is_progressing);
				doAction("get_travel_comment", true, mTravel.getTravelId());
			}
			break;
		default:
			break;
		}
	}
	
	public void onEventMainThread(TravelCommentEvent event){
		switch (event.state) {
		// Replaces the loading spinner with the no-result layout and shows a retry button that
		// calls btn_retry in onClick.
		case TravelCommentEvent.NetError: //网络异常
			mLlLoading.setVisibility(View.GONE);
			mLlNoresult.setVisibility(View.VISIBLE);
			
			mBtTip.setVisibility(View.VISIBLE);
			mPbNoresult.setVisibility(View.GONE);
			
			mBtTip.setText(R.string.try_again);
			mTvTip.setText(R.string.no_net);
			break;
		case TravelCommentEvent.DataOk: //获取数据正确
			mListView.onRefreshComplete();
			// isFirstPage decides whether the adapter clears its rows first, so a first-page
			// result replaces the list and a later page is appended.
			mAdapter.addData(event.mList, event.isFirstPage);
			break;
		case TravelCommentEvent.DataNull: //获取数据为空
			mListView.onRefreshComplete();
			
			if(Strings.isNotEmpty(event.msg)){
				Toast.makeText(this,event.msg, Toast.LENGTH_SHORT).show();
			}
			
			// An empty later page keeps the current rows; only an empty first page shows the
			// no-result text, with the retry button hidden.
			if(event.isFirstPage){
				mLlLoading.setVisibility(View.GONE);
				mLlNoresult.setVisibility(View.VISIBLE);
				
				mPbNoresult.setVisibility(View.GONE);
				mBtTip.setVisibility(View.GONE);
				mTvTip.setText(R.string.no_result);
			}
			break;
		case TravelCommentEvent.AddOk:
			// The dialog is cancelled before the row is built, but mEtComment still refers to its
			// text field, so the posted text can still be read below.
			mDialog.cancel();
			TravelComment travelComment = new TravelComment();
			// event.msg must carry the new review id as decimal digits, or Integer.valueOf throws.
			travelComment.setReviewId(Integer.valueOf(event.msg));
			String comment = EmojiParser.getInstance(this).parseEmoji(mEtComment.getText().toString());
			travelComment.setContent(comment);
			travelComment.setUserName(Account.Instance(this).getmUserBean().getUserName());
			travelComment.setCreateTime(Timer.nowTime());
			travelComment.setPhoto(Account.Instance(this).getmUserBean().getPhoto());
			mAdapter.addData(travelComment);
			
			// Raises the shared travel's review count by one, for example 7 becomes 8.
			int commNum = mTravel.getReviewNum() +  1;
			mTravel.setReviewNum(commNum);
			
			// The new comment was inserted at index 0, so the list scrolls back to the top to show
			// it.
			mListView.getRefreshableView().setSelection(0);
			break;
		case TravelCommentEvent.AddFail:
			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			break;
		case TravelCommentEvent.PraiseOk:  //赞操作
			// Type 0 raises the praise count and type 1 the against count of the row at mPosition,
			// the position sent with the click.
			mAdapter.updateNum(0,event.mPosition);
			
			break;
		case TravelCommentEvent.AgainstOk:  //踩操作
			mAdapter.updateNum(1,event.mPosition);
			break;
		case TravelCommentEvent.OperateError:  //操作失败
			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			break;
		case TravelCommentEvent.ListLoading:  //加载更多中..
			// Puts the list into its refreshing state while a further page loads; DataOk and
			// DataNull end it with onRefreshComplete.
			mListView.setRefreshing(false);
			break;
		default:
			break;
		}
	}
}
