/*
 * Handles the final step of a password reset. The "reset_pwd_detail" extra is split into phone and
 * code, and both are sent with the new password and its confirmation to the "reset_pwd" action.
 * ResetPwdEvent results arrive on the EventBus while the activity is resumed. Each of the three
 * known states shows its message, and MESSAGE_OK also opens LoginActivity with the phone and the
 * new password.
 */
package com.oblazo.xgll.account.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.controller.ResetPwdAction;

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext = this;
    private EventBus mBus = EventBus.getDefault();

    private String phoneStr;

    private LinearLayout mTopLeft;
    private TextView mTopRight;
    private TextView mTopMid;
    private EditText mNewPwd;
    private EditText mConfirmPwd;
    private Button mResetPwd;

    private String code;

    @Override
    protected void initView() {
        setContentView(R.layout.ac_reset_pwd);
        initTopTitle();
        mNewPwd = (EditText) findViewById(R.id.et_reset_pwd_new_pwd);
        mConfirmPwd = (EditText) findViewById(R.id.et_reset_pwd_new_pwd_confirm);
        mResetPwd = (Button) findViewById(R.id.bt_reset_pwd_next);
        Intent intent = getIntent();
        if (intent != null) {
            // The extra must be non-null and contain a comma: "5551234,8842" gives phone "5551234"
            // and code "8842"; with "a,b,c" the code is "b" and "c" is dropped.
            phoneStr = intent.getStringExtra("reset_pwd_detail").split(",")[0];
            code = intent.getStringExtra("reset_pwd_detail").split(",")[1];
        }
        setListener();
    }

    @Override
    protected void initAction() {
        addAction("reset_pwd", new ResetPwdAction(mContext, mBus));
    }

    @Override
    protected void removeActions() {
        removeAction("reset_pwd");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.bt_reset_pwd_next:
                // Arguments go in the order new password, confirmation, phone, code; this screen
                // does not compare the two passwords itself.
                doAction("reset_pwd", mNewPwd.getText().toString(),
                        mConfirmPwd.getText().toString(), phoneStr, code);
                break;
            default:
                break;
        }
    }

    private void setListener() {
        mResetPwd.setOnClickListener(this);
        mTopRight.setOnClickListener(this);
    }

    private void initTopTitle() {
        mTopLeft = (LinearLayout) findViewById(R.id.ll_back);
        // The back button gets its listener here, not in setListener.
        mTopLeft.setOnClickListener(this);
        // 隐藏右边tv
        mTopRight = (TextView) findViewById(R.id.textview);
        mTopMid = (TextView) findViewById(R.id.tv_title);
        mTopMid.setText(R.string.reset_pwd_top_title);
        mTopRight.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBus.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBus.unregister(this);
    }

    public void onEventMainThread(ResetPwdEvent e) {
        switch (e.state) {
            case ResetPwdEvent.PASSWORD_ERROR:
                Toast.makeText(mContext, e.msg, Toast.LENGTH_SHORT).show();
                break;
            case ResetPwdEvent.MESSAGE_OK:
                Toast.makeText(mContext, e.msg, Toast.LENGTH_SHORT).show();
                // The password is read from the field when the event arrives, so LoginActivity
                // receives whatever the field holds at that moment.
                LoginActivity.actionView(mContext, true, phoneStr, mNewPwd.getText().toString());
                break;
            case ResetPwdEvent.MSG_ERROR:
                Toast.makeText(mContext, e.msg, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
