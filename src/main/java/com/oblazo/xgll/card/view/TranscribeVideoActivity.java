/*
 * Records a short video while the shoot button is held, then lets the user keep it or record
 * again, and returns the file path and length to the caller. Pressing the button starts
 * MovieRecorderView with the two progress bars. Releasing it either finishes the take through the
 * handler or discards a take whose count is 4 or less and reopens the camera. The recorder's own
 * finish callback uses the same handler, so both paths end in finishActivity, which shows the save
 * panel and stops the recorder. Saving checks the file, stores a Video through VideoModel and sets
 * RESULT_OK with "path" and "length" extras.
 */
package com.oblazo.xgll.card.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.card.model.VideoModel;
import com.oblazo.xgll.card.model.entity.Video;
import com.oblazo.xgll.card.util.MovieRecorderView;
import com.oblazo.xgll.common.utils.ToastUtil;

import java.io.IOException;

/**
 * 拍摄小视频
 * 
 */
@SuppressLint("NewApi")
public class TranscribeVideoActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String CLASS_LABEL = "TranscribeVideoActivity";

	/**
	 * Starts this screen for a result from a fragment, so the fragment's onActivityResult gets the
	 * "path" and "length" extras set on save.
	 */
	public static void actionView(Fragment fragment, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(),
				TranscribeVideoActivity.class);
		fragment.startActivityForResult(intent, requestCode);
	}

	public static void actionView(Activity context, int requestCode) {
		Intent intent = new Intent(context, TranscribeVideoActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	// 录制视频的最大时间
	public static final int recordMaxTime = 20;
	// 录制部分
	private MovieRecorderView mRecorderView;

	private ImageView mShootBtn, mChange;

	private LinearLayout mProgress, mBottom;
	// 占位view
	private RelativeLayout mCover;

	private TextView mCancle, mSave, mRerecording;

	private TextView mKeep;

	private PowerManager.WakeLock mWakeLock;
	/**
	 * 获取屏幕宽高
	 */
	private int mScreenWidth, mScreenHeight;

	/**
	 * True except between onSaveInstanceState and the next onResume; finishActivity changes the
	 * views only while it is true.
	 */
	private boolean isFinish = true; // 是否完成录制标记

	/**
	 * False selects camera id 0 and true selects id 1 in every initCamera call here; it starts
	 * false.
	 */
	private boolean isFront;// 当前是前置还是后置

	private ProgressBar mLeft, mRight;

	// 上次点击时间
	private long mLastClickTime;

	// 开始录制时是否会产生误触
	private boolean mPressAccepted = true;

	/**
	 * Every message runs finishActivity whatever its what value, on the thread that created the
	 * activity, so recorder callbacks reach the views through this queue.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			finishActivity();
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	@SuppressLint("NewApi")
	protected void initView() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ac_video_transcribe);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;

		mCover = (RelativeLayout) findViewById(R.id.rl_cover);
		mLeft = (ProgressBar) findViewById(R.id.progressBar_left);
		mProgress = (LinearLayout) findViewById(R.id.ll_progress);
		mRight = (ProgressBar) findViewById(R.id.progressBar_right);
		// Both bars get a max of recordMaxTime * 20 = 400, and the left bar starts full at 400.
		mLeft.setMax(recordMaxTime * 20);
		mRight.setMax(recordMaxTime * 20);
		mLeft.setProgress(recordMaxTime * 20);
		mCancle = (TextView) findViewById(R.id.tv_cancle);
		mCancle.setOnClickListener(this);
		mChange = (ImageView) findViewById(R.id.iv_change);
		mChange.setOnClickListener(this);
		// The switch button is shown only when exactly two cameras exist; one camera, or three or
		// more, hides it.
		if (Camera.getNumberOfCameras() == 2) {
			mChange.setVisibility(View.VISIBLE);
		} else {
			mChange.setVisibility(View.GONE);
		}
		mSave = (TextView) findViewById(R.id.tv_save);
		mSave.setOnClickListener(this);
		mBottom = (LinearLayout) findViewById(R.id.ll_save);
		mKeep = (TextView) findViewById(R.id.tv_keep);
		mKeep.setOnClickListener(this);
		mRerecording = (TextView) findViewById(R.id.tv_rerecording);
		mRerecording.setOnClickListener(this);

		mRecorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView);
		mShootBtn = (ImageView) findViewById(R.id.iv_shoot);
		mShootBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Returning false from ACTION_DOWN means this listener gets no more events for
					// the gesture, so no ACTION_UP follows a refused press.
					if (mRecorderView.getCamera() == null) {
						ToastUtil.showToast(TranscribeVideoActivity.this,
								getString(R.string.video_recoder_no_limits));
						return false;
					} else {
						long currentTime = System.currentTimeMillis();
						// A press within 4000 ms of the previous press is rejected. The time is
						// still updated, so steady quick tapping keeps being rejected. mPressAccepted=false
						// makes the matching ACTION_UP do nothing.
						if ((currentTime - mLastClickTime) < 4000L) {
							// Example: after an accepted press at t=10000, a press at t=13000 is
							// rejected and moves the mark to 13000, so the next press is accepted
							// only from t=17000.
							mLastClickTime = currentTime;
							mPressAccepted = false;
							ToastUtil
									.showToast(

											TranscribeVideoActivity.this,
											getString(R.string.please_not_click_quick));
						} else {
							// Camera switching is blocked while recording and is enabled again on
							// the matching ACTION_UP or when recording fails to start.
							mChange.setClickable(false);
							mPressAccepted = true;
							mLastClickTime = currentTime;
							mProgress.setVisibility(View.VISIBLE);
							// record returns false when it could not start; the two bars are
							// handed to the recorder along with the finish callback.
							if (!mRecorderView
									.record(new MovieRecorderView.OnRecordFinishListener() {
										@Override
										public void onRecordFinish() {
											handler.sendEmptyMessage(1);
										}
									}, mLeft, mRight)) {
								// The recorder did not start, so this press records nothing.
								mPressAccepted = false;
								mChange.setClickable(true);
								mProgress.setVisibility(View.GONE);
								ToastUtil.showToast(TranscribeVideoActivity.this,
										getString(R.string.video_recoder_fail));
							}
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP && mPressAccepted) {
					mChange.setClickable(true);
					// A count from 5 to 19 finishes the take and moves to the save panel. A count
					// from 0 to 4 deletes the file, stops the recorder and shows a too-short
					// toast. A count of 20 or more, or below 0, takes neither branch.
					if (mRecorderView.getTimeCount() > 4
							&& mRecorderView.getTimeCount() < recordMaxTime) {
						handler.sendEmptyMessage(1);
					} else if (mRecorderView.getTimeCount() >= 0
							&& mRecorderView.getTimeCount() <= 4) {
						if (mRecorderView.getVecordFile() != null)
							mRecorderView.getVecordFile().delete(); // 删除录制的视频
						mRecorderView.stop();
						ToastUtil.showToast(TranscribeVideoActivity.this,
								getString(R.string.transcribe_time_short));
						// Reopens the camera on the current side after stopping, so the next press
						// can record again.
						try {
							if (!isFront)
								mRecorderView.initCamera(0);
							else
								mRecorderView.initCamera(1);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Runs for every accepted release, including counts that take neither branch.
					mProgress.setVisibility(View.GONE);
				}
				// Consuming every event keeps later events of the gesture, including ACTION_UP,
				// coming to this listener.
				return true;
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
		case R.id.tv_cancle: // 取消按钮事件
			onBackPressed();
			break;
		case R.id.iv_change: // 切换摄像头
			try {
				// isFront changes only after initCamera returns without an exception, so a failed
				// switch leaves the flag matching the camera id used before.
				if (isFront) {
					mRecorderView.initCamera(0);
					isFront = false;
				} else {
					mRecorderView.initCamera(1);
					isFront = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case R.id.tv_save: // 保存按钮事件
		case R.id.tv_keep: // 保存按钮事件
			ThumbnailUtils.createVideoThumbnail(
					mRecorderView.getVecordFile().getAbsolutePath(),
					MediaStore.Images.Thumbnails.MICRO_KIND);
			// An empty file, or one that no thumbnail can be made from, is deleted and the screen
			// stays open for another try.
			if (mRecorderView.getVecordFile().length() == 0
					|| ThumbnailUtils.createVideoThumbnail(
							mRecorderView.getVecordFile().getAbsolutePath(),
							MediaStore.Images.Thumbnails.MICRO_KIND) == null) {
				// 删除录制的视频
				mRecorderView.getVecordFile().delete();
				ToastUtil.showToast(this,
						getString(R.string.video_recoder_fail));
				return;
			}
			// The name is the user name plus the current milliseconds plus ".mp4". The stored path
			// is the recorded file's real path, not a path built from this name.
			Video video = new Video();
			video.setLength(mRecorderView.getTimeCount());
			video.setName(Account.Instance(this).getmUserBean().getUserName()
					+ System.currentTimeMillis() + ".mp4");
			video.setTime(System.currentTimeMillis());
			video.setPath(mRecorderView.getVecordFile().getAbsolutePath());
			VideoModel.Instance(this).addVideo(video);
			// The caller gets the file path and the recorder's time count, the same values stored
			// in the Video.
			Intent intent = new Intent();
			intent.putExtra("path", mRecorderView.getVecordFile()
					.getAbsolutePath());
			intent.putExtra("length", mRecorderView.getTimeCount());
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.tv_rerecording:// 重录
			// 删除录制的视频
			if (mRecorderView.getVecordFile() != null) {
				mRecorderView.getVecordFile().delete();
			}
			// Undoes what finishActivity showed: the shoot button comes back, the save panel hides
			// and the switch button follows the two-camera rule again.
			mShootBtn.setVisibility(View.VISIBLE);
			mBottom.setVisibility(View.GONE);
			mSave.setVisibility(View.GONE);
			if (Camera.getNumberOfCameras() == 2) {
				mChange.setVisibility(View.VISIBLE);
			} else {
				mChange.setVisibility(View.GONE);
			}
			try {
				if (!isFront)
					mRecorderView.initCamera(0);
				else
					mRecorderView.initCamera(1);
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		isFinish = true;
		// A lock is acquired only when none is held, and onPause releases it and clears the field,
		// so each resume and pause pair acquires once and releases once.
		if (mWakeLock == null) {
			// 获取唤醒锁,保持屏幕常亮
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
					CLASS_LABEL);
			mWakeLock.acquire();
		}

		ViewGroup.LayoutParams params = mRecorderView.getLayoutParams();
		params.width = mScreenWidth;
		// Height is width * recorderWidth / recorderHeight in integer arithmetic. For example, a
		// 1080 px screen and a 640 by 480 recorder give a height of 1080 * 640 / 480 = 1440.
		params.height = mScreenWidth * mRecorderView.getRecorderWidth()
				/ mRecorderView.getRecorderHeight();
		mRecorderView.setLayoutParams(params);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCover
				.getLayoutParams();
		// The cover starts two thirds of the screen width down, for example 720 px on a 1080 px
		// screen.
		layoutParams.topMargin = mScreenWidth * 2 / 3;
		mCover.setLayoutParams(layoutParams);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mWakeLock != null) {
			// 释放唤醒锁,允许自动锁屏
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stops any recording, and clears isFinish so a finish message that arrives before the
		// next onResume leaves the views unchanged.
		isFinish = false;
		mRecorderView.stop();
	}

	private void finishActivity() {
		if (isFinish) {
			mShootBtn.setVisibility(View.GONE);
			mBottom.setVisibility(View.VISIBLE);
			mSave.setVisibility(View.VISIBLE);
			mChange.setVisibility(View.GONE);
			mRecorderView.stop();
		}
	}

	@Override
	public void onBackPressed() {
		// Leaving by back deletes whatever file the recorder holds, whether finished or not.
		if (mRecorderView.getVecordFile() != null)
			mRecorderView.getVecordFile().delete(); // 删除录制的视频
		super.onBackPressed();
	}

	public interface OnShootCompletionListener {
		/**
		 * 录制完成后会调用该方法传入录制好的视频
		 * 
		 * @param path
		 *            视频保存地址
		 */
		public void OnShootSuccess(String path, int time);

		/**
		 * 录制出错后会调用该方法
		 */
		public void OnShootFailure();

	}

}
