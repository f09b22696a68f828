/*
 * Shows the current user's bound phone number, taken from the Account instance, and opens
 * ExchangeTelActivity when the action row is tapped. The back item finishes the screen. No actions
 * or event-bus subscriptions are set up, so everything happens in initView and onClick.
 */
package com.oblazo.xgll.home.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.Account;

public class BaddingTelActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout mTopBack;
	private TextView mTopMid;
	private TextView mTopRight;
	private Context mContext = this;
	private TextView mBaddingTel;
	private LinearLayout mBaddingAction;

	@Override
	protected void initView() {
		setContentView(R.layout.ac_bidding_tel);
		mBaddingTel = (TextView) findViewById(R.id.tv_badding_tel_value);
		mBaddingAction = (LinearLayout) findViewById(R.id.ll_badding_tel_action);
		setListener();
		initTittle();
		// The number is set only here; nothing in this class re-reads it when the screen returns
		// from ExchangeTelActivity.
		mBaddingTel.setText(Account.Instance(mContext).getmUserBean().getPhone());
	}

	private void initTittle(){
		mTopBack = (LinearLayout) findViewById(R.id.ll_back);
		mTopMid = (TextView) findViewById(R.id.tv_title);
		mTopMid.setText(R.string.badding_tel_title);
		mTopRight = (TextView) findViewById(R.id.textview);
		mTopRight.setVisibility(View.INVISIBLE);
		mTopBack.setOnClickListener(this);
	}

	private void setListener(){
		mBaddingAction.setOnClickListener(this);
	}

	/**
	 * Left empty: this screen neither registers nor removes any action.
	 */
	@Override
	protected void initAction() {

	}

	@Override
	protected void removeActions() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_badding_tel_action:
			startActivity(new Intent(mContext, ExchangeTelActivity.class));
			break;
		case R.id.ll_back:
			finish();
			break;

		default:
			break;
		}
	}

}
