/*
 * Receives WeChat SDK callbacks for share results. onCreate builds the API object and hands it the
 * launching intent, and onNewIntent hands over later intents the same way. onResp reports success
 * to a listener stored in a static field by setListener. Every other code shows a toast, and the
 * activity finishes in every case.
 */
package com.oblazo.xgll.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.oblazo.kernel.log.L;
import com.oblazo.xgll.R;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * Static, so onNewIntent on any instance can reuse the API object made in onCreate.
	 */
	private static IWXAPI mApi;
	/** 监听 */
	private static OnShareListener mListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		L.d(WXEntryActivity.class.getSimpleName(), "WXEntryActivity.onCreate。。。");
		super.onCreate(savedInstanceState);
		mApi = WXAPIFactory.createWXAPI(this, APP_ID, false);
		mApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		L.d(WXEntryActivity.class.getSimpleName(),
				"WXEntryActivity.onNewIntent。。。");
		super.onNewIntent(intent);
		// Keeps getIntent returning the latest intent, not the one that first started the
		// activity.
		setIntent(intent);
		if (mApi != null) {
			mApi.handleIntent(intent, this);
		}
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp resp) {
		L.i("微信分享回调----------------" + resp.errCode);
		// Holds a string resource id for the toast, chosen by the response code.
		int result = 0;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// 成功
			L.i("微信分享回调调用监听----------------" + resp.errCode);
			// setListener must have been called before a successful share response arrives.
			mListener.shareOk();
			finish();
			return;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			// 用户取消
			result = R.string.errcode_cancel;
			Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
			finish();
			return;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			// 用户拒绝授权
			result = R.string.errcode_deny;
			Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
			finish();
			return;
		default:
			result = R.string.errcode_unknown;
			Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
	}

	/**
	 * 设置监听
	 * 
	 * @param listener
	 */
	public static void setListener(OnShareListener listener) {
		// Kept in a static field so it outlives the activity that registered it.
		mListener = listener;
	}

	/** 监听 */
	public interface OnShareListener {
		public void shareOk();
	}

}
