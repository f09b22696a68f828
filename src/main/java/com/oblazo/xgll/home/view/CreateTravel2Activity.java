/*
 * Screen for composing a travel story (title, text, photos, an optional short video and a place)
 * and submitting it through three registered actions. The static actionView must run first, since
 * it puts the story being edited in shared static fields that initView reads and the text watchers
 * keep updated. Picked photos are uploaded one at a time through a chain of action calls and event
 * replies, then added to the grid together. A chosen video plays on a surface; a network video is
 * cached to a file on a background thread, and a Handler brings every playback and progress step
 * back to the main thread. On submit, an unknown video is uploaded first, and the story is sent
 * only after the upload event arrives.
 */
package com.oblazo.xgll.home.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.oblazo.kernel.log.LogUtils;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.controller.VideoUploadAction;
import com.oblazo.xgll.card.model.VideoModel;
import com.oblazo.xgll.card.model.entity.Video;
import com.oblazo.xgll.card.view.CardEvent;
import com.oblazo.xgll.card.view.MorePictureActivity;
import com.oblazo.xgll.card.view.MyShortVideoActivity;
import com.oblazo.xgll.card.view.TranscribeVideoActivity;
import com.oblazo.xgll.common.XGLLApp;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.utils.DisplayUtil;
import com.oblazo.xgll.common.utils.ToastUtil;
import com.oblazo.xgll.common.widget.BottomDialog;
import com.oblazo.xgll.common.widget.CustomGridView;
import com.oblazo.xgll.common.widget.LoadingDialog;
import com.oblazo.xgll.global.view.StoryPlaceActivity;
import com.oblazo.xgll.home.controller.CreateTravelAction;
import com.oblazo.xgll.home.controller.PhotoUploadAction;
import com.oblazo.xgll.home.model.entity.TimePai;
import com.oblazo.xgll.selectphoto.view.PhotoFolderActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that handles its own clicks and the adapter's add-photo callback; it registers with the
 * event bus in initView, so the onEventMainThread overloads receive the upload and submit results.
 */
@SuppressLint("NewApi")
public class CreateTravel2Activity extends BaseActivity
                                implements View.OnClickListener, CreateTravelPhotoAdapter.OnAddPhotoListener{

	private CustomGridView mPhotoGridView;
	private CreateTravelPhotoAdapter mPhotoAdapter;
	protected EventBus mBus = EventBus.getDefault();
	private TextView publishTextView;
	private EditText mTitle, mStory;
	private Dialog mBottomDialog;
	
	private static final int CAMERA_REQUEST_CODE = 111;
	private static final int IMAGE_REQUEST_CODE = 234;
	public static final int MORE_PHOTO_REQUEST_CODE = 5743;
	private static final int SELECT_CITY = 323;
	
	private static final int TRANSCRIBE_REQUEST_CODE = 3500;
	private static final int SELECT_FROM_SHORT_VIDEO_REQUEST_CODE = 3560;
	
	/**
	 * Story being edited, held statically so actionView can hand it over before the activity
	 * exists; every watcher and submit step writes into this one object.
	 */
	private static TimePai mTimeTravel;
	/**
	 * True when actionView got null and built an empty story; initView then skips copying the
	 * title and text into the fields.
	 */
	private static boolean isNewTravel = false;
	/**
	 * Camera output file chosen in takePhoto and read back when the camera result arrives.
	 */
	private String mTempPath;
	private LoadingDialog mUploadDialog;
	/**
	 * Paths returned by the photo picker, uploaded in list order; the upload chain reads the next
	 * path from here by index.
	 */
	private List<String> mPathList;
	/**
	 * Server results of the current upload batch; cleared before each batch and handed to the
	 * adapter only when the last upload finishes.
	 */
	private List<String> mTempList = new ArrayList<String>();
	private String cityString;
	private LinearLayout position_ll;
	private TextView positionTextView;
	
	/**
	 * Must be called instead of a plain start: it sets the shared story and mode first. A null
	 * argument starts a new empty story, and a non-null one is edited in place.
	 */
	public static void actionView(Context mContext, TimePai timePai) {
		if (timePai != null) {
			mTimeTravel = timePai;
			isNewTravel = false;
		} else {
			isNewTravel = true;
			mTimeTravel = new TimePai();
		}
		Intent intent = new Intent(mContext, CreateTravel2Activity.class);
		mContext.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Clearing flag stops UpdateSeekBarR from posting itself again, and removing all callbacks
		// drops any tick already queued, so none runs after the player is released.
		flag = false;
		mHandler.removeCallbacksAndMessages(null);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	protected void initView() {
		// Registers for bus events before any action can post a reply.
		mBus.register(this);
		screenHeight = DisplayUtil.getScreenHeight(this);
		screenWidth = DisplayUtil.getScreenWidth(this);
		setContentView(R.layout.ac_create_travel2);
		
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.rl_btn).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.recorder_time_story);
		publishTextView = (TextView) findViewById(R.id.textview);
		publishTextView.setText(R.string.time_write_snow_publish);
		publishTextView.setOnClickListener(this);
		
		mTitle = (EditText) findViewById(R.id.et_title);
		if (!isNewTravel) {
			mTitle.setText(mTimeTravel.getTtpTitle());
		}
		mTitle.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Text is trimmed and written into the story on every edit, so the emptiness
				// checks at submit see the trimmed title rather than the raw field.
				String strTitle = s.toString().trim();
				mTimeTravel.setTtpTitle(strTitle);
			}
		});
		mStory = (EditText) findViewById(R.id.et_story);
		if (!isNewTravel) {
			mStory.setText(mTimeTravel.getContent());
		}
		mStory.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String strContentString = s.toString().trim();
				mTimeTravel.setContent(strContentString);
			}
		});
		mPhotoGridView = (CustomGridView) findViewById(R.id.gv_photo);
		mPhotoAdapter = new CreateTravelPhotoAdapter(this, this);
		mPhotoGridView.setAdapter(mPhotoAdapter);
		// Existing photo paths of an edited story go straight to the adapter without re-uploading.
		if (!TextUtils.isEmpty(mTimeTravel.getPhotos())) {
			mPhotoAdapter.addData(mTimeTravel.getPhotos());
		}
		//video
		video_Layout = (LinearLayout) findViewById(R.id.video_ll);
		videRelativeLayout = (RelativeLayout)findViewById(R.id.video_fl);
		// The video frame is sized from 0.9 of the screen width; on a 1080-pixel-wide screen that
		// passes 972.
		DisplayUtil.setViewSize(1, videRelativeLayout, 1, (int)(0.9 * screenWidth));
		if (isNewTravel) {
			video_Layout.setVisibility(View.GONE);
		}
		// This check decides the final visibility: the video block shows only when the story
		// already has a video path.
		if (!TextUtils.isEmpty(mTimeTravel.getVideoPath())) {
			video_Layout.setVisibility(View.VISIBLE);
		} else {
			video_Layout.setVisibility(View.GONE);
		}
		
		mediaPlayer = new MediaPlayer();
		updateSeekBarR = new UpdateSeekBarR();
		seekbar = (SeekBar) findViewById(R.id.seekBar);
		opLy = (LinearLayout) findViewById(R.id.opLy);
		opLy.setVisibility(View.GONE);
		loadingVideoV = (ProgressBar) findViewById(R.id.loadingVideo);
		playBtn = (ImageView) findViewById(R.id.play);
		// Play stays disabled until VIDEO_STATE_BEGIN arrives, so it cannot be pressed before a
		// source exists.
		playBtn.setEnabled(false);
		videoSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		videoSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		videoSurfaceView.getHolder().setKeepScreenOn(true);
		// Playback starts only once this surface exists, because the callback's surfaceCreated is
		// what looks at the story's video path.
		videoSurfaceView.getHolder().addCallback(new videoSurfaceView());
		videoControllerLayout = (LinearLayout) findViewById(R.id.video_controller);
		
		video_del = (TextView) findViewById(R.id.video_del);
		video_del.setOnClickListener(this);
		video_select = (TextView) findViewById(R.id.video_select);
		video_select.setOnClickListener(this);
		video_recode = (TextView) findViewById(R.id.video_recode);
		video_recode.setOnClickListener(this);
		
		mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Clearing flag on completion ends the 200 ms seek-bar loop.
				flag = false;
				playBtn.setBackgroundResource(R.drawable.play);
			}
		});
		playBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mediaPlayer.isPlaying()) {
					playBtn.setBackgroundResource(R.drawable.play);
					mediaPlayer.pause();
					// Pausing saves the position in postSize, which playMediaMethod uses to resume
					// when the player is set up again.
					postSize = mediaPlayer.getCurrentPosition();
				} else {
					// The seek-bar loop thread starts only when flag is false, so repeated play
					// taps do not stack several loops.
					if (!flag) {
						flag = true;
						new Thread(updateSeekBarR).start();
					}
					mediaPlayer.start();
					playBtn.setBackgroundResource(R.drawable.stop);
				}
			}
		});
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Maps the bar position to milliseconds: with max 100, progress 25 and a duration
				// of 80000 ms the player seeks to 20000.
				int value = seekbar.getProgress() * mediaPlayer.getDuration()/ seekbar.getMax();
				mediaPlayer.seekTo(value);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
			}
		});
		videoSurfaceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps toggle the control strip only while the loading spinner is hidden, that is
				// after the video is prepared.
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
		
		position_ll = (LinearLayout) findViewById(R.id.position_ll);
		positionTextView = (TextView) findViewById(R.id.tv_position);
		// Location fixes fill the place label with the address and remember the city; an empty
		// address leaves the label as it is.
		XGLLApp.Instance().startLocation(new XGLLApp.LocListener() {
			
			@Override
			public void onReviceLoaction(BDLocation location) {
				String addStr = location.getAddrStr();
				cityString = location.getCity();
				if (!TextUtils.isEmpty(addStr)) {
					positionTextView.setText(addStr);
				}
			}
		});
		position_ll.setOnClickListener(this);
	}

	int screenHeight,screenWidth;
	
	@Override
	protected void initAction() {
		// Each name here is the key later passed to doAction; removeActions must use the same
		// three names.
		addAction("create_travel_photo_upload", new PhotoUploadAction(this, mBus));
		addAction("video_upload", new VideoUploadAction(this, mBus));
		addAction("create_travel", new CreateTravelAction(this, mBus));
	}

	@Override
	protected void removeActions() {
		removeAction("create_travel_photo_upload");
		removeAction("video_upload");
		removeAction("create_travel");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_del:
			showRemoveVideoDialog(3);
			break;
		case R.id.video_select:
			// With no video yet, select and record open their screens directly; if a video exists,
			// a confirm dialog runs first, with type 1 or 2 choosing which screen to open.
			if (TextUtils.isEmpty(mTimeTravel.getVideoPath())) {
				MyShortVideoActivity.actionView(this, SELECT_FROM_SHORT_VIDEO_REQUEST_CODE);
			} else {
				showRemoveVideoDialog(1);
			}
			break;
		case R.id.video_recode:
			if (TextUtils.isEmpty(mTimeTravel.getVideoPath())) {
				TranscribeVideoActivity.actionView(this, TRANSCRIBE_REQUEST_CODE);
			} else {
				showRemoveVideoDialog(2);
			}
			break;
		case R.id.position_ll:
			// The location client is stopped before the place picker opens, so later fixes do not
			// overwrite the place the user picks.
			XGLLApp.Instance().mLocationClient.stop();
			StoryPlaceActivity.actionView(this, SELECT_CITY);
			overridePendingTransition(R.anim.city_open, R.anim.city_open_close);
			break;
		case R.id.ll_back:
			onBackPressed();
			break;
		case R.id.textview:
			// Checks run in order (title, story, photos) and stop at the first failing check with
			// a toast.
			if (Strings.isEmpty(mTimeTravel.getTtpTitle())) {
				ToastUtil.showToast(this, R.string.please_write_title);
			} else if (Strings.isEmpty(mTimeTravel.getContent())){
				ToastUtil.showToast(this, R.string.please_write_story);
			} else if (mPhotoAdapter.getCount() == 1) {
				ToastUtil.showToast(this, R.string.please_select_photo);
			} else {
				// Joins adapter paths into one comma-separated string, e.g. a and b give "a,b,"
				// before the trim on the next line.
				String photoPath = "";
				for (String path : mPhotoAdapter.getData()) {
					photoPath = photoPath + path + ",";
				}
				photoPath = photoPath.substring(0, photoPath.length() - 2);
				mTimeTravel.setPhotos(photoPath);
				initUploadDialog();
				// The city name is taken from the place label's text, which may be a full address
				// from location or a city picked from the list.
				mTimeTravel.setCityName(positionTextView.getText().toString());
				if (Strings.isNotEmpty(mTimeTravel.getVideoPath())) {
					// A video already known to the local video store by its local path is not
					// uploaded again; its stored remote path replaces the local one and the story
					// is submitted at once.
					Video video = VideoModel.Instance(this).selectVideoFromPath(mTimeTravel.getVideoPath());
					if (video == null) {
						mUploadDialog.setMsg(getString(R.string.video_upload_loading));
						// Submission continues in the CardEvent.VideoExist handler once this
						// upload reports back.
						doAction("video_upload", mTimeTravel.getVideoPath());
					} else {
						mUploadDialog.setMsg(getString(R.string.commit_loading));
						mTimeTravel.setVideoPath(video.getVideoPath());
						doAction("create_travel", mTimeTravel);
					}
				} else {
					mUploadDialog.setMsg(getString(R.string.commit_loading));
					doAction("create_travel", mTimeTravel);
				}
			}
			break;
			
		case R.id.tv_send:
			mBottomDialog.cancel();
			MorePictureActivity.actionView(this, MORE_PHOTO_REQUEST_CODE);
			break;
		case R.id.tv_take:
			mBottomDialog.cancel();
			takePhoto();
			break;
		case R.id.tv_select:
			mBottomDialog.cancel();
			// Opens the folder picker with the current photo count and a limit of 9.
			PhotoFolderActivity.actionView(this, mPhotoAdapter.getCount() - 1, IMAGE_REQUEST_CODE, 9);
			break;
		case R.id.tv_remove:
			mBottomDialog.cancel();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK is ignored for every request code, including the super
		// call.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case MORE_PHOTO_REQUEST_CODE:
				// The extra name "resutPath" must match what the picker screens put in their
				// result.
				String picturePath = data.getStringExtra("resutPath");
				mPhotoAdapter.addData(picturePath);
				break;
			case IMAGE_REQUEST_CODE:
				if (null != data) {
					mTempList.clear();
					mPathList = data.getStringArrayListExtra("resutPath");
					initUploadDialog();
					mUploadDialog.setMsg(getString(R.string.picture_upload_loading));
					// The boolean marks the last upload: a single picked path is sent as last,
					// otherwise the chain continues from the event handler.
					if (mPathList.size() == 1) {
						doAction("create_travel_photo_upload", mPathList.get(0), true, 0);
					}else{
						doAction("create_travel_photo_upload", mPathList.get(0), false, 0);
					}
				}
				break;
			case CAMERA_REQUEST_CODE:
				mTempList.clear();
				initUploadDialog();
				mUploadDialog.setMsg(getString(R.string.picture_upload_loading));
				// A camera shot is always a single upload, marked last, at position 0.
				doAction("create_travel_photo_upload", mTempPath, true, 0);
				break;
			case SELECT_CITY:
				if (resultCode == RESULT_OK) {
					cityString = data.getStringExtra("cityName");
					positionTextView.setText(cityString);
				}
				break;
			case TRANSCRIBE_REQUEST_CODE:
			case SELECT_FROM_SHORT_VIDEO_REQUEST_CODE:
				video_Layout.setVisibility(View.VISIBLE);
				// Recorded and picked videos share this branch: both return "path" and "length"
				// extras, and the length defaults to 0.
				String videoPath = data.getStringExtra("path");
				int length = data.getIntExtra("length", 0);
				mTimeTravel.setVideoLength(length);
				mTimeTravel.setVideoPath(videoPath);
				url = mTimeTravel.getVideoPath();
				LogUtils.e("url===" + url);
				// Network videos are cached by a background thread that signals playback itself; a
				// local file is sized here and starts playback only if it exists.
				if (URLUtil.isNetworkUrl(url)) {
					try {
						CacheNetFileR cacheNetFileRunnbale = new CacheNetFileR();
						Thread cacheNetFileThread = new Thread(cacheNetFileRunnbale);
						cacheNetFileThread.start();
						cacheThread = cacheNetFileThread;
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
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
		}
	}
	
	@Override
	public void onAddPhoto() {
		showBottomDialog();
	}

	public void showBottomDialog() {
		// A dialog is built only while none exists; its cancel listener clears the field, and
		// every option click cancels it, so each opening builds a fresh dialog.
		if (mBottomDialog == null) {
			View bottomView = LayoutInflater.from(this).inflate(R.layout.di_photo_bottom, null);
			TextView mTake = (TextView) bottomView.findViewById(R.id.tv_take);
			mTake.setOnClickListener(this);
			TextView mSelect = (TextView) bottomView.findViewById(R.id.tv_select);
			mSelect.setOnClickListener(this);
			
			TextView mMorePhoto = (TextView) bottomView.findViewById(R.id.tv_send);
			mMorePhoto.setOnClickListener(this);
			mMorePhoto.setText(R.string.more_photo);
			mMorePhoto.setVisibility(View.VISIBLE);
			TextView mRemove = (TextView) bottomView.findViewById(R.id.tv_remove);
			mRemove.setOnClickListener(this);
			
			mBottomDialog = new BottomDialog(this, bottomView);
			mBottomDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mBottomDialog = null;
				}
			});
			mBottomDialog.show();
		}
	}
	
	private void takePhoto() {
		// A timestamped name under the app cache keeps each shot in its own file; parent folders
		// are created because the camera app writes directly to this path.
		mTempPath = XGLLConfig.CACHE + "photo/" + System.currentTimeMillis() + ".jpg";
		File file = new File(mTempPath);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		Intent intentFromCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intentFromCamera.putExtra("orientation", 0);
		// The camera writes the full image to the file URI, so the result intent is not read for
		// the camera request.
		intentFromCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intentFromCamera, CAMERA_REQUEST_CODE);
	}
	
	private void resetPageToPortrait() {
		if(getRequestedOrientation() == 0) {
			setRequestedOrientation(1);
		}
	}
	
	private void initUploadDialog() {
		// A new dialog is created for each upload or submit and can't be dismissed by the user;
		// only the result handlers cancel it.
		mUploadDialog = new LoadingDialog(this);
		mUploadDialog.setCancelable(false);
		mUploadDialog.setCanceledOnTouchOutside(false);
		mUploadDialog.show();
	}

	/**
	 * @param type:1、视频；2、录像
	 */
	private void showRemoveVideoDialog(final int type) {
		// Type 3, from the delete button, clears the story's video path and hides the video block
		// instead of opening a screen.
		View view = LayoutInflater.from(this).inflate(R.layout.di_operate_postcard, null);
		TextView titleView = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_rerecorder = (TextView)view.findViewById(R.id.tv_rerecorder);
		// The extra option is made visible but gets no click listener; only cancel and OK act.
		tv_rerecorder.setVisibility(View.VISIBLE);
		TextView tv_cancel = (TextView)view.findViewById(R.id.tv_cancel);
		TextView tv_ok = (TextView)view.findViewById(R.id.tv_ok);
		final Dialog operatePostcardDialog = new Dialog(this, R.style.dialog);
		
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				operatePostcardDialog.cancel();
			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				operatePostcardDialog.cancel();
				switch (type) {
				case 1:
					MyShortVideoActivity.actionView(CreateTravel2Activity.this, SELECT_FROM_SHORT_VIDEO_REQUEST_CODE);
					break;
				case 2:
					TranscribeVideoActivity.actionView(CreateTravel2Activity.this, TRANSCRIBE_REQUEST_CODE);
					break;
				case 3:
					mTimeTravel.setVideoPath("");
					video_Layout.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		});
		operatePostcardDialog.setContentView(view);
		operatePostcardDialog.show();
	}
	
	public void onEventMainThread(PhotoUploadEvent event) {
		switch (event.state) {
		case PhotoUploadEvent.UploadSucess:
			// Each success stores the server result and uploads the next path. The next one is
			// marked last when it is the final index: with 3 paths, success at 0 sends index 1 as
			// not last, and success at 1 (size - 2 == 1) sends index 2 as last.
			mTempList.add(event.msg);
			int position = event.position + 1;
			if (mPathList.size() - 2 == event.position) {
				doAction("create_travel_photo_upload", mPathList.get(position), true, position);
			} else {
				doAction("create_travel_photo_upload", mPathList.get(position), false, position);
			}
			break;
		case PhotoUploadEvent.UploadFail:// 失败
			// Any failure ends the batch; results already collected stay in mTempList until the
			// next batch clears them.
			mUploadDialog.cancel();
			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			break;
		case PhotoUploadEvent.UploadFinalSucess:// 成功
			mUploadDialog.cancel();
			mTempList.add(event.msg);
			// Only the final success hands the whole batch to the grid, so partial batches never
			// show.
			mPhotoAdapter.addData(mTempList);
			break;
		default:
			break;
		}
	}
	
	public void onEventMainThread(CardEvent event) {
		switch (event.state) {
		case CardEvent.OperateOk:
			// A successful submit closes the screen.
			mUploadDialog.cancel();
			ToastUtil.showToast(this, event.msg);
			finish();
			break;
		case CardEvent.VideoExist:
			// After a video upload, the local path and returned remote path are saved in the local
			// video store, replacing any entry for the same local path, so a later submit of that
			// file skips the upload.
			Video video = new Video();
			video.setPath(mTimeTravel.getVideoPath());
			video.setVideoPath(event.msg);
			video.setLength(mTimeTravel.getVideoLength());
			video.setName(mTimeTravel.getUserName() + System.currentTimeMillis() + ".mp4");
			video.setTime(System.currentTimeMillis());
			Video tempVideo = VideoModel.Instance(this).videoIsExist(video.getPath());
			if (tempVideo != null) {
				VideoModel.Instance(this).deleteVideo(tempVideo);
			}
			VideoModel.Instance(this).addVideo(video);
			
			mTimeTravel.setVideoPath(event.msg);
			mUploadDialog.setMsg(getString(R.string.commit_loading));
			doAction("create_travel", mTimeTravel);
			break;
		case CardEvent.OperateError:
			mUploadDialog.cancel();
			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	
	// 缓冲播放
	private void playMediaMethod() {
		// With a saved position and a URL, playback resumes there and the bar is set at once:
		// postSize 30000, bar max 100 and duration 120000 give progress 25. A zero duration skips
		// that step.
		if (postSize > 0 && url != null) {
			new PlayMovieT(postSize).start();
			flag = true;
			int sMax = seekbar.getMax();
			int mMax = mediaPlayer.getDuration();
			if (mMax > 0)
				seekbar.setProgress(postSize * sMax / mMax);
			loadingVideoV.setVisibility(View.GONE);
		} else {
			new PlayMovieT(0).start();
		}
	}

	class PlayMovieT extends Thread {
		int post = 0;

		public PlayMovieT(int post) {
			this.post = post;
		}

		@Override
		public void run() {
			try {
				// Runs off the main thread; reset clears the earlier source so setDataSource can
				// be called again. A complete cache file is preferred over the URL, and its length
				// also sets both counters.
				mediaPlayer.reset();
				if (isCacheOk) {
					mediaPlayer.setDataSource(cacheUrl);
					File videoFile = new File(cacheUrl);
					if (videoFile.exists()) {
						readSize = mediaLength = videoFile.length();
					}
				} else {
					mediaPlayer.setDataSource(url);
				}
				mediaPlayer.setDisplay(videoSurfaceView.getHolder());
				mediaPlayer.setOnPreparedListener(new videoPreparedL(post));
				// prepare blocks this thread; any failure in setup reaches the handler as
				// VIDEO_FILE_ERROR.
				mediaPlayer.prepare();
			} catch (Exception e) {
				mHandler.sendEmptyMessage(VIDEO_FILE_ERROR);
			}
			super.run();
		}
	}

	class videoPreparedL implements MediaPlayer.OnPreparedListener{
		int postSize;
		
		public videoPreparedL(int postSize){
			this.postSize = postSize;
		}
		@Override
		public void onPrepared(MediaPlayer mp) {
			// Starting before seeking keeps the resume position from surfaceDestroyed or pause; a
			// seek-bar loop thread is started here as well.
			loadingVideoV.setVisibility(View.GONE);
			opLy.setVisibility(View.GONE);
			display = false;
			if(mediaPlayer != null){
				mediaPlayer.start();
				if(postSize > 0){
					mediaPlayer.seekTo(postSize);
				}
				new Thread(updateSeekBarR).start();
			}
		}
	}
	
	class UpdateSeekBarR implements Runnable {

		@Override
		public void run() {
			// Sends one update to the main thread, then reposts itself every 200 ms through the
			// handler for as long as flag stays true.
			mHandler.sendEmptyMessage(VIDEO_UPDATE_SEEKBAR);
			if (flag) {
				mHandler.postDelayed(updateSeekBarR, 200);
			}
		}
	}
	
	/**
	 * 处理【更新UI】的消息
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NETWORK_PARSE_ERROR:
				ToastUtil.showToast(CreateTravel2Activity.this, "网络连接错误,不能完成播放!");
				loadingVideoV.setVisibility(View.GONE);
				break;
			case VIDEO_FILE_ERROR:
				ToastUtil.showToast(CreateTravel2Activity.this, "视频文件错误,不能完成播放!");
				loadingVideoV.setVisibility(View.GONE);
				break;
			case VIDEO_STATE_BEGIN:
				// Begins playback on the main thread, enables play and shows the stop icon because
				// playback starts automatically once prepared.
				playMediaMethod();
				playBtn.setEnabled(true);
				playBtn.setBackgroundResource(R.drawable.stop);
				break;
			case VIDEO_CACHE_FINISH:
				break;
			case VIDEO_UPDATE_SEEKBAR:
				if (mediaPlayer == null) {
					flag = false;
					break;
				}
				// Percent cached: 512000 of 2048000 bytes read gives 25.00.
				double cachepercent = (readSize * 100.0 / mediaLength * 1.0);
				String s = String.format("已缓存:[%.2f%%]", cachepercent);
				if (mediaPlayer.isPlaying()) {
					flag = true;
					int position = mediaPlayer.getCurrentPosition();
					int mMax = mediaPlayer.getDuration();
					int sMax = seekbar.getMax();
					// A zero duration is treated as 1 to avoid division by zero in the two lines
					// that follow.
					if (mMax == 0)
						mMax = 1;
					seekbar.setProgress(position * sMax / mMax);
					double playpercent = (position * 100.0 / mMax * 1.0);
					// Splits the position into clock parts: 3723500 ms gives 3723 s, so 01:02:03.
					int i = position / 1000;
					int hour = i / 3600;
					int minute = i / 60 % 60;
					int second = i % 60;
					s = s + String.format(" 当前播放:%02d:%02d:%02d [%.2f%%]", hour, minute, second, playpercent);	
				} else {
					s += " 视频当前未播放!";
				}
				break;
			default:
				break;
			}
		}
	};
	
	
	private class videoSurfaceView implements SurfaceHolder.Callback{

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Runs each time the surface is created, including on return to the screen. A cache
			// thread still running means no second download is started; only playback is
			// triggered.
			if (!TextUtils.isEmpty(mTimeTravel.getVideoPath())) {
				url = mTimeTravel.getVideoPath();
				if (URLUtil.isNetworkUrl(url) && cacheThread != null && cacheThread.isAlive()) {
					mHandler.sendEmptyMessage(VIDEO_STATE_BEGIN);
				} else if (URLUtil.isNetworkUrl(url)) {
					try {
						CacheNetFileR cacheNetFileRunnbale = new CacheNetFileR();
						Thread cacheNetFileThread = new Thread(cacheNetFileRunnbale);
						cacheNetFileThread.start();
						cacheThread = cacheNetFileThread;
					} catch (Exception e) {
						mHandler.sendEmptyMessage(NETWORK_PARSE_ERROR);
						e.printStackTrace();
					}
				} else {
					File videoFile = new File(url);
					if (videoFile.exists()) {
						readSize = mediaLength = videoFile.length();
						System.out.println("这是本地视频,直接播放!");
						mHandler.sendEmptyMessage(VIDEO_STATE_BEGIN);
					}
				}
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Only a playing video has its position saved and is stopped; the spinner shows until
			// the next surfaceCreated restarts playback at postSize.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				postSize = mediaPlayer.getCurrentPosition();
				mediaPlayer.stop();
				flag = false;
				loadingVideoV.setVisibility(View.VISIBLE);
			}
		}
		
	}
		
	private MediaPlayer mediaPlayer;
	private SeekBar seekbar;
	private ImageView playBtn;
	private UpdateSeekBarR updateSeekBarR;
	private ProgressBar loadingVideoV;
	private LinearLayout opLy;
	/**
	 * Whether the control strip is currently shown; it is toggled by taps on the surface and
	 * cleared when a video is prepared.
	 */
	private boolean display;
	private SurfaceView videoSurfaceView;
	/**
	 * Keeps the 200 ms seek-bar loop running; cleared on completion, on surface loss and in
	 * onDestroy.
	 */
	private boolean flag = true;
	/**视频链接*/
	private String url; 
	/** 视频缓存链接 */
	public String cacheUrl; 
	private LinearLayout videoControllerLayout;
	private LinearLayout video_Layout;
	private RelativeLayout videRelativeLayout;

	private TextView video_del;
	private TextView video_select;
	private TextView video_recode;
	/**
	 * The running cache thread, checked in surfaceCreated so a download still in progress is not
	 * started again.
	 */
	private Thread cacheThread;
	/**
	 * 用于保存当停止时的位置
	 */
	private int postSize = 0;
	/**
	 * 用于标记是否已经将网络视频缓存到本地
	 */
	public boolean isCacheOk = false;
	/**
	 * 保存视频文件的大总长度
	 */
	private long mediaLength = 0;
	/**
	 * 目前已经读取出来的长度
	 */
	private long readSize = 0;
	private static final int NETWORK_PARSE_ERROR = 0; // 网络解析错误
	private static final int VIDEO_FILE_ERROR = 1; // 视频文件错误
	private static final int VIDEO_STATE_BEGIN = 2; // 当前状态,准备播放
	private static final int VIDEO_CACHE_FINISH = 3; // 当前状态,缓存完成
	private static final int VIDEO_UPDATE_SEEKBAR = 5; // 更新进度条

	class CacheNetFileR implements Runnable {
		@Override
		public void run() {
			System.out.println("------------开始缓存视频了!");
			FileOutputStream out = null;
			InputStream is = null;
			try {
				HttpURLConnection httpConnection = (HttpURLConnection) new URL(url).openConnection();
				// The cache file is named after the last segment of the URL in a Cache folder on
				// external storage, so two URLs that end with the same name share one file.
				cacheUrl = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Cache/"
						+ url.substring(url.lastIndexOf("/") + 1);
				LogUtils.e("cacheUrl==" + cacheUrl);
				File cacheFile = new File(cacheUrl);
				boolean isNeedCache = false;
				if (cacheFile.exists()) {
					LogUtils.e("isExists==" + cacheFile.exists());
					readSize = mediaLength = cacheFile.length();
					// 本地文件有效长度
					httpConnection.setRequestProperty("User-Agent", "NetFox");
					// With a cached file present, the request asks only for the bytes after the
					// local length, and the cache counts as complete when no bytes remain after
					// it, or when a full response is as long as the local file; otherwise the
					// download appends to the file.
					httpConnection.setRequestProperty("RANGE", "bytes=" + readSize + "-");
					int responseCode = httpConnection.getResponseCode();
					if (responseCode == 416 || (responseCode == HttpURLConnection.HTTP_OK
							&& httpConnection.getContentLength() == readSize)) {
						isCacheOk = true;
					} else {
						// 说明没有缓存完
						isNeedCache = true;
					}
				} else {
					LogUtils.e("isExists==" + cacheFile.exists());
					File fileCatchDir = cacheFile.getParentFile();
					fileCatchDir.mkdirs();
					cacheFile.createNewFile();
					isNeedCache = true;
				}
				// Playback is signalled before any download, so it starts from the network URL
				// unless the cache was already complete.
				mHandler.sendEmptyMessage(VIDEO_STATE_BEGIN);
				if (!isNeedCache) {
					return;
				}
				// The stream opens in append mode so a ranged response continues the partial file.
				out = new FileOutputStream(cacheFile, true);
				// 开始缓存文件部分
				is = httpConnection.getInputStream();
				// The reported length is only what remains, so the bytes already on disk are
				// added: 500000 cached plus 1500000 remaining gives 2000000.
				mediaLength = httpConnection.getContentLength();

				if (-1L == mediaLength) {
					System.out.println("-------------视频文件缓存失败,不能成功获取文件大小!");
					return;
				}
				mediaLength += readSize;
				byte[] buf = new byte[4096];
				int size = -1;
				while ((size = is.read(buf)) != -1) {
					System.out.println("--------------缓存文件部分:" + size);
					try {
						out.write(buf, 0, size);
						// readSize grows with each written chunk, which feeds the cached percent
						// in the seek-bar update.
						readSize += size;
					} catch (Exception e) {
						e.printStackTrace();
						throw e;
					}
				}
				// After a full download, url points at the local file, so the next player setup
				// through url reads from disk.
				url = cacheUrl;
				mHandler.sendEmptyMessage(VIDEO_CACHE_FINISH);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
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

}
