/*
 * Shows the user's balance and links to withdrawal (CashActivity) and top-up (ChargeActivity). A
 * first value may come from the GET_MONEY extra; every onResume then runs the "get_user_money"
 * action, whose GetMoneyEvent reply carries "money,voucher" in msg. refreshData normalises and
 * formats the money and writes it to the balance text. The bus is registered in initView and
 * unregistered in onDestroy, so replies are delivered even while the screen is paused.
 */
package com.oblazo.xgll.home.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblazo.kernel.log.L;
import com.oblazo.kernel.util.StringUtils;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.home.controller.GetUserMoneyAction;
import com.oblazo.xgll.message.view.PushUtils;

public class BalanceActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout mTopBack;
	private TextView mTopMid;
	private TextView mTopRight;
	private Context mContext = this;
	private TextView mBalance;
	private LinearLayout mLLCash;
	private LinearLayout mLLCharge;
	private EventBus mBus = EventBus.getDefault();
	private String money;
	/**
	 * Extra key for an initial balance string passed by the caller.
	 */
	public static final String GET_MONEY = "get_money";

	public static void actionView(Context context) {
		Intent intent = new Intent(context, BalanceActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.ac_balance);
		// Registered before the first onResume so the reply to its request can reach
		// onEventMainThread.
		mBus.register(this);
		initTittle();
		Intent intent = getIntent();
		if (intent != null) {
			money = intent.getStringExtra(GET_MONEY);
		}
		mLLCash = (LinearLayout) findViewById(R.id.ll_balance_cash);
		mLLCharge = (LinearLayout) findViewById(R.id.ll_balance_charge);
		mBalance = (TextView) findViewById(R.id.tv_balance_cash);
		// Without the extra, the balance text keeps its layout value until the first reply.
		if (money != null) {
			mBalance.setText(String.format("￥%s", PushUtils.formatNum(money,2)));
		}
		setListener();
	}

	private void setListener() {
		mLLCash.setOnClickListener(this);
		mLLCharge.setOnClickListener(this);
	}

	private void initTittle() {
		mTopBack = (LinearLayout) findViewById(R.id.ll_back);
		mTopMid = (TextView) findViewById(R.id.tv_title);
		mTopRight = (TextView) findViewById(R.id.textview);
		mTopMid.setText(R.string.balance_title);
		mTopBack.setOnClickListener(this);
	}

	@Override
	protected void initAction() {
		addAction("get_user_money", new GetUserMoneyAction(mContext, mBus));
	}

	@Override
	protected void removeActions() {
		removeAction("get_user_money");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the balance updates after returning from a withdrawal or
		// top-up.
		doAction("get_user_money");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_balance_cash:
			startActivity(new Intent(mContext, CashActivity.class));
			break;
		case R.id.ll_balance_charge:
			ChargeActivity.actionView(mContext);
			break;
		case R.id.ll_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * An empty or literal "null" money becomes "0.00" before formatting; both the field and the
	 * displayed text hold the 2-place formatted value.
	 */
	private void refreshData(String money, String voucher) {
		if (StringUtils.isEmpty(money)||"null".equals(money)) {
			money = "0.00";
		}
		if (!StringUtils.isEmpty(voucher)&&"null".equals(voucher)) {
		}
		this.money = PushUtils.formatNum(money, 2);
		mBalance.setText(String.format("￥%s", PushUtils.formatNum(money, 2)));
	}

	public void onEventMainThread(GetMoneyEvent event) {
		switch (event.state) {
		case GetMoneyEvent.OK:
			// msg must hold at least two comma-separated parts: "12.5,3" gives money "12.5" and
			// voucher "3".
			String[] mon = event.msg.split(",");
			String money = mon[0];
			String voucher = mon[1];
			L.i("DD", "==========" + money + "======" + voucher);
			refreshData(money, voucher);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in initView.
		mBus.unregister(this);
	}

}
