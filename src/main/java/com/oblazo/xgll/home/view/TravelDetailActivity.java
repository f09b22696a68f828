/*
 * Shows one travel story's detail page. The header comes from a static TimePai stored by
 * actionView, and the body comes from a detail entity fetched through the "get_scenic_travel"
 * action and delivered as a TravelDetailEvent on the EventBus. setResult fills in the text,
 * favourite heart, photo carousel, goods grid and optional video. For a network video,
 * CacheNetFileR downloads it to external storage on a background thread and posts
 * VIDEO_STATE_BEGIN to mHandler, which starts a PlayMovieT thread to prepare the single shared
 * MediaPlayer. Fields such as url, cacheUrl, isCacheOk, readSize, mediaLength, postSize and flag
 * are shared between those threads and the main-thread handler.
 */
package com.oblazo.xgll.home.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblazo.kernel.log.LogUtils;
import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.account.view.LoginActivity;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.share.ShareActivity;
import com.oblazo.xgll.common.share.ShareEntity;
import com.oblazo.xgll.common.utils.DisplayUtil;
import com.oblazo.xgll.common.utils.ToastUtil;
import com.oblazo.xgll.common.widget.MyViewPager;
import com.oblazo.xgll.common.widget.RoundImageView;
import com.oblazo.xgll.common.widget.SquareGridView;
import com.oblazo.xgll.global.controller.AddCollectionAction;
import com.oblazo.xgll.global.controller.CancelCollectionAction;
import com.oblazo.xgll.global.event.AddCollectionEvent;
import com.oblazo.xgll.global.event.CancelCollectionEvent;
import com.oblazo.xgll.home.adapter.TravelGoodsAdapter;
import com.oblazo.xgll.home.controller.GetTravelDetailAction;
import com.oblazo.xgll.home.event.TravelDetailEvent;
import com.oblazo.xgll.home.model.entity.TimePai;
import com.oblazo.xgll.home.model.entity.TravelDetailEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Overrides the BaseActivity hooks initView, initAction and removeActions, and is itself the click
 * listener that onClick dispatches by view id.
 */
@SuppressLint({ "JavascriptInterface", "NewApi" })
public class TravelDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 故事/心情 实体
	 */
	private static TimePai mTimePai;
	// Receives TravelDetailEvent, AddCollectionEvent and CancelCollectionEvent through the
	// onEventMainThread overloads once initView registers this activity.
	protected EventBus mBus = EventBus.getDefault();
	private TextView mTitle;
	/**
	 * 头部分享Icon
	 */
	private ImageView mShare;

	
	private Button mBtTip;

	private View mLoadingView;

	private TextView mTvTip;

	private ProgressBar mPbNoresult;
	private LinearLayout mLlLoading;
	private LinearLayout mLlNoresult;
	private RoundImageView headImageView;
	private TextView nameTextView;
	private TextView contentTextView;
	private TextView titleTextView;
	private TextView timeTextView;
	private ImageView loveImageView;
	private TextView locationTextView;

	private SquareGridView lv;

	// Message codes for mHandler's switch; the other codes are declared further down, and all five
	// values must stay distinct.
	private final static int VIDEO_STATE_BEGIN = 2;
	private final static int VIDEO_CACHE_FINISH = 3;
	private TravelDetailEntity travelDetailEntity;
	private static final int NETWORK_PARSE_ERROR = 0;
	private static final int VIDEO_UPDATE_SEEKBAR = 5;
	// Playback position in milliseconds, saved on pause, on surface loss or by the play button; a
	// value above zero makes playMediaMethod and surfaceCreated resume from it.
	private int postSize = 0;
	private RelativeLayout videRelativeLayout;
	private MediaPlayer mediaPlayer;
	private UpdateSeekBarR updateSeekBarR;
	private SeekBar seekbar;
	private LinearLayout opLy;
	private ImageView playBtn;

	private SurfaceView videoSurfaceView;
	private String url;
	// Keeps UpdateSeekBarR rescheduling itself; cleared on completion, on surface loss, or when
	// the player is null.
	private boolean flag = true;

	private ProgressBar loadingVideoV;

	// Local copy of the video, built from the external storage root, a Cache directory and the
	// last path segment of url; PlayMovieT plays it only when isCacheOk is set.
	public String cacheUrl;
	/**
	 * 是否缓存完成
	 */
	public boolean isCacheOk = false;
	/**
	 * 文件播放长度
	 */
	private long mediaLength = 0;
	/**
	 * 视频文件已缓存/读取的长度
	 */
	private long readSize = 0;

	private MyViewPager themeViewPager;
	/**
	 * 存放Image对象
	 */
	private ArrayList<View> views;
	/**
	 * 图片轮播下标点
	 */
	private LinearLayout themeViewPagerIndictor;// 小圆点容器
	private ImageView[] pointsIvs; // ImageView数组
	private ImageView[] points; // 标记圆点
	
	// Whether the opLy control bar is showing; toggled by tapping the surface and reset to false
	// when playback is prepared.
	private boolean display;
	private LinearLayout goodlLayout;
	private static final int VIDEO_FILE_ERROR = 1;
	private TravelGoodsAdapter adapter;
	private ScheduledExecutorService scheduledExecutorService;
	 /** 当前页 */
	private int currentIndex;

    // Screen height and width in pixels, read in initView and used to size the carousel and the
    // video box.
    int h,w;
    
    private ImageView mIcon;
    
    
    private PullToRefreshScrollView sv;
    
	
	/**
	 * 轮播Adapter
	 */
	private ViewPagerAdapter vpAdapter;
	 // PlayMovieT.interrupt stops and resets the shared player, so after resuming, playback
	 // restarts only when surfaceCreated or the cache thread posts VIDEO_STATE_BEGIN.
	 @Override  
	    public void onResume() {  
	        super.onResume();  
	        LogUtils.e("onResume");
	        playMovieT.interrupt();
	    }  
	    
	    @Override
	    public void onPause() {
	    	// The position is saved only while playing, before interrupt resets the player, so
	    	// surfaceCreated can later resume at the same point.
	    	super.onPause();
	    	LogUtils.e("onPause");
	    	if (mediaPlayer.isPlaying()) {
	    		postSize = mediaPlayer.getCurrentPosition();
	    	}
	        playMovieT.interrupt();
	    }
	    
	    @Override
	    public void finish() {
	    	super.finish();
	    	playMovieT.interrupt();
	    }
	    
	    @Override
	    public void onDestroy() {
	    	// Dropping every pending callback and message ends the 200 ms seek-bar loop and any
	    	// queued VIDEO_STATE_BEGIN before the player is released.
	    	super.onDestroy();
	    	mHandler.removeCallbacksAndMessages(null);
	    	mediaPlayer.release();
	    }
	    
	// Created with the activity so the lifecycle interrupt calls always have a target;
	// playMediaMethod replaces it each time because a Thread can be started only once.
	PlayMovieT playMovieT = new PlayMovieT();
	/**
	 * 自定义播放视频线程
	 * */
	class PlayMovieT extends Thread {
		/**
		 * Start offset in milliseconds, handed to videoPreparedL.
		 */
		int post = 0;

		public void setPost(int post) {
			this.post = post;
		}

		public PlayMovieT() {

		}

		@Override
		public void run() {
			try {
				// Returns the player to the idle state so setDataSource is allowed whatever state
				// an earlier run left it in.
				mediaPlayer.reset();
				if (isCacheOk) {
					mediaPlayer.setDataSource(cacheUrl);
					File videoFile = new File(cacheUrl);
					if (videoFile.exists()) {
						// A completed cache counts as fully read, so the cached percentage in the
						// status text works out to 100.
						readSize = mediaLength = videoFile.length();
					}
				} else {
					mediaPlayer.setDataSource(url);
				}
				mediaPlayer.setDisplay(videoSurfaceView.getHolder());
				mediaPlayer
						.setOnPreparedListener(new videoPreparedL(post));
				// On success videoPreparedL starts playback; any exception here, such as a bad
				// source or missing surface, posts VIDEO_FILE_ERROR.
				mediaPlayer.prepare();

			} catch (Exception e) {
				mHandler.sendEmptyMessage(VIDEO_FILE_ERROR);
			}
			super.run();
		}

		@Override
		public void interrupt() {
			super.interrupt();
			mediaPlayer.stop();
			mediaPlayer.reset();
		}
	}

	@SuppressWarnings("unused")
	private class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			currentIndex = (themeViewPager.getCurrentItem() + 1) % views.size();
			handler.obtainMessage().sendToTarget();
		}
	}

	@SuppressWarnings("unused")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			themeViewPager.setCurrentItem(currentIndex);
			for (int i = 0; i < points.length; i++) {
				if (i == currentIndex) {
					points[currentIndex].setEnabled(false);
				} else {
					points[i].setEnabled(true);
				}
			}
		}
	};

	// Runs when prepare() finishes: hides the spinner and controls, starts playback, seeks to the
	// saved offset if there is one, then restarts the seek-bar loop.
	class videoPreparedL implements MediaPlayer.OnPreparedListener {

		int postSize;

		public videoPreparedL(int postSize) {
			this.postSize = postSize;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {// 准备好后开始播放
			loadingVideoV.setVisibility(View.GONE);
			opLy.setVisibility(View.GONE);
			display = false;
			if (mediaPlayer != null) {
				mediaPlayer.start();
				if (postSize > 0) {
					mediaPlayer.seekTo(postSize);
				}
				// Removing before posting leaves exactly one UpdateSeekBarR chain running, even if
				// playback is prepared several times.
				mHandler.removeCallbacks(updateSeekBarR);
				mHandler.post(updateSeekBarR);
			}

		}
	}

	// Posts VIDEO_UPDATE_SEEKBAR and reschedules itself every 200 ms until flag is false.
	class UpdateSeekBarR implements Runnable {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(VIDEO_UPDATE_SEEKBAR);
			if (flag) {
				mHandler.postDelayed(updateSeekBarR, 200);
			}
		}
	}

	// Surface callbacks that pause playback when the surface goes away and restart it when the
	// surface comes back.
	private class videoSurfaceView implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// The player was reset while the screen was away, so it is prepared again here.
			if (postSize > 0 && url != null) {
				// A restart needs both a saved position and a known url; on a first showing the
				// restart comes from setResult or the cache thread instead.
				mHandler.sendEmptyMessage(VIDEO_STATE_BEGIN);
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Saves the position, stops the player, ends the seek-bar loop by clearing flag, and
			// shows the spinner until the surface returns.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				postSize = mediaPlayer.getCurrentPosition();
				mediaPlayer.stop();
				flag = false;
				loadingVideoV.setVisibility(View.VISIBLE);
			}
		}
	}

	// Main-thread receiver for messages from the cache and player threads; once the activity is
	// finishing, every message is ignored.
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (isFinishing()) {
				return;
			}
			double readRate;
			LogUtils.e("--------------" + msg.what);
			switch (msg.what) {
			case NETWORK_PARSE_ERROR:
				ToastUtil.showToast(TravelDetailActivity.this,"网络连接错误,不能完成播放!");
				loadingVideoV.setVisibility(View.GONE);
				break;
			case VIDEO_FILE_ERROR:
				mediaPlayer.stop();
				loadingVideoV.setVisibility(View.GONE);
				break;
			case VIDEO_STATE_BEGIN:
				// Launches a fresh PlayMovieT and shows the stop icon, since playback is about to
				// start.
				playMediaMethod();
				playBtn.setEnabled(true);
				playBtn
						.setBackgroundResource(R.drawable.stop);
				break;
			case VIDEO_CACHE_FINISH:
				break;
			case VIDEO_UPDATE_SEEKBAR:
				String statusText_I = "";
				// The local flag declared below shadows the field, so the field is set through the
				// qualified name.
				if (mediaPlayer == null) {
					flag = false;
					break;
				}
				// Cached share as a percentage, for example 512000 of 1024000 bytes gives 50.00.
				readRate = (double) readSize * 100 / mediaLength * 1.0;
				statusText_I = String.format("已缓存:[%.2f%%]", readRate);
				boolean flag = mediaPlayer.isPlaying();
				if (flag) {
					TravelDetailActivity.this.flag = true;
					int current = mediaPlayer.getCurrentPosition();
					int mMax = mediaPlayer.getDuration();
					int sMax = seekbar.getMax();
					// A zero duration is replaced by 1 so the division cannot fail; at 30000 ms of
					// 120000 with a seek bar max of 100, progress becomes 25.
					mMax = mMax == 0 ? 1 : mMax;
					seekbar.setProgress((current * sMax) / mMax);
					readRate = (double) current * 100 / mMax * 1.0;
					// Splits elapsed seconds into hours, minutes and seconds, for example 3725 s
					// gives 01:02:05.
					int played = current / 1000;
					int h = played / (3600);
					int m = (played / 60) % 60;
					int s = played % 60;
					statusText_I += String.format(" 当前播放:%02d:%02d:%02d [%.2f%%]",
							h, m, s, readRate);
				} else {
					statusText_I += " 视频当前未播放!";
				}
				break;
			}
		};
	};

	// Builds a new thread on every call; with a saved position it resumes there, otherwise it
	// starts from zero.
	private void playMediaMethod() {
		playMovieT = new PlayMovieT();
		if (postSize > 0 && url != null) {
			playMovieT.setPost(postSize);
			playMovieT.start();
			flag = true;
			int sMax = seekbar.getMax();
			// The duration may be zero or below while the player is being reset, so the seek bar
			// is pre-positioned only when it is positive; at 60000 ms of 240000 with max 100,
			// progress is 25.
			int mMax = mediaPlayer.getDuration();
			if (mMax > 0) {
				seekbar.setProgress((postSize * sMax) / mMax);
			}
			loadingVideoV.setVisibility(View.GONE);
		} else {
			playMovieT.setPost(0);
			playMovieT.start();

		}
	}

	/**
	 * 本地网络文件缓存
	 *
	 */
	class CacheNetFileR implements Runnable {

		/**
		 * Downloads url into the cache file, resuming from the bytes already on disk, and signals
		 * playback to begin before the transfer starts.
		 */
		@Override
		public void run() {
			System.out.println("------------开始缓存视频了!");
			HttpURLConnection httpConnection = null;
			InputStream is = null;
			FileOutputStream out = null;
			try {
				// openConnection does not connect yet, so request headers can still be added until
				// a header or the stream is read.
				httpConnection = (HttpURLConnection) new URL(url)
						.openConnection();
				String file_dir = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/Cache/";
				// The cache name is only the last path segment, so two videos with the same file
				// name map to the same cache file.
				String fileName = url.substring(url.lastIndexOf("/") + 1);
				cacheUrl = file_dir + fileName;// 缓存到本地的URL
				LogUtils.e("cacheUrl=="+cacheUrl);
				boolean isNeedCache = true;// 是否需要下载缓存,已有文件时为续传
				File cacheFile = new File(cacheUrl);
				if (cacheFile.exists()) {
					LogUtils.e("isExists=="+cacheFile.exists());
					// The bytes already on disk become the resume offset; for example, 300000
					// bytes gives a range of bytes=300000-.
					readSize = mediaLength = cacheFile.length();// 以前已缓存的文件，已续传
					httpConnection.setRequestProperty("User-Agent", "NetFox");
					httpConnection.setRequestProperty("RANGE", "bytes="
							+ readSize + "-");// 续传
					// The cache counts as complete only when the reported total length (from
					// Content-Range, or the content length when that is absent) equals the bytes
					// already on disk. Playback then uses the local file and nothing is
					// downloaded.
					String contentRange = httpConnection.getHeaderField("Content-Range");
					if (contentRange != null ? contentRange.endsWith("/" + readSize)
							: httpConnection.getContentLength() == readSize) {
						isCacheOk = true;
						isNeedCache = false;// 以前缓存完成，直接播放以前已缓存成功的本地文件
					}
				} else {
					LogUtils.e("isExists=="+cacheFile.exists());
					// Creates the Cache directory and an empty file so the append stream below has
					// a target.
					cacheFile.getParentFile().mkdirs();
					cacheFile.createNewFile();
				}
				// Sent before the download, so playback either streams from url or, if isCacheOk
				// was just set, reads the local file.
				mHandler.sendEmptyMessage(VIDEO_STATE_BEGIN);// 发送消息,开始播放
				if (isNeedCache) {// 需要下载缓存
					// Append mode continues writing at the end of the existing partial file.
					out = new FileOutputStream(cacheFile, true);
					is = httpConnection.getInputStream();
					// The response length covers only the requested range, so readSize is added to
					// get the full size, for example 300000 + 700000 = 1000000; an unknown length
					// (-1) ends caching without writing.
					mediaLength = httpConnection.getContentLength();
					if (-1 == mediaLength) {
						System.out.println("-------------视频文件缓存失败,不能成功获取文件大小!");
						return;
					}
					mediaLength += readSize;
					byte buf[] = new byte[4 * 1024];
					int size = 0;
					// Copies in 4 KB chunks and grows readSize so the cached percentage in the
					// status text follows progress.
					while ((size = is.read(buf)) != -1) {
						System.out.println("--------------缓存文件部分:" + size);
						try {
							out.write(buf, 0, size);
							readSize += size;
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
					}
					// After a full download, url points at the local file, so later restarts
					// through playMediaMethod read from disk.
					url = cacheUrl;// 缓存完成更改URL为本地文件URL;
					mHandler.sendEmptyMessage(VIDEO_CACHE_FINISH);// 发送成功消息
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {// 关闭流
				// Both streams are closed whether the copy finished, returned early or threw, and
				// errors from close are ignored.
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	/**
	 * 打开此Activity
	 *
	 * @param context
	 */
	public static void actionView(Activity context, TimePai timePai) {
		// Stored statically rather than in the intent; initView reads whatever was stored last, so
		// the activity must be opened through this method.
		mTimePai = timePai;

		LogUtils.e("timePai=="+mTimePai);
		Intent intent = new Intent(context, TravelDetailActivity.class);

		context.startActivity(intent);
	}

	@Override
	protected void initView() {
	
		// Registered before the detail action is fired below, so the TravelDetailEvent has a
		// subscriber.
		mBus.register(TravelDetailActivity.this);
		setContentView(R.layout.ac_good_story);
		h = DisplayUtil.getScreenHeight(this);
		w = DisplayUtil.getScreenWidth(this);
		findViewById(R.id.ll_back).setOnClickListener(this);

		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText(getString(R.string.time_snow));

		mShare = (ImageView) findViewById(R.id.iv_connect_top_plus);
		mShare.setVisibility(View.GONE);
		mShare.setImageResource(R.drawable.fr_home_share_unclick);
		mShare.setOnClickListener(this);

		mLoadingView = findViewById(R.id.progress);
		mTvTip = (TextView) findViewById(R.id.tv_tip);
		mPbNoresult = (ProgressBar) findViewById(R.id.pb_noresult);
		mBtTip = (Button) findViewById(R.id.btn_retry);
		mBtTip.setOnClickListener(this);
		mIcon = (ImageView) findViewById(R.id.iv_icon);
		mIcon.setOnClickListener(this);

		mLlLoading = (LinearLayout) findViewById(R.id.ll_loading);
		mLlNoresult = (LinearLayout) findViewById(R.id.ll_noresult);

		mLoadingView.setVisibility(View.VISIBLE);
		mLlLoading.setVisibility(View.VISIBLE);
		sv = (PullToRefreshScrollView) findViewById(R.id.sv);
		themeViewPager = (MyViewPager) findViewById(R.id.theme_pager);
		themeViewPagerIndictor = (LinearLayout) findViewById(R.id.theme_indictor);
		// The carousel is sized from 64% of the screen width, for example 691 pixels on a
		// 1080-pixel-wide screen.
		DisplayUtil.setViewSize(2,themeViewPager, 1,(int) (w*0.64));
		headImageView = (RoundImageView) findViewById(R.id.head);
		ImageLoad.disPlay(XGLLConfig.FILE_ROOT + mTimePai.getUserPhoto(), headImageView, 0);

		nameTextView = (TextView) findViewById(R.id.name);
		nameTextView.setText("作者："+mTimePai.getUserName());
		titleTextView = (TextView) findViewById(R.id.title);
		loveImageView = (ImageView) findViewById(R.id.love);
		loveImageView.setOnClickListener(this);
		loveImageView.setVisibility(View.GONE);
		contentTextView = (TextView) findViewById(R.id.content);
		locationTextView = (TextView) findViewById(R.id.location_tv);
		if (TextUtils.isEmpty(mTimePai.getCityName())) {
			locationTextView.setText("未知");
		} else {
			locationTextView.setText(mTimePai.getCityName());
		}
		timeTextView = (TextView) findViewById(R.id.time_tv);
		// The creation time is sliced as digits 0 to 4, 4 to 6 and 6 to 8 into a dash-separated
		// date, so the value needs at least eight characters.
		if (TextUtils.isEmpty(String.valueOf(mTimePai.getCreateTime()))) {
			timeTextView.setText("未知");
		} else {
			String y = String.valueOf(mTimePai.getCreateTime()).substring(0, 4);
			String m = String.valueOf(mTimePai.getCreateTime()).substring(4, 6);
			String d = String.valueOf(mTimePai.getCreateTime()).substring(6, 8);
			timeTextView.setText(y+"-"+m+"-"+d);
		}
		videRelativeLayout = (RelativeLayout) findViewById(R.id.video_fl);
		// The video box is sized from 90% of the screen width.
		DisplayUtil.setViewSize(1, videRelativeLayout , 1, (int)(w*0.9));
		// One player serves every PlayMovieT run and every listener, and is released only in
		// onDestroy.
		mediaPlayer = new MediaPlayer();
		updateSeekBarR = new UpdateSeekBarR();
		seekbar = (SeekBar) findViewById(R.id.seekBar);
		opLy = (LinearLayout) findViewById(R.id.opLy);
		opLy.setVisibility(View.GONE);
		
		loadingVideoV = (ProgressBar) findViewById(R.id.loadingVideo);
		playBtn = (ImageView) findViewById(R.id.play);
		playBtn.setEnabled(false);
		videoSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		videoSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Keeps the display on while the video surface is shown.
		videoSurfaceView.getHolder().setKeepScreenOn(true);
	
	
        videoSurfaceView.getHolder().addCallback(new videoSurfaceView());
      
		
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
			}
		});
        // At the end of playback the seek-bar loop stops and the play icon returns.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				flag = false;
				playBtn.setBackgroundResource(R.drawable.play);
			}
		});
       
		// Pausing records the position; resuming restarts the seek-bar loop if it had stopped,
		// then continues the already prepared player.
		playBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mediaPlayer.isPlaying()) {
					playBtn.setBackgroundResource(R.drawable.play);
					mediaPlayer.pause();// 暂停播放
					postSize = mediaPlayer.getCurrentPosition();
				} else {
					if (!flag) {
						flag = true;
						mHandler.post(updateSeekBarR);
					}
					mediaPlayer.start();
					playBtn
							.setBackgroundResource(R.drawable.stop);
				}
			}
		});
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Converts seek bar progress to milliseconds, multiplying before dividing so
				// integer division does not lose precision: progress 40 of 100 on a 250000 ms
				// video seeks to 100000.
				int value = seekbar.getProgress()
						* mediaPlayer.getDuration()
						/ seekbar.getMax();
				mediaPlayer.seekTo(value);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
	      
		videoSurfaceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Controls toggle only when the loading spinner is hidden, so taps during loading
				// do nothing.
				if (loadingVideoV.getVisibility() != View.VISIBLE) {
					if (display) {
						opLy.setVisibility(View.GONE);
						display = false;
					} else {
						opLy.setVisibility(View.VISIBLE);
						videoSurfaceView.setVisibility(View.VISIBLE);
						display = true;
					}
				}
			}
		});
		goodlLayout = (LinearLayout) findViewById(R.id.goodlist);
		lv = (SquareGridView) findViewById(R.id.good_lv);
		
		
		// The scroll view stays hidden until a successful detail event shows it.
		sv.setVisibility(View.GONE);
		addAction("get_scenic_travel", new GetTravelDetailAction(this, mBus));
		// The initial load passes true, while pull-to-refresh and retry pass false for the same
		// argument.
		doAction("get_scenic_travel", mTimePai.getTravelId(),true);
		themeViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setCurDot(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		
		});
		
		 sv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			 
				@Override
				public void onRefresh(
						PullToRefreshBase<ScrollView> refreshView) {
					// Ends the pull gesture at once and refetches; the new event runs setResult
					// again, which rebuilds the carousel and video setup.
					sv.onRefreshComplete();
					doAction("get_scenic_travel", mTimePai.getTravelId(),false);
				}
			});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			onBackPressed();
			break;
		case R.id.iv_connect_top_plus:
			// Shares the story's title and content with the first photo of its comma-separated
			// list as both bitmap and image URL, share type 3, and the travel id as share id.
			ShareEntity share = new ShareEntity();
			share.setTitle(mTimePai.getTtpTitle());
			share.setContent(mTimePai.getContent());
			String[] photos = mTimePai.getPhotos().split(",");
			share.setBitmap(ImageLoad.getBitmapByPath(XGLLConfig.FILE_ROOT+photos[0]));
			 share.setUrl(XGLLConfig.TIMEPAI_TRAVEL_SHARE_URL + mTimePai.getTravelId());
			share.setImgUrl(XGLLConfig.FILE_ROOT+photos[0]);
			share.setShareType(3);
			share.setShareId(mTimePai.getTravelId());
			ShareActivity.actionView(this, share);

			break;
		case R.id.love:
			// Requires login; it cancels using the stored collection id when already collected,
			// otherwise it adds by travel id with type 2.
			if (Account.Instance(this).isLogin()) {
				if (travelDetailEntity.isCollection()) {
					doAction("global_cancel_collection", String.valueOf(travelDetailEntity.getC_id()));
				}else{
					doAction("global_add_collection", mTimePai.getTravelId(), 2);
				}
			}else{
				LoginActivity.actionView(this);
			}
			break;
		case R.id.btn_retry:
			doAction("get_scenic_travel", mTimePai.getTravelId(),false);
			break;
		}
	}

	@Override
	protected void initAction() {
		// Registers the collection actions here, while the detail action is registered in
		// initView.
		addAction("global_add_collection", new AddCollectionAction(this,mBus));
		addAction("global_cancel_collection", new CancelCollectionAction(this,mBus));
	}

	@Override
	protected void removeActions() {
		// Unregisters the bus and removes the detail action.
		mBus.unregister(TravelDetailActivity.this);
		removeAction("get_scenic_travel");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取游记详情
	 * 
	 * @param event
	 */
	public void onEventMainThread(TravelDetailEvent event) {
		// OK shows the content and hides the loading and no-result panels; MSG_ERROR and NetError
		// both show the no-result panel with the retry button.
		switch (event.state) {
		case TravelDetailEvent.OK:
			travelDetailEntity = event.travelDetailEntity;
			setResult();
			sv.setVisibility(View.VISIBLE);
			mLoadingView.setVisibility(View.GONE);
			mLlNoresult.setVisibility(View.GONE);
			mPbNoresult.setVisibility(View.GONE);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					sv.scrollBy(0, 0);
				}
			}, 10);
			break;
		case TravelDetailEvent.MSG_ERROR:
			ToastUtil.showToast(TravelDetailActivity.this, event.msg);
			sv.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.VISIBLE);
			mLlLoading.setVisibility(View.GONE);
			mLlNoresult.setVisibility(View.VISIBLE);
			mBtTip.setVisibility(View.VISIBLE);
			break;
		case TravelDetailEvent.NetError:
			ToastUtil.showToast(TravelDetailActivity.this, event.msg);
			sv.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.VISIBLE);
			mLlLoading.setVisibility(View.GONE);
			mLlNoresult.setVisibility(View.VISIBLE);
			mBtTip.setVisibility(View.VISIBLE);
			break;
		}
	}

	public void onEventMainThread(AddCollectionEvent event) {

		switch (event.state) {
		case AddCollectionEvent.AddColeectionOk:
			loveImageView.setImageResource(R.drawable.red_love);
			// Stores the new collection id, parsed from its string form, so a later cancel can
			// send it.
			travelDetailEntity.setC_id(Integer.parseInt(event.collection.getC_id()));
			travelDetailEntity.setCollection(true);
			if (travelDetailEntity.isCollection()) {
				loveImageView.setImageResource(R.drawable.red_love);
			} else {
				loveImageView.setImageResource(R.drawable.gry_love);
			}
			ToastUtil.showToast(TravelDetailActivity.this, event.msg);

			break;

		case AddCollectionEvent.AddColeectionFail:
			loveImageView.setImageResource(R.drawable.gry_love);
			ToastUtil.showToast(TravelDetailActivity.this, event.msg);
			break;
		}

	}

	public void onEventMainThread(CancelCollectionEvent event) {

		switch (event.state) {
		case CancelCollectionEvent.CancelColeectionOk:
			loveImageView.setImageResource(R.drawable.red_love);
			// A zero id and a false flag leave the heart grey.
			travelDetailEntity.setC_id(0);
			travelDetailEntity.setCollection(false);
			if (travelDetailEntity.isCollection()) {
				loveImageView.setImageResource(R.drawable.red_love);
			} else {
				loveImageView.setImageResource(R.drawable.gry_love);
			}
			
			ToastUtil.showToast(TravelDetailActivity.this, event.msg);
					
			break;

		case CancelCollectionEvent.CancelColeectionFail:
			// On failure the icon is reset to match the unchanged collected state.
			if (travelDetailEntity.isCollection()) {
				loveImageView.setImageResource(R.drawable.red_love);
			} else {
				loveImageView.setImageResource(R.drawable.gry_love);
			}
			ToastUtil.showToast(TravelDetailActivity.this, event.msg);
			break;
		}

	}

	// Fills the page from travelDetailEntity; it must run after that field is set by a successful
	// event.
	private void setResult() {
		titleTextView.setText(travelDetailEntity.getTitle());
		contentTextView.setText(travelDetailEntity.getStory());
		locationTextView.setText(travelDetailEntity.getCitysName());
		if (travelDetailEntity.isCollection()) {
			loveImageView.setImageResource(R.drawable.red_love);
		} else {
			loveImageView.setImageResource(R.drawable.gry_love);
		}
		loveImageView.setVisibility(View.VISIBLE);
		setAdsView(travelDetailEntity.getPhotos());
		if (!TextUtils.isEmpty(travelDetailEntity.getVoide())) {
			videRelativeLayout.setVisibility(View.VISIBLE);
			url = XGLLConfig.FILE_ROOT
					+ travelDetailEntity.getVoide();
			LogUtils.e("url==="+url);
			// A network URL starts the caching thread; any other value is treated as a local path
			// and played only if that file exists.
			if (URLUtil.isNetworkUrl(url)) {
				try {
					new Thread(new CacheNetFileR()).start();
				} catch (Exception e) {
					mHandler.sendEmptyMessage(NETWORK_PARSE_ERROR);
					e.printStackTrace();
				}
			} else {
				File videoFile = new File(url);

				if (videoFile.exists()) {
					readSize = mediaLength = videoFile.length();
					mHandler.sendEmptyMessage(VIDEO_STATE_BEGIN);
				}
			}
		} else {
			videRelativeLayout.setVisibility(View.GONE);
		}
		// 商品列表
		if(travelDetailEntity.getOrders()!=null&&travelDetailEntity.getOrders().size()>0){
			if(travelDetailEntity.getOrders().get(0).getGoods()!=null&&travelDetailEntity.getOrders().get(0).getGoods().size()>0){
				adapter = new TravelGoodsAdapter(TravelDetailActivity.this, this);
				lv.setAdapter(adapter);
				adapter.addData(travelDetailEntity.getOrders().get(0).getGoods());
				goodlLayout.setVisibility(View.VISIBLE);
			}else{
				goodlLayout.setVisibility(View.GONE);
			}
		}else{
			goodlLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置广告栏
	 */
    @SuppressLint("NewApi")
	private void setAdsView(List<TravelDetailEntity.Photos> list) {
		// Builds one carousel page per photo, using the first comma-separated path of each, plus a
		// matching dot, then selects page 0; indexing dot 0 requires at least one photo.
		views = new ArrayList<View>();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		views.clear();
		
		for (int i = 0; i < list.size(); i++) {
			final View view = inflater.inflate(R.layout.it_img, null);
			ImageView iv = (ImageView) view.findViewById(R.id.img);
			ImageLoad.disPlay(XGLLConfig.FILE_ROOT+list.get(i).getPhoto().split(",")[0],
					iv, 0);
			view.setLayoutParams(mParams);
			view.setOnClickListener(this);
			views.add(view);			
		}

		vpAdapter = new ViewPagerAdapter(views);
		themeViewPager.setAdapter(vpAdapter);
		
		int size = travelDetailEntity.getPhotos().size();
		themeViewPagerIndictor.removeAllViews();
		pointsIvs = new ImageView[list.size()];
		for (int i = 0; i < list.size(); i++) {
			ImageView p = new ImageView(this);
			LinearLayout.LayoutParams pParams = new LinearLayout.LayoutParams(15, 15);
			p.setPadding(3, 0, 3, 0);
			p.setImageDrawable(getResources().getDrawable(
					R.drawable.recomm_ads_indict));
			p.setLayoutParams(pParams);
			pointsIvs[i] = p;
		}
		
		points = new ImageView[list.size()];
		for (int i = 0; i < list.size(); i++) {
			// Each dot is tagged with its index and disabled only for the current page.
			themeViewPagerIndictor.addView(pointsIvs[i], i);
			points[i] = (ImageView) themeViewPagerIndictor.getChildAt(i);
			points[i].setEnabled(true);
			points[i].setOnClickListener(this);
			points[i].setTag(Integer.valueOf(i));
		}
		 currentIndex = 0;
		 points[currentIndex].setEnabled(false);
		 // The indicator is shown only when there is more than one photo.
		 if (travelDetailEntity.getPhotos().size()>1) {
				themeViewPagerIndictor.setVisibility(View.VISIBLE);
			} else {
				themeViewPagerIndictor.setVisibility(View.GONE);
			}
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
	}

	/**
	 * 更新小圆点
	 */
	private void setCurDot(int positon) {

		// Ignores positions outside the photo list or equal to the current one; with three photos,
		// position 3 returns early.
		if (positon < 0 || positon > travelDetailEntity.getPhotos().size() - 1
				|| currentIndex == positon) {
			return;
		}
		for (int i = 0; i < points.length; i++) {
			if (i == positon) {
				points[positon].setEnabled(false);
			} else {
				points[i].setEnabled(true);
			}
		}
		// Recorded after the dots are updated, so the next call compares against this page.
		currentIndex = positon;
	}
}
