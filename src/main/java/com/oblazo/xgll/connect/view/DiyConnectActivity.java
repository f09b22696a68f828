/*
 * Lets the user look up another user by phone number and add the result as a friend. Each edit of
 * the search field runs the "diy_search_connect" action, and the add button runs "diy_add_connect"
 * with the last user found. Both actions are registered in initAction, removed in removeActions,
 * and report back as DiySearchEvent and DiyAddEvent on the event bus. The activity listens to the
 * bus only between onResume and onPause, and its handlers switch the result and error views and
 * toast server messages.
 */
package com.oblazo.xgll.connect.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.entity.UserBean;
import com.oblazo.xgll.common.widget.ClearEditText;
import com.oblazo.xgll.common.widget.RoundImageView;
import com.oblazo.xgll.connect.controller.DiyAddAction;
import com.oblazo.xgll.connect.controller.DiySearchAction;

/**
 * 通过手机号，添加好友
 */
public class DiyConnectActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext = this;
    private EventBus mBus = EventBus.getDefault();

    private TextView mTopMid;
    private TextView mTopRight;
    private LinearLayout mTopBack;

    private ClearEditText mSearchEt;
    private LinearLayout mSearchResult;
    private TextView mErrorContent;

    private Button mAddConnect;

    private ImageView mHead;
    private TextView mName;
    private TextView mPhone;

    /**
     * Last user from a search result; it stays null until a SEARCH_RESULT_HAVE_RE or
     * SEARCH_RESULT_NO_RE event arrives, and the add button sends it as it is.
     */
    private UserBean mUserBean;
    private boolean isRegist;


    @Override
    protected void initView() {
        setContentView(R.layout.ac_diy_connect);

        initTopTitle();

        mHead = (RoundImageView) findViewById(R.id.iv_diy_connect_head);
        mSearchResult = (LinearLayout) findViewById(R.id.ll_diy_connect_content);
        mSearchEt = (ClearEditText) findViewById(R.id.et_diy_connect_search);
        mErrorContent = (TextView) findViewById(R.id.tv_diy_connect_error);
        mAddConnect = (Button) findViewById(R.id.bt_diy_connect_add);

        mName = (TextView) findViewById(R.id.tv_diy_connect_name);
        mPhone = (TextView) findViewById(R.id.tv_diy_connect_phone_num);

        // The result card and the error text both start hidden until a search event arrives.
        hidResultContent(mSearchResult);
        hidResultContent(mErrorContent);

        setListener();
    }

    /**
     * 显示结果不为空的情况
     *
     * @param view 要显示的控件
     */
    private void showResultContent(View view) {
        // Visibility is set only when it differs, so a view already in the wanted state is left
        // untouched.
        if (view.getVisibility() != View.VISIBLE) view.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏结果
     *
     * @param view 要隐藏的控件
     */
    private void hidResultContent(View view) {
        if (view.getVisibility() != View.GONE) view.setVisibility(View.GONE);
    }

    private void setListener() {
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The raw text is passed on every change, so a search starts for each typed or
                // deleted character, and bad or empty input comes back as PHONE_NUM_ERROR or
                // NO_PHONE_NUM events.
                doAction("diy_search_connect", s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mAddConnect.setOnClickListener(this);
    }

    private void initTopTitle() {
        mTopBack = (LinearLayout) findViewById(R.id.ll_back);
        mTopMid = (TextView) findViewById(R.id.tv_title);
        mTopMid.setText(R.string.diy_connect_title);
        mTopRight = (TextView) findViewById(R.id.textview);
        // INVISIBLE hides the right-hand text but keeps the space it takes in the title bar.
        mTopRight.setVisibility(View.INVISIBLE);

        mTopBack.setOnClickListener(this);
    }

    @Override
    protected void initAction() {
        // These keys must match the strings passed to doAction in setListener and onClick.
        addAction("diy_search_connect", new DiySearchAction(mContext, mBus));
        addAction("diy_add_connect", new DiyAddAction(mContext, mBus));
    }

    @Override
    protected void removeActions() {
        removeAction("diy_search_connect");
        removeAction("diy_add_connect");
    }

    public void onEventMainThread(DiyAddEvent event) {
        switch (event.mState) {
            case DiyAddEvent.NET_STATE_ERROR://网络错误
                Toast.makeText(mContext, event.msg, Toast.LENGTH_SHORT).show();
                break;
            case DiyAddEvent.ADD_OK_RE:
                Toast.makeText(mContext, event.msg, Toast.LENGTH_SHORT).show();
                // The activity closes first and then opens the detail screen with the added user
                // under "add_connect_bean".
                finish();
                ConnectDetailActivity.actionView(mContext, "add_connect_bean", event.mResult);
                break;
            case DiyAddEvent.MSG_ERROR:
                Toast.makeText(mContext, event.msg, Toast.LENGTH_SHORT).show();
                break;
            case DiyAddEvent.ADD_OK_NO_RE:
                // An unregistered user gets no visible reaction here.
                break;
        }
    }

    public void onEventMainThread(DiySearchEvent event) {
        switch (event.mState) {

            case DiySearchEvent.PHONE_NUM_ERROR://手机号格式错误
                // A malformed number shows the error text and hides any earlier result card.
                showResultContent(mErrorContent);
                hidResultContent(mSearchResult);
                break;
            case DiySearchEvent.NO_PHONE_NUM://无手机号
                // An empty field clears both views.
                hidResultContent(mErrorContent);
                hidResultContent(mSearchResult);
                break;
            case DiySearchEvent.MSG_ERROR://服务器错误返回
                Toast.makeText(mContext, event.msg, Toast.LENGTH_SHORT).show();
                break;
            case DiySearchEvent.SEARCH_RESULT_HAVE_RE://有传入号码的用户记录，有用户名，头像
                isRegist = true;
                mUserBean = event.mResult;

                ImageLoad.disPlay(mUserBean.getPhoto(), mHead, R.drawable.home_head);
                // An empty user name or phone is shown as an empty string.
                mName.setText(Strings.isEmpty(mUserBean.getUserName()) ? "" : mUserBean.getUserName());
                mPhone.setText(Strings.isEmpty(mUserBean.getPhone()) ? "" : mUserBean.getPhone());

                showResultContent(mSearchResult);
                hidResultContent(mErrorContent);

                break;
            case DiySearchEvent.CONNECT_TIME_OUT:

                // Timeout and network messages only replace the error text without changing its
                // visibility, so they appear only if an earlier malformed-number event left it
                // visible.
                mErrorContent.setText(event.msg);
                break;
            case DiySearchEvent.NET_STATE_ERROR://检查网络

                mErrorContent.setText(event.msg);
                break;
            case DiySearchEvent.SEARCH_RESULT_NO_RE://查询号码没有用户记录

                isRegist = false;
                mUserBean = event.mResult;
                // An unregistered number has no photo, so the default head is shown along with the
                // name and phone from the result.
                mHead.setImageResource(R.drawable.home_head);
                mName.setText(mUserBean.getUserName());
                mPhone.setText(mUserBean.getPhone());

                showResultContent(mSearchResult);
                hidResultContent(mErrorContent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Search and add events are received only while this activity is in the foreground.
        mBus.register(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        mBus.unregister(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.bt_diy_connect_add:
                // Sends whatever user the latest search returned.
                doAction("diy_add_connect", mUserBean);
                break;
        }
    }
}
