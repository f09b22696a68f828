/*
 * SurfaceView that plays one local video file at a time with MediaPlayer. play releases any
 * current player, builds a new one, prepares it synchronously and starts it. The surface callbacks
 * attach or detach the display as the surface appears or goes away, so play can be called before
 * the surface exists. A normal end, an error callback and an exception during setup all lead to
 * onCompletion, which releases the player and then calls the listener.
 */
package com.oblazo.xgll.card.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 播放本地短视频的 SurfaceView。play 开始播放，播放结束或出错时释放播放器并回调
 * OnPlayCompletionListener；界面停止时由调用方 release。
 */
public class MoviePlayerView extends SurfaceView implements SurfaceHolder.Callback,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private MediaPlayer mMediaPlayer;
	private OnPlayCompletionListener mListener;
	/**
	 * Set by the surface callbacks, so play hands the holder to the player only when a surface
	 * exists.
	 */
	private boolean mSurfaceCreated;

	public interface OnPlayCompletionListener {
		void onPlayCompletion();
	}

	public MoviePlayerView(Context context) {
		this(context, null);
	}

	public MoviePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	/**
	 * 播放视频
	 * @param path 本地视频路径
	 * @param listener 播放结束回调
	 */
	public void play(String path, OnPlayCompletionListener listener) {
		// Releasing first means a second play call stops the earlier clip rather than keeping two
		// players alive.
		release();
		mListener = listener;
		mMediaPlayer = new MediaPlayer();
		try {
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setDataSource(path);
			if (mSurfaceCreated) {
				mMediaPlayer.setDisplay(getHolder());
			}
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnErrorListener(this);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (Exception e) {
			// 文件无法播放时按播放结束处理，界面恢复播放按钮
			e.printStackTrace();
			onCompletion(mMediaPlayer);
		}
	}

	public boolean isPlaying() {
		return mMediaPlayer != null && mMediaPlayer.isPlaying();
	}

	/**
	 * 停止并释放播放器
	 */
	public void release() {
		if (mMediaPlayer != null) {
			try {
				// stop can throw IllegalStateException in some player states; release still runs
				// after the catch.
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		release();
		if (mListener != null) {
			mListener.onPlayCompletion();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		onCompletion(mp);
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion, which would notify the listener twice.
		return true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceCreated = true;
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceCreated = false;
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(null);
		}
	}
}
