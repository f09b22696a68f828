/*
 * Login screen: it checks the username and password locally, sends them to the "login" action and
 * handles the LoginEvent results from the default EventBus. An already running instance can get a
 * new intent with auto-login extras, which submits the stored credentials on the next onResume
 * without any input. On OK it stores the user through Account, writes the nickname to the "user"
 * preferences, logs analytics, reconnects RongIM with the user's token and finishes. The bus is
 * registered only between onResume and onPause.
 */
package com.oblazo.xgll.account.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.controller.LoginAction;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.main.view.MainActivity;
import com.oblazo.xgll.message.view.RongCloudListener;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class LoginActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Extra keys written by actionView and read back in onNewIntent.
	 */
	private static String  isAutoLoginKey = "is_auto_login_key",
			userNameKey = "user_name_key",
			pwdKey = "pwd_key";
	
	/** 登录 忘记密码 提交按钮 **/
	private Button mLoginBt;
	private TextView mForgetPwd;
	private TextView mTitle,mRegister;
	
	/** 用户名 与密码 **/
	private EditText mUserName,mPassword;
	
	/**
	 * These three fields are set only in onNewIntent, so they take values only when a running
	 * instance receives a new intent.
	 */
	private boolean isAutoLogin;
	private String pwd;
	private String userName;

	private EventBus mEventBus = EventBus.getDefault();
	
	public static void actionView(Context context){
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Auto-login variant; the credentials travel as plain intent extras and are submitted in
	 * onResume.
	 */
	public static void actionView(Context context,boolean isAutoLogin, String userName, String pwd){
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra(isAutoLoginKey, isAutoLogin);
		intent.putExtra(userNameKey, userName);
		intent.putExtra(pwdKey, pwd);
		context.startActivity(intent);
	}
	
	@Override
	protected void initView() {
		setContentView(R.layout.ac_login);
		
		findViewById(R.id.ll_back).setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText(R.string.login_top_title);
		mRegister = (TextView) findViewById(R.id.textview);
		mRegister.setText(R.string.login_top_right_register);
		mRegister.setVisibility(View.VISIBLE);
		mRegister.setOnClickListener(this);
		
		/** 用户名 与密码 **/
		mUserName = (EditText) findViewById(R.id.et_login_username);
		mPassword = (EditText) findViewById(R.id.et_login_password);
		
		/** 登录 **/
		mLoginBt = (Button) findViewById(R.id.bt_login_action_login);
		
		/** 忘记密码 **/
		mForgetPwd = (TextView) findViewById(R.id.tv_login_forget_password);
		
		//设置登录和密码的监听器
		mLoginBt.setOnClickListener(this);
		mForgetPwd.setOnClickListener(this);
		
	}

	@Override
	protected void initAction() {
		addAction("login", new LoginAction(this, mEventBus, 1));
	}
	
	@Override
	protected void removeActions() {
		removeAction("login");
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		isAutoLogin = intent.getBooleanExtra(isAutoLoginKey, false);
		userName = intent.getStringExtra(userNameKey);
		pwd = intent.getStringExtra(pwdKey);
		
		// Any new intent without the auto-login flag closes this screen. For example,
		// actionView(context) reaching a running instance has no extra, so the flag reads false
		// and the screen calls finish.
		if(!isAutoLogin){
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			onBackPressed();
			break;
		case R.id.textview:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.tv_login_forget_password:
			RegetPwdActivity.actionView(this);
			break;
		case R.id.bt_login_action_login:
			// The network check comes first, so an offline user sees no field errors.
			if (!ContextUtil.isNetHaving(this)) {
				Toast.makeText(this, R.string.net_not_connect, Toast.LENGTH_SHORT).show();
				return;
			}
			String username = mUserName.getText().toString().trim();
			String password = mPassword.getText().toString().trim();
			if(Strings.isEmpty(username)){
				Toast.makeText(this, R.string.login_no_username, Toast.LENGTH_SHORT).show();
				return;
			}
			if(Strings.isEmpty(password)){
				Toast.makeText(this, R.string.login_hint_password, Toast.LENGTH_SHORT).show();
				return;
			}
			// The limit applies to the trimmed text and allows 6 to 16 characters. For example, "
			// abc12  " trims to 5 characters and is rejected.
			if(password.length()<6 || password.length()>16){
				Toast.makeText(this, R.string.login_password_count_error, Toast.LENGTH_SHORT).show();
				return;
			}
			doAction("login",username,password);
			break;
		}
	}
	
	/**
	 * 处理登录结果
	 */
	public void onEventMainThread(LoginEvent event){
		switch (event.state) {
		// MSG_LOGIN_ERROR has no branch, so that state produces no toast or analytics event.
		case LoginEvent.MSG_ERROR:
			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			Map<String, String> errorMap = new HashMap<String, String>();
			errorMap.put("status", "failed");
			// event.msg goes into the map as is, with no placeholder for an empty message.
			errorMap.put("msg", event.msg);
			MobclickAgent.onEvent(this, "login_detail", errorMap);
			break;

		case LoginEvent.OK:
			//发送广播消息，
			this.sendBroadcast(new Intent("update_postcard_action"));
			
			// event.user must be non-null on OK, because it is saved here and its nickname and
			// token are read below.
			Account.Instance(this).saveUserData(event.user);
			SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);  
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("nickName", event.user.getNickname());
			// commit writes the preferences synchronously before the screen continues.
			editor.commit();
			Map<String,String> okMap = new HashMap<String, String>();
			okMap.put("status", "success");
			okMap.put("msg", "login success");
			MobclickAgent.onEvent(this, "login_detail", okMap);
			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			
			//融云连接，
			RongIM.getInstance().disconnect();
			RongCloudListener.getInstance(this).setConnect(false);
			if(!TextUtils.isEmpty(event.user.getToken())){
				MainActivity.connect(event.user.getToken());
			}
			finish();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mEventBus.register(this);
		// isAutoLogin is reset once the login is sent, so it is submitted only once. The bus is
		// registered first so the result event is received.
		if(isAutoLogin){
			isAutoLogin = false;
			doAction("login", userName, pwd);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mEventBus.unregister(this);
	}
}
