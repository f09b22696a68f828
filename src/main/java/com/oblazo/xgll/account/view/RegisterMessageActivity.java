/*
 * Runs the second registration step: it shows the phone number passed in by the caller, collects a
 * verification code, username and password, and hands them to the action registered under
 * "register_message_confirm". The send-code button is driven by a TimeCount countdown that starts
 * as soon as the view is built and again on every code request. Results come back as
 * RegisterMessageEvent and RegisterCheckNumEvent on the shared EventBus, which the activity
 * subscribes to only while resumed. A successful confirmation opens ExtraMessageActivity with the
 * server message and the phone number joined by a comma.
 */
package com.oblazo.xgll.account.view;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.controller.RegisterCheckNumAction;
import com.oblazo.xgll.account.controller.RegisterMessageAction;

public class RegisterMessageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Alias of the activity, used as the Context inside the timer and event handlers.
     */
    private Context mContext = this;
    private EventBus mBus = EventBus.getDefault();

    /**
     * Shown on screen and sent with each code request; stays null when the launching intent has no
     * "phone_num" extra.
     */
    private String phoneNum;

    private LinearLayout mTopLeft;
    private TextView mTopRight;
    private TextView mTopMid;
    private Button mSendICode;
    private Button mDoNext;

    private EditText mICode;
    private EditText mUsername;
    private EditText mPassword;
    private EditText mConfirmPassword;
    private TextView mPhoneNum;

    private String iCode;
    private TimeCount mTimeCount;

    /**
     * Stores resultString under the key the caller chooses, but initView reads only "phone_num",
     * so callers must pass that key for the number to be shown and sent.
     */
    public static void actionView(Context context, String extra, String resultString) {
        Intent intent = new Intent(context, RegisterMessageActivity.class);
        intent.putExtra(extra, resultString);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.fr_register_message);

        initTopTitle();
        Intent intent = getIntent();
        if (intent != null) {
            phoneNum = intent.getStringExtra("phone_num");
        }

        mPhoneNum = (TextView) findViewById(R.id.tv_register_msg_number);
        mSendICode = (Button) findViewById(R.id.bt_register_action_get_icode);
        mICode = (EditText) findViewById(R.id.et_register_icode_value);
        mUsername = (EditText) findViewById(R.id.et_login_username);
        mPassword = (EditText) findViewById(R.id.et_register_password);
        mConfirmPassword = (EditText) findViewById(R.id.et_register_confirm_pwd);
        mDoNext = (Button) findViewById(R.id.bt_register_go_next);

        if (phoneNum != null) {
            mPhoneNum.setText(phoneNum);
        }

        setListener();

        // The first onTick disables the send-code button, so a new code can be requested only
        // after roughly 31 seconds, when onFinish re-enables it.
        mTimeCount = new TimeCount(31000,1000);

        mTimeCount.start();

    }

    private void initTopTitle() {
        mTopLeft = (LinearLayout) findViewById(R.id.ll_back);
        mTopRight = (TextView) findViewById(R.id.textview);
        mTopMid = (TextView) findViewById(R.id.tv_title);
        mTopMid.setText(R.string.login_top_right_register);
        mTopRight.setText(R.string.register_next);
    }

    private void setListener() {
        mTopLeft.setOnClickListener(this);
        mTopRight.setOnClickListener(this);
        mSendICode.setOnClickListener(this);
        mDoNext.setOnClickListener(this);
    }

    @Override
    protected void initAction() {
        // These keys are the ones onClick passes to doAction, and removeActions must remove the
        // same two keys.
        addAction("register_message_confirm", new RegisterMessageAction(this, mBus));
        addAction("rm_register_check_phone", new RegisterCheckNumAction(this, mBus));
    }

    @Override
    protected void removeActions() {
        removeAction("register_message_confirm");
        removeAction("rm_register_check_phone");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribing here and unsubscribing in onPause means the event handlers run only while
        // the screen is in the foreground.
        mBus.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBus.unregister(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown held in mTimeCount so its callbacks stop changing the button once
        // the activity is destroyed.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.textview:
            // The top-right text and the bottom button submit the same four fields, in the order
            // code, username, password, confirmation.
            case R.id.bt_register_go_next:
                doAction("register_message_confirm", mICode.getText().toString(),
                        mUsername.getText().toString(), mPassword.getText().toString(),
                        mConfirmPassword.getText().toString());
                break;
            case R.id.bt_register_action_get_icode:
                // A new 30-second countdown locks the button before the request is sent; the phone
                // number from the intent is the only argument.
                mTimeCount = new TimeCount(30000,1000);
                mTimeCount.start();
                doAction("rm_register_check_phone", phoneNum);
                break;

            default:
                break;
        }
    }

    /**
     * On MESSAGE_OK, msg and the phone number are joined as "<msg>,<phone>" for the next screen.
     * MSG_ERROR and PASSWORD_ERROR show their message; every other state is ignored.
     */
    public void onEventMainThread(RegisterMessageEvent e) {
        switch (e.state) {
            case RegisterMessageEvent.MESSAGE_OK:
                String detailStrs = e.msg;
                // Example: msg "k1" with phoneNum "5551234" gives the extra "k1,5551234" under the
                // key "register_detail".
                ExtraMessageActivity.actionView(mContext, "register_detail", detailStrs + "," + phoneNum);
                break;
            case RegisterMessageEvent.MSG_ERROR:
            case RegisterMessageEvent.PASSWORD_ERROR:
                Toast.makeText(mContext, e.msg, Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
    }

    /**
     * Only MSG_ERROR is shown as a toast; every other state of the number check is ignored.
     */
    public void onEventMainThread(RegisterCheckNumEvent e) {
        switch (e.state) {
            case RegisterCheckNumEvent.MSG_ERROR:
                Toast.makeText(this, e.msg, Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
    }

    /**
     * Controls the send-code button: each tick disables it and shows the seconds left, and the
     * finish re-enables it with a retry label.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            mSendICode.setClickable(true);
            mSendICode.setText(R.string.register_again_get_code);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            mSendICode.setClickable(false);
            // Integer division truncates, so 30999 ms remaining shows 30; the seconds go in as a
            // string argument to the format resource.
            mSendICode.setText(String.format(mContext.getResources().getString(R.string.forget_pwd_again_get_code),
                                                millisUntilFinished / 1000 + ""));
        }
    }
}
