/*
 * Shows a recorded video's thumbnail, plays the video, and counts the remaining time down on a
 * label and a progress bar. actionView passes the Video and a mode flag through static fields
 * before starting the activity, and initView reads those fields instead of intent extras. Mode 0
 * shows a send button that returns "path" and "length" as the result; mode 1 only plays. A
 * java.util.Timer lowers mTimeCount once a second on its own thread and posts to the handler,
 * which redraws on the main thread. onPlayCompletion cancels the timer and resets the count.
 */
package com.oblazo.xgll.card.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.model.entity.Video;
import com.oblazo.xgll.card.util.MoviePlayerView;

import java.util.Timer;
import java.util.TimerTask;

public class VideoDetailActivity extends BaseActivity implements
		View.OnClickListener, MoviePlayerView.OnPlayCompletionListener {

	public static void actionView(Activity context, Video video,
			int requestCode) {
		// The static fields must be set before the activity starts, because initView reads them; a
		// later call overwrites them.
		mFlag = 0;
		mVideo = video;
		Intent intent = new Intent(context, VideoDetailActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	public static void actionView(Activity context, Video video) {
		mFlag = 1;
		mVideo = video;
		Intent intent = new Intent(context, VideoDetailActivity.class);
		context.startActivity(intent);
	}

	private ImageView mStart;

	private TextView mTime;

	private MoviePlayerView mPlayer;

	private Bitmap mBitmap;

	private TextView mSend;

	private static Video mVideo;

	private int mLength, mTimeCount;

	private Timer mTimer;

	private ProgressBar mProgressBar;

	private static int mFlag;

	private RelativeLayout mVideoLayout;

	// 获取屏幕宽高
	private int mScreenWidth;

	@Override
	protected void initView() {
		setContentView(R.layout.ac_detail_video);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		findViewById(R.id.ll_back).setOnClickListener(this);
		mVideoLayout = (RelativeLayout) findViewById(R.id.rl_video);
		// The send button is set up only in mode 0, the mode that was started for a result.
		if (mFlag == 0) {
			mSend = (TextView) findViewById(R.id.textview);
			mSend.setText(R.string.give_as_a_present);
			mSend.setVisibility(View.VISIBLE);
			mSend.setOnClickListener(this);
		}

		mPlayer = (MoviePlayerView) findViewById(R.id.player);
		mStart = (ImageView) findViewById(R.id.iv_start);
		mStart.setOnClickListener(this);
		mStart.setVisibility(View.GONE);
		mTime = (TextView) findViewById(R.id.tv_time);
		mProgressBar = (ProgressBar) findViewById(R.id.progrss);
		// The thumbnail is the player's background until playback starts; onResume puts it back
		// when it is not null.
		mBitmap = ThumbnailUtils.createVideoThumbnail(mVideo.getPath(),
				MediaStore.Images.Thumbnails.MICRO_KIND);
		mPlayer.setBackgroundDrawable(new BitmapDrawable(mBitmap));
		mTimeCount = mVideo.getLength();
		mLength = mTimeCount;
		mProgressBar.setMax(mLength);
		setVideoTime();
	}

	@Override
	protected void initAction() {
	}

	@Override
	protected void removeActions() {
	}

	private boolean mIsFirst = true;

	@Override
	public void onResume() {
		super.onResume();
		if (mBitmap != null)
			mPlayer.setBackgroundDrawable(new BitmapDrawable(mBitmap));
		ViewGroup.LayoutParams params = mVideoLayout.getLayoutParams();
		params.width = mScreenWidth;
		// For example, a 1080 px width gives a height of (int) 1436.4 = 1436.
		params.height = (int) (mScreenWidth * 1.33);
		mVideoLayout.setLayoutParams(params);
		// Plays automatically only on the first resume; posting to the player runs startVideo
		// after the work already queued on the main thread.
		if (mIsFirst) {
			mIsFirst = false;
			mPlayer.post(new Runnable() {
				@Override
				public void run() {
					startVideo();
				}
			});
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops playback when the screen is no longer visible and runs the completion steps, which
		// cancel the timer and reset the count.
		if (mPlayer.isPlaying()) {
			mPlayer.release();
			onPlayCompletion();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_start: // 开始播放视频
			startVideo();
			break;
		case R.id.ll_back:
			onBackPressed();
			break;
		case R.id.textview:
			Intent intent = new Intent();
			intent.putExtra("path", mVideo.getPath());
			intent.putExtra("length", mVideo.getLength());
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	private void startVideo() {
		mPlayer.setBackgroundDrawable(null);
		mStart.setVisibility(View.GONE);
		mPlayer.play(mVideo.getPath(), this);
		mTimer = new Timer();
		// The first tick runs with no delay, so a length of 10 shows 00:09 right after playback
		// starts.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mTimeCount = mTimeCount - 1;
				handler.sendEmptyMessage(1);
			}
		}, 0, 1 * 1000);
	}

	@Override
	public void onPlayCompletion() {
		if (mTimer != null)
			mTimer.cancel();
		mStart.setVisibility(View.VISIBLE);
		mTimeCount = mLength;
		setVideoTime();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setVideoTime();
		}
	};

	private void setVideoTime() {
		// For example, a count of 7 shows "00:07" with progress length - 7. A negative count keeps
		// the previous text, and a count over 59 prints as seconds after "00:".
		if (mTimeCount < 10 && mTimeCount >= 0) {
			mTime.setText("00:0" + mTimeCount);
		} else if (mTimeCount >= 10) {
			mTime.setText("00:" + mTimeCount);
		}
		mProgressBar.setProgress(mLength - mTimeCount);

	}

}
