/*
 * Shows a web page inside the app, with a back button and a loading bar, titled either as purchase
 * notes or as the user agreement. actionView stores the flag in a static field before starting the
 * activity. initView reads that flag to pick the title, then configures the WebView and loads the
 * page. The WebViewClient keeps link navigation inside the same view and shows or hides the
 * progress bar around each page load, while the WebChromeClient feeds load progress into the bar.
 */
package com.oblazo.xgll.good.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.xgll.R;

/**
 * 购买须知 以及用户隐私协议
 * 
 */

public class BuyNoteActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitle;
	private WebView mWbView;
	private ProgressBar mPb;
	/**
	 * 0:购买需知,1:用户隐私协议
	 */
	private static int mFlag;

	/**
	 * The flag is static, so all instances share it and it holds the last value passed here; it
	 * must be set before the activity starts so that initView sees it.
	 */
	public static void actionView(Activity context, int flag) {
		mFlag = flag;
		Intent intent = new Intent(context, BuyNoteActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.ac_buynote);
		findViewById(R.id.ll_back).setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.tv_title);
		// Any flag other than 0 shows the user agreement title.
		if (mFlag == 0) {
			mTitle.setText(R.string.buy_note);
		} else {
			mTitle.setText(R.string.user_deal);
		}
		mWbView = (WebView) findViewById(R.id.wv_buynote);
		mWbView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		mPb = (ProgressBar) findViewById(R.id.pb_loading);
		mWbView.getSettings().setJavaScriptEnabled(true);
		mWbView.getSettings().setDefaultTextEncodingName("UTF-8");
		// Caching is off, so each visit fetches the current page.
		mWbView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWbView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL in this view and returning true keeps clicked links inside the
				// activity.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mPb.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mPb.setVisibility(View.GONE);
			}
		});
		mWbView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				mPb.setProgress(newProgress);
			}
		});
		// The same page loads for both flags. Without the xgll.web system property, a fixed
		// address is used; with it, the configured note root is put before the file name.
		mWbView.loadUrl(System.getProperty("xgll.web") == null ? "http://203.0.113.10:8082/OperaManager/buyCatch.html" : com.oblazo.xgll.common.XGLLConfig.NOTE_ROOT + "buyCatch.html");

	}

	@Override
	protected void initAction() {
	}

	@Override
	protected void removeActions() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

}
