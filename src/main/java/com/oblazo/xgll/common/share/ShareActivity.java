/*
 * Shows a share sheet for one ShareEntity and sends it to Weibo, QQ, WeChat chat, WeChat Moments
 * or SMS. A caller stores the entity in a static field through actionView before the activity
 * starts, and onCreate reads it to decide which targets to offer. Each SDK reports back through
 * its own callback: onResponse for Weibo, qqShareListener for QQ, and shareOk via WXEntryActivity
 * for WeChat. Each success path returns RESULT_OK with the entity's shareId and finishes.
 * Thumbnails are shrunk with scaleImg and, for WeChat, cropped and JPEG-compressed by
 * bmpToByteArray.
 */
package com.oblazo.xgll.common.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblazo.kernel.log.LogUtils;
import com.oblazo.kernel.util.FileUtils;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.utils.ToastUtil;
import com.oblazo.xgll.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ShareActivity extends Activity implements View.OnClickListener, WXEntryActivity.OnShareListener, IWeiboHandler.Response{
	/**
	 * Static so actionView can hand the entity over without putting it in the Intent; it must be
	 * set before onCreate runs, and a later actionView call replaces it for any instance still
	 * open.
	 */
	private static ShareEntity mShare;
	private IWXAPI wxApi;
	private IWeiboShareAPI mWeiboShareAPI = null;
	private Tencent mTencent;
	private String mAppid="YOUR_QQ_APP_ID"; 
	
	/**
	 * The requestCode overload lets the caller receive the RESULT_OK and shareId that the success
	 * callbacks set; the other overload starts the sheet without expecting a result.
	 */
	public static void actionView(Activity context,ShareEntity share, int requestCode){
		mShare = share;
		Intent intent = new Intent(context, ShareActivity.class);
		context.startActivityForResult(intent , requestCode);
	}
	public static void actionView(Activity context,ShareEntity share){
		mShare = share;
		Intent intent = new Intent(context , ShareActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_share);
		// -1 is MATCH_PARENT, so the window fills the screen in both directions.
		getWindow().setLayout(-1, -1);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		// Only a recreated activity checks its launching Intent for a Weibo reply here; replies
		// delivered to a running instance arrive through onNewIntent.
		if (savedInstanceState != null) 
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		if (mTencent == null)
			mTencent = Tencent.createInstance(mAppid, getApplicationContext());
		
		LinearLayout llSina = (LinearLayout) findViewById(R.id.ll_sina);
		LinearLayout llQQ = (LinearLayout) findViewById(R.id.ll_qq);
		LinearLayout llWeChat = (LinearLayout) findViewById(R.id.ll_wechat);
		llWeChat.setOnClickListener(this);
		LinearLayout llWeCircle = (LinearLayout) findViewById(R.id.ll_wecircle);
		// Without a bitmap only WeChat and SMS stay usable: the Weibo, QQ and Moments entries are
		// hidden and never get a click listener.
		if(mShare.getBitmap() == null){
			llSina.setVisibility(View.GONE);
			llQQ.setVisibility(View.GONE);
			llWeCircle.setVisibility(View.GONE);
			LinearLayout llMsg = (LinearLayout) findViewById(R.id.ll_msg);
			llMsg.setVisibility(View.VISIBLE);
			llMsg.setOnClickListener(this);
		}else{
			llSina.setOnClickListener(this);
			llQQ.setOnClickListener(this);
			llWeCircle.setOnClickListener(this);
		}	
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_share_cancel);
		rl.setOnClickListener(this);
		// Registers this instance so WXEntryActivity can call shareOk when WeChat reports success.
		WXEntryActivity.setListener(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}
	
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Only code 0 sets a result and finishes; the other codes just log and leave the sheet
		// open.
		switch (baseResp.errCode) {
		case 0:
			// 分享成功
			LogUtils.e("微博回调返回=============================微博成功");
			Intent it = getIntent();
			it.putExtra("shareId", mShare.getShareId());
			setResult(RESULT_OK, it);
			finish();
			break;
		case 1:
			// 用户取消分享
			LogUtils.e("微博回调返回=============================2");
			break;
		case 2:
			// 分享失败
			LogUtils.e("微博回调返回=============================3");
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_msg:
			// The title goes into the smsto address part and the content into sms_body.
			Uri smsuri = Uri.parse("smsto:"+mShare.getTitle());
			Intent smsit = new Intent(Intent.ACTION_SENDTO, smsuri);
			smsit.putExtra("sms_body", mShare.getContent());
			startActivity(smsit);
			break;
		case R.id.ll_sina://分享至微博
			shareToWB();
			break;
		case R.id.ll_qq://分享至qq
			shareToQQ();
			break;
		case R.id.ll_wechat://分享至微信
			// With a bitmap there is no break, so a WeChat tap sends a chat request and then falls
			// through to send a Moments request as well; without one it stops after the chat
			// request.
			shareToWX(false);
			if(mShare.getBitmap() == null){
				return;
			}
			// 有图片时继续分享至朋友圈
		case R.id.ll_wecircle://分享至微信朋友圈
			shareToWX(true);
			break;
		case R.id.rl_share_cancel:
			finish();
			break;
		}
	}
	/**
	 * 分享至微博
	 */
	private void shareToWB(){
		WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = "";
        mediaObject.title = "" + mShare.getTitle();
        mediaObject.description = mShare.getContent();
        // The thumbnail is the entity bitmap scaled to fit within 60 by 60 pixels.
        mediaObject.setThumbImage(scaleImg(mShare.getBitmap(),60,60));
        mediaObject.actionUrl = mShare.getUrl() + "";
        // 初始化从第三方到微博的消息请求
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.mediaObject = mediaObject;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        
		// If the installed Weibo app supports the share API, the request goes straight to it;
		// otherwise it is sent with auth info and the saved access token, which is an empty string
		// when none is stored.
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			mWeiboShareAPI.sendRequest(this, request);
		} else {
			AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.share.example",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
	        String token = "";
	        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
	        if (accessToken != null) {
	        	token = accessToken.getToken();
	        }
	        mWeiboShareAPI.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {
				
				@Override
				public void onWeiboException(WeiboException arg0) {
				}
				
				@Override
				public void onComplete(Bundle bundle) {
					Oauth2AccessToken.parseAccessToken(bundle);
				}
				
				@Override
				public void onCancel() {
				}
			});
		}
	}
	/**
	 * 分享至微信 or 分享至朋友圈
	 * @param isWeCircle  true：是朋友圈，false:微信
	 */
	private void shareToWX(boolean isWeCircle){
		// Both checks show a toast and return before any message is built, so nothing is sent when
		// WeChat is absent or lacks API support.
		if(!wxApi.isWXAppInstalled()) {
			ToastUtil.showToast(this, getResources().getString(R.string.wechat_noinstalled));
	        return;
	    }
	    if(!wxApi.isWXAppSupportAPI()) {
	    	ToastUtil.showToast(this, getResources().getString(R.string.wechat_nosupportapi));
	        return;
	    }
	    WXMediaMessage msg = null;
	    // An entity with a bitmap is shared as a web page link with a compressed thumbnail;
	    // without one it is sent as plain text of the content.
	    if(mShare.getBitmap() != null){
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = mShare.getUrl();
			msg = new WXMediaMessage(webpage);
			msg.title = mShare.getTitle();
			msg.description = mShare.getContent();
			Bitmap thumb = scaleImg(mShare.getBitmap(), 60, 60);
		    msg.thumbData = bmpToByteArray(thumb, true);  // 设置缩略图
		}else{
			WXTextObject textObject = new WXTextObject();
			textObject.text = mShare.getContent();
			msg = new WXMediaMessage();
			msg.mediaObject = textObject;
			msg.description = mShare.getContent();
		}
	    

	    SendMessageToWX.Req req = new SendMessageToWX.Req();
	    // Joins share type and share id with a comma: type 2 and id 15 give "2,15".
	    req.transaction = mShare.getShareType() + "," + mShare.getShareId();//消息标示
	    req.message = msg;
	    // Timeline sends to Moments, and Session sends to a single chat.
	    if(isWeCircle)
	    	req.scene = SendMessageToWX.Req.WXSceneTimeline;
	    else
	    	req.scene = SendMessageToWX.Req.WXSceneSession;
	    wxApi.sendReq(req);
	    
	}
	
	/**
	 * 分享至QQ
	 */
	private void shareToQQ(){
		final Bundle params = new Bundle();
		params.putString("title", mShare.getTitle());
        params.putString("targetUrl", mShare.getUrl());
        params.putString("summary", mShare.getContent());
        params.putString("imageUrl",mShare.getImgUrl());
        doShareToQQ(params);
        return;	        
    }
    private void doShareToQQ(final Bundle params) {
		// 在主线程执行QQ分享
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQQ(ShareActivity.this, params, qqShareListener);
				}
			}
		});
		
	}
    IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			ToastUtil.showToast(ShareActivity.this, "onCancel: ");
		}
		@Override
		public void onComplete(Object response) {
			LogUtils.e("QQ回调返回=============================QQ成功");
			Intent it = getIntent();
			it.putExtra("shareId", mShare.getShareId());
			setResult(RESULT_OK, it);
			finish();
		}
		@Override
		public void onError(UiError e) {
			ToastUtil.showToast(ShareActivity.this, getResources().getString(R.string.share_fail));
		}
    };
	 /*
	 * @ param bmp 获取的bitmap数据
	 * @ param needRecycle 是否回收bmp
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		// x and y both take the shorter side, so the bitmap is cropped to its top-left square: a
		// 60 by 40 thumbnail becomes 40 by 40.
		int x , y;
		if(bmp.getHeight() > bmp.getWidth()){
			x = bmp.getWidth(); y = bmp.getWidth();
		}else{
			x = bmp.getHeight(); y = bmp.getHeight();
		}
        // RGB_565 stores 2 bytes per pixel with no alpha, which the JPEG output cannot carry
        // anyway.
        Bitmap locaBitmap = Bitmap.createBitmap(x, y, Bitmap.Config.RGB_565);
        Canvas locaCanvas = new Canvas(locaBitmap);
        Rect src = new Rect(0, 0,x, y);
        Rect dst = new Rect(0, 0, x, y);
        locaCanvas.drawBitmap(bmp, src, dst, null);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int options = 100;
        // Quality starts at 100 and drops by 10 while the JPEG exceeds 32 KB (32768 bytes) and
        // quality is above 10; at quality 10 the result is returned whatever its size, so the loop
        // compresses at most ten times.
        while(true){
        	locaBitmap.compress(Bitmap.CompressFormat.JPEG, options, output);
        	byte[] result = output.toByteArray();
			if (result.length > 1024*32 && options > 10) {
				options -= 10;
				// Reset discards the previous attempt, since compress appends to the stream.
				output.reset();
			} else {
				// The source bitmap is written to a file under XGLLConfig.PATH before bmp can be
				// recycled, which would leave it unusable.
				FileUtils.bitmapToFile(bmp, XGLLConfig.PATH + "/20150713/");
				if (needRecycle) {
					bmp.recycle();
				}

				// The cropped copy is always recycled; needRecycle governs only the caller's
				// bitmap.
				locaBitmap.recycle();
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return result;
			}
        }
        
    }
	/**
     * 按新的宽高缩放图片
     * 
     * @param bitmap
     * @param newWidth
     * @param newHeight
     * @return
     */
    public Bitmap scaleImg(Bitmap bitmap, int newWidth, int newHeight) {
        if (bitmap == null) {
            return null;
        }
        // 获得图片的宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算缩放比例
        
        Matrix matrix = new Matrix();
        
        // Takes the smaller ratio so the aspect is kept and the image fits inside the box: 300 by
        // 150 gives min(0.2, 0.4) = 0.2, so 60 by 30. Smaller sources are scaled up.
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        float scale = Math.min(scaleWidth, scaleHeight);
        // 取得想要缩放的matrix参数
        matrix.postScale(scale, scale);
        // 得到新的图片
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return bitmap;
    }
    @Override
	public void shareOk() {
    	LogUtils.e("weixin回调返回=============================weixin成功");
    	// Unlike the Weibo and QQ paths, the result is carried by a new Intent rather than the
    	// launching one.
    	Intent it = new Intent();
		it.putExtra("shareId", mShare.getShareId());
		setResult(RESULT_OK, it);
		finish();
	}
	
}
