/*
 * Lets the user attach one video to the card held by MadeCardActivity, by recording it, picking a
 * saved short video, or downloading the card's existing video, and previews it with a countdown.
 * initView reads the card's video path. A path known to VideoModel is shown at once; otherwise
 * VideoDownLoadAction is started and its result arrives later as a CardOperateEvent on the
 * EventBus. Each route ends in setVideoVisible, which writes path and length back into the shared
 * PostCard and draws a first-frame thumbnail. Playback starts a one-second Timer whose ticks pass
 * through a Handler to update the remaining-seconds label until onPlayCompletion resets it.
 */
package com.oblazo.xgll.card.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.application.GBApplication;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.controller.VideoDownLoadAction;
import com.oblazo.xgll.card.model.VideoModel;
import com.oblazo.xgll.card.model.entity.PostCard;
import com.oblazo.xgll.card.model.entity.Video;
import com.oblazo.xgll.card.util.MoviePlayerView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class VideoFragment extends Fragment implements View.OnClickListener,
		MoviePlayerView.OnPlayCompletionListener {
	/**
	 * The request codes let onActivityResult tell the recorder's result from the picker's, though
	 * both are handled the same way.
	 */
	private static final int SELECT_FROM_SHORT_VIDEO_REQUEST_CODE = 3560;// 选择视频
	private static final int TRANSCRIBE_REQUEST_CODE = 3500;// 录制视频
	private View mView;
	private PostCard mPostCard;
	private MoviePlayerView mPlayer;
	private RelativeLayout mOperate;
	private ImageView mStart;
	private TextView mTime;
	private TextView mSelect;
	private TextView mTranscribe;
	private TextView mRemove;
	private int mScreenWidth;
	private int mScreenHeight;
	/**
	 * Video length in whole seconds, the value the countdown restarts from.
	 */
	private int mLength;
	private String mPath;
	/**
	 * Decremented on the timer thread and reset to mLength whenever playback ends.
	 */
	private int mTimeCount;// 秒
	private Timer mTimer;
	private Bitmap mBitmap;
	private boolean mResumedBefore;
	protected EventBus mBus = EventBus.getDefault();

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fr_video, container, false);
		initView();
		return mView;
	}

	private void initView() {
		// Registration must happen before the download below starts, because its outcome only
		// arrives through onEventMainThread.
		mBus.register(this);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		// The card object is shared with the activity and with WordFragment, so every write below
		// changes the card that the other screens see.
		mPostCard = ((MadeCardActivity) getActivity()).getPostCard();
		mOperate = (RelativeLayout) mView.findViewById(R.id.rl_operate);
		mPlayer = (MoviePlayerView) mView.findViewById(R.id.player);
		mStart = (ImageView) mView.findViewById(R.id.iv_start);
		mStart.setOnClickListener(this);
		mTime = (TextView) mView.findViewById(R.id.tv_time);
		mTranscribe = (TextView) mView.findViewById(R.id.tv_transcribe);
		mTranscribe.setOnClickListener(this);
		mSelect = (TextView) mView.findViewById(R.id.tv_select);
		mSelect.setOnClickListener(this);
		mRemove = (TextView) mView.findViewById(R.id.tv_remove);
		mRemove.setOnClickListener(this);
		// A non-empty path that VideoModel already knows is treated as local; any other non-empty
		// path is handed to the download action together with the sender name.
		if (mPostCard.getTupVideo() != null
				&& !"".equals(mPostCard.getTupVideo())) {
			Video video = VideoModel.Instance(getActivity())
					.selectVideoFromVideoPath(mPostCard.getTupVideo());
			if (video != null) {
				mLength = video.getLength();
				mPath = video.getPath();
				setVideoVisible();
			} else {
				// The action is registered under a fixed key, which onDestroy removes.
				GBApplication.Instance().addAction("video_download",
						new VideoDownLoadAction(getActivity(), mBus));
				GBApplication.Instance().doAction("video_download",
						mPostCard.getFromName(),
						mPostCard.getTupVideo());
			}
		}
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(getActivity());
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Clearing the thumbnail background lets the video show. The timer fires immediately and
		// then every second, so a 12-second clip shows 00:11 at once and reaches 00:00 after 12
		// ticks.
		case R.id.iv_start:
			mPlayer.setBackgroundDrawable(null);
			mStart.setVisibility(View.GONE);
			mPlayer.play(mPath, this);
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				public void run() {
					// This runs on the Timer thread, so the label update is posted to the
					// main-thread handler instead of touching the view here.
					mTimeCount--;
					handler.sendEmptyMessage(1);
				}
			}, 0, 1000);
			break;
		case R.id.tv_transcribe:
			TranscribeVideoActivity.actionView(this, TRANSCRIBE_REQUEST_CODE);
			break;
		case R.id.tv_select:
			MyShortVideoActivity.actionView(this,
					SELECT_FROM_SHORT_VIDEO_REQUEST_CODE);
			break;
		// A running playback is stopped through onPlayCompletion so that the timer is cancelled;
		// the start button it shows again is then hidden. Setting the card's path to null is what
		// removes the video from the card.
		case R.id.tv_remove:
			if (mPlayer.isPlaying()) {
				mPlayer.release();
				onPlayCompletion();
			}
			mStart.setVisibility(View.GONE);
			mTime.setVisibility(View.GONE);
			mPostCard.setTupVideo(null);
			mPlayer.setBackgroundColor(getResources().getColor(R.color.black));
			break;
		default:
			break;
		}
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(getActivity());
		// The thumbnail is restored here because starting playback clears the player background.
		if (mBitmap != null && mPostCard.getTupVideo() != null) {// 设置第一帧的图片
			mPlayer.setBackgroundDrawable(new BitmapDrawable(mBitmap));
		}
		// mResumedBefore is false on the first resume, so the file check runs only on later returns. If the
		// file became unreadable while away, the video is dropped from the card.
		if (mResumedBefore) {
			if (mPostCard.getTupVideo() != null && mPostCard.getTupVideo().equals(mPath)) {
				if (!new File(mPostCard.getTupVideo()).canRead()) {
					mStart.setVisibility(View.GONE);
					mTime.setVisibility(View.GONE);
					mPostCard.setTupVideo(null);
					mPlayer.setBackgroundColor(getResources().getColor(
							R.color.black));
				}
			}
		}
		mResumedBefore = true;
		// The player is sized to the screen width at a 1:1.33 ratio, and the control area to two
		// thirds of the width. For example, a 1080 px wide screen gives a 1436 px tall player and
		// a 720 px tall control area.
		ViewGroup.LayoutParams params = mPlayer.getLayoutParams();
		params.width = mScreenWidth;
		params.height = (int) (mScreenWidth * 1.33);
		mPlayer.setLayoutParams(params);
		ViewGroup.LayoutParams layoutParams = mOperate.getLayoutParams();
		layoutParams.width = mScreenWidth;
		layoutParams.height = mScreenWidth * 2 / 3;
		mOperate.setLayoutParams(layoutParams);
	}

	public void onStop() {
		super.onStop();
		// Playback does not survive a stop: the player is released and the countdown reset, so the
		// start button is ready on return.
		if (mPostCard.getTupVideo() != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.release();
				onPlayCompletion();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mBus.unregister(this);
		GBApplication.Instance().removeAction("video_download");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both screens return the same "path" and "length" (seconds) extras.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case TRANSCRIBE_REQUEST_CODE:
			case SELECT_FROM_SHORT_VIDEO_REQUEST_CODE:
				mPath = data.getStringExtra("path");
				// A missing length extra becomes 0, which the label shows as 00:00.
				mLength = data.getIntExtra("length", 0);
				setVideoVisible();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * mPath and mLength must already hold the new video. The card's path is replaced by mPath, and
	 * a MICRO_KIND first-frame thumbnail becomes the player background.
	 */
	private void setVideoVisible() {
		mPostCard.setTupVideo(mPath);
		mPostCard.setTupVideoLength(mLength);
		mStart.setVisibility(View.VISIBLE);
		mTime.setVisibility(View.VISIBLE);
		mTimeCount = mLength;
		mBitmap = ThumbnailUtils.createVideoThumbnail(mPath, Images.Thumbnails.MICRO_KIND);// 获取第一帧的图片
		mPlayer.setBackgroundDrawable(new BitmapDrawable(mBitmap));
		setVideoTime();
	}

	/**
	 * Called by the player when a clip finishes, and directly by onClick and onStop. It stops the
	 * countdown and puts the full length back on the label.
	 */
	public void onPlayCompletion() {
		if (mTimer != null) mTimer.cancel();
		mStart.setVisibility(View.VISIBLE);
		mTimeCount = mLength;
		setVideoTime();
	}

	/**
	 * Formats seconds as 00:SS: 7 gives 00:07 and 25 gives 00:25, while a negative count leaves
	 * the label unchanged.
	 */
	private void setVideoTime() {
		if (mTimeCount < 10 && mTimeCount >= 0) mTime.setText("00:0" + mTimeCount);
		else if (mTimeCount >= 10) mTime.setText("00:" + mTimeCount);
	}

	/**
	 * Created on the main thread, so setVideoTime runs there for each tick message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			setVideoTime();
		}
	};

	/**
	 * Receives download results on the main thread. On success, a temporary MediaPlayer opens the
	 * file only to read its duration, which is converted from milliseconds to whole seconds, so
	 * 15800 ms gives 15. If the file cannot be opened, the player is released and the event is
	 * dropped.
	 */
	public void onEventMainThread(CardOperateEvent event) {
		switch (event.state) {
			case CardOperateEvent.DownloadOk:
				Toast.makeText(getActivity(), event.msg, Toast.LENGTH_SHORT).show();
				MediaPlayer mediaPlayer = new MediaPlayer();
				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(event.path);
					mediaPlayer.prepare();
				} catch (Exception e) {
					e.printStackTrace();
					mediaPlayer.release();
					break;
				}
				mLength = mediaPlayer.getDuration() / 1000;
				mediaPlayer.release();
				mPath = event.path;
				// The record pairs the card's original video path with the downloaded local file;
				// this is what selectVideoFromVideoPath in initView matches next time. It must be
				// built before setVideoVisible replaces the card's path with the local one.
				Video video = new Video();
				video.setVideoPath(mPostCard.getTupVideo());
				video.setLength(mLength);
				video.setName(mPostCard.getFromName() + System.currentTimeMillis() + ".mp4");
				video.setTime(System.currentTimeMillis());
				video.setPath(mPath);
				VideoModel.Instance(getActivity()).addVideo(video);
				setVideoVisible();
				break;
			case CardOperateEvent.OperateError:
				Toast.makeText(getActivity(), event.msg, Toast.LENGTH_SHORT).show();
				break;
		}
	}
}
