/*
 * Scans a QR code by handing off to an installed scanner app. initView sends the scan intent in QR
 * mode, and onActivityResult reads SCAN_RESULT, opens an http or https result in a viewer, or
 * shows any other text in a toast. The activity finishes after any result for its request code,
 * and also when no scanner app is installed.
 */
package com.oblazo.xgll.home.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.oblazo.kernel.view.activity.BaseActivity;

/**
 * 扫描二维码：交给已安装的扫码应用（ZXing 条码扫描器公开的 SCAN 意图）去扫，
 * 扫到网址就用浏览器打开，其余内容提示出来
 */
public class ScanningActivity extends BaseActivity {

	/** 扫码应用的意图 */
	private static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
	/**
	 * Only this code is handled in onActivityResult; results for other codes are left to the
	 * superclass.
	 */
	private static final int SCAN_REQUEST_CODE = 4100;

	public static void actionView(Activity context) {
		context.startActivity(new Intent(context, ScanningActivity.class));
	}

	@Override
	protected void initView() {
		Intent intent = new Intent(ACTION_SCAN);
		// These extras are the scanner intent's own keys: QR mode on the way out, SCAN_RESULT on
		// the way back.
		intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
		try {
			startActivityForResult(intent, SCAN_REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "未安装扫码应用", Toast.LENGTH_SHORT).show();
			// Finishing here keeps the user from landing on this activity with nothing to scan.
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SCAN_REQUEST_CODE) {
			// A cancelled scan or missing data gives null. isNetworkUrl(null) is false and
			// TextUtils.isEmpty(null) is true, so that case just finishes.
			String result = (resultCode == RESULT_OK && data != null) ? data.getStringExtra("SCAN_RESULT") : null;
			if (URLUtil.isNetworkUrl(result)) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result)));
			} else if (!TextUtils.isEmpty(result)) {
				Toast.makeText(this, result, Toast.LENGTH_LONG).show();
			}
			finish();
		}
	}

	@Override
	protected void initAction() {
	}

	@Override
	protected void removeActions() {
	}
}
