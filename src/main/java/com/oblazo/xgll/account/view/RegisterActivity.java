/*
 * First registration screen. The "next" text in the top bar sends the typed phone number to the
 * "register_check_phone" action, and the user-notice text opens BuyNoteActivity. A
 * RegisterCheckNumEvent with OK opens RegisterMessageActivity with event.msg as "phone_num";
 * MSG_ERROR shows a toast, and the other states are ignored. Result events are received only
 * between onResume and onPause, when this screen is registered on the default EventBus.
 */
package com.oblazo.xgll.account.view;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.controller.RegisterCheckNumAction;
import com.oblazo.xgll.good.view.BuyNoteActivity;

@SuppressLint("NewApi")
public class RegisterActivity extends BaseActivity implements View.OnClickListener{
	/** 下一步 **/
	private TextView mRight;
	
	/** 手机号码  **/
	private EditText mPhoneNum;
	
	/** 顶部布局 **/
	private LinearLayout mTopRight;
	
	/** 注册用户注意事项**/
	private TextView mUserKnow;
	
	private TextView mTitle;
	
	private String mPhoneNumStr;
	
	protected EventBus mBus = EventBus.getDefault();
	@Override
	protected void initView() {
		setContentView(R.layout.ac_register);
		initTitleTop();
		mPhoneNum = (EditText) findViewById(R.id.et_register_num);
		//设置用户须知
		mUserKnow = (TextView) findViewById(R.id.register_user_need_know);
		mUserKnow.setOnClickListener(this);
		
	}

	public String getPhoneNumStr(){
		return mPhoneNumStr;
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
		super.onDestroy();
	}
	
	private void initTitleTop() {
		mTitle = (TextView) findViewById(R.id.tv_title);
		// mTopRight holds the ll_back layout, so its click reaches the back branch in onClick.
		mTopRight = (LinearLayout) findViewById(R.id.ll_back);
		mTitle.setText(R.string.register_top_title);
		mRight = (TextView) findViewById(R.id.textview);
		mRight.setText(R.string.register_next);
		mRight.setOnClickListener(this);
		mRight.setVisibility(View.VISIBLE);
		mTopRight.setOnClickListener(this);
	}

	@Override
	protected void initAction() {
		addAction("register_check_phone", new RegisterCheckNumAction(this, mBus));
	}
	
	@Override
	protected void removeActions() {
		removeAction("register_check_phone");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			this.onBackPressed();
			break;
		case R.id.textview:
			// The number is sent untrimmed and without local checks; any validation happens in the
			// action.
			doAction("register_check_phone",mPhoneNum.getText().toString());
			break;
		case R.id.register_user_need_know:
			BuyNoteActivity.actionView(this, 1);
			break;
		}
	}
	
	/**
	 * 处理手机号校验结果
	 */
	public void onEventMainThread(RegisterCheckNumEvent event){
		switch (event.state) {
		case RegisterCheckNumEvent.OK:
			// The next screen gets the message from the event, not the text typed in mPhoneNum.
			RegisterMessageActivity.actionView(this,"phone_num",event.msg);
			break;
		case RegisterCheckNumEvent.MSG_ERROR:
			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
