/*
 * Screen for writing a travel story: a title, story text, photos and one optional video.
 * Everything is written straight into the shared static TimePai passed in by actionView. Photos
 * come from the camera, the photo picker or a comma-separated list. Camera and picker photos are
 * uploaded one at a time through the photo upload action, and each success event starts the next
 * upload. Submitting uploads the video first if no stored Video matches its local path, then sends
 * the TimePai through the create_travel action. Results arrive as EventBus events on the main
 * thread, which close the loading dialog or start the next step.
 */
package com.oblazo.xgll.home.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Thumbnails;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.controller.VideoDownLoadAction;
import com.oblazo.xgll.card.controller.VideoUploadAction;
import com.oblazo.xgll.card.model.VideoModel;
import com.oblazo.xgll.card.model.entity.Video;
import com.oblazo.xgll.card.util.MoviePlayerView;
import com.oblazo.xgll.card.view.CardEvent;
import com.oblazo.xgll.card.view.CardOperateEvent;
import com.oblazo.xgll.card.view.MorePictureActivity;
import com.oblazo.xgll.card.view.MyShortVideoActivity;
import com.oblazo.xgll.card.view.TranscribeVideoActivity;
import com.oblazo.xgll.card.view.VideoDetailActivity;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.widget.BottomDialog;
import com.oblazo.xgll.common.widget.CustomGridView;
import com.oblazo.xgll.common.widget.LoadingDialog;
import com.oblazo.xgll.home.controller.CreateTravelAction;
import com.oblazo.xgll.home.controller.PhotoUploadAction;
import com.oblazo.xgll.home.model.entity.TimePai;
import com.oblazo.xgll.home.view.CreateTravelPhotoAdapter.OnAddPhotoListener;
import com.oblazo.xgll.selectphoto.view.PhotoFolderActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 新建游记界面
 */
public class CreateTravelActivity extends BaseActivity implements
		OnClickListener, OnAddPhotoListener {

	/**
	 * Draft shared with the caller through actionView. Every view reads from it and every edit
	 * writes back into it, so it must be set before onCreate runs.
	 */
	private static TimePai mTimeTravel;

	private static final int CAMERA_REQUEST_CODE = 111;

	/** 从相册选择 **/
	private static final int IMAGE_REQUEST_CODE = 234;

	/** 更多图片 **/
	public static final int MORE_PHOTO_REQUEST_CODE = 5743;

	/** 摄像 **/
	private static final int TRANSCRIBE_REQUEST_CODE = 3500;

	/** 从短视频选择 **/
	private static final int SELECT_FROM_SHORT_VIDEO_REQUEST_CODE = 3560;

	/**
	 * Registered in initView and unregistered in onDestroy; events are delivered to the
	 * onEventMainThread overloads below.
	 */
	protected EventBus mBus = EventBus.getDefault();
	private EditText mTitle;
	private EditText mStory;
	private CreateTravelPhotoAdapter mPhotoAdapter;
	private CustomGridView mPhotoGridView;
	private LinearLayout mVideoLayout;
	private MoviePlayerView mPlayer;
	private LinearLayout mRecorderLayout;
	private TextView mTranscribe;
	private TextView mSelect;
	private ImageView mStart;
	private ImageView mRerecorder;
	private TextView mTime;
	private ProgressBar mVideoProgressBar;
	private LoadingDialog mUploadDialog;
	/**
	 * Local paths returned by the photo picker, uploaded in list order by index.
	 */
	private List<String> mPathList;
	/**
	 * Server paths collected during one upload run; cleared before each run and handed to the
	 * adapter on final success.
	 */
	private List<String> mTempList = new ArrayList<String>();
	private Bitmap mBitmap;
	/**
	 * File the camera app writes into; read again when the camera result comes back.
	 */
	private String mTempPath;
	/**
	 * Non-null only while the add-photo sheet is open.
	 */
	private Dialog mBottomDialog;

	/**
	 * The model is passed through the static field rather than the Intent, so the caller's object
	 * is the one that gets edited.
	 */
	public static void actionView(Context context, TimePai model) {
		mTimeTravel = model;
		Intent intent = new Intent(context, CreateTravelActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 如果有视频地址，则下载视频，如果没有，则显示控件 **/
		if (Strings.isNotEmpty(mTimeTravel.getVideoPath())) {
			// Looks up a locally stored Video by its remote path, so a video downloaded earlier is
			// reused instead of fetched again.
			Video video = VideoModel.Instance(this).selectVideoFromVideoPath(
					mTimeTravel.getVideoPath());
			
			if (video != null) {
				mTimeTravel.setVideoLength(video.getLength());
				mTimeTravel.setVideoPath(video.getPath());
				setRecorderVideoGone();
			} else {
				// The result comes back as a CardOperateEvent, which either shows the player or
				// falls back to the record/select choice.
				doAction("create_travel_video_download",
						mTimeTravel.getUserName(), mTimeTravel.getVideoPath());
			}
		} else {
			setRecorderVideoVisible();
		}
	}

	/**
	 * Shows the record/select choice and hides the player. Clearing the video path makes
	 * submission skip the video branch.
	 */
	private void setRecorderVideoVisible() {
		mRecorderLayout.setVisibility(View.VISIBLE);
		mPlayer.setVisibility(View.GONE);
		mRerecorder.setVisibility(View.GONE);
		mStart.setVisibility(View.GONE);
		mTime.setVisibility(View.GONE);
		mVideoProgressBar.setVisibility(View.GONE);
		mTimeTravel.setVideoPath(null);
	}

	private void setRecorderVideoGone() {
		mRecorderLayout.setVisibility(View.GONE);
		mRerecorder.setVisibility(View.VISIBLE);
		mStart.setVisibility(View.VISIBLE);
		mTime.setVisibility(View.VISIBLE);
		mVideoProgressBar.setVisibility(View.VISIBLE);// 进度条
		mPlayer.setVisibility(View.VISIBLE);
		// Progress is measured in whole seconds of video length.
		mVideoProgressBar.setMax(mTimeTravel.getVideoLength());
		// Pads single digits, e.g. a length of 7 shows "00:07" and 42 shows "00:42"; a negative
		// length leaves the text unchanged.
		if (mTimeTravel.getVideoLength() < 10
				&& mTimeTravel.getVideoLength() >= 0) {
			mTime.setText("00:0" + mTimeTravel.getVideoLength());
		} else if (mTimeTravel.getVideoLength() >= 10) {
			mTime.setText("00:" + mTimeTravel.getVideoLength());
		}
		// The thumbnail is kept in mBitmap so onDestroy can recycle it.
		mBitmap = ThumbnailUtils.createVideoThumbnail(
				mTimeTravel.getVideoPath(), Thumbnails.MICRO_KIND);
		mPlayer.setBackgroundDrawable(new BitmapDrawable(mBitmap));
	}

	@Override
	protected void initView() {
		// Registering here, before any action is started, ensures no result event is missed.
		mBus.register(this);
		setContentView(R.layout.ac_create_travel);
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.rl_btn).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_title))
				.setText(R.string.recorder_time_story);
		TextView commit = (TextView) findViewById(R.id.textview);
		commit.setText(R.string.commit);
		commit.setOnClickListener(this);
		mTitle = (EditText) findViewById(R.id.et_title);
		mTitle.setText(mTimeTravel.getTtpTitle());
		mTitle.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text is trimmed before it is stored, so a whitespace-only title counts as empty
				// when submitting.
				String title = s.toString().trim();
				mTimeTravel.setTtpTitle(title);
			}
		});
		mStory = (EditText) findViewById(R.id.et_story);
		mStory.setText(mTimeTravel.getContent());
		mStory.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String story = s.toString().trim();
				mTimeTravel.setContent(story);
			}
		});

		mPhotoGridView = (CustomGridView) findViewById(R.id.gv_photo);
		mPhotoAdapter = new CreateTravelPhotoAdapter(this, this);
		mPhotoGridView.setAdapter(mPhotoAdapter);
		// Existing photos are inserted in front of the adapter's trailing add tile.
		mPhotoAdapter.addData(mTimeTravel.getPhotos());

		mVideoLayout = (LinearLayout) findViewById(R.id.ll_video);
		findViewById(R.id.iv_delete_video).setOnClickListener(this);
		mPlayer = (MoviePlayerView) findViewById(R.id.player);
		mStart = (ImageView) findViewById(R.id.iv_start);
		mStart.setOnClickListener(this);
		mRerecorder = (ImageView) findViewById(R.id.iv_rerecorder);
		mRerecorder.setOnClickListener(this);
		mTime = (TextView) findViewById(R.id.tv_time);
		mVideoProgressBar = (ProgressBar) findViewById(R.id.progrss);
		mRecorderLayout = (LinearLayout) findViewById(R.id.ll_recorder);
		mTranscribe = (TextView) findViewById(R.id.tv_transcribe);
		mTranscribe.setOnClickListener(this);
		mSelect = (TextView) findViewById(R.id.tv_select_video);
		mSelect.setOnClickListener(this);
	}

	@Override
	protected void initAction() {
		// These keys must match the names passed to doAction and removeAction in this class.
		addAction("create_travel_video_download", new VideoDownLoadAction(this,
				mBus));
		addAction("create_travel_photo_upload", new PhotoUploadAction(this,
				mBus));
		addAction("video_upload", new VideoUploadAction(this, mBus));
		addAction("create_travel", new CreateTravelAction(this, mBus));
	}

	@Override
	protected void removeActions() {
		removeAction("create_travel_video_download");
		removeAction("create_travel_photo_upload");
		removeAction("video_upload");
		removeAction("create_travel");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBus.unregister(this);
		// The thumbnail bitmap is only created when a video is shown, so it may be null here.
		if (mBitmap != null) {
			mBitmap.recycle();
		}
	}

	/**
	 * Confirmation dialog; confirming discards the current video and returns to the record/select
	 * choice.
	 */
	private void showRemoveVideoDialog() {
		final Dialog operatePostcardDialog;
		View view = LayoutInflater.from(this).inflate(
				R.layout.di_operate_postcard, null);
		TextView titleView = (TextView) view.findViewById(R.id.tv_title);
		TextView rerecorder = (TextView) view.findViewById(R.id.tv_rerecorder);
		rerecorder.setVisibility(View.VISIBLE);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		operatePostcardDialog = new Dialog(this, R.style.dialog);
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				operatePostcardDialog.cancel();
			}
		});
		tv_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				operatePostcardDialog.cancel();
				setRecorderVideoVisible();
			}
		});
		operatePostcardDialog.setContentView(view);
		operatePostcardDialog.show();
	}

	/**
	 * A new non-cancelable loading dialog is created on each call. Only the event handlers close
	 * it, so every started action must end in one of them.
	 */
	private void initUploadDialog() {
		mUploadDialog = new LoadingDialog(this);
		mUploadDialog.setCancelable(false);
		mUploadDialog.setCanceledOnTouchOutside(false);
		mUploadDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_delete_video:
			// Hides the whole video area and clears the path, so submission sends no video.
			mVideoLayout.setVisibility(View.GONE);
			mTimeTravel.setVideoPath(null);
			break;
		case R.id.iv_rerecorder:
			showRemoveVideoDialog();
			break;
		case R.id.iv_start:// 点击进入视频播放详情页
			Video video = new Video();
			video.setPath(mTimeTravel.getVideoPath());
			video.setLength(mTimeTravel.getVideoLength());
			VideoDetailActivity.actionView(this, video);
			break;
		case R.id.tv_transcribe:// 摄像
			TranscribeVideoActivity.actionView(this, TRANSCRIBE_REQUEST_CODE);
			break;
		case R.id.tv_select_video:// 从短视频中选择
			MyShortVideoActivity.actionView(this,
					SELECT_FROM_SHORT_VIDEO_REQUEST_CODE);
			break;
		case R.id.ll_back:
			onBackPressed();
			break;
		case R.id.textview:
			// Checks run in order: title, then story, then at least one photo.
			if (Strings.isEmpty(mTimeTravel.getTtpTitle())) {
				Toast.makeText(this, R.string.please_write_title, Toast.LENGTH_SHORT).show();
			} else if (Strings.isEmpty(mTimeTravel.getContent())) {
				Toast.makeText(this, R.string.please_write_story, Toast.LENGTH_SHORT).show();
			} else if (mPhotoAdapter.getCount() == 1) {
				Toast.makeText(this, R.string.please_select_photo, Toast.LENGTH_SHORT).show();
			} else {
				String photoPath = "";
				// The adapter list ends with the empty placeholder, so the joined string ends with
				// two commas.
				for (String path : mPhotoAdapter.getData()) {

					photoPath += path + ",";
				}

				// Example: ["a","b",""] joins to "a,b,,", and cutting two characters gives "a,b".
				photoPath = photoPath.substring(0, photoPath.length() - 2);

				mTimeTravel.setPhotos(photoPath);
				initUploadDialog();
				if (Strings.isNotEmpty(mTimeTravel.getVideoPath())) {
					// Looks up a stored Video by local path; a match already holds the server path
					// from an earlier upload.
					Video vd = VideoModel.Instance(this).selectVideoFromPath(
							mTimeTravel.getVideoPath());
					if (vd == null) {
						mUploadDialog
								.setMsg(getString(R.string.video_upload_loading));
						// Upload first; the VideoExist event then records the server path and
						// submits.
						doAction("video_upload", mTimeTravel.getVideoPath());
					} else {
						mUploadDialog
								.setMsg(getString(R.string.commit_loading));
						// Swaps the local path for the server path before submitting.
						mTimeTravel.setVideoPath(vd.getVideoPath());
						doAction("create_travel", mTimeTravel);
					}
				}else {
					mUploadDialog.setMsg(getString(R.string.commit_loading));
					doAction("create_travel", mTimeTravel);
				}
			}
			break;

		// The next four cases come from the add-photo sheet, whose buttons are wired to this
		// listener in showBottomDialog.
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
			// Passes the number of photos already held (count minus the placeholder) and the limit
			// of 9.
			PhotoFolderActivity.actionView(this, mPhotoAdapter.getCount() - 1,
					IMAGE_REQUEST_CODE, 9);
			break;
		case R.id.tv_remove:
			mBottomDialog.cancel();
			break;
		}
	}

	/**
	 * 视频上传 事件处理
	 */
	public void onEventMainThread(CardEvent event) {
		switch (event.state) {
		case CardEvent.OperateOk:// 提交成功
			mUploadDialog.cancel();
			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			finish();
			break;
		case CardEvent.OperateError:// 失败
			mUploadDialog.cancel();
			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			break;
		// event.msg carries the server path of the uploaded video.
		case CardEvent.VideoExist:// 视频上传成功，保存视频并提交
			Video video = new Video();
			video.setPath(mTimeTravel.getVideoPath());
			video.setVideoPath(event.msg);
			video.setLength(mTimeTravel.getVideoLength());
			video.setName(mTimeTravel.getUserName()
					+ System.currentTimeMillis() + ".mp4");
			video.setTime(System.currentTimeMillis());
			// Any stored entry for the same local path is deleted first, so at most one record
			// maps it.
			Video tempVideo = VideoModel.Instance(this).videoIsExist(
					video.getPath());
			if (tempVideo != null) {
				VideoModel.Instance(this).deleteVideo(tempVideo);
			}
			VideoModel.Instance(this).addVideo(video);
			mTimeTravel.setVideoPath(event.msg);
			mUploadDialog.setMsg(getString(R.string.commit_loading));
			doAction("create_travel", mTimeTravel);
			break;
		}
	}

	/**
	 * 图片 上传事件处理
	 */
	public void onEventMainThread(PhotoUploadEvent event) {
		// Uploads run one after another: each success starts the upload at the next index until
		// the item flagged as last reports UploadFinalSucess.
		switch (event.state) {
		case PhotoUploadEvent.UploadSucess:
			mTempList.add(event.msg);
			int position = event.position + 1;
			// The flag is true when the next index is the final one. Example with 3 paths: success
			// at 0 sends index 1 with false, and success at 1 sends index 2 with true.
			if (mPathList.size() - 2 == event.position) {
				doAction("create_travel_photo_upload",
						mPathList.get(position), true, position);
			} else {
				doAction("create_travel_photo_upload",
						mPathList.get(position), false, position);
			}
			break;
		case PhotoUploadEvent.UploadFail:
			mUploadDialog.cancel();
			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			break;
		// Only at the end are all collected server paths added to the grid, so a failure midway
		// adds none of them.
		case PhotoUploadEvent.UploadFinalSucess:
			mUploadDialog.cancel();
			mTempList.add(event.msg);
			mPhotoAdapter.addData(mTempList);
			break;
		}
	}

	private void takePhoto() {
		Intent intentFromCamera;
		mTempPath = XGLLConfig.CACHE + "photo/" + System.currentTimeMillis()
				+ ".jpg";
		File file = new File(mTempPath);
		// Makes sure the cache photo directory exists before the camera writes into it.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		intentFromCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intentFromCamera.putExtra("orientation", 0);
		intentFromCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intentFromCamera, CAMERA_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_FROM_SHORT_VIDEO_REQUEST_CODE:
			case TRANSCRIBE_REQUEST_CODE:
				// Both recording and picking return the same "path" and "length" extras, so one
				// branch handles both.
				String videoPath = data.getStringExtra("path");
				int length = data.getIntExtra("length", 0);
				mTimeTravel.setVideoLength(length);
				mTimeTravel.setVideoPath(videoPath);
				setRecorderVideoGone();
				break;
			case IMAGE_REQUEST_CODE:
				if (data != null) {
					mTempList.clear();
					mPathList = data.getStringArrayListExtra("resutPath");
					initUploadDialog();
					mUploadDialog
							.setMsg(getString(R.string.picture_upload_loading));
					// A single picked photo is marked as last right away, so it ends with
					// UploadFinalSucess.
					if (mPathList.size() == 1) {
						doAction("create_travel_photo_upload",
								mPathList.get(0), true, 0);
					} else {
						doAction("create_travel_photo_upload",
								mPathList.get(0), false, 0);
					}
				}
				break;
			case MORE_PHOTO_REQUEST_CODE:
				// The returned value is a comma-separated list of paths; the adapter splits it.
				String picturePath = data.getStringExtra("resutPath");
				mPhotoAdapter.addData(picturePath);
				break;
			case CAMERA_REQUEST_CODE:
				mTempList.clear();
				initUploadDialog();
				mUploadDialog
						.setMsg(getString(R.string.picture_upload_loading));
				// The captured photo is the only item of its run, so it is marked as last.
				doAction("create_travel_photo_upload", mTempPath, true, 0);
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
			}
		}

	}

	/**
	 * 视频下载
	 */
	public void onEventMainThread(CardOperateEvent event) {
		switch (event.state) {
		case CardOperateEvent.DownloadOk:// 视频下载成功
			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			// Opens the downloaded file only to read its duration.
			MediaPlayer player = new MediaPlayer();
			int duration;
			try {
				player.reset();
				player.setDataSource(event.path);
				player.prepare();
				duration = player.getDuration();
			} catch (Exception e) {
				e.printStackTrace();
				setRecorderVideoVisible();
				// The break skips building the Video, but the finally block still releases the
				// player.
				break;
			} finally {
				player.release();
			}
			Video video = new Video();
			video.setVideoPath(mTimeTravel.getVideoPath());
			// Duration is in milliseconds and stored in whole seconds, e.g. 15300 becomes 15.
			video.setLength(duration / 1000);
			video.setName(mTimeTravel.getUserName()
					+ System.currentTimeMillis() + ".mp4");
			video.setTime(System.currentTimeMillis());
			video.setPath(event.path);
			VideoModel.Instance(this).addVideo(video);
			mTimeTravel.setVideoLength(video.getLength());
			mTimeTravel.setVideoPath(video.getPath());
			setRecorderVideoGone();
			break;
		case CardOperateEvent.OperateError:// 视频下载失败
			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			setRecorderVideoVisible();
			break;
		}
	}

	@Override
	public void onAddPhoto() {
		showBottomDialog();
	}

	/**
	 * Only one sheet exists at a time; a call while it is open does nothing.
	 */
	public void showBottomDialog() {
		if (mBottomDialog == null) {
			View bottomView = LayoutInflater.from(this).inflate(
					R.layout.di_photo_bottom, null);
			TextView mTake = (TextView) bottomView
					.findViewById(R.id.tv_take);
			mTake.setOnClickListener(this);
			TextView mSelect = (TextView) bottomView
					.findViewById(R.id.tv_select);
			mSelect.setOnClickListener(this);
			TextView mMorePhoto = (TextView) bottomView
					.findViewById(R.id.tv_send);
			mMorePhoto.setOnClickListener(this);
			mMorePhoto.setText(R.string.more_photo);
			mMorePhoto.setVisibility(View.VISIBLE);
			TextView mRemove = (TextView) bottomView
					.findViewById(R.id.tv_remove);
			mRemove.setOnClickListener(this);
			mBottomDialog = new BottomDialog(this, bottomView);
			// Dropping the reference on cancel lets the next call build a fresh sheet. Every
			// button on the sheet cancels it in onClick.
			mBottomDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					mBottomDialog = null;
				}
			});
			mBottomDialog.show();
		}
	}

}
