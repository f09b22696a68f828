/*
 * Full-screen pager for browsing photos and choosing some of them, up to a remaining quota, then
 * returning their paths and ids as the activity result. actionView must run before launch, because
 * initView reads the index, photo list and selected list from static fields rather than from
 * intent extras. Each check tap flips the current photo's choose flag and adds it to or removes it
 * from the selected list. That list is the same object the caller passed in, so the caller sees
 * the changes. The finish button is enabled only while that list is non-empty.
 */
package com.oblazo.xgll.selectphoto.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.xgll.R;
import com.oblazo.xgll.selectphoto.entity.PhotoInfo;
import com.oblazo.xgll.selectphoto.util.ExtendedViewPager;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

public class PhotoDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Set by actionView and read once in initView; they stay in place across launches until the
	 * next actionView call.
	 */
	private static int mIndex;
	private static List<PhotoInfo> mList;
	/** 已选中list */
	private static List<PhotoInfo> mSelectedList;

	/** 剩余可选图片数量 */
	private static int mSurplusNum;

	private ImageView mCheck;
	private TextView mFinish;
	private TextView mSelectedNum;
	private LinearLayout mOK;
	private PhotoDetailAdapter mAdapter;
	private ExtendedViewPager mPager;
	/**
	 * Page currently shown, kept up to date by the page listener so check taps act on the visible
	 * photo.
	 */
	private int mCurrentPage;
	/** 所有的图片list */
	private List<PhotoInfo> mAllList = new ArrayList<PhotoInfo>();

	public static void actionView(Activity context, int index, int surplusNum,
			List<PhotoInfo> list, List<PhotoInfo> selectedList, int requestCode) {
		// Data goes through static fields, so these assignments must come before
		// startActivityForResult or initView would read stale or null values.
		mIndex = index;
		mSurplusNum = surplusNum;
		mList = list;
		mSelectedList = selectedList;
		Intent intent = new Intent(context, PhotoDetailActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void initView() {
		// 全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ac_photodetail);
		// The pager gets its own list holding the same PhotoInfo objects, so setChoose on them
		// changes the caller's photos too.
		mAllList.addAll(mList);
		findViewById(R.id.iv_back).setOnClickListener(this);
		mCheck = (ImageView) findViewById(R.id.iv_check);
		mCheck.setOnClickListener(this);
		mFinish = (TextView) findViewById(R.id.tv_finish);
		mSelectedNum = (TextView) findViewById(R.id.tv_num);
		mOK = (LinearLayout) findViewById(R.id.ll_finish);
		mOK.setOnClickListener(this);

		mPager = (ExtendedViewPager) findViewById(R.id.vp_main);
		mAdapter = new PhotoDetailAdapter(this, mAllList);
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(mIndex);
		mCurrentPage = mIndex;
		// mIndex must be a valid position in mList; the check icon starts out matching the first
		// photo shown.
		if (mAllList.get(mIndex).isChoose())
			mCheck.setImageResource(R.drawable.ic_photo_checked);
		else
			mCheck.setImageResource(R.drawable.ic_photo_unchecked);

		// With nothing selected, the finish area is not clickable, the count is hidden and the
		// text uses the paler green.
		if (mSelectedList.size() > 0) {
			mOK.setClickable(true);
			mSelectedNum.setVisibility(View.VISIBLE);
			mSelectedNum.setText(mSelectedList.size() + "");
			mFinish.setTextColor(getResources().getColor(R.color.green));
		} else {
			mOK.setClickable(false);
			mSelectedNum.setVisibility(View.GONE);
			mFinish.setTextColor(getResources()
					.getColor(R.color.shallow_green));
		}

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Refresh the check icon from the newly shown photo's own flag.
				mCurrentPage = position;
				if (mAllList.get(position).isChoose())
					mCheck.setImageResource(R.drawable.ic_photo_checked);
				else
					mCheck.setImageResource(R.drawable.ic_photo_unchecked);
			}
		});
		
	}

	@Override
	public boolean isUseTopBarColor() {
		return false;
	}
	
	@Override
	public boolean isSetTopPaddding() {
		return false;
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
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.iv_check:
			if (mAllList.get(mCurrentPage).isChoose()) {
				// Size 1 before removal means the list becomes empty, so finishing is disabled and
				// the count is hidden.
				if (mSelectedList.size() == 1) {
					mOK.setClickable(false);
					mSelectedNum.setVisibility(View.GONE);
					mFinish.setTextColor(getResources().getColor(
							R.color.shallow_green));
				}
				mAllList.get(mCurrentPage).setChoose(false);
				mSelectedList.remove(mAllList.get(mCurrentPage));
				mCheck.setImageResource(R.drawable.ic_photo_unchecked);
				mSelectedNum.setText(mSelectedList.size() + "");
				addAnimation(mCheck);
			} else {
				// The first selection turns the finish button and count back on.
				if (mSelectedList.size() == 0) {
					mOK.setClickable(true);
					mSelectedNum.setVisibility(View.VISIBLE);
					mFinish.setTextColor(getResources().getColor(R.color.green));
				}
				// Quota check, for example mSurplusNum 3: with 3 already selected, the tap only
				// shows a toast, and the toast formats PhotoFolderActivity.MAX_SELECT_PHOTO_NUM.
				if (mSelectedList.size() < mSurplusNum) {
					mAllList.get(mCurrentPage).setChoose(true);
					mSelectedList.add(mAllList.get(mCurrentPage));
					mCheck.setImageResource(R.drawable.ic_photo_checked);
					mSelectedNum.setText(mSelectedList.size() + "");
					addAnimation(mCheck);
				} else {
					Toast.makeText(
							this,
							String.format(
									getString(R.string.max_select_pic),
									PhotoFolderActivity.MAX_SELECT_PHOTO_NUM),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.ll_finish:
			// Paths and ids are built in parallel, in selection order, so index i in both lists
			// refers to the same photo.
			ArrayList<String> pathList = new ArrayList<String>();
			ArrayList<Integer> idList = new ArrayList<Integer>();
			for (int i = 0; i < mSelectedList.size(); i++) {
				pathList.add(mSelectedList.get(i).getPath_absolute());
				idList.add(mSelectedList.get(i).getImage_id());
			}
			Intent it = new Intent();
			// The caller must read these exact key strings.
			it.putStringArrayListExtra("resutPath", pathList);
			it.putIntegerArrayListExtra("imageId", idList);
			setResult(RESULT_OK, it);
			finish();
			break;

		default:
			break;
		}
	}

	private void addAnimation(View view) {
		// Scale keyframes grow from half size to 1.3 and settle back to 1.0 over 150 ms, making
		// the check icon pop.
		float[] vaules = new float[] { 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f,
				1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f };
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules),
				ObjectAnimator.ofFloat(view, "scaleY", vaules));
		set.setDuration(150);
		set.start();
	}

}
