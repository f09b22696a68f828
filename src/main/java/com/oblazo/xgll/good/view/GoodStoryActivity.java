/*
 * Shows a product story in a WebView, with the title taken from the launch intent. actionView
 * packs the name and story into extras. initView reads them back and substitutes a placeholder
 * string when the story is null or empty. It wraps the story in an HTML page with viewport and
 * image-width styles and loads it with FILE_ROOT as the base URL. Only the back button is handled.
 */
package com.oblazo.xgll.good.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;

/**
 * 商品故事：标题为商品名称，正文(HTML)为商品故事
 */
public class GoodStoryActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The extra keys are private, so actionView is the way to build an intent with matching keys.
	 */
	private static final String NAME_EXTRA = "com.oblazo.xgll.good_name_extra";
	private static final String STORY_EXTRA = "com.oblazo.xgll.good_story_extra";

	private WebView mWbView;

	public static void actionView(Context context, String goodName, String story) {
		Intent intent = new Intent(context, GoodStoryActivity.class);
		intent.putExtra(NAME_EXTRA, goodName);
		intent.putExtra(STORY_EXTRA, story);
		context.startActivity(intent);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.ac_goodstory);
		findViewById(R.id.ll_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra(NAME_EXTRA));

		String story = getIntent().getStringExtra(STORY_EXTRA);
		// TextUtils.isEmpty covers both a missing extra (null) and an empty string.
		if (TextUtils.isEmpty(story)) {
			story = getString(R.string.no_good_story);
		}
		mWbView = (WebView) findViewById(R.id.wv_goodstory);
		mWbView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWbView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 图片宽度适应屏幕；故事中的相对路径按文件服务器地址解析
		String meta = "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,user-scalable=no\"/>";
		// Stretches every image to the page width with proportional height; !important overrides
		// any inline sizes.
		String css = "<style type=\"text/css\">img{width:100% !important;height:auto !important;}body{margin:15px;line-height:1.6;}</style>";
		String html = "<html><head>" + meta + css + "</head><body>" + story + "</body></html>";
		// Relative src and href paths in the story resolve against FILE_ROOT; the declared charset
		// is UTF-8, the same as the default encoding set above.
		mWbView.loadDataWithBaseURL(XGLLConfig.FILE_ROOT, html, "text/html", "utf-8", null);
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
			finish();
			break;
		default:
			break;
		}
	}
}
