package com.oblazo.xgll.card.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.application.GBApplication;
import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.util.Timer;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.card.controller.SetPostCardCheckedAction;
import com.oblazo.xgll.card.controller.VideoDownLoadAction;
import com.oblazo.xgll.card.model.VideoModel;
import com.oblazo.xgll.card.model.entity.PostCard;
import com.oblazo.xgll.card.model.entity.Video;
import com.oblazo.xgll.card.util.LetterText;
import com.oblazo.xgll.card.util.Rotate3dAnimation;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.widget.RoundImageView;
import com.oblazo.xgll.connect.view.ConnectDetailActivity;
import com.oblazo.xgll.home.controller.RecallCardAction;
import com.oblazo.xgll.home.model.entity.TimePai;
import com.oblazo.xgll.home.view.CreateTravel2Activity;
import com.oblazo.xgll.home.view.PersonalDetailActivity;
import com.oblazo.xgll.me.view.RecordDetailActivity;
import com.oblazo.xgll.me.view.RefuseCardActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 明信片界面
 */
@SuppressLint("NewApi")
public class PostCardActivity extends BaseActivity implements View.OnClickListener {

    protected EventBus mBus = EventBus.getDefault();

    private TextView tvName, tvForName, tvTime, tvLocation, mBack, mTime;

    private ImageView mStartNor, mStartPress, imgGift, imgGiftNor, imgTurn;

    private FrameLayout mFlCard;

    private RelativeLayout mFront, mVideoRelativeLayout;

    private RoundImageView mReceive;

    private LetterText mLetter;

    private static PostCard mPostCard;

    private ImageView mShare, imgFront, mPostmark,mPicture;

    private LinearLayout mContrary;

    private LinearLayout mGift;

    public static final int DRAW_PRESENT_REQUEST_CODE = 46323;

    public static final int REFUSE_CARD_REQUEST_CODE = 3557;

    public static final int CHECK_SEND_PRESENT_REQUEST_CODE = 55434;

    private LinearLayout llBack, mTurn, mRefuseLayout;

    private ImageView mSwitch;

    private ProgressBar mVideoProgressBar;

    private RelativeLayout mCard;

    private String mTempVideoPath;

    private Bitmap mBitmap, mCardBitmap;

    private TextView mRefuseTextView;

    private boolean isSwitch = false;

    public static void actionView(Context context, PostCard card) {
        mPostCard = card;
        Intent intent = new Intent(context, PostCardActivity.class);
        context.startActivity(intent);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 清除之前的缓存
        ImageLoad.getImageLoader().clearMemoryCache();
        super.onCreate(savedInstanceState);
        if (mPostCard.getTupType() == 1) {
            if (mPostCard.getFromId() != Account.Instance(this).getmUserBean().getUserId()
                    || mPostCard.getFromId() == mPostCard.getToId()) {
                doAction("set_postcard_checked", mPostCard.getTupId());
            }
        }
		if (Strings.isNotEmpty(mPostCard.getTupVideo())) {
			mVideoRelativeLayout = (RelativeLayout) findViewById(R.id.rl_video);
			mTime = (TextView) findViewById(R.id.tv_time);
            mTime.setVisibility(View.VISIBLE);
			mVideoProgressBar = (ProgressBar) findViewById(R.id.progrss);
            mVideoProgressBar.setVisibility(View.VISIBLE);
            // 显示视频
            mVideoRelativeLayout.setVisibility(View.VISIBLE);
            // 隐藏视频图片
            mStartNor.setVisibility(View.GONE);
            // 显示视频播放图标
            mStartPress.setVisibility(View.VISIBLE);
            if (mPostCard.getTupState() == 2) {
                mTempVideoPath = mPostCard.getTupVideo();
                initVideo();
            } else {
                Video video = VideoModel.Instance(this).selectVideoFromVideoPath(mPostCard.getTupVideo());
                if (video != null) {
                    // 存在数据库中
                    mPostCard.setTupVideoLength(video.getLength());
                    mTempVideoPath = video.getPath();
                    initVideo();
                } else {
                    // 不存在
                    doAction("video_download", mPostCard.getFromName(), mPostCard.getTupVideo());
                }
            }
        }
    }

    @Override
    protected void initView() {
        mBus.register(this);
        setContentView(R.layout.ac_postcard);

        llBack = (LinearLayout) findViewById(R.id.ll_back);
        llBack.setOnClickListener(this);

        mCard = (RelativeLayout) findViewById(R.id.rl_card);

        mFlCard = (FrameLayout) findViewById(R.id.fl_card);

        findViewById(R.id.ic_top);

        // video pic
        mStartNor = (ImageView) findViewById(R.id.iv_start_nor);
        // video start
        mStartPress = (ImageView) findViewById(R.id.iv_start);
        mStartPress.setOnClickListener(this);

        // tv_Name
        tvName = (TextView) findViewById(R.id.tv_Name);
        // tv_time
        tvTime = (TextView) findViewById(R.id.tv_pocstcard_Time);
        // tv_ForName
        tvForName = (TextView) findViewById(R.id.tv_forName);
        // tv_Location
        tvLocation = (TextView) findViewById(R.id.tv_location);

        // rl_front
        mFront = (RelativeLayout) findViewById(R.id.rl_front);
        mPicture = (ImageView) findViewById(R.id.img_picture);
        mPicture.setOnClickListener(this);
        // img_share
        mShare = (ImageView) findViewById(R.id.img_share);
        mShare.setOnClickListener(this);
        // img_switch
        mSwitch = (ImageView) findViewById(R.id.img_switch);
        mSwitch.setOnClickListener(this);

        // postmark
        mPostmark = (ImageView) findViewById(R.id.iv_postmark);
        mPostmark.setOnClickListener(this);

        // ll_turn
        mTurn = (LinearLayout) findViewById(R.id.ll_turn);
        mTurn.setOnClickListener(this);

        // imgTurn
        imgTurn = (ImageView) findViewById(R.id.img_turn);
        imgTurn.setOnClickListener(this);

        // imgFront
        imgFront = (ImageView) findViewById(R.id.img_front);
        imgFront.setOnClickListener(this);

        // ll_contrary
        mContrary = (LinearLayout) findViewById(R.id.ll_contrary);

        // iv_receive
        mReceive = (RoundImageView) findViewById(R.id.iv_receive);
        mReceive.setOnClickListener(this);
        // lt_letter
        mLetter = (LetterText) findViewById(R.id.lt_letter);
        // ll_refused
        mRefuseLayout = (LinearLayout) findViewById(R.id.ll_refuse_cancel);
        mRefuseLayout.setOnClickListener(this);
        // tv_refused
        mRefuseTextView = (TextView) findViewById(R.id.tv_refuse_cancel);

        // img_gift_nor
        imgGiftNor = (ImageView) findViewById(R.id.iv_gift_nor);
        // img_gift
        imgGift = (ImageView) findViewById(R.id.iv_gift);
        imgGift.setOnClickListener(this);

        // 加载邮戳
        ImageLoad.disPlay(XGLLConfig.FILE_ROOT + mPostCard.getTpmPhoto(), mPostmark, R.drawable.postmark);
        if (mPostCard.getTupState() == 2) {
            // 本地数据
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inScaled = false;
            mCardBitmap = BitmapFactory.decodeFile(mPostCard.getCombinPhoto(), option);
            mFront.setBackgroundDrawable(new BitmapDrawable(mCardBitmap));
            if (mPostCard.getOrderList() == null || mPostCard.getOrderList().size() == 0) {
                // 显示普通礼品
                imgGiftNor.setVisibility(View.VISIBLE);
                imgGift.setVisibility(View.GONE);
            } else {
                // 显示礼品
                imgGiftNor.setVisibility(View.GONE);
                imgGift.setVisibility(View.VISIBLE);
            }
        } else if (mPostCard.getTupState() == 0) {
            // 网络获取地址，多线程下拉数据
            new GetBitmapAsyncTask().execute(XGLLConfig.FILE_ROOT + mPostCard.getCombinPhoto());
            if (mPostCard.getOrderList() == null || mPostCard.getOrderList().size() == 0) {
                // 显示普通礼品
                imgGiftNor.setVisibility(View.VISIBLE);
                imgGift.setVisibility(View.GONE);
            } else {
                // 显示礼品
                imgGiftNor.setVisibility(View.GONE);
                imgGift.setVisibility(View.VISIBLE);
            }
        } else {
            // 服务器数据
            mCardBitmap = getBitmapByPath(XGLLConfig.FILE_ROOT + mPostCard.getCombinPhoto());
            mFront.setBackgroundDrawable(new BitmapDrawable(mCardBitmap));

            if (mPostCard.getGiftCount() == 0) {
                imgGiftNor.setVisibility(View.VISIBLE);
                imgGift.setVisibility(View.GONE);
            } else {
                // 显示已有礼品
                imgGiftNor.setVisibility(View.GONE);
                imgGift.setVisibility(View.VISIBLE);
                // 显示拒收、收下按钮
                mRefuseLayout.setVisibility(View.VISIBLE);
                // 该明信片是别人发给我的
                if (mPostCard.getFromId() != Account.Instance(this).getmUserBean().getUserId()) {
                    if (mPostCard.getTupType() < 4) {
                        mRefuseLayout.setEnabled(true);
                        mRefuseTextView.setText(R.string.refuse);
                    } else if (mPostCard.getTupType() == 4) {
                        mRefuseLayout.setEnabled(false);
                        mRefuseLayout.setBackgroundResource(R.drawable.ac_postcard_refused);
                        mRefuseTextView.setText(R.string.refuse);
                    } else if (mPostCard.getTupType() == 5) {
                        mRefuseLayout.setEnabled(false);
                        mRefuseLayout.setBackgroundResource(R.drawable.ac_postcard_refused);
                        mRefuseTextView.setText(R.string.have_refused);
                    }
                }
            }
            if (mPostCard.getFromId() == Account.Instance(this).getmUserBean().getUserId()) {
                // 显示召回按钮
                mRefuseLayout.setVisibility(View.VISIBLE);
                if (mPostCard.getTupType() == 2) {
                    mRefuseLayout.setEnabled(false);
                    mRefuseLayout.setBackgroundResource(R.drawable.ac_postcard_refused);
                    mRefuseTextView.setText(R.string.recalled);
                } else if (mPostCard.getTupType() < 4) {
                    mRefuseLayout.setEnabled(true);
                    mRefuseTextView.setText(R.string.recalle);
                } else {
                    mRefuseLayout.setEnabled(false);
                    mRefuseLayout.setBackgroundResource(R.drawable.ac_postcard_refused);
                    mRefuseTextView.setText(R.string.recalle);
                }
            }
        }
        // 加载发件人头像
        ImageLoad.disPlay(XGLLConfig.FILE_ROOT + mPostCard.getFromPhoto(), mReceive, R.drawable.home_head);
        // 初始化数据
        // 姓名
        tvName.setText(mPostCard.getFromName());
        // 给谁
        tvForName.setText(mPostCard.getToName());
        // 时间
        tvTime.setText(Timer.number2Str(mPostCard.getCreateTime()));
        // 位置
        tvLocation.setText(mPostCard.getCityName());
        // 语音或文字
        if (!TextUtils.isEmpty(mPostCard.getTupContent())) {
            mLetter.setText(mPostCard.getTupContent());
        }

        if (mCardBitmap != null) {
            mCard.post(new Runnable() {

                @Override
                public void run() {
                }
            });
        }

    }

    /**
     * 视频初始化数据
     */
    private void initVideo() {
        mVideoProgressBar.setMax(mPostCard.getTupVideoLength());
        if (mPostCard.getTupVideoLength() < 10 && mPostCard.getTupVideoLength() >= 0) {
            mTime.setText("00:0" + mPostCard.getTupVideoLength());
        } else if (mPostCard.getTupVideoLength() >= 10) {
            mTime.setText("00:" + mPostCard.getTupVideoLength());
        }
        mBitmap = ThumbnailUtils.createVideoThumbnail(mTempVideoPath, Images.Thumbnails.MICRO_KIND);
    }

    /**
     * 加载背景图片
     */
    private Bitmap getBitmapByPath(final String path) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.NONE).build();
        return ImageLoad.getImageLoader().loadImageSync(path, options);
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
    @SuppressWarnings("deprecation")
    protected void initAction() {
        addAction("video_download", new VideoDownLoadAction(this, mBus));
        addAction("set_postcard_checked", new SetPostCardCheckedAction(this, mBus));
        GBApplication.Instance().addAction("recall_postcard", new RecallCardAction(this, mBus));
    }

    @Override
    protected void removeActions() {
        removeAction("video_download");
        removeAction("set_postcard_checked");
        removeAction("recall_postcard");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBus.unregister(this);
        if (mBitmap != null) {
            mBitmap.recycle();
        }
        GBApplication.Instance().removeAction("share_postcard");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 标题栏
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_finish:
                // 关闭当前页
                onBackPressed();
                break;
            case R.id.iv_postmark:
                // 合作企业
                if (mPostCard.getCompanyId() > 0) {
                    CooperativeEnterpriseActivity.actionView(this, mPostCard.getCompanyId());
                }
                break;
            case R.id.iv_receive:
                // 个人详情页
                if (mPostCard.getFromId() == Account.Instance(this).getmUserBean().getUserId()) {
                    PersonalDetailActivity.actionView(this);
                } else if (mPostCard.getFromId() != 0) {
                    ConnectDetailActivity.actionView(this, "from_made_postcard", mPostCard.getFromId() + "");
                }
                break;

            case R.id.iv_start:
                Video video = new Video();
                video.setPath(mTempVideoPath);
                video.setLength(mPostCard.getTupVideoLength());
                VideoDetailActivity.actionView(this, video);
                break;
            case R.id.iv_gift:
                // 查看礼品
                // 活动礼品,跳转到确认礼品页面
                if (mPostCard.getOrderList() != null && mPostCard.getOrderList().size() != 0) {
                    SendPresentActivity.actionView(this, mPostCard.getOrderList(), CHECK_SEND_PRESENT_REQUEST_CODE);
                } else if (mPostCard.getFromId() != mPostCard.getToId()
                        && mPostCard.getFromId() == Account.Instance(this).getmUserBean().getUserId()) {
                    // 自己发给别人的明信片的礼品
                    PresentActivity.actionView(this, 1, mPostCard.getTupId());
                } else if (mPostCard.getTupType() == 4) {// 点击已拒绝明信片的礼品
                    RecordDetailActivity.actionView(this, mPostCard.getTupId());
                } else {
                    // 领取礼品
                    PresentActivity.actionView(this, 2, mPostCard.getTupId(),
                            DRAW_PRESENT_REQUEST_CODE);
                }
                break;
            case R.id.ll_refuse_cancel:
                if (mPostCard.getFromId() == Account.Instance(this).getmUserBean().getUserId()) {
                    // 召回明信片
                    GBApplication.Instance().doAction("recall_postcard", mPostCard.getTupId());
                } else {
                    // 接受/拒绝
                    RefuseCardActivity.actionView(this, mPostCard.getTupId(), REFUSE_CARD_REQUEST_CODE);
                }
                break;
            case R.id.img_turn:
                // 翻转到下一页
                turnAnimation(true);
                break;
            case R.id.img_front:
                // 翻转到上一页
                turnAnimation(false);
                break;

            case R.id.img_picture:
            	//生成新的明信片
                TimePai tp = new TimePai();
                tp.setTtpTitle(mPostCard.getTupTiltle());
                tp.setContent(mPostCard.getTupContent());
                tp.setCityName(mPostCard.getCityName());
                tp.setPhotos(mPostCard.getUsePhotos());
                tp.setVideoPath(mPostCard.getTupVideo());
                tp.setTravelId(mPostCard.getTupId());
                tp.setUserName(mPostCard.getFromName());
                tp.setLatitude(mPostCard.getLatitude());
             	tp.setLongitude(mPostCard.getLongitude());
            	tp.setTpmPhoto(mPostCard.getTpmPhoto());
              	tp.setPostmark(mPostCard.getTpmId()+"");
                CreateTravel2Activity.actionView(this, tp);
                break;

            case R.id.img_share:
                // 分享
                GBApplication.Instance().doAction("share_postcard", mPostCard.getTupId());
                break;
            case R.id.img_switch:
            	if (!isSwitch){
	            	isSwitch = true;
                    mShare.setVisibility(View.VISIBLE);
                    mPicture.setVisibility(View.VISIBLE);
            	} else {
	            	isSwitch = false;
                    mShare.setVisibility(View.GONE);
                    mPicture.setVisibility(View.GONE);
            	}
                break;
            default:
                break;

        }
    }

    /**
     * 翻转动画效果
     * 
     * @param flag true 翻到反面，false 翻回正面
     */
    private void turnAnimation(final boolean flag) {

        float centerX = mFlCard.getWidth() / 2f;
        float centerY = mFlCard.getHeight() / 2f;

        Rotate3dAnimation rotation;

        if (flag) {

            rotation = new Rotate3dAnimation(this, 360, 270, centerX, centerY, 0f, true);
        } else {
            rotation = new Rotate3dAnimation(this, 0, 90, centerX, centerY, 0f, true);
        }
        rotation.setDuration(500);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Rotate3dAnimation rotation;
                if (flag) {
                    rotation = new Rotate3dAnimation(PostCardActivity.this, 90, 0, centerX, centerY, 0f, true);

                    mFront.setVisibility(View.GONE);
                    mContrary.setVisibility(View.VISIBLE);

                    imgTurn.setVisibility(View.GONE);
                    imgFront.setVisibility(View.VISIBLE);
                } else {
                    rotation = new Rotate3dAnimation(PostCardActivity.this, 270, 360, centerX, centerY, 0f, true);

                    mContrary.setVisibility(View.GONE);
                    mFront.setVisibility(View.VISIBLE);

                    imgTurn.setVisibility(View.VISIBLE);
                    imgFront.setVisibility(View.GONE);
                }

                rotation.setDuration(500);
                rotation.setFillAfter(true);
                rotation.setInterpolator(new AccelerateInterpolator());
                mFlCard.startAnimation(rotation);
            }
        });

        mFlCard.startAnimation(rotation);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case DRAW_PRESENT_REQUEST_CODE:
                    // 收下礼品
                    mPostCard.setTupType(4);
                    // 点击不可用
                    mRefuseLayout.setEnabled(false);
                    // 设置灰色背景
                    mRefuseLayout.setBackgroundResource(R.drawable.ac_postcard_refused);
                    mRefuseTextView.setText(R.string.refuse);
                    // 发送广播，同时接受状态
                    sendBroadcast(new Intent("update_postcard_action"));
                    break;
                case REFUSE_CARD_REQUEST_CODE:
                    // 拒绝
                    finish();
                    break;
                case CHECK_SEND_PRESENT_REQUEST_CODE:
                    // 将拆开的礼品设置成普通礼品
                    imgGiftNor.setVisibility(View.VISIBLE);
                    imgGift.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onEventMainThread(CardOperateEvent event) {
        switch (event.state) {
            case CardOperateEvent.DownloadOk:
                // 下载视频成功
                Toast.makeText(PostCardActivity.this, event.msg, Toast.LENGTH_SHORT).show();
                MediaPlayer mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(event.path);
                    mediaPlayer.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Video v = new Video();
                v.setVideoPath(mPostCard.getTupVideo());
                v.setLength(mediaPlayer.getDuration() / 1000);
                v.setName(mPostCard.getFromName() + System.currentTimeMillis() + ".mp4");
                v.setTime(System.currentTimeMillis());
                v.setPath(event.path);
                VideoModel.Instance(this).addVideo(v);
                mPostCard.setTupVideoLength(v.getLength());
                mTempVideoPath = v.getPath();
                initVideo();
                break;
            case CardOperateEvent.SetStateOk:
                // 设置明信片状态成功
                mPostCard.setTupType(3);
                sendBroadcast(new Intent("update_postcard_action"));
                break;
            case CardOperateEvent.OperateError:
                Toast.makeText(PostCardActivity.this, event.msg, Toast.LENGTH_SHORT).show();
                break;
            case CardOperateEvent.RecallSucess:
                // 召回成功
                mPostCard.setTupType(2);
                // 点击不可用
                mRefuseLayout.setEnabled(false);
                // 设置灰色背景
                mRefuseLayout.setBackgroundResource(R.drawable.ac_postcard_refused);
                mRefuseTextView.setText(R.string.recalled);
                // 发送广播，同时接受状态
                sendBroadcast(new Intent("update_postcard_action"));
                break;
            default:
                break;
        }
    }

    /**
     * 异步获取图片
     */
    private class GetBitmapAsyncTask extends AsyncTask<String, String, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            return ImageLoad.getBitmapByPath(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (result != null) {
                mCardBitmap = result;
                mFront.setBackgroundDrawable(new BitmapDrawable(mCardBitmap));
                mCard.post(new Runnable() {

                    @Override
                    public void run() {
                    }
                });
            }
        }

    }

}
