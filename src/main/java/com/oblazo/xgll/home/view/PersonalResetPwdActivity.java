/*
 * Password change screen: it collects the old, new and confirmation passwords and, when the
 * title-bar right button is tapped, passes all three strings to the action registered under
 * "login_reset_pwd". The result arrives as a ResetPwdEvent on the default EventBus, received only
 * between onResume and onPause. On success it shows the message, opens a fresh
 * PersonalDetailActivity and closes itself; on error it only shows the message.
 */
package com.oblazo.xgll.home.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.home.controller.RegetPwdAction;

/**
 * 
 * @ClassName: PersonalResetPwdActivity
 * @Description: 修改密码
 * 
 */
public class PersonalResetPwdActivity extends BaseActivity implements View.OnClickListener{
	
	//Define layout data
	private Context mContext = PersonalResetPwdActivity.this;
	private EventBus mEventBus = EventBus.getDefault();
	private EditText mOldPwd;
	private EditText mNewPwd;
	private EditText mConfirmPwd;
	private TextView mResetPwd;
	
    // tittle
    private LinearLayout mTopBack;
    private TextView mTopMid;
    private TextView mTopRight;
	
	
	@Override
	protected void initView() {
		setContentView(R.layout.ac_personal_reset_pwd);
		// Must run before setListener, which dereferences mTopBack.
		initTittle();
		mOldPwd = (EditText) findViewById(R.id.et_personal_reset_pwd_old);
		mNewPwd = (EditText) findViewById(R.id.et_personal_reset_pwd_new);
		mConfirmPwd = (EditText) findViewById(R.id.et_personal_reset_pwd_confirm);
		// Uses the same id as mTopRight in initTittle, so both fields point to the same title-bar
		// view.
		mResetPwd = (TextView) findViewById(R.id.textview);
		setListener();
	}
	
	private void setListener() {
		mResetPwd.setOnClickListener(this);
		mTopBack.setOnClickListener(this);
	}
	
	private void initTittle() {
		mTopBack = (LinearLayout) findViewById(R.id.ll_back);
		mTopMid = (TextView) findViewById(R.id.tv_title);
		mTopRight = (TextView) findViewById(R.id.textview);
		mTopRight.setVisibility(View.VISIBLE);
		mTopBack.setOnClickListener(this);
	}
	
	@Override
	protected void initAction() {
		// The key must match the doAction call in onClick.
		addAction("login_reset_pwd", new RegetPwdAction(this, mEventBus));
	}

	@Override
	protected void removeActions() {
		removeAction("login_reset_pwd");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.textview:
			// The three strings are passed in the order old, new, confirm, with no checks done on
			// this screen.
			doAction("login_reset_pwd", mOldPwd.getText().toString(),
	    			mNewPwd.getText().toString(),mConfirmPwd.getText().toString());
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mEventBus.register(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mEventBus.unregister(this);
	}
	
	public void onEventMainThread(ResetPwdEvent event) {
		switch (event.state) {
		case ResetPwdEvent.MSG_ERROR:
			Toast.makeText(mContext, event.msg, Toast.LENGTH_SHORT).show();
			break;
		case ResetPwdEvent.OK:
			Toast.makeText(mContext, event.msg, Toast.LENGTH_SHORT).show();
			// A new detail screen is started rather than returning to an existing one.
			PersonalDetailActivity.actionView(mContext);
			finish();
			break;

		default:
			break;
		}
	}
}
