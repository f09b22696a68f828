/*
 * Shows one theme, with its HTML content in a WebView used as the list header, the goods linked to
 * it as list rows, and praise, comment and share counts in a bottom bar. initView builds the views
 * from the theme in mTheme. initAction then registers three named actions and requests the theme's
 * goods. Results come back as ThemeDetailEvent objects over the event bus to onEventMainThread.
 * Praise, comment and share each need a logged-in account, and otherwise the login screen opens.
 * Sharing first loads the theme photo on a background thread and then opens the share screen for a
 * result; a successful share asks the server to update the share count.
 */
package com.oblazo.xgll.recomm.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.google.gson.Gson;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.account.view.LoginActivity;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.share.ShareActivity;
import com.oblazo.xgll.common.share.ShareEntity;
import com.oblazo.xgll.common.utils.ToastUtil;
import com.oblazo.xgll.recomm.controller.GetThemeGoodAction;
import com.oblazo.xgll.recomm.controller.PraiseThemeAction;
import com.oblazo.xgll.recomm.controller.ThemeShareNumAction;
import com.oblazo.xgll.recomm.model.entity.Theme;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ThemeDetailActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Set by actionView before launch and read by every method here. The theme also goes in the
	 * Intent, where initView reads it when the system recreates the screen without actionView.
	 */
	private static Theme mTheme;
	/**
	 * The web content is this list's header and mAdapter supplies its rows.
	 */
	private PullToRefreshListView mListView;
	private ThemeDetailAdapter mAdapter;
	/**
	 * Registered in initView and unregistered in onDestroy.
	 */
	protected EventBus mBus = EventBus.getDefault();
	private WebView mWebView;
	private LinearLayout llAddGood,llComment,llShare;
	private TextView mGoodNum,mCommentNum,mShareNum;
	/**
	 * Request codes that tell the two returning screens apart in onActivityResult.
	 */
	private static final int SHARE_REQUEST_CODE = 1;
	private static final int ADD_COMMENT_COUNT_REQUEST_CODE = 2;
	
	/**
	 * Stores the theme in the static field and in the Intent, then starts the activity.
	 */
	public static void actionView(Activity context,Theme theme){
		// Set before startActivity, so initView finds it non-null and skips parsing the Intent.
		mTheme = theme;
		Intent intent = new Intent(context,ThemeDetailActivity.class);
		// Stored as a Gson JSON string so the theme can be rebuilt from the Intent alone.
		intent.putExtra("theme", new Gson().toJson(theme));
		context.startActivity(intent);
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void initView() {
		// The static field starts out null in a freshly started process, so the theme is rebuilt
		// from the JSON that actionView stored.
		if (mTheme == null) {
			mTheme = new Gson().fromJson(getIntent().getStringExtra("theme"), Theme.class);
		}
		mBus.register(this);

		setContentView(R.layout.ac_themedetail);
		
		LinearLayout llBack = (LinearLayout) findViewById(R.id.ll_back);
		llBack.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(mTheme.getTbsName());
		
		mListView = (PullToRefreshListView) findViewById(R.id.lv_themedetail);
		
		//head
		mWebView = new WebView(this);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		// A plain WebViewClient keeps page navigation inside this WebView rather than handing it
		// to another app.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		// Wide viewport plus overview mode zooms the page out to fit the screen width.
		mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // TEXT_AUTOSIZING exists only from KitKat on, which is why the annotation suppresses the
        // NewApi warning for this guarded call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
        	mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

		// The content is wrapped by getHtmlData. A null base URL means relative links in it have
		// no base to resolve against.
		mWebView.loadDataWithBaseURL(null, getHtmlData(mTheme.getContent()), "text/html; charset=utf-8", "utf-8", null);
		mListView.getRefreshableView().addHeaderView(mWebView);
		// Pull-to-refresh is turned off, so the list only shows rows added through events.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		
		mAdapter = new ThemeDetailAdapter(this);
		mListView.setAdapter(mAdapter);
		
		llAddGood = (LinearLayout) findViewById(R.id.ll_addgood);
		llAddGood.setOnClickListener(this);
		mGoodNum = (TextView) findViewById(R.id.tv_addgood_num);

		llComment = (LinearLayout) findViewById(R.id.ll_comment);
		llComment.setOnClickListener(this);
		mCommentNum = (TextView) findViewById(R.id.tv_comment_num);
		
		llShare = (LinearLayout) findViewById(R.id.ll_share);
		llShare.setOnClickListener(this);
		mShareNum = (TextView) findViewById(R.id.tv_share_num);
		
		initData();
	}

	/**
	 * The viewport meta sets the page to device width and blocks user zooming. The img rule scales
	 * wide images down to the container: a 2000px image on a 1080px screen is drawn at container
	 * width, with its height scaled to match.
	 */
	private String getHtmlData(String bodyHTML) {   
	    String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> "  
	    		+ "<style>img{max-width: 100%; width:auto; height:auto;}</style>"  
	    		+ "</head>";   
	    return "<html>" + head + "<body>" + bodyHTML + "</body></html>";   
	} 

	private void initData() {
		// Appending "" turns the int into text; setText with a bare int would be read as a
		// resource id.
		mGoodNum.setText(mTheme.getPariseNum()+"");
		mCommentNum.setText(mTheme.getReviewNum()+"");
		mShareNum.setText(mTheme.getShareNum()+"");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBus.unregister(this);
	}
	
	@Override
	protected void initAction() {
		// The names given here are the keys used by doAction and removeActions.
		addAction("get_themegood", new GetThemeGoodAction(this, mBus));
		addAction("praise_theme", new PraiseThemeAction(this, mBus));
		addAction("theme_share_num", new ThemeShareNumAction(this, mBus));
		
		// The goods list for this theme is handled when a GoodDataOk event arrives.
		doAction("get_themegood", mTheme.getTbsId());
	}

	@Override
	protected void removeActions() {
		removeAction("get_themegood");
		removeAction("praise_theme");
		removeAction("theme_share_num");
	}

	@Override
	public void onClick(View v) {
		// The map is built on every click, back included, but it is only sent as analytics
		// attributes for praise and comment.
		Map<String,String> modelMap = new HashMap<>();
		modelMap.put("tbsId", mTheme.getTbsId()+"");
		modelMap.put("tbsName", mTheme.getTbsName());
		
		switch (v.getId()) {
		case R.id.ll_back:
			onBackPressed();
			break;
		case R.id.ll_addgood:
			// The event is logged before the login check, so taps by logged-out users are counted
			// too.
			MobclickAgent.onEvent(this, "theme_praise", modelMap);
			if (Account.Instance(this).isLogin()) {
				doAction("praise_theme", mTheme.getTbsId());
			} else {
				LoginActivity.actionView(this);
			}
			break;
		case R.id.ll_comment:
			MobclickAgent.onEvent(this, "theme_comment", modelMap);
			if (Account.Instance(this).isLogin()) {
				// Started for a result so that the comment count can be raised on return.
				ThemeCommentActivity.actionView(this, ADD_COMMENT_COUNT_REQUEST_CODE, mTheme.getTbsId());
			} else {
				LoginActivity.actionView(this);
			}
			break;
		case R.id.ll_share:
			if (Account.Instance(this).isLogin()) {
				// The photo URL is FILE_ROOT followed by the theme's photo path.
				new GetBitmapAsyncTask().execute(XGLLConfig.FILE_ROOT+mTheme.getTbsPhotos());
			} else {
				LoginActivity.actionView(this);
			}
			break;
		default:
			break;
		}
	}

	public void onEventMainThread(ThemeDetailEvent event){
		switch (event.state) {
		case ThemeDetailEvent.NetError:
		case ThemeDetailEvent.OperateFail:
			ToastUtil.showToast(this, event.msg);
			break;
		case ThemeDetailEvent.GoodDataOk:
			mAdapter.addGood(event.list);
			break;
		case ThemeDetailEvent.PraiseOk:
			// Shows the stored count plus one, for example 5 becomes 6. The stored count itself is
			// not changed here.
			int num = mTheme.getPariseNum() + 1;
			mGoodNum.setText(num+"");
			break;
		case ThemeDetailEvent.PraiseFail:
			ToastUtil.showToast(this, event.msg);
			// After a failed praise the button stops taking clicks for the rest of this screen's
			// life.
			llAddGood.setClickable(false);
			break;
		case ThemeDetailEvent.ShareOk:
			// The increment is stored, so repeated shares keep counting: 3 becomes 4, then 5.
			int num1 = mTheme.getShareNum() + 1;
			mTheme.setShareNum(num1);
			mShareNum.setText(num1+"");
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK is ignored, whatever its request code.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case SHARE_REQUEST_CODE:
				ToastUtil.showToast(this, getResources().getString(R.string.share_success));
				// The displayed share count changes only when the ShareOk event arrives
				// afterwards.
				doAction("theme_share_num", mTheme.getTbsId());
				break;
			case ADD_COMMENT_COUNT_REQUEST_CODE:
				// Adds the number of comments posted, defaulting to 0: for example, 12 plus 3
				// shows 15.
				int addCommentCount = data.getIntExtra("addCommentCount", 0);
				mTheme.setReviewNum(mTheme.getReviewNum() + addCommentCount);
				mCommentNum.setText(mTheme.getReviewNum()+"");
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
		}
	}
	
	/**
	 * doInBackground loads the photo off the main thread, and onPostExecute, which runs on the
	 * main thread, builds the share data from it.
	 */
	private class GetBitmapAsyncTask extends AsyncTask<String, String, Bitmap>{

		@Override
		protected Bitmap doInBackground(String... params) {
			// loadImageSync blocks until the image is loaded, which is why it runs in
			// doInBackground.
			return ImageLoad.getImageLoader().loadImageSync(params[0]);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			if (bitmap != null) {
				ShareEntity share = new ShareEntity();
				share.setTitle(mTheme.getTbsName());
				// Html.fromHtml drops the tags, so the share text is plain.
				share.setContent(Html.fromHtml(mTheme.getContent()).toString());
				share.setBitmap(bitmap);
				share.setUrl(XGLLConfig.THEME_SHARE_URL+mTheme.getTbsId());
				share.setImgUrl(XGLLConfig.FILE_ROOT+mTheme.getTbsPhotos());
				share.setShareType(0);
				share.setShareId(mTheme.getTbsId());
				ShareActivity.actionView(ThemeDetailActivity.this, share, SHARE_REQUEST_CODE);
			}else {
				// Without a bitmap the share screen is not opened.
				ToastUtil.showToast(ThemeDetailActivity.this, getResources().getString(R.string.fail_get_share_data));
			}
		}
	}
}
