/*
 * Full-screen pager for reviewing card photos, with deletion. The caller's path and id lists, the
 * start index and the PostCard arrive through static fields that actionView sets just before
 * starting the activity, and initView reads them, so actionView has to be the entry point.
 * Deleting changes those same list objects and the PostCard directly. Both the back action and
 * removing the last photo return the lists as a RESULT_OK result.
 */
package com.oblazo.xgll.card.view;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.model.entity.PostCard;

import java.util.ArrayList;

/**
 * 查看拼图或者卡片
 */

public class SeePhotosActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static so that actionView can hand data over without extras. The path and id lists stay
	 * parallel, because each deletion removes the same index from both.
	 */
	private static ArrayList<String> mPathList;
	private static ArrayList<Integer> mIdList;
	private static int mIndex;
	private static PostCard mPostCard;
	private ViewPager mPager;
	private int mCurrentPage;
	private TextView mTitle;
	private ImageView mDelete;
	private SeePhotoAdapter mAdapter;

	public static void actionView(Fragment context, ArrayList<String> path,
			ArrayList<Integer> idList, int index, PostCard postcard,
			int requestCode) {
		mPathList = path;
		mIdList = idList;
		mIndex = index;
		mPostCard = postcard;
		Intent intent = new Intent(context.getActivity(),
				SeePhotosActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.ac_see_photo);
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.rl_btn).setVisibility(View.GONE);
		mDelete = (ImageView) findViewById(R.id.iv_connect_top_plus);
		mDelete.setVisibility(View.VISIBLE);
		mDelete.setImageResource(R.drawable.ic_photo_delete);
		mDelete.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.tv_title);
		// The title shows the 1-based position over the count; for example, index 0 of three paths
		// shows 1/3.
		mTitle.setText((mIndex + 1) + "/" + mPathList.size());
		mPager = (ViewPager) findViewById(R.id.vp_photo);
		mAdapter = new SeePhotoAdapter(this, mPathList, mIdList);
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(mIndex);
		mCurrentPage = mIndex;
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mCurrentPage = position;
				mTitle.setText((mCurrentPage + 1) + "/" + mPathList.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1,
					int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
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
		case R.id.iv_connect_top_plus:// 删除
			// Deleting any photo also resets the card's tup state, combined photo and formwork
			// name.
			mPostCard.setTupState(0);
			mPostCard.setCombinPhoto(null);
			mPostCard.setFormworkName(null);
			// Both lists lose the current index. For example, with three photos, removing index 1
			// leaves two, and the title becomes 2/2.
			mPathList.remove(mCurrentPage);
			mIdList.remove(mCurrentPage);
			// With no photo left, the result is returned at once and the activity finishes, since
			// the pager has nothing to show.
			if (mPathList.size() == 0) {
				Intent it = new Intent();
				it.putStringArrayListExtra("resutPath", mPathList);
				it.putIntegerArrayListExtra("imageId", mIdList);
				setResult(RESULT_OK, it);
				finish();
				break;
			}
			mAdapter.destroyItem(mPager, mCurrentPage, null);
			mTitle.setText((mCurrentPage + 1) + "/" + mPathList.size());
			mAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Returns the possibly shortened lists under the resutPath and imageId keys; these keys
		// must match the ones the caller reads.
		Intent it = new Intent();
		it.putStringArrayListExtra("resutPath", mPathList);
		it.putIntegerArrayListExtra("imageId", mIdList);
		setResult(RESULT_OK, it);
		super.onBackPressed();
	}
}
