/*
 * Lists the user's saved short videos, loaded from VideoModel on a background task that initView
 * starts. The edit/finish label stays hidden and has no click listener until at least one video
 * loads, because mAdapter exists only from then on. Tapping the label flips mEdit and passes the
 * new item state to the adapter. Callers start this screen for a result. When a video detail
 * screen returns RESULT_OK with VIDEO_DETAIL_REQUEST_CODE, its data is forwarded to the caller and
 * this screen closes.
 */
package com.oblazo.xgll.card.view;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.model.VideoModel;
import com.oblazo.xgll.card.model.entity.Video;

import java.util.List;

public class MyShortVideoActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Only results that carry this request code together with RESULT_OK are forwarded to the
	 * caller.
	 */
	public final static int VIDEO_DETAIL_REQUEST_CODE = 3507;
	
	private TextView mTitle;
	
	private TextView mOperate;
	
	private ListView mListView;
	
	private ShortVideoAdapter mAdapter;
	
	private View mLoadingView;
	private LinearLayout mLlNoresult;
	private LinearLayout mLlLoading;
	
	/**
	 * True means the next tap enters edit mode and shows the finish text; false means the next tap
	 * leaves it.
	 */
	private boolean mEdit = true;
	
	/**
	 * Started from the fragment so the result goes to that fragment's onActivityResult rather than
	 * to its activity.
	 */
	public static void actionView(Fragment fr, int requestCode) {
		Intent intent = new Intent(fr.getActivity(), MyShortVideoActivity.class);
		fr.startActivityForResult(intent, requestCode);
	}
	
	public static void actionView(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, MyShortVideoActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.ac_video_short_my);
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.rl_btn).setVisibility(View.VISIBLE);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText(R.string.my_short_video);
		mOperate = (TextView) findViewById(R.id.textview);
		mOperate.setText(R.string.edit);
		// Kept hidden and without a listener until data arrives, since a tap before mAdapter
		// exists could not reach the adapter.
		mOperate.setVisibility(View.GONE);
		mListView = (ListView) findViewById(R.id.lv_video);
		mListView.setVisibility(View.GONE);
		mLoadingView = findViewById(R.id.loading);
		mLlLoading = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
		mLlLoading.setVisibility(View.VISIBLE);
		// Started only after every view is looked up, because onPostExecute uses these fields.
		new GetShortVideo().execute();
	}

	@Override
	protected void initAction() {

	}

	@Override
	protected void removeActions() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			onBackPressed();
			break;
		case R.id.textview:
			if (mEdit) {
				mOperate.setText(R.string.finish);
				mAdapter.setItemState(true);
				mEdit = false;
			} else {
				mOperate.setText(R.string.edit);
				mAdapter.setItemState(false);
				mEdit = true;
			}
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The detail screen's data intent is passed through unchanged and this list finishes, so
		// the caller receives it directly.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case VIDEO_DETAIL_REQUEST_CODE:
				setResult(RESULT_OK, data);
				finish();
				break;
			}
		}
		// The superclass still sees every result, including the ones forwarded here.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private class GetShortVideo extends AsyncTask<Void, Void, List<Video>> {

		@Override
		protected List<Video> doInBackground(Void... params) {
			return VideoModel.Instance(MyShortVideoActivity.this).selectAll();
		}
		
		@Override
		protected void onPostExecute(List<Video> result) {
			super.onPostExecute(result);
			// The list, the edit label and its click listener only appear when there is at least
			// one video; the adapter is created with the loaded list.
			if (result != null && result.size() > 0) {
				mListView.setVisibility(View.VISIBLE);
				mLoadingView.setVisibility(View.GONE);
				mOperate.setVisibility(View.VISIBLE);
				mOperate.setOnClickListener(MyShortVideoActivity.this);
				mAdapter = new ShortVideoAdapter(MyShortVideoActivity.this, result);
				mListView.setAdapter(mAdapter);
			} else {
				mLlLoading.setVisibility(View.GONE);
				// The no-result panel is looked up only on this path, which runs when the result
				// is null or empty.
				mLlNoresult = (LinearLayout) mLoadingView.findViewById(R.id.ll_noresult);
				mLlNoresult.setVisibility(View.VISIBLE);
			}
		}
	}
}
