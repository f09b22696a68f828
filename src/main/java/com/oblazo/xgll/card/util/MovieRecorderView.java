/*
 * Layout holding a camera preview SurfaceView and a MediaRecorder for clips of up to 20 seconds.
 * The surface callbacks open the camera when the surface is created and free it when the surface
 * is destroyed. record then names a timestamped MP4 file, starts the recorder on the unlocked
 * camera and starts a Timer that drains two progress bars. stop cancels the timer, stops and
 * releases the recorder, and then releases the camera; a recorder error also goes through stop.
 * Callers read the elapsed seconds and the output file afterwards.
 */
package com.oblazo.xgll.card.util;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.oblazo.xgll.common.XGLLConfig;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 短视频录制：摄像头预览加 MediaRecorder 录制，最长 20 秒。
 * 录制时两条进度条从满格开始每 50 毫秒减一格(每秒 20 格)，到时自动结束并回调。
 */
public class MovieRecorderView extends LinearLayout implements MediaRecorder.OnErrorListener {

	/** 录制视频的宽高，预览区域按此比例显示 */
	private static final int RECORDER_WIDTH = 640;
	private static final int RECORDER_HEIGHT = 480;
	/** 最长录制秒数 */
	private static final int RECORD_MAX_TIME = 20;
	/** 每秒进度格数 */
	private static final int TICKS_PER_SECOND = 20;

	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private MediaRecorder mMediaRecorder;
	private Camera mCamera;
	/**
	 * Kept so that the surface callback reopens the same camera and initRecord picks the matching
	 * rotation hint.
	 */
	private int mCameraId;
	private Timer mTimer;
	private OnRecordFinishListener mOnRecordFinishListener;
	/** 已录制秒数 */
	private int mTimeCount;
	/**
	 * Output file of the latest record call; it is assigned before the recorder starts, so it is
	 * set even when record then returns false.
	 */
	private File mVecordFile;

	public interface OnRecordFinishListener {
		void onRecordFinish();
	}

	public MovieRecorderView(Context context) {
		this(context, null);
	}

	public MovieRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSurfaceView = new SurfaceView(context);
		addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				try {
					initCamera(mCameraId);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				freeCameraResource();
			}
		});
	}

	/**
	 * 打开摄像头并开始预览
	 * @param cameraId 0 后置，1 前置
	 */
	public void initCamera(int cameraId) throws IOException {
		// Any camera already open is released first, so switching ids never holds two cameras.
		freeCameraResource();
		mCameraId = cameraId;
		try {
			mCamera = Camera.open(cameraId);
		} catch (RuntimeException e) {
			// 没有摄像头权限或摄像头被占用，getCamera 返回 null
			e.printStackTrace();
			mCamera = null;
			return;
		}
		if (mCamera == null) {
			return;
		}
		Camera.Parameters params = mCamera.getParameters();
		// The preview is turned 90 degrees, through both a raw parameter and
		// setDisplayOrientation.
		params.set("orientation", "portrait");
		mCamera.setParameters(params);
		mCamera.setDisplayOrientation(90);
		mCamera.setPreviewDisplay(mSurfaceHolder);
		mCamera.startPreview();
	}

	/**
	 * 开始录制
	 * @param listener 到达最长时间时回调
	 * @param left 左进度条
	 * @param right 右进度条
	 * @return 录制是否开始；录制器准备或开始失败（如没有录音权限、摄像头被占用）时为 false
	 */
	public boolean record(OnRecordFinishListener listener, final ProgressBar left, final ProgressBar right) {
		mOnRecordFinishListener = listener;
		File dir = new File(XGLLConfig.PATH + "video/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The name carries the current time in milliseconds, as VID_<millis>.mp4, so each call
		// writes a new file.
		mVecordFile = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
		try {
			initRecord();
		} catch (Exception e) {
			e.printStackTrace();
			// Only the recorder is released here; the camera stays with this view until stop or
			// the surface callback frees it.
			releaseRecord();
			return false;
		}
		mTimeCount = 0;
		// With 20 seconds at 20 ticks per second, the bars start at 400 and lose one step per
		// tick, reaching 0 after 400 ticks.
		final int max = RECORD_MAX_TIME * TICKS_PER_SECOND;
		left.setProgress(max);
		right.setProgress(max);
		mTimer = new Timer();
		// The first tick and the period are both 1000 / 20 = 50 ms; the task runs on the Timer's
		// own thread, not the UI thread.
		mTimer.schedule(new TimerTask() {
			private int mTick;

			@Override
			public void run() {
				mTick++;
				left.setProgress(max - mTick);
				right.setProgress(max - mTick);
				// Every 20th tick adds a second, so tick 400 brings the count to 20 and ends the
				// run.
				if (mTick % TICKS_PER_SECOND == 0) {
					mTimeCount++;
				}
				if (mTimeCount >= RECORD_MAX_TIME) {
					// cancel ends only this task; the Timer object itself stays until stopRecord
					// cancels it.
					cancel();
					if (mOnRecordFinishListener != null) {
						mOnRecordFinishListener.onRecordFinish();
					}
				}
			}
		}, 1000 / TICKS_PER_SECOND, 1000 / TICKS_PER_SECOND);
		return true;
	}

	private void initRecord() throws IOException {
		mMediaRecorder = new MediaRecorder();
		mMediaRecorder.reset();
		if (mCamera != null) {
			// The camera has to be unlocked before the recorder is handed it, and the recorder
			// uses it while recording.
			mCamera.unlock();
			mMediaRecorder.setCamera(mCamera);
		}
		mMediaRecorder.setOnErrorListener(this);
		mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
		// Sources have to be set before the output format, and the encoders, size and bit rate
		// after it, or MediaRecorder throws IllegalStateException.
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mMediaRecorder.setVideoSize(RECORDER_WIDTH, RECORDER_HEIGHT);
		// 512 * 1024 = 524288 bits per second.
		mMediaRecorder.setVideoEncodingBitRate(512 * 1024);
		// 前置摄像头画面需反向旋转
		mMediaRecorder.setOrientationHint(mCameraId == 1 ? 270 : 90);
		mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mMediaRecorder.setOutputFile(mVecordFile.getAbsolutePath());
		// prepare and start throw on failure, and record catches this to return false.
		mMediaRecorder.prepare();
		mMediaRecorder.start();
	}

	/**
	 * 停止录制并释放录制器和摄像头
	 */
	public void stop() {
		// Order matters: the recorder is stopped and released before the camera is locked and
		// released.
		stopRecord();
		releaseRecord();
		freeCameraResource();
	}

	private void stopRecord() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mMediaRecorder != null) {
			// The error listener is cleared first, so a failure inside stop does not reach
			// onError, which would re-enter stop.
			mMediaRecorder.setOnErrorListener(null);
			try {
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				// 录制时间过短时 stop 会抛出异常，文件由调用方删除
				e.printStackTrace();
			}
		}
	}

	private void releaseRecord() {
		if (mMediaRecorder != null) {
			mMediaRecorder.setOnErrorListener(null);
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}

	private void freeCameraResource() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			// lock takes the camera back from the recorder that unlocked it, before release.
			mCamera.lock();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		// A recorder error tears down recording and the camera through the same path as a user
		// stop, and does not call the finish listener.
		stop();
	}

	public Camera getCamera() {
		return mCamera;
	}

	/**
	 * Whole seconds counted by the timer task; it is reset to 0 only once record's setup has
	 * succeeded.
	 */
	public int getTimeCount() {
		return mTimeCount;
	}

	public File getVecordFile() {
		return mVecordFile;
	}

	public int getRecorderWidth() {
		return RECORDER_WIDTH;
	}

	public int getRecorderHeight() {
		return RECORDER_HEIGHT;
	}
}
