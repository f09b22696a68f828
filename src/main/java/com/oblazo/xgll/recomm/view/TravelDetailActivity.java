/*
 * Shows one travel post in a WebView with its title, date and share, praise and comment counts,
 * and lets the user comment on it, praise it and share it. actionView stashes the post in a static
 * field and also as JSON in the Intent, and initView reads it, fills the header and loads the
 * body. The body is loaded as wrapped plain HTML, or, for a non-zero source, as a script-enabled
 * template bound to a JavaScript callback. Clicks run named actions registered in initAction, and
 * their results come back as bus events that update the shared post object and the counters.
 * Sharing first loads the cover image off the main thread, then opens the share screen and reports
 * the share only when it returns RESULT_OK.
 */
package com.oblazo.xgll.recomm.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.kernel.util.Timer;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.google.gson.Gson;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.account.view.LoginActivity;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.emoji.EmojiconEditText;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.common.share.ShareActivity;
import com.oblazo.xgll.common.share.ShareEntity;
import com.oblazo.xgll.common.widget.BottomDialog;
import com.oblazo.xgll.good.controller.GetGoodInfoAction;
import com.oblazo.xgll.good.model.entity.Good;
import com.oblazo.xgll.good.view.GoodDetailActivity;
import com.oblazo.xgll.good.view.GoodInfoEvent;
import com.oblazo.xgll.good.view.GoodStoryActivity;
import com.oblazo.xgll.home.controller.TravelDetailJSCallback;
import com.oblazo.xgll.recomm.controller.CommentTravelAction;
import com.oblazo.xgll.recomm.controller.PraiseTravelAction;
import com.oblazo.xgll.recomm.controller.TravelShareNumAction;
import com.oblazo.xgll.recomm.model.entity.Travels;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 游记详情
 */
@SuppressLint("JavascriptInterface")
public class TravelDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 游记详情传递的对象（也放在 Intent 里，系统不经 actionView 重建界面时从那里取）
     */
    private static Travels mTravel;

    private TextView mTravelTittle, // 标题
            mTravelAuthor,          // 作者
            mTime,                  // 时间
            mShareNum,              // 分享数量
            mPraiseNum,             // 点赞数量
            mCommentNum;            // 评论数量

    private WebView mWbView;        // WebView
    private ProgressBar mPb;        // 进度条

    private BottomDialog mDialog;   // 底部对话框
    private ImageView mCancelComm,  // 取消评论
            mSubComm;               // 提交评论
    
    private EmojiconEditText mEtComment;    // 评论编辑框
    private ImageView mIvShare,             // 分享
            mIvPraise;                      // 点赞
    private LinearLayout mLlComment;        // 评论详情按钮
    
    /**
     * Default bus; it is registered in onResume and unregistered in onPause, so the
     * onEventMainThread handlers below receive events only while this screen is in the foreground.
     */
    protected EventBus mBus = EventBus.getDefault();

    // 跳转到该页面
    public static void actionView(Activity context, Travels travel) {
        // Both the static field and the JSON extra carry the post; initView prefers the static one
        // and parses the extra only when the static is null.
        mTravel = travel;
        Intent intent = new Intent(context, TravelDetailActivity.class);
        intent.putExtra("travel", new Gson().toJson(travel));
        context.startActivity(intent);
    }

    /**
     * Wires the header views from mTravel, then picks how to load the body by source. Source 0
     * means plain HTML wrapped by getHtmlData, with zoom and overview layout. Any other source
     * means a template whose placeholders are filled from XGLLConfig and whose scripts can call
     * back into Java.
     */
    @SuppressLint("NewApi")
    @Override
    protected void initView() {
        if (mTravel == null) {
            mTravel = new Gson().fromJson(getIntent().getStringExtra("travel"), Travels.class);
        }
        setContentView(R.layout.ac_traveldetail);

        // 初始化控件
        ((LinearLayout) findViewById(R.id.ll_back)).setOnClickListener(this);
        mCommentNum = (TextView) findViewById(R.id.textview);
        mCommentNum.setOnClickListener(this);
        mTravelTittle = (TextView) findViewById(R.id.tv_traveltittle);
        mTravelAuthor = (TextView) findViewById(R.id.tv_username);
        mTime = (TextView) findViewById(R.id.tv_time);
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        mIvShare.setOnClickListener(this);
        mShareNum = (TextView) findViewById(R.id.tv_share_num);
        mIvPraise = (ImageView) findViewById(R.id.iv_praise);
        mIvPraise.setOnClickListener(this);
        mPraiseNum = (TextView) findViewById(R.id.tv_praise_num);
        mLlComment = (LinearLayout) findViewById(R.id.ll_comment);
        mLlComment.setOnClickListener(this);

        // 赋值
        mTravelTittle.setText(""
                + mTravel.getTravelTitle());
        mTravelAuthor.setText("");
        mTime.setText(""
                + Timer.number2Str(mTravel.getCreateTime()));
        mShareNum.setText(""
                + mTravel.getShareNum());
        mPraiseNum.setText(""
                + mTravel.getPariseNum());
        mPb = (ProgressBar) findViewById(R.id.pb_loading);

        // 加载游记
        mWbView = (WebView) findViewById(R.id.wv_traveldetail);
        mWbView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWbView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links load in this same WebView, and true is returned so the system does not
                // open them elsewhere; the pages they open join the history that onKeyDown walks
                // back through.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The bar is shown when a page starts, is fed 0 to 100 by onProgressChanged, and
                // is hidden when the page finishes.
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
        
        if (mTravel.getSource() == 0) {
            mWbView.getSettings().setUseWideViewPort(true);
            mWbView.getSettings().setSupportZoom(true);
            mWbView.getSettings().setLoadWithOverviewMode(true);
            // TEXT_AUTOSIZING exists only from KitKat (API 19) on; older devices fall back to the
            // NORMAL layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWbView.getSettings().setLayoutAlgorithm(
                        WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            } else {
                mWbView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            }
            mWbView.loadDataWithBaseURL(null, getHtmlData(mTravel.getContent()),
                    "text/html", "utf-8", null);
        } else {
            mWbView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
            mWbView.getSettings().setJavaScriptEnabled(true);
            mWbView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // Fills the template placeholders: ${path} gets WEB_ROOT minus its last character, so
            // a root of "root/" becomes "root", and ${filePath} gets FILE_ROOT unchanged.
            html = mTravel.getContent().replace("${path}",
                    XGLLConfig.WEB_ROOT.substring(0, XGLLConfig.WEB_ROOT.length() - 1));
            html = html.replace("${filePath}",
                    XGLLConfig.FILE_ROOT);
            // The callback is exposed to page scripts under the name travelDetail. It is created
            // only in this branch, and the GoodInfoEvent handler reads its good and flag, so that
            // handler expects a non-zero source.
            mTravelDetailJSCallback = new TravelDetailJSCallback(this);
            mWbView.addJavascriptInterface(mTravelDetailJSCallback, "travelDetail");
            mWbView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }
    
    /**
     * 样式调整
     * @param bodyHTML html样式
     * @return html样式
     */
    private String getHtmlData(String bodyHTML) {
        // The viewport fits the page to the device width with user zoom off. The img rule caps
        // images at 100% of that width and keeps their aspect ratio, so wide photos scale down
        // instead of overflowing.
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through pages opened inside the WebView; only when there is no history
        // does the key reach the default handling, which closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWbView != null && mWbView.canGoBack()) {
            mWbView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBus.register(this);
        // Re-read on every resume, so a review count changed on mTravel while another screen was
        // in front is shown here.
        mCommentNum.setText("" + mTravel.getReviewNum());
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBus.unregister(this);
    }

    @Override
    protected void initAction() {
        // Each action is registered under the name that the doAction calls in this class use;
        // removeActions drops the same four names.
        addAction("get_travel_detail_goodinfo", new GetGoodInfoAction(this, mBus));
        addAction("travel_detail_comment", new CommentTravelAction(this, mBus));
        addAction("travel_detail_praise", new PraiseTravelAction(this, mBus));
        addAction("travel_detail_share", new TravelShareNumAction(this, mBus));
    }

    @Override
    protected void removeActions() {
        removeAction("travel_detail_comment");
        removeAction("travel_detail_praise");
        removeAction("travel_detail_share");
        removeAction("get_travel_detail_goodinfo");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 返回
            case R.id.ll_back:
                finish();
                break;

            // 评论详情
            case R.id.textview:
                TravelCommentActivity.actionView(this, mTravel);
                break;

            // 底部评论对话框
            case R.id.ll_comment:
                if (Account.Instance(this).isLogin()) {
                    // Opens the dialog only if none is open; the cancel listener set in
                    // showBottomDialog resets mDialog to null, so a later tap can open a fresh
                    // one.
                    if (mDialog == null) {
                        showBottomDialog(getBottomView(), this);
                    }
                } else {
                    LoginActivity.actionView(this);
                }
                break;

            // 分享
            case R.id.iv_share:
                // A user who is not logged in is sent to login. Otherwise GetBitmapAsyncTask
                // fetches the cover image and continues the share in its onPostExecute.
                if (Account.Instance(this).isLogin()) {
                    // 获取游记顶部图片
                    new GetBitmapAsyncTask().execute(XGLLConfig.FILE_ROOT + mTravel.getPhotos());
                } else {
                    LoginActivity.actionView(this);
                }
                break;

            // 点赞
            case R.id.iv_praise:
                // Praise sends the post id, plus -1 where the list adapter sends a row position;
                // the result arrives as a TravelEvent.
                doAction("travel_detail_praise", mTravel.getTravelId(), -1);
                break;

            // 底部取消对话框
            case R.id.iv_cancel_comment:
                mDialog.cancel();
                break;

            // 提交评论
            case R.id.iv_sub_comment:
                // Input that is only whitespace trims to empty and is rejected with a toast; any
                // other text is encoded with Http.encode and sent with the post id.
                String content = mEtComment.getText().toString().trim();
                if (content.equals("")) {
                    Toast.makeText(this, R.string.comment_cannot_null, Toast.LENGTH_SHORT).show();
                } else {
                    doAction("travel_detail_comment", mTravel.getTravelId(), Http.encode(content));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化底部对话框
     * 
     * @return 对话框的View
     */
    private View getBottomView() {
        View bottomView = LayoutInflater.from(this).inflate(
                R.layout.di_addcomment,null);
        mCancelComm = (ImageView) bottomView.findViewById(R.id.iv_cancel_comment);
        mCancelComm.setOnClickListener(this);
        mSubComm = (ImageView) bottomView.findViewById(R.id.iv_sub_comment);
        mSubComm.setOnClickListener(this);
        mEtComment = (EmojiconEditText) bottomView.findViewById(R.id.et_comment);
        return bottomView;
    }

    /**
     * 显示底部对话框
     * @param view 对话框的View
     * @param context 上下文
     */
    private void showBottomDialog(View view, Activity context) {
        mDialog = new BottomDialog(this, view);
        // Clearing mDialog on cancel is what lets the comment button open the dialog again.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                mDialog = null;
            }
        });
        mDialog.show();
    }

    // 评论
    public void onEventMainThread(TravelCommentEvent event) {
        switch (event.state) {
            case  TravelCommentEvent.AddOk:
                if (mDialog != null) {
                    mDialog.cancel();
                }
                // On success the local count goes up by one instead of being fetched again, e.g. 7
                // becomes 8. It is stored back on mTravel so that onResume shows the same number.
                int commNum = mTravel.getReviewNum() + 1;
                mTravel.setReviewNum(commNum);
                mCommentNum.setText("" + commNum);
                Toast.makeText(this, R.string.comment_success, Toast.LENGTH_SHORT).show();
                break;
            case  TravelCommentEvent.AddFail:
                Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    // 游记列表事件
    public void onEventMainThread(TravelEvent event) {
        // Handles praise and share results for this post. Failures show the server message, and
        // NetError and DataNull only show a toast.
        switch (event.state) {

            // 网络异常
            case TravelEvent.NetError:
                Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
                break;
            case TravelEvent.DataNull:
                Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
                break;

            case TravelEvent.PraiseOk:
                int pariseNum = mTravel.getPariseNum() + 1;
                mTravel.setPariseNum(pariseNum);
                mPraiseNum.setText("" + pariseNum);
                break;
            case TravelEvent.PraiseFail:
                Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
                // After a failed praise the icon stops taking taps for the rest of this screen's
                // life.
                mIvPraise.setClickable(false);
                break;
            case TravelEvent.ShareOk:
                int shareNum = mTravel.getShareNum() + 1;
                mTravel.setShareNum(shareNum);
                mShareNum.setText("" + shareNum);
                break;
            case TravelEvent.ShareFail:
                Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * 获取str第一个<p></p>之间的内容
     * 
     * @param str html文本
     * @return 去除标签后的内容
     */
    private String getHtmlStr(String str) {
        // A non-greedy match finds the first <p> element's inner text, strips the tags inside it
        // and removes &nbsp;, e.g. "<p class=x>Hi <b>all</b>&nbsp;</p>" gives "Hi all". Without
        // DOTALL the dot does not cross line breaks, so a paragraph split over lines is not
        // matched. With no match the result is "".
        String rgEx = "<p.*?>(.*?)</p>";
        Pattern p = Pattern.compile(rgEx);
        Matcher m = p.matcher(str);
        String msg = "";
        if (m.find()) {
            msg = removeHtmlTag(m.group(1));
            msg = msg.replaceAll("&nbsp;", "");
        }

        return msg;
    }

    /**
     * 去除HTML标签
     * 
     * @param content html文本
     * @return 去除标签后的文本
     */
    private String removeHtmlTag(String content) {
        // Deletes every run from < to the next >; entities such as &amp; are left in place.
        Pattern p = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);
        return p.matcher(content).replaceAll("");
    }

    /**
     * Request code passed to ShareActivity and checked in onActivityResult to tell its result
     * apart from others.
     */
    private static int REQUEST_CODE = 4;
    private String content;
    private String meta;
    private String linkCss;
    private TravelDetailJSCallback mTravelDetailJSCallback;
    /**
     * Body template after the ${path} and ${filePath} substitutions, as loaded into the WebView.
     */
    private String html;
    /**
     * Last good delivered by a GoodInfoEvent; it is also handed to the JavaScript callback.
     */
    private Good mGood;

    /**
     * Loads the share image synchronously on a background thread. onPostExecute runs on the main
     * thread and builds the ShareEntity and opens the share screen, or shows a toast when the
     * image is null.
     */
    private class GetBitmapAsyncTask extends AsyncTask<String, String, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            return ImageLoad.getImageLoader().loadImageSync(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (result != null) {
                ShareEntity share = new ShareEntity();
                share.setTitle(mTravel.getTravelTitle());
                // Html.fromHtml turns the body HTML into plain text for the share, dropping tags
                // and decoding entities.
                share.setContent(Html.fromHtml(mTravel.getContent()).toString());
                share.setBitmap(result);

                share.setUrl(XGLLConfig.TRAVEL_SHARE_URL + mTravel.getTravelId());
                share.setImgUrl(XGLLConfig.FILE_ROOT + mTravel.getPhotos());

                share.setShareType(1);
                share.setShareId(mTravel.getTravelId());
                // Started for a result with REQUEST_CODE so that onActivityResult can count a
                // completed share.
                ShareActivity.actionView(TravelDetailActivity.this, share, REQUEST_CODE);
            } else {
                Toast.makeText(TravelDetailActivity.this, getResources().getString(R.string.fail_get_share_data), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the share screen counts. The counter on screen changes only when
        // the travel_detail_share action reports ShareOk.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            Toast.makeText(this, getString(R.string.share_success), Toast.LENGTH_SHORT).show();
            doAction("travel_detail_share", mTravel.getTravelId(), -1);
        }
    }

    /**
     * States 1 and 3 show the message. State 2 stores the good and opens the screen chosen by the
     * JavaScript callback's flag: 0 for the goods detail, 1 for its story, and nothing for any
     * other flag.
     */
    public void onEventMainThread(GoodInfoEvent event) {
        switch (event.state) {
            case 1:
                Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                mGood = event.mGood;
                mTravelDetailJSCallback.setGood(mGood);
                if (mTravelDetailJSCallback.getFlag() == 0) {
                    GoodDetailActivity.actionView(this, mGood, false);
                } else if (mTravelDetailJSCallback.getFlag() == 1) {
                    GoodStoryActivity.actionView(this, mGood.getGoodsName(), mGood.getStory());
                }
                break;
            case 3:
                Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
            default:
                break;
        }
    }
}
