/*
 * Runs the "me" screen: it shows the user's balance and voucher total and links to the detail,
 * balance, voucher and account-trace screens. initAction registers a GetUserMoneyAction under the
 * key "get_user_money", and each onResume subscribes to the bus and runs that action. The answer
 * arrives as a GetMoneyEvent in onEventMainThread, which splits it and passes both amounts to
 * refreshData. Logout tears down the RongIM connection and the account session, then opens the
 * login screen.
 */
package com.oblazo.xgll.home.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblazo.kernel.log.L;
import com.oblazo.kernel.util.StringUtils;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.account.view.LoginActivity;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.home.controller.GetUserMoneyAction;
import com.oblazo.xgll.main.view.MainActivity;
import com.oblazo.xgll.message.view.PushUtils;
import com.oblazo.xgll.message.view.RongCloudListener;

import io.rong.imkit.RongIM;

/**
 * 我的界面
 *
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {
	private EventBus mBus = EventBus.getDefault();
	private LinearLayout mllPersonMsg;// 用户信息界面
	private LinearLayout mllBalance;// 余额的界面
	private LinearLayout mllVoucher;// 代金券的界面
	private LinearLayout mAccount;// 账户明细的界面
	private Button mLogout;// 注销的按钮
	private LinearLayout mTopBack;// 顶部的返回按钮ll，
	private TextView mBalance;
	private TextView mVouncher;
	private TextView mTopMid;// 顶部中间的textview
	private TextView mTopRight;// 顶部右侧的textview，不显示内容
	/**
	 * The activity itself, kept as a Context for intents, strings and the action.
	 */
	private Context mContext = PersonalActivity.this;
	/**
	 * Holds the last balance after formatting with two digits; refreshData writes it.
	 */
	private String money;// 记录用户余额的全局变量

	@Override
	protected void initView() {

		setContentView(R.layout.ac_personal);

		initTittle();// 初始化
		mllPersonMsg = (LinearLayout) findViewById(R.id.ll_personal_msg);// 个人信息
		mllBalance = (LinearLayout) findViewById(R.id.ll_personal_balance);// 余额界面
		mllVoucher = (LinearLayout) findViewById(R.id.ll_personal_voucher);// 代金券界面
		mAccount = (LinearLayout) findViewById(R.id.ll_personal_account);//账户明细
		mBalance = (TextView) findViewById(R.id.tv_personal_balance);//对应的就是余额
		mVouncher = (TextView) findViewById(R.id.tv_personal_voucher);//代金券金额的显示
		mLogout = (Button) findViewById(R.id.bt_personal_logout);//注销
		setListener();
	}

	/**
	 * 刷新页面
	 * 
	 * @param money
	 *            :金额
	 * @param voucher
	 *            :代金券
	 */
	private void refreshData(String money, String voucher) {
		// Empty or literal "null" amounts become "0.00" before formatting, so the screen never
		// shows "null".
		if (StringUtils.isEmpty(money) || "null".equals(money)) {
			money = "0.00";
		}
		if (StringUtils.isEmpty(voucher) || "null".equals(voucher)) {
			voucher = "0.00";
		}
		
		this.money =PushUtils.formatNum(money, 2);
		mBalance.setText(String.format("￥%s", PushUtils.formatNum(money, 2)));
		mVouncher.setText(String.format("￥%s", PushUtils.formatNum(voucher, 2)));		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registration comes before the request, so the activity is subscribed when the money
		// result is posted; onPause undoes it.
		mBus.register(this);
		getDataFromNet();
	}
	@Override
	protected void onPause() {
		super.onPause();
		mBus.unregister(this);
	}
	/**
	 * 顶部的初始化
	 */
	private void initTittle() {
		mTopBack = (LinearLayout) findViewById(R.id.ll_back);
		mTopMid = (TextView) findViewById(R.id.tv_title);
		mTopMid.setText(R.string.personal_title);
		mTopRight = (TextView) findViewById(R.id.textview);
		mTopRight.setVisibility(View.INVISIBLE);
		mTopBack.setOnClickListener(this);
	}

	/**
	 * 设置各控件的点击监听
	 */
	private void setListener() {
		mllPersonMsg.setOnClickListener(this);// 个人信息
		mllBalance.setOnClickListener(this);// 余额
		mllVoucher.setOnClickListener(this);// 代金券
		mAccount.setOnClickListener(this);//账户明细
		mLogout.setOnClickListener(this);// 注销
		
	}
    /**
     * 向服务器发送请求，获得该用户的余额和代金券
     */
	public void getDataFromNet(){
		// The key must match the one registered in initAction and removed in removeActions.
		doAction("get_user_money");
	}
	@Override
	protected void initAction() {
		addAction("get_user_money",
				new GetUserMoneyAction(mContext, mBus));
	}

	@Override
	protected void removeActions() {
		removeAction("get_user_money");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_personal_msg:// 点击进入用户信息界面
			Intent intent = new Intent(mContext,PersonalDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_back:// 点击返回
			finish();
			break;
		case R.id.ll_personal_balance:// 点击进入余额的界面
			BalanceActivity.actionView(mContext);
			break;
		case R.id.ll_personal_voucher:// 点击进入代金券的界面
			MyVoucherActivity.actionView(mContext);
			break;
		case R.id.ll_personal_account:// 点击进入账户明细的界面
			AccountTraceActivity.actionView(mContext, "type", 1);
			break;
		case R.id.bt_personal_logout:// 点击退出
			// Order matters: RongIM is disconnected and the listener is marked unconnected before
			// the stored token is read. If that token is non-empty, MainActivity.connect is called
			// with it before the account logs out.
			RongIM.getInstance().disconnect();
			RongCloudListener.getInstance(this).setConnect(false);
			String token = XGLLConfig.sharedPreferences.getString("token",
					null);
			if (!TextUtils.isEmpty(token)) {
				MainActivity.connect(token);
			}
			Account.Instance(mContext).logout();
			LoginActivity.actionView(mContext);
			finish();
			break;
		}// end of switch
	}

	public void onEventMainThread(GetMoneyEvent event){
		switch(event.state){
		case GetMoneyEvent.OK:
			// msg carries the balance first and the voucher total second, separated by a comma;
			// for example "12.5,3" yields money "12.5" and voucher "3". Without a comma, mon[1]
			// throws ArrayIndexOutOfBoundsException.
			String[] mon=event.msg.split(",");
			String money=mon[0];
			String voucher=mon[1];
			L.i("DD", "=========="+money+"======"+voucher);
			// Only the OK state is handled; events in any other state leave the screen unchanged.
			refreshData(money, voucher);
			break;
		}
	}
	
	
}//end of class
