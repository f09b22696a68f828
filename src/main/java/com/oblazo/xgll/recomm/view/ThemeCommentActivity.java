/*
 * Lists the comments on one theme, lets the user post a comment from a bottom dialog, and lets
 * them vote on comments. Network work runs through named actions registered in initAction and
 * started with doAction. Their results come back as ThemeCommentEvent objects on the EventBus, and
 * onEventMainThread uses them to update the adapter and the loading/no-result panel. The theme id
 * sits in a static field that actionView sets before launch. On back, the number of comments
 * posted is returned under "addCommentCount".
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.util.Timer;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.common.emoji.EmojiconEditText;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.common.widget.BottomDialog;
import com.oblazo.xgll.recomm.controller.CommentThemeAction;
import com.oblazo.xgll.recomm.controller.GetThemeCommentAction;
import com.oblazo.xgll.recomm.controller.PraiseThemeCommentAction;
import com.oblazo.xgll.recomm.model.entity.ThemeComment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ThemeCommentActivity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView mListView;
	private ThemeCommentAdapter mAdapter;
	private View mLoadingView;
	private TextView mTvTip;
	private Button mBtTip;
	private LinearLayout mLlLoading;
	private LinearLayout mLlNoresult;
	private ProgressBar mPbNoresult;
	private RelativeLayout mInput;
	/**
	 * Static and set only by actionView, so the Intent carries no id and a later launch replaces
	 * it for any open instance.
	 */
	private static int mTbsId;
	private BottomDialog mDialog;
	private EmojiconEditText mEtComment;

	protected EventBus mBus = EventBus.getDefault();
	/**
	 * Counts comments posted successfully in this screen; onBackPressed returns it to the caller.
	 */
	private int mAddCommentCount;

	/**
	 * Use this to start the screen so that mTbsId is set before initAction loads comments; the
	 * result arrives in the caller's onActivityResult with requestCode.
	 */
	public static void actionView(Activity activity, int requestCode, int id) {
		mTbsId = id;
		Intent intent = new Intent(activity, ThemeCommentActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void initView() {
		// Registration is paired with unregister in onDestroy; without it, no ThemeCommentEvent
		// reaches onEventMainThread.
		mBus.register(this);
		setContentView(R.layout.ac_theme_comment);
		((LinearLayout) findViewById(R.id.ll_back)).setOnClickListener(this);
		findViewById(R.id.tv_title).setVisibility(View.GONE);

		mListView = (PullToRefreshListView) findViewById(R.id.lv_themecomment);
		mLoadingView = LayoutInflater.from(this).inflate(R.layout.progress_layout, null);
		mTvTip = (TextView) mLoadingView.findViewById(R.id.tv_tip);
		mPbNoresult = (ProgressBar) mLoadingView.findViewById(R.id.pb_noresult);
		mBtTip = (Button) mLoadingView.findViewById(R.id.btn_retry);
		mBtTip.setOnClickListener(this);
		mLlLoading = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
		mLlNoresult = (LinearLayout) mLoadingView.findViewById(R.id.ll_noresult);
		mLlLoading.setVisibility(View.VISIBLE);
		// The progress layout is the list's empty view, so it shows until the first comments
		// arrive; NoNet and ObtainError switch which of its panels is visible.
		mListView.setEmptyView(mLoadingView);
		// Pulling is turned off, so more pages load only through the last-item-visible listener
		// below.
		mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		mAdapter = new ThemeCommentAdapter(this);
		mListView.setAdapter(mAdapter);
		mInput = (RelativeLayout) findViewById(R.id.ll_travel_input);
		mInput.setOnClickListener(this);
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Later pages pass false and no theme id, unlike the first-page loads, which pass
				// true and mTbsId.
				if (ContextUtil.isNetHaving(ThemeCommentActivity.this))
					doAction("get_themecomment", false);
				else
					Toast.makeText(ThemeCommentActivity.this, R.string.net_not_connect, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void initAction() {
		addAction("get_themecomment", new GetThemeCommentAction(this, mBus));
		addAction("comment_theme", new CommentThemeAction(this, mBus));
		addAction("praise_theme_comment", new PraiseThemeCommentAction(this, mBus));
		// First page of comments for the theme set by actionView.
		doAction("get_themecomment", true, mTbsId);
	}

	@Override
	protected void removeActions() {
		removeAction("get_themecomment");
		removeAction("comment_theme");
		removeAction("praise_theme_comment");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBus.unregister(this);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// Set as the result just before finishing, so the caller sees how many comments were
		// added.
		intent.putExtra("addCommentCount", mAddCommentCount);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			onBackPressed();
			break;

		case R.id.ll_travel_input:
			// Only one dialog at a time; the dialog's cancel listener resets mDialog so the input
			// bar can open a new one.
			if (mDialog == null)
				showBottomDialog(getBottomView(), this);
			break;

		case R.id.iv_cancel_comment:
			mDialog.cancel();
			break;

		case R.id.iv_sub_comment:
			String content = mEtComment.getText().toString().trim();
			// Input that is blank after trimming is rejected with a toast and nothing is sent.
			if (Strings.isEmpty(content)) {
				Toast.makeText(this, R.string.comment_cannot_null, Toast.LENGTH_SHORT).show();
				return;
			}
			// The text is encoded with Http.encode before being passed to the comment action.
			doAction("comment_theme", mTbsId, Http.encode(content));
			break;

		case R.id.btn_retry:
			if (ContextUtil.isNetHaving(this)) {
				// Retry shows the spinner and "in progress" text, then reloads the first page.
				mPbNoresult.setVisibility(View.VISIBLE);
				mBtTip.setText(R.string.is_progressing);
				doAction("get_themecomment", true, mTbsId);
			} else
				Toast.makeText(this, R.string.net_not_connect, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	private View getBottomView() {
		View v = LayoutInflater.from(this).inflate(R.layout.di_addcomment, null);
		ImageView cancel_comm = (ImageView) v.findViewById(R.id.iv_cancel_comment);
		cancel_comm.setOnClickListener(this);
		ImageView sub_comm = (ImageView) v.findViewById(R.id.iv_sub_comment);
		sub_comm.setOnClickListener(this);
		// Kept so that CommentOk can read back the text the user posted.
		mEtComment = (EmojiconEditText) v.findViewById(R.id.et_comment);
		return v;
	}

	private void showBottomDialog(View v, Activity context) {
		mDialog = new BottomDialog(this, v);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mDialog = null;
			}
		});
		mDialog.show();
	}

	/**
	 * Called by EventBus on the main thread, so the views can be changed here directly.
	 */
	public void onEventMainThread(ThemeCommentEvent event) {
		switch (event.state) {
		case ThemeCommentEvent.ObtainOk:
			mListView.onRefreshComplete();
			// isFirstPage true makes the adapter clear its list before adding, so a reload
			// replaces rather than appends.
			mAdapter.addData(event.list, event.isFirstPage);
			break;

		case ThemeCommentEvent.ListLoading:
			mListView.setRefreshing(false);
			break;

		case ThemeCommentEvent.ObtainError:
			mListView.onRefreshComplete();
			if (event.msg != null)
				Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			// Only a failed first page replaces the empty view with the no-result panel; a failed
			// later page just shows the toast.
			if (event.isFirstPage) {
				mLlLoading.setVisibility(View.GONE);
				mLlNoresult.setVisibility(View.VISIBLE);
				mPbNoresult.setVisibility(View.GONE);
				mBtTip.setVisibility(View.GONE);
				mTvTip.setText(R.string.no_result);
			}
			break;

		case ThemeCommentEvent.NoNet:
			mLlLoading.setVisibility(View.GONE);
			mLlNoresult.setVisibility(View.VISIBLE);
			mBtTip.setVisibility(View.VISIBLE);
			mPbNoresult.setVisibility(View.GONE);
			mBtTip.setText(R.string.try_again);
			mTvTip.setText(R.string.no_net);
			break;

		case ThemeCommentEvent.PraiseGood:
			// event.position is the adapter row that was voted on, so the local count goes up
			// without reloading.
			mAdapter.updateNum(1, event.position);
			break;

		case ThemeCommentEvent.PraiseBad:
			mAdapter.updateNum(-1, event.position);
			break;

		case ThemeCommentEvent.CommentOk:
			ThemeComment comment = new ThemeComment();
			// For CommentOk, msg holds the new review id as a decimal string; Integer.valueOf
			// throws if it is not numeric.
			comment.setReviewId(Integer.valueOf(event.msg));
			// The local row is built from the text still in the dialog's field plus the current
			// account's photo and name, which is why the dialog is cancelled only at the end.
			String content = mEtComment.getText().toString().trim();
			comment.setContent(content);
			comment.setPhoto(Account.Instance(this).getmUserBean().getPhoto());
			comment.setUserName(Account.Instance(this).getmUserBean().getUserName());
			comment.setCreateTime(Timer.nowTime());
			mAdapter.addData(comment);
			mAddCommentCount++;
			// The new comment is inserted at index 0, so the list scrolls to the top to show it.
			mListView.getRefreshableView().setSelection(0);
			mDialog.cancel();
			break;

		case ThemeCommentEvent.OperateError:
			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
