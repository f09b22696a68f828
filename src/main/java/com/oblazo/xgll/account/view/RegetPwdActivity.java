/*
 * First step of password recovery. It requests a verification code for a phone number, then checks
 * the number and the code, and both buttons call the same "reget_pwd_check_num_icode" action. The
 * calls differ only in whether the code is passed as a second argument. RegetPwdEvent results
 * arrive on the default EventBus: CODE_OK starts a countdown that disables the code button,
 * REGET_OK opens ResetPwdActivity and MSG_ERROR shows a toast. The timer is cancelled in onDestroy
 * so its callbacks stop touching this screen's button.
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
import com.oblazo.xgll.account.controller.RegetPwdAction;

public class RegetPwdActivity extends BaseActivity implements View.OnClickListener{
	/** 顶部  **/
	private LinearLayout mTopLeft;
	private TextView mTopRight,mTopMid;
	private Context mContext = this;
	
	/** 手机号码 和验证码 EditText**/
	private EditText mBandPhoneNum,mICode; 
	
	/** 获取验证码 和下一步 操作 **/
	private Button mGetICode,mCheckMsg;
	
	/**
	 * Null until the first CODE_OK, and each CODE_OK assigns a new timer.
	 */
	private TimeCount mTimeCount;
	
	private EventBus mBus = EventBus.getDefault();
	
	public static void actionView(Context context){
		Intent intent = new Intent(context, RegetPwdActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void initView() {
		setContentView(R.layout.ac_reget_pwd);
		initTopTitle();
		
		mBandPhoneNum = (EditText) findViewById(R.id.et_reget_pwd_biding_phone_num);
		mICode = (EditText) findViewById(R.id.et_reget_pwd_i_code);
		
		mGetICode = (Button) findViewById(R.id.bt_reget_pwd_get_icode);
		mCheckMsg = (Button) findViewById(R.id.bt_reget_pwd_next);
		
		setListener();
	}
	private void setListener(){
		mGetICode.setOnClickListener(this);
		mCheckMsg.setOnClickListener(this);
	}

	@Override
	protected void initAction() {
		addAction("reget_pwd_check_num_icode", new RegetPwdAction(mContext, mBus));
	}
	
	@Override
	protected void removeActions() {
		removeAction("reget_pwd_check_num_icode");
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
	
	@Override
	protected void onDestroy() {
		if (mTimeCount != null) {
			mTimeCount.cancel();
		}
		super.onDestroy();
	}
	
	private void initTopTitle() {
		mTopLeft = (LinearLayout) findViewById(R.id.ll_back);
		mTopLeft.setOnClickListener(this);
		mTopRight = (TextView) findViewById(R.id.textview);
		mTopMid = (TextView) findViewById(R.id.tv_title);
		mTopMid.setText(R.string.reget_pwd_top_title);
		mTopRight.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.bt_reget_pwd_get_icode:
			// The phone text is sent untrimmed, with no local validation.
			doAction("reget_pwd_check_num_icode",mBandPhoneNum.getText().toString());
			break;
		case R.id.bt_reget_pwd_next:
			doAction("reget_pwd_check_num_icode",mBandPhoneNum.getText().toString(),mICode.getText().toString());
			break;
		}
	}
	
	public void onEventMainThread(RegetPwdEvent event){
		switch (event.state) {
		case RegetPwdEvent.REGET_OK:
			// event.msg is forwarded as the "reset_pwd_detail" extra. This screen is not finished,
			// so it stays on the back stack.
			Intent intent = new Intent(mContext, ResetPwdActivity.class);
			intent.putExtra("reset_pwd_detail", event.msg);
			startActivity(intent);
			break;
		case RegetPwdEvent.CODE_OK:
			// 31000 ms with one tick per second. Integer division in onTick makes the label start
			// at about 30 and count down to 1.
			mTimeCount = new TimeCount(31000, 1000);
			mTimeCount.start();
			break;
		// The PHONE_ERRROR, I_CODE_ERROR and MATCH_ERROR states have no branch and are ignored.
		case RegetPwdEvent.MSG_ERROR:
			Toast.makeText(mContext, event.msg, Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	class TimeCount extends CountDownTimer
	{

		public TimeCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish()
		{// 计时完毕时触发
			// Re-enables the button and puts back its original label once the countdown ends.
			mGetICode.setClickable(true);
			mGetICode.setText(R.string.forget_pwd_title);
			
		}

		@Override
		public void onTick(long millisUntilFinished)
		{// 计时过程显示
			// Clickable is set false on every tick. The seconds shown drop the remainder, for
			// example 15400 ms displays 15.
			mGetICode.setClickable(false);
			mGetICode.setText(String.format(mContext.getResources().getString(R.string.forget_pwd_again_get_code), millisUntilFinished / 1000 + ""));
		}
	}
}
