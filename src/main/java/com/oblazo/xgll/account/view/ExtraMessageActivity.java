/*
 * Last registration screen: it collects weibo and QQ text, sends them with the detail string from
 * the previous step to the action registered as "register", and handles the ExtraMessageEvent
 * results posted on the default EventBus. The bus is registered in onResume and unregistered in
 * onPause, so this screen handles result events only while it is in the foreground. On OK it opens
 * LoginActivity and finishes. Both outcomes log a "register_detail" analytics event through
 * MobclickAgent.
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

import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.controller.ExtraMessageAction;
import com.oblazo.xgll.account.model.entity.UserBean;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ExtraMessageActivity extends BaseActivity implements View.OnClickListener{
	/** 用户bean **/
	private UserBean mUser;
	
	/** 顶部  **/
	private LinearLayout mTopLeft;
	private TextView mTopRight,mTopMid;
	
	/** 下一步 **/
	private Button mRegisterAction;
	private Context mContext = this;
	private EventBus mBus = EventBus.getDefault();
	
	/** EditView **/
	private EditText mWeiBo,mQQ;
	
	/**
	 * Stays null when the launching intent has no "register_detail" extra, and is then passed to
	 * the action as null.
	 */
	private String detailStrs;
	
	/**
	 * initView reads only the "register_detail" extra, so a caller must pass that key; a value
	 * stored under any other key is ignored.
	 */
	public static void actionView(Context mContext, String key, String value){
		Intent intent = new Intent(mContext, ExtraMessageActivity.class);
		intent.putExtra(key, value);
		mContext.startActivity(intent);
	}
	
	@Override
	protected void initView() {
		setContentView(R.layout.ac_register_extra_message);
		// Must run before setListener, which attaches the click listener to the mTopLeft view
		// found here.
		initTopTitle();
		
		mRegisterAction = (Button) findViewById(R.id.bt_extra_message_next);
		mWeiBo = (EditText) findViewById(R.id.et_extra_message_weibo);
		mQQ = (EditText) findViewById(R.id.et_extra_message_qq);
		
		setListener();
		
		Intent intent = getIntent();
		if(intent != null && intent.hasExtra("register_detail")){
			detailStrs = intent.getStringExtra("register_detail");
		}
	}

	private void setListener(){
		mRegisterAction.setOnClickListener(this);
		mTopLeft.setOnClickListener(this);
	}
	
	private void initTopTitle() {
		mTopLeft = (LinearLayout) findViewById(R.id.ll_back);
		mTopRight = (TextView) findViewById(R.id.textview);
		mTopMid = (TextView) findViewById(R.id.tv_title);
		mTopMid.setText(R.string.extra_msg_title);
		mTopRight.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void initAction() {
		// The key must match the one used in removeActions and doAction.
		addAction("register", new ExtraMessageAction(mContext, mBus));
	}

	@Override
	protected void removeActions() {
		removeAction("register");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.bt_extra_message_next:
			// The field text is sent untrimmed, and empty fields are sent as empty strings.
			doAction("register",detailStrs,mWeiBo.getText().toString(),mQQ.getText().toString());
			break;
		default:
			break;
		}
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
	
	public void onEventMainThread(ExtraMessageEvent event){
		switch (event.state) {
		case ExtraMessageEvent.MSG_ERROR:
			// The toast shows the raw message; only the analytics copy gets the placeholder below.
			Toast.makeText(mContext, event.msg, Toast.LENGTH_SHORT).show();
			
			String errorStr = event.msg;
			//防止为空
			if(Strings.isEmpty(errorStr)){
				errorStr = "no error msg";
			}
			Map<String,String> errorMap = new HashMap<String, String>();
			errorMap.put("status", "failed");
			errorMap.put("msg", errorStr);
			MobclickAgent.onEvent(mContext, "register_detail", errorMap);
			break;

		// Only MSG_ERROR and OK are handled; the other ExtraMessageEvent states have no branch and
		// do nothing.
		case ExtraMessageEvent.OK:
			Toast.makeText(mContext, event.msg, Toast.LENGTH_SHORT).show();
			// The login screen is started before finish, so it is the screen the user sees next.
			LoginActivity.actionView(mContext);
			Map<String,String> okMap = new HashMap<String, String>();
			okMap.put("status", "success");
			okMap.put("msg", "register success");
			MobclickAgent.onEvent(mContext, "register_detail", okMap);
			finish();
			break;
		}
	}
}
