/*
 * Collects a withdrawal request and sends it through the "login_cash" action. The button reads
 * four trimmed fields and passes them to doAction; the reply comes back as a CashEvent, whose
 * message is toasted, and on OK the screen closes. The title's right text opens
 * AccountTraceActivity with type 2 to list past withdrawals.
 */
package com.oblazo.xgll.home.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.home.controller.CashAction;

public class CashActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout mTopBack;
	private TextView mTopMid;
	private TextView mTopRight;

	private EditText mCashContent;
	private EditText mCashPwd;
	private EditText mAccount;
	private EditText mName;

	private Button mCashAction;

	private EventBus mEventBus = EventBus.getDefault();
	private Context mContext = this;

	@Override
	protected void initView() {
		setContentView(R.layout.ac_cash);
		initTittle();
		mCashContent = (EditText) findViewById(R.id.et_cash_content);
		mCashPwd = (EditText) findViewById(R.id.et_cash_pwd);
		mAccount = (EditText) findViewById(R.id.et_cash_account);
		mName = (EditText) findViewById(R.id.et_cash_name);
		mCashAction = (Button) findViewById(R.id.bt_cash_action);
		setListener();
	}

	private void setListener() {
		mCashAction.setOnClickListener(this);
	}

	private void initTittle() {
		mTopBack = (LinearLayout) findViewById(R.id.ll_back);
		mTopMid = (TextView) findViewById(R.id.tv_title);
		mTopRight = (TextView) findViewById(R.id.textview);
		mTopRight.setText(R.string.cash_right);
		mTopMid.setText(R.string.cash_title);
		mTopBack.setOnClickListener(this);
		mTopRight.setOnClickListener(this);
	}

	@Override
	protected void initAction() {
		addAction("login_cash", new CashAction(this, mEventBus));
	}

	@Override
	protected void removeActions() {
		removeAction("login_cash");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_cash_action:
			String content = mCashContent.getText().toString().trim();
			String password = mCashPwd.getText().toString().trim();
			String account = mAccount.getText().toString().trim();
			String name = mName.getText().toString().trim();
			// Arguments go in this order: amount, password, account, name.
			doAction("login_cash", content, password, account, name);
			break;
		case R.id.ll_back:
			finish();
			break;
		case R.id.textview:
			// Type 2 makes AccountTraceActivity show cash records.
			AccountTraceActivity.actionView(mContext, "type", 2);
			break;
		default:
			break;
		}
	}

	public void onEventMainThread(CashEvent event) {
		switch (event.state) {
		case CashEvent.MSG_ERROR:
			Toast.makeText(mContext, event.msg, Toast.LENGTH_SHORT).show();
			break;
		case CashEvent.OK:
			Toast.makeText(mContext, event.msg, Toast.LENGTH_SHORT).show();
			// When opened from BalanceActivity, finishing returns there and its onResume fetches
			// the balance again.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered only while resumed, paired with onPause.
		mEventBus.register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mEventBus.unregister(this);
	}

}
