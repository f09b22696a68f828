/*
 * Shows a paged grid of pictures for one category. The pictures are fetched through the action
 * named get_picture_online_detail, and results come back as PictureOnlineDetailEvent on the event
 * bus. actionView stores the category id and title in static fields before it starts the activity,
 * so the setup methods read them from those fields, not from the intent. initAction requests the
 * first page with that id, and scrolling to the last item requests further pages. An empty view
 * inside the grid switches between the loading, no-result and no-network panels as events arrive.
 * When a child started with MORE_PHOTO_REQUEST_CODE returns OK, its result is passed straight back
 * to this activity's caller.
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
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.controller.PictureOnlineDetailAction;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public class PictureOnlineDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * onActivityResult forwards a result only when it comes back with this request code and
	 * RESULT_OK.
	 */
	public static final int MORE_PHOTO_REQUEST_CODE = 5743;
	protected EventBus mBus = EventBus.getDefault();
	/**
	 * Set by actionView. The field is static, so every instance shares it, and it keeps its value
	 * until the next actionView call.
	 */
	public static int mTpsId;
	private static String mSortName;
	private TextView mTitle;
	private PullToRefreshGridView mGridView;
	private PictureOnlineDetailAdapter mAdapter;
	private LinearLayout mLlLoading;
	private LinearLayout mLlNoresult;
	private ProgressBar mPbNoresult;
	private TextView mTvTip;
	private Button mBtTip;
	private View mLoadingView;

	public static void actionView(Activity context, int id, String sortName,
			int requestCodes) {
		// Both values are stored statically, not put in the intent, so they must be set before the
		// activity is created.
		mTpsId = id;
		mSortName = sortName;
		Intent intent = new Intent(context, PictureOnlineDetailActivity.class);
		context.startActivityForResult(intent, requestCodes);
	}

	@Override
	protected void initView() {
		mBus.register(this);
		setContentView(R.layout.ac_photot_online_detail);
		findViewById(R.id.ll_back).setOnClickListener(this);

		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText(mSortName);
		mGridView = (PullToRefreshGridView) findViewById(R.id.gv_photo);
		mLoadingView = LayoutInflater.from(this).inflate(
				R.layout.progress_layout, null);
		mTvTip = (TextView) mLoadingView.findViewById(R.id.tv_tip);
		mPbNoresult = (ProgressBar) mLoadingView
				.findViewById(R.id.pb_noresult);
		mBtTip = (Button) mLoadingView.findViewById(R.id.btn_retry);
		mBtTip.setOnClickListener(this);
		mLlLoading = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
		mLlNoresult = (LinearLayout) mLoadingView
				.findViewById(R.id.ll_noresult);
		mLlLoading.setVisibility(View.VISIBLE);
        mGridView.setEmptyView(mLoadingView);
		// The user cannot pull to refresh. The refresh indicator appears only when the ListLoading
		// event calls setRefreshing.
		mGridView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		mAdapter = new PictureOnlineDetailAdapter(this);
		mGridView.setAdapter(mAdapter);
		mGridView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						if (!ContextUtil.isNetHaving(PictureOnlineDetailActivity.this)) {
							Toast.makeText(PictureOnlineDetailActivity.this,R.string.net_not_connect,Toast.LENGTH_SHORT).show();
						}else {
							// This call passes false and no id. The first-page requests in
							// initAction and in retry pass true and mTpsId.
							doAction("get_picture_online_detail", false);
						}
					}
				});

	}

	@Override
	protected void initAction() {
		addAction("get_picture_online_detail",
				new PictureOnlineDetailAction(this, mBus));
		// The first request carries the category id that actionView stored.
		doAction("get_picture_online_detail", true, mTpsId);
	}

	@Override
	protected void removeActions() {
		removeAction("get_picture_online_detail");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call in initView, so the bus stops delivering events to this
		// activity once it is destroyed.
		mBus.unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			onBackPressed();
			break;
		case R.id.btn_retry:
			if (!ContextUtil.isNetHaving(this)) {
				Toast.makeText(this,R.string.net_not_connect,Toast.LENGTH_SHORT).show();
				break;
			}
			// Shows the progress bar in the no-result panel while the first page is requested
			// again.
			mPbNoresult.setVisibility(View.VISIBLE);
			mBtTip.setText(R.string.is_progressing);
			doAction("get_picture_online_detail", true, mTpsId);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both checks must pass. Any other result leaves this activity open.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == MORE_PHOTO_REQUEST_CODE) {
			setResult(resultCode, data);
			finish();
		}
	}

	/**
	 * Handles each PictureOnlineDetailEvent posted to the bus by switching on its state.
	 */
	public void onEventMainThread(PictureOnlineDetailEvent event) {
		switch (event.state) {
		case PictureOnlineDetailEvent.ObtainOk:
			mGridView.onRefreshComplete();
			mAdapter.addData(event.list, event.isFirstPage);
			break;
		case PictureOnlineDetailEvent.ListLoading:
			mGridView.setRefreshing(false);
			break;
		case PictureOnlineDetailEvent.ObtainError:
			mGridView.onRefreshComplete();
			if (Strings.isNotEmpty(event.msg)) {
				Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			}
			// Only a failed first page replaces the empty view with a no-result message and hides
			// retry. An error on a later page only shows the toast.
			if (event.isFirstPage) {
				mLlLoading.setVisibility(View.GONE);
				mLlNoresult.setVisibility(View.VISIBLE);
				mPbNoresult.setVisibility(View.GONE);
				mBtTip.setVisibility(View.GONE);
				mTvTip.setText(R.string.no_result);
			}
			break;
		// With no network, the retry button is shown, and clicking it re-requests the first page
		// after checking connectivity again.
		case PictureOnlineDetailEvent.NoNet:
			mLlLoading.setVisibility(View.GONE);
			mLlNoresult.setVisibility(View.VISIBLE);
			mBtTip.setVisibility(View.VISIBLE);
			mPbNoresult.setVisibility(View.GONE);
			mBtTip.setText(R.string.try_again);
			mTvTip.setText(R.string.no_net);
			break;
		}
	}

}
