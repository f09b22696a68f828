/*
 * Edits one postcard held in a static field, with five pager pages for photos, template, text,
 * present and video, and getters that expose the card and its photo lists. Send and save check the
 * card, show a loading dialog that cannot be dismissed, and run named actions. If the card's video
 * is not yet known to VideoModel, the upload runs first, and its VideoExist event goes on to send
 * or save according to mSendAfterUpload. Results arrive through EventBus in onEventMainThread,
 * which closes the dialog, records the uploaded video, logs analytics and may open sharing before
 * finishing.
 */
package com.oblazo.xgll.card.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblazo.kernel.util.StringUtils;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.activity.BaseFragmentActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.account.model.entity.UserBean;
import com.oblazo.xgll.card.controller.SaveCardAction;
import com.oblazo.xgll.card.controller.SendCardAction;
import com.oblazo.xgll.card.controller.VideoUploadAction;
import com.oblazo.xgll.card.model.VideoModel;
import com.oblazo.xgll.card.model.entity.PostCard;
import com.oblazo.xgll.card.model.entity.Video;
import com.oblazo.xgll.common.share.ShareActivity;
import com.oblazo.xgll.common.share.ShareEntity;
import com.oblazo.xgll.common.utils.ToastUtil;
import com.oblazo.xgll.common.widget.LoadingDialog;
import com.oblazo.xgll.connect.controller.DiyAddAction;
import com.oblazo.xgll.main.view.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class MadeCardActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	private final static int SELECT_REQUEST_CODE = 0x116;
	
	/**
	 * Static so actionView can hand the card over before the instance exists; onDestroy clears it,
	 * so the next plain launch starts with a new card.
	 */
	private static PostCard mPostCard;
	
	protected EventBus mBus = EventBus.getDefault();
	
	/**
	 * When true, the save button only closes the screen instead of saving again.
	 */
	public static boolean mComeFromDraft;
	
	private LoadingDialog mSendingDialog;
	private Dialog mSendDialog;
	/**
	 * Decides whether a VideoExist event continues into sending (true) or saving (false); the send
	 * button sets it before validating and saveCard clears it.
	 */
	private boolean mSendAfterUpload;
	/**
	 * After a successful save with no share path, true opens MainActivity at 1 and skips finish().
	 */
	private boolean mComeFromBuy;
	
	/**
	 * Created only when an upload reports VideoExist and holds the local file path. On success it
	 * is stored in VideoModel; on error its path is put back on the card.
	 */
	private Video mVideo;

	private ViewPager mPager;
	private TextView mTitle;
	private TextView mPhoto;
	private TextView mModel;
	private TextView mWord;
	private TextView mPresent;
	private TextView mVedio;
	private View mLine1;
	private View mLine2;
	private View mLine3;
	private View mLine4;
	private View mLine5;
	private View[] lines;
	private MakeCardPagerAdapter mAdapter;
	private Button mSend;
	private Button mSave;
	private Button mPreview;
	
	/**
	 * Parallel to mIdList, index for index.
	 */
	private List<String> mPicList = new ArrayList<String>();
	private List<Integer> mIdList = new ArrayList<Integer>();
	
	/**
	 * The passed card replaces any card left over from an earlier instance.
	 */
	public static void actionView(Activity context, PostCard postCard, boolean comeFromDraft) {
		mPostCard = postCard;
		mComeFromDraft = comeFromDraft;
		Intent intent = new Intent(context, MadeCardActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Keeps whatever card is still in mPostCard; initView makes a new one if it is null.
	 */
	public static void actionView(Activity context) {
		mComeFromDraft = false;
		Intent intent = new Intent(context, MadeCardActivity.class);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
	}
	
	@Override
	protected void initView() {
		// Paired with unregister in onDestroy; CardEvent results reach onEventMainThread only
		// while registered.
		mBus.register(this);
		setContentView(R.layout.ac_madecard);
		
		if (mPostCard == null) {
			mPostCard = new PostCard();
		}
		
		// A comma list such as "a.jpg,b.jpg" gives mPicList [a.jpg, b.jpg] and mIdList [-1, -2];
		// the pre-decrement makes the first id -1.
		if (Strings.isNotEmpty(mPostCard.getUsePhotos())) {
			String[] photoPath = mPostCard.getUsePhotos().split(",");
			int photoId = 0;
			for (String path : photoPath) {
				mPicList.add(path);
				mIdList.add(--photoId);
			}
		}
		
		// Sender fields are always overwritten with the current account, draft cards included.
		mPostCard.setFromId(Account.Instance(this).getmUserBean().getUserId());
		mPostCard.setFromName(Account.Instance(this).getmUserBean().getUserName());
		mPostCard.setFromPhoto(Account.Instance(this).getmUserBean().getPhoto());
		
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.rl_btn).setVisibility(View.GONE);
		
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText(R.string.made_card);

		mPager = (ViewPager)findViewById(R.id.vp_main);
		// With five pages, a limit of 5 keeps every page fragment alive while switching tabs.
		mPager.setOffscreenPageLimit(5);
		mAdapter = new MakeCardPagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mAdapter);
		
		mPhoto = (TextView) findViewById(R.id.tv_photo);
		mPhoto.setOnClickListener(this);
		mModel = (TextView) findViewById(R.id.tv_model);
		mModel.setOnClickListener(this);
		mWord = (TextView) findViewById(R.id.tv_word);
		mWord.setOnClickListener(this);
		mPresent = (TextView) findViewById(R.id.tv_present);
		mPresent.setOnClickListener(this);
		mVedio = (TextView) findViewById(R.id.tv_vedio);
		mVedio.setOnClickListener(this);
		
		mLine1 = findViewById(R.id.line1);
		mLine2 = findViewById(R.id.line2);
		mLine3 = findViewById(R.id.line3);
		mLine4 = findViewById(R.id.line4);
		mLine5 = findViewById(R.id.line5);
		lines = new View[] {mLine1, mLine2, mLine3, mLine4, mLine5};
		
		mSend = (Button) findViewById(R.id.bt_send);
		mSend.setOnClickListener(this);
		mSave = (Button) findViewById(R.id.bt_save);
		mSave.setOnClickListener(this);
		mPreview = (Button) findViewById(R.id.bt_preview);
		mPreview.setOnClickListener(this);
		
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				for (View view : lines) {
					view.setVisibility(View.GONE);
				}
				// lines has five entries, matching the adapter's page count, so every position has
				// a bar to show.
				lines[position].setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}
	
	public PostCard getPostCard() {
		return mPostCard;
	}
	
	public List<String> getPicList() {
		return mPicList;
	}
	
	public List<Integer> getIdList() {
		return mIdList;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBus.unregister(this);
		
		mPostCard = null;
	}
	
	@Override
	protected void initAction() {
		addAction("save_postcard", new SaveCardAction(this, mBus));
		addAction("send_postcard", new SendCardAction(this, mBus, 0));
		addAction("video_upload", new VideoUploadAction(this, mBus));
		addAction("add_receiver", new DiyAddAction(this, mBus));
	}
	
	@Override
	protected void removeActions() {
		removeAction("save_postcard");
		removeAction("send_postcard");
		removeAction("video_upload");
		removeAction("add_receiver");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Recreates the card if the static field was cleared while this instance was still in use.
		if (mPostCard == null) {
			mPostCard = new PostCard();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_photo:
			mPager.setCurrentItem(0);
			break;
		case R.id.tv_model:
			mPager.setCurrentItem(1);
			break;
		case R.id.tv_word:
			mPager.setCurrentItem(2);
			break;
		case R.id.tv_present:
			mPager.setCurrentItem(3);
			break;
		case R.id.tv_vedio:
			mPager.setCurrentItem(4);
			break;
		case R.id.bt_send:
			// Set before validation, so any VideoExist that follows continues into sending even if
			// this attempt returns early.
			mSendAfterUpload = true;
			if (Strings.isEmpty(mPostCard.getUsePhotos())) {
				ToastUtil.showToast(this, R.string.please_select_photo);
				return;
			}
			// Unlike saveCard, empty title and content are filled with hint strings here rather
			// than rejected.
			if (Strings.isEmpty(mPostCard.getTupTiltle())) {
				mPostCard.setTupTiltle(getString(R.string.create_card_text_title_hint));
			}
			if (Strings.isEmpty(mPostCard.getTupContent())) {
				mPostCard.setTupContent(getString(R.string.create_card_text_content_hint));
			}
			// When toId is 0 there is no linked recipient, so a phone number is required and must
			// pass isPhone.
			if (mPostCard.getToId() == 0 && TextUtils.isEmpty(mPostCard.getToPhone())) {
				ToastUtil.showToast(this, R.string.please_write_receiver);
				return;
			}
			if (mPostCard.getToId() == 0 && !StringUtils.isPhone(mPostCard.getToPhone())) {
				ToastUtil.showToast(this, R.string.login_error_phone_str);
				return;
			}
			// Sending to another user first asks for confirmation; sending to yourself goes
			// straight to sendCard.
			if (mPostCard.getToId() != Account.Instance(this).getmUserBean().getUserId()) {
				showSendDialog();
			} else {
				sendCard();
			}
			break;
		case R.id.bt_save:
			// A draft card is not saved again; the screen just closes.
			if (mComeFromDraft) {
				finish();
			} else {
				saveCard(false);
			}
			break;
		case R.id.bt_preview:
			if (Strings.isEmpty(mPostCard.getUsePhotos())) {
				ToastUtil.showToast(this, R.string.please_select_photo);
				return;
			}
			if (Strings.isEmpty(mPostCard.getFormworkName())) {
				ToastUtil.showToast(this, R.string.please_select_model);
				return;
			}
			// If the state is still 0, the cached template page saves first. The state is then set
			// to 2 in every case before the preview opens.
			if (mPostCard.getTupState() == 0) {
				((ModelFragment) mAdapter.getItem(1)).saveCard();
			}
			mPostCard.setTupState(2);
			PostCardActivity.actionView(this, mPostCard);
			break;
		// The buttons of the confirmation dialog built in showSendDialog use this activity as
		// their listener, so they land here.
		case R.id.tv_send:
			mSendDialog.cancel();
			sendCard();
			break;
		case R.id.tv_send_cancle:
			mSendDialog.cancel();
			break;
		default:
			break;
		}
	}
	
	/**
	 * There are three paths: no video sends at once; a video path unknown to VideoModel is
	 * uploaded first, and VideoExist resumes the send; a known video has its stored path put on
	 * the card and is sent directly.
	 */
	private void sendCard() {
		initSendingDialog();
		if (TextUtils.isEmpty(mPostCard.getTupVideo())) {
			mSendingDialog.setMsg(getString(R.string.send_loading));
			doAction("send_postcard", mPostCard, mPicList, mIdList);
		} else {
			Video video = VideoModel.Instance(this).selectVideoFromPath(mPostCard.getTupVideo());
			if (video == null) {
				mSendingDialog.setMsg(getString(R.string.video_upload_loading));
				doAction("video_upload", mPostCard.getTupVideo());
			} else {
				mSendingDialog.setMsg(getString(R.string.send_loading));
				mPostCard.setTupVideo(video.getVideoPath());
				doAction("send_postcard", mPostCard, mPicList, mIdList);
			}
		}
	}
	
	/**
	 * Public with a flag so other code can save and choose where to go afterwards. Saving needs
	 * photos and a title, and both are rejected when empty.
	 */
	public void saveCard(boolean comeFromBuy) {
		mComeFromBuy = comeFromBuy;
		mSendAfterUpload = false;
		if (Strings.isEmpty(mPostCard.getUsePhotos())) {
			ToastUtil.showToast(this, R.string.please_select_photo);
			return;
		}
		if (Strings.isEmpty(mPostCard.getTupTiltle())) {
			ToastUtil.showToast(this, R.string.please_write_title);
			return;
		}
		initSendingDialog();
		if (TextUtils.isEmpty(mPostCard.getTupVideo())) {
			mSendingDialog.setMsg(getString(R.string.save_loading));
			doAction("save_postcard", mPostCard, mPicList, mIdList);
		} else {
			Video video = VideoModel.Instance(this).selectVideoFromPath(mPostCard.getTupVideo());
			if (video == null) {
				mSendingDialog.setMsg(getString(R.string.video_upload_loading));
				doAction("video_upload", mPostCard.getTupVideo());
			} else {
				mSendingDialog.setMsg(getString(R.string.save_loading));
				mPostCard.setTupVideo(video.getVideoPath());
				doAction("save_postcard", mPostCard, mPicList, mIdList);
			}
		}
	}
	
	/**
	 * A new non-cancelable dialog is shown for each attempt and stays until OperateOk or
	 * OperateError cancels it.
	 */
	private void initSendingDialog() {
		mSendingDialog = new LoadingDialog(this);
		mSendingDialog.setCancelable(false);
		mSendingDialog.setCanceledOnTouchOutside(false);
		mSendingDialog.show();
	}
	
	private void showSendDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.di_send_postcard, null);
		TextView tv_receiver = (TextView) view.findViewById(R.id.tv_receiver);
		tv_receiver.setText(mPostCard.getToName() + "(" + mPostCard.getToPhone() + ")");
		TextView tv_send = (TextView) view.findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		TextView tv_send_cancle = (TextView) view.findViewById(R.id.tv_send_cancle);
		tv_send_cancle.setOnClickListener(this);
		mSendDialog = new Dialog(this, R.style.dialog);
		mSendDialog.setContentView(view);
		mSendDialog.show();
	}
	
	public void onEventMainThread(CardEvent event) {
		switch (event.state) {
		case CardEvent.OperateOk:
			mSendingDialog.cancel();
			ToastUtil.showToast(this, event.msg);
			// mVideo is set only when this flow uploaded a video. Any entry videoIsExist finds for
			// the local path is deleted before the new one is added, so only one record per local
			// path is kept.
			if (!TextUtils.isEmpty(mPostCard.getTupVideo()) && mVideo != null) {
				mVideo.setVideoPath(mPostCard.getTupVideo());
				mVideo.setLength(mPostCard.getTupVideoLength());
				mVideo.setName(mPostCard.getFromName() + System.currentTimeMillis() + ".mp4");
				mVideo.setTime(System.currentTimeMillis());
				Video video = VideoModel.Instance(this).videoIsExist(mVideo.getPath());
				if (video != null) {
					VideoModel.Instance(this).deleteVideo(video);
				}
				VideoModel.Instance(this).addVideo(mVideo);
			}
			// A non-null path becomes the share content and marks a sent card. A null path is a
			// plain save.
			if (event.path != null) {
				sendBroadcast(new Intent("update_postcard_action"));
				MobclickAgent.onEvent(this, "make_card_send");
				Map<String, String> map = new HashMap<String, String>();
				map.put("postmarkId", mPostCard.getTpmId() + "");
				map.put("postmarkName", mPostCard.getPostmarkName());
				MobclickAgent.onEvent(this, "postmark_used_counts", map);
				Map<String, String> map2 = new HashMap<String, String>();
				map2.put("formworkId", mPostCard.getFormworkId() + "");
				map2.put("formworkName", mPostCard.getFormworkName());
				MobclickAgent.onEvent(this, "postcard_model_used_counts", map2);
				// A phone-only recipient is added as a receiver named "XGLL" plus the phone, for
				// example "XGLL5551234".
				if (mPostCard.getToId() == 0) {
					UserBean user = new UserBean();
					user.setUserName("XGLL" + mPostCard.getToPhone());
					user.setPhone(mPostCard.getToPhone());
					doAction("add_receiver", user);
				}
				if (mPostCard.getToId() != Account.Instance(this).getmUserBean().getUserId()) {
					ShareEntity share = new ShareEntity();
					share.setTitle(mPostCard.getToPhone());
					share.setContent(event.path);
					share.setShareType(4);
					share.setShareId(mPostCard.getTupId());
					ShareActivity.actionView(this, share);
				}
			} else {
				// The break skips finish() below, so this screen stays open under MainActivity.
				if (mComeFromBuy) {
					MainActivity.actionView(this, 1);
					break;
				}
			}
			finish();
			break;
		// event.msg carries the uploaded video path. The local path is kept in mVideo before the
		// card's path is replaced.
		case CardEvent.VideoExist:
			mVideo = new Video();
			mVideo.setPath(mPostCard.getTupVideo());
			mPostCard.setTupVideo(event.msg);
			if (mSendAfterUpload) {
				mSendingDialog.setMsg(getString(R.string.send_loading));
				doAction("send_postcard", mPostCard, mPicList, mIdList);
			} else {
				mSendingDialog.setMsg(getString(R.string.save_loading));
				doAction("save_postcard", mPostCard, mPicList, mIdList);
			}
			break;
		// Restoring the local path means a retry checks VideoModel again and uploads again, rather
		// than sending a half-finished state.
		case CardEvent.OperateError:
			mSendingDialog.cancel();
			if (mVideo != null) {
				mPostCard.setTupVideo(mVideo.getPath());
			}
			mVideo = null;
			if (!TextUtils.isEmpty(event.msg)) {
				ToastUtil.showToast(this, event.msg);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled. Photo selection is passed to the cached page 0
		// fragment, which is the same instance the pager shows.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_REQUEST_CODE:
				mAdapter.getItem(0).onActivityResult(requestCode, resultCode, data);
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	/**
	 * Lets pages or callers switch tabs; the page listener then moves the indicator bar.
	 */
	public void setSelected(int position) {
		mPager.setCurrentItem(position);
	}
}
