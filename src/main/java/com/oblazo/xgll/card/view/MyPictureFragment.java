/*
 * Shows the stored pictures in a grid and lets the user select several and delete them together.
 * Each time the fragment resumes, a background task reloads every picture from PictureModel into
 * mList and the adapter. Tapping the operate label switches selection mode (mIsSelected) on or off
 * and passes it to the adapter. Tapping the delete icon removes the adapter's selected pictures
 * from mList and the model, then leaves selection mode. Taps on the operate label do nothing until
 * a non-empty list has arrived.
 */
package com.oblazo.xgll.card.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.xgll.R;
import com.oblazo.xgll.card.model.PictureModel;
import com.oblazo.xgll.card.model.entity.Picture;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MyPictureFragment extends Fragment implements View.OnClickListener {
	
	private View mView;
	private PullToRefreshGridView mGridView;

	private MyPictureAdapter mAdapter;
	
	private List<Picture> mList;
	
	private View mLoadingView;
	private LinearLayout mLlNoresult;
	private LinearLayout mLlLoading;
	
	private TextView mOperate;
	private TextView mPictureCount;
	private ImageView mDelete;
	
	private boolean mIsSelected;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fr_my_picture, container, false);
		initView();
		return mView;
	}

	private void initView() {
		mGridView = (PullToRefreshGridView) mView.findViewById(R.id.gv_photo);
		// Inflated without a parent because the grid uses it only as its empty view; the spinner
		// shows until the load task reports a result.
		mLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.progress_layout, null);
		mLlNoresult = (LinearLayout) mLoadingView.findViewById(R.id.ll_noresult);
		mLlLoading = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
		mLlLoading.setVisibility(View.VISIBLE);
		mGridView.setEmptyView(mLoadingView);
		// Pull-to-refresh is turned off; fresh data comes from the reload in onResume instead.
		mGridView.setMode(PullToRefreshBase.Mode.DISABLED);
		mOperate = (TextView) mView.findViewById(R.id.tv_operate);
		mOperate.setOnClickListener(this);
		mPictureCount = (TextView) mView.findViewById(R.id.tv_count);
		mDelete = (ImageView) mView.findViewById(R.id.iv_delete);
		mDelete.setOnClickListener(this);
		// The adapter receives the same count label this fragment writes to, so both can change
		// its text.
		mAdapter = new MyPictureAdapter(getActivity(), mPictureCount);
		mGridView.setAdapter(mAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
	    MobclickAgent.onResume(this.getActivity());
		// The pictures reload on every resume, so changes made on other screens appear on return.
		new GetMyPicture().execute();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
    	MobclickAgent.onPause(this.getActivity());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_operate:
			// Before the first load mList is null, and an empty list has nothing to select, so the
			// tap is ignored in both cases.
			if (mList != null && mList.size() > 0) {
				if (mIsSelected) {
					mOperate.setText(R.string.select);
					mIsSelected = false;
					mDelete.setVisibility(View.INVISIBLE);
					mPictureCount.setText(mList.size() + getString(R.string.picture_count));
					// Each picture's selected flag is reset before the list is emptied; otherwise
					// pictures still in mList would stay marked the next time selection mode
					// opens.
					for (Picture picture : mAdapter.getSelectedList()) {
						picture.setSelected(false);
					}
					mAdapter.getSelectedList().clear();
				} else {
					mOperate.setText(R.string.finish);
					mIsSelected = true;
					mDelete.setVisibility(View.VISIBLE);
					// Entering selection mode starts the count at zero: the selected text, the
					// digit 0, then the picture_count text.
					mPictureCount.setText(getString(R.string.selected) + 0 + getString(R.string.picture_count));
				}
				mAdapter.setIsSelected(mIsSelected);
			}
			break;
		case R.id.iv_delete:
			if (mAdapter.getSelectedList().size() > 0) {
				// The selected list must still be full here and in the next call; it is cleared
				// only afterwards, because clearing it first would remove and delete nothing.
				mList.removeAll(mAdapter.getSelectedList());
				PictureModel.Instance(getActivity()).deletePicture(mAdapter.getSelectedList());
				mIsSelected = false;
				mDelete.setVisibility(View.INVISIBLE);
				mPictureCount.setText(mList.size() + getString(R.string.picture_count));
				mAdapter.getSelectedList().clear();
				mAdapter.setIsSelected(mIsSelected);
				// The adapter is refilled with the shortened list so the deleted pictures leave
				// the grid.
				mAdapter.addDate(mList);
				mOperate.setText(R.string.select);
			} else {
				Toast.makeText(getActivity(), R.string.please_select_photo, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	/**
	 * Reads every picture off the main thread; onPostExecute then updates the views on the main
	 * thread.
	 */
	private class GetMyPicture extends AsyncTask<Void, Void, List<Picture>> {

		@Override
		protected List<Picture> doInBackground(Void... params) {
			return PictureModel.Instance(getActivity()).selectAll();
		}
		
		@Override
		protected void onPostExecute(List<Picture> result) {
			super.onPostExecute(result);
			// The screen may have been left while the pictures loaded.
			if (!isAdded()) {
				return;
			}
			mList = result;
			if (mList != null && mList.size() > 0) {
				mAdapter.addDate(mList);
				// With 5 pictures, for example, the label reads "5" followed by the picture_count
				// text.
				mPictureCount.setText(result.size() + getString(R.string.picture_count));
			} else {
				// A null or empty result sets the count to 0 and swaps the spinner for the
				// no-result panel. The adapter is cleared so the grid shows that empty view.
				mPictureCount.setText(0 + getString(R.string.picture_count));
				mLlLoading.setVisibility(View.GONE);
				mLlNoresult.setVisibility(View.VISIBLE);
				mAdapter.clear();
			}
		}
	}
}
