/*
 * Lists the user's draft cards, loaded by the "get_medraf" action and deleted by the
 * "delete_draft" action, with results arriving as DraftEvent objects on the EventBus. Each resume
 * reloads from the first page, and further pages load when the last row becomes visible, but only
 * while a network is present. An edit label switches MeDraftAdapter between reusing drafts and
 * deleting them. A shared empty view moves between loading, a no-network retry panel and a
 * no-draft panel whose button starts a new card.
 */
package com.oblazo.xgll.me.view;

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
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.model.entity.PostCard;
import com.oblazo.xgll.card.view.MadeCardActivity;
import com.oblazo.xgll.me.controller.DeleteDraftAction;
import com.oblazo.xgll.me.controller.GetDraftAction;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class MeDraftActivity extends BaseActivity implements View.OnClickListener {
	protected EventBus mBus = EventBus.getDefault();
	private PullToRefreshListView mListView;
	private Button mBtTip;
	private LinearLayout mLlLoading;
	private LinearLayout mLlNoresult;
	private ProgressBar mPbNoresult;

	private boolean mBrowsing = true;// true为不可编辑，false相反。

	private View mLoadingView;
	private TextView mTvTip;
	private Button mOperate;
	private TextView mEdit;

	private MeDraftAdapter mAdapter;

	public static void actionView(Activity context) {
		Intent intent = new Intent(context, MeDraftActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.ac_me_sendcard);
		View ll_back = findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.my_draft);
		// Hidden until a first page of drafts loads, so edit mode can't be toggled with nothing
		// listed.
		mEdit = (TextView) findViewById(R.id.textview);
		mEdit.setText(R.string.edit);
		mEdit.setVisibility(View.GONE);
		mEdit.setOnClickListener(this);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_sendcard);
		mLoadingView = LayoutInflater.from(this).inflate(
				R.layout.progress_layout, null);

		mTvTip = (TextView) mLoadingView.findViewById(R.id.tv_tip);
		mOperate = (Button) mLoadingView.findViewById(R.id.bt_operate);
		mOperate.setText(R.string.home_create_card);
		mOperate.setOnClickListener(this);

		mPbNoresult = (ProgressBar) mLoadingView
				.findViewById(R.id.pb_noresult);
		mBtTip = (Button) mLoadingView.findViewById(R.id.btn_retry);
		mBtTip.setOnClickListener(this);
		// Stays disabled until a NoNet event enables it, so tapping the empty view while loading
		// starts nothing.
		mBtTip.setEnabled(false);

		mLlLoading = (LinearLayout) mLoadingView
				.findViewById(R.id.ll_loading);
		mLlNoresult = (LinearLayout) mLoadingView
				.findViewById(R.id.ll_noresult);
		mLlLoading.setVisibility(View.VISIBLE);
		mListView.setEmptyView(mLoadingView);
		// No pull gesture; paging is driven only by the last-item listener below.
		mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		mAdapter = new MeDraftAdapter(this);
		mListView.setAdapter(mAdapter);

		mListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Checked here so an offline scroll to the bottom only toasts instead of
						// asking for a page.
						if (!ContextUtil.isNetHaving(MeDraftActivity.this)) {
							Toast.makeText(MeDraftActivity.this,
									R.string.net_not_connect, Toast.LENGTH_SHORT)
									.show();
							return;
						}
						doAction("get_medraf", false);

					}
				});

	}

	@Override
	public void onResume() {
		super.onResume();
		mBus.register(this);
		// Reloads from the first page on every resume; a first-page result replaces the adapter's
		// rows instead of appending.
		this.doAction("get_medraf", true);
	}

	@Override
	public void onPause() {
		super.onPause();
		mBus.unregister(this);
	}

	@Override
	protected void initAction() {
		addAction("get_medraf", new GetDraftAction(this, mBus));
		// These keys must match removeActions and the doAction calls, including the "delete_draft"
		// call made from the adapter's rows.
		addAction("delete_draft", new DeleteDraftAction(this, mBus));
	}

	@Override
	protected void removeActions() {
		removeAction("get_medraf");
		removeAction("delete_draft");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			onBackPressed();
			break;
		case R.id.textview:
			// Label, adapter flag and mBrowsing switch together. The adapter's edit flag is always
			// the opposite of mBrowsing.
			if (mBrowsing) {
				mEdit.setText(R.string.finish);
				mAdapter.setItemState(true);
				mBrowsing = false;
			} else {
				mEdit.setText(R.string.edit);
				mAdapter.setItemState(false);
				mBrowsing = true;
			}
			break;
		case R.id.bt_operate:
			// Opens the card maker from the no-draft panel's button.
			MadeCardActivity.actionView(this);
			break;
		case R.id.btn_retry:
			if (!ContextUtil.isNetHaving(this)) {
				Toast.makeText(this, R.string.net_not_connect,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Repeats the first load: it shows the spinner and the in-progress label, then asks
			// for the first page again.
			mPbNoresult.setVisibility(View.VISIBLE);
			mBtTip.setText(R.string.is_progressing);
			this.doAction("get_medraf", true);
			break;
		default:
			break;
		}

	}

	public void onEventMainThread(DraftEvent event) {

		switch (event.state) {
		case DraftEvent.ObtainOk:// 加载成功
			// Shows the edit label once a first page arrives; later pages leave it as it is.
			if (event.isFirstPage) {
				mEdit.setVisibility(View.VISIBLE);
			}
			mListView.onRefreshComplete();
			mAdapter.addData(event.mList, event.isFirstPage);
			break;
		case DraftEvent.ListLoading:
			// false is the library's scroll flag, so the indicator shows without scrolling the
			// list.
			mListView.setRefreshing(false);
			break;
		case DraftEvent.ObtainError:// 暂无卡片
			mListView.onRefreshComplete();
			// A toast appears only when the event brings a message.
			if (Strings.isNotEmpty(event.msg)) {
				Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			}
			// An empty later page keeps the rows shown. An empty first page drops the rows and the
			// edit button and shows the no-draft panel with the create-card button.
			if (event.isFirstPage) {
				// An empty list passed with true clears the adapter through addData.
				mAdapter.addData(new ArrayList<PostCard>(), true);
				mEdit.setVisibility(View.GONE);
				mLlLoading.setVisibility(View.GONE);
				mLlNoresult.setVisibility(View.VISIBLE);
				mPbNoresult.setVisibility(View.GONE);
				mBtTip.setVisibility(View.GONE);
				mTvTip.setText(R.string.no_draft);
				mOperate.setVisibility(View.VISIBLE);
			}
			break;
		case DraftEvent.NoNet:// 无网

			mLlLoading.setVisibility(View.GONE);
			mLlNoresult.setVisibility(View.VISIBLE);
			mBtTip.setVisibility(View.VISIBLE);
			mPbNoresult.setVisibility(View.GONE);
			mBtTip.setText(R.string.try_again);
			// Enabling here makes the no-network retry button work; it stays enabled afterwards.
			mBtTip.setEnabled(true);
			mTvTip.setText(R.string.no_net);
			break;
		case DraftEvent.DeleteOk:
			// The adapter removes the row at the event's position and finishes this activity when
			// that was the last draft.
			mAdapter.delete(event.position);
			break;
		case DraftEvent.DeleteFail:
			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}

	}

}
