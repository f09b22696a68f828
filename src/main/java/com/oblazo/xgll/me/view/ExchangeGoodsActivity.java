/*
 * Lets the user exchange an order for either a voucher or a shipped gift. actionView stores the
 * order id statically. Two toggles set exchangeType and show or hide the address block. A bottom
 * dialog holding a CityPicker fills province, city and district. The confirm button either runs
 * "exchange_voucher" with only the order id, or checks the address form and runs "exchange_good".
 * Results return as ExchangeGoodEvent while the screen is resumed.
 */
package com.oblazo.xgll.me.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.network.Http;
import com.oblazo.xgll.common.widget.BottomDialog;
import com.oblazo.xgll.common.widget.cityPicker.CityPicker;
import com.oblazo.xgll.me.controller.ExchangeGoodAction;
import com.oblazo.xgll.me.controller.ExchangeVoucherAction;

public class ExchangeGoodsActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout llGift;
	private LinearLayout llVoucher;
	private LinearLayout llReveiceView;
	private EditText mEtPersonName;
	private EditText mEtPersonPhone;
	private RelativeLayout mRlCity;
	private TextView mTvCity;
	private EditText mEtAddress;
	private Button mBtnOk;
	private BottomDialog mDialog;
	private ImageView mCancelComm;
	private ImageView mSubComm;
	private CityPicker mCityPicker;
	private String mProvince;
	private String mCity;
	private String mDistrict;
	private ImageView mIvVoucher;
	private ImageView mIvGift;
	/**
	 * Static and set by actionView just before starting, so the most recent call decides which
	 * order every instance exchanges.
	 */
	private static int mOrderId;
	private String mPersonName;
	private String mPersongPhone;
	private String mAddress;

	protected EventBus mBus = EventBus.getDefault();
	/**
	 * 1 means gift with a delivery address and is the starting choice; 0 means voucher. The click
	 * handlers set only these two values.
	 */
	private int exchangeType = 1;

	public static void actionView(Activity context, int orderId) {
		mOrderId = orderId;
		Intent intent = new Intent(context, ExchangeGoodsActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.ac_getgoods);

		((LinearLayout) findViewById(R.id.ll_back)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.exchange_gift);

		llVoucher = (LinearLayout) findViewById(R.id.ll_exchangevoucher);
		llVoucher.setOnClickListener(this);
		mIvVoucher = (ImageView) findViewById(R.id.iv_exchangevoucher);
		llGift = (LinearLayout) findViewById(R.id.ll_exchangegood);
		llGift.setOnClickListener(this);
		llReveiceView = (LinearLayout) findViewById(R.id.ll_address);
		mIvGift = (ImageView) findViewById(R.id.iv_exchangegood);
		mEtPersonName = (EditText) findViewById(R.id.et_person_name);
		mEtPersonPhone = (EditText) findViewById(R.id.et_person_phone);
		mRlCity = (RelativeLayout) findViewById(R.id.rl_city);
		mRlCity.setOnClickListener(this);
		mTvCity = (TextView) findViewById(R.id.tv_city);
		mEtAddress = (EditText) findViewById(R.id.et_address);
		mBtnOk = (Button) findViewById(R.id.btn_sure);
		mBtnOk.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		mBus.register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		mBus.unregister(this);
	}

	@Override
	protected void initAction() {
		addAction("exchange_good", new ExchangeGoodAction(this, mBus));
		addAction("exchange_voucher", new ExchangeVoucherAction(this, mBus));
	}

	@Override
	protected void removeActions() {
		removeAction("exchange_good");
		removeAction("exchange_voucher");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			this.onBackPressed();
			break;
		case R.id.ll_exchangevoucher:
			exchangeType = 0;
			mIvVoucher.setImageResource(R.drawable.personal_detail_checked);
			mIvGift.setImageResource(R.drawable.personal_detail_unchecked);
			// INVISIBLE keeps the block's space in the layout. Text already typed stays in the
			// fields, but it is not sent in voucher mode.
			llReveiceView.setVisibility(View.INVISIBLE);
			break;
		case R.id.ll_exchangegood:
			exchangeType = 1;
			mIvGift.setImageResource(R.drawable.personal_detail_checked);
			mIvVoucher.setImageResource(R.drawable.personal_detail_unchecked);
			llReveiceView.setVisibility(View.VISIBLE);
			break;
		case R.id.rl_city:
			// The null check stops a second dialog stacking on an open one. The cancel listener in
			// showBottomDialog resets mDialog, so the next tap opens a fresh dialog.
			if (mDialog == null) {
				showBottomDialog(getBottomView(), this);
			}
			break;
		case R.id.btn_sure:
			if (exchangeType == 0) {
				doAction("exchange_voucher", mOrderId);
			} else if (exchangeType == 1) {
				mPersonName = mEtPersonName.getText().toString();
				mPersongPhone = mEtPersonPhone.getText().toString();
				mAddress = mEtAddress.getText().toString();

				if (mPersonName.equals("")) {
					Toast.makeText(this, getResources().getString(R.string.exchange_name), Toast.LENGTH_SHORT).show();
					return;
				}
				if (mPersongPhone.equals("")) {
					Toast.makeText(this, getResources().getString(R.string.exchange_phone), Toast.LENGTH_SHORT).show();
					return;
				}
				// The city is checked through its label because mProvince, mCity and mDistrict are
				// assigned only when the picker is confirmed, and the label is set only when that
				// confirm yields non-empty text.
				if (mTvCity.getText().toString().equals("")) {
					Toast.makeText(this, getResources().getString(R.string.exchange_city), Toast.LENGTH_SHORT).show();
					return;
				}
				if (mAddress.equals("")) {
					Toast.makeText(this, getResources().getString(R.string.exchange_address), Toast.LENGTH_SHORT).show();
					return;
				}
				// Passes the order id, then name, phone, province, city, district and address,
				// each text run through Http.encode, in this fixed order.
				doAction("exchange_good", mOrderId, Http.encode(mPersonName), Http.encode(mPersongPhone), Http.encode(mProvince), Http.encode(mCity), Http.encode(mDistrict), Http.encode(mAddress));
			}
			break;
		case R.id.iv_cancel_comment:
			// cancel fires the OnCancelListener, which clears mDialog and reopens the way for the
			// city row.
			mDialog.cancel();
			break;
		case R.id.iv_sub_comment:
			String content = mCityPicker.getCity_string();
			// The three parts are stored even when the combined string is empty; in that case the
			// label keeps its previous text.
			mProvince = mCityPicker.getProvince_string();
			mCity = mCityPicker.getCit_string();
			mDistrict = mCityPicker.getCouny_string();
			if (!content.equals("")) {
				mTvCity.setText("" + content);
			}
			mDialog.cancel();
			break;
		}
	}

	/**
	 * Inflates a new picker view for each dialog. Both dialog buttons use this activity as their
	 * listener, so their clicks go through onClick by view id.
	 */
	private View getBottomView() {
		View bottomView = LayoutInflater.from(this).inflate(R.layout.di_choosecity, null);
		mCancelComm = (ImageView) bottomView.findViewById(R.id.iv_cancel_comment);
		mCancelComm.setOnClickListener(this);
		mSubComm = (ImageView) bottomView.findViewById(R.id.iv_sub_comment);
		mSubComm.setOnClickListener(this);
		mCityPicker = (CityPicker) bottomView.findViewById(R.id.citypicker);
		return bottomView;
	}

	private void showBottomDialog(View view, Activity context) {
		mDialog = new BottomDialog(this, view);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mDialog = null;
			}
		});
		mDialog.show();
	}

	public void onEventMainThread(ExchangeGoodEvent event) {
		switch (event.state) {
		case ExchangeGoodEvent.NetError:
			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			break;
		case ExchangeGoodEvent.ExchangeGoodOk:
			// For a gift exchange, msg holds a status code. Empty or "0" means success and closes
			// the screen. "1" and "2" open a reminder dialog and keep the screen open. Any other
			// number does nothing.
			if (TextUtils.isEmpty(event.msg) || "0".equals(event.msg)) {
				Toast.makeText(this, R.string.exchange_success, Toast.LENGTH_SHORT).show();
				this.finish();
			} else {
				int state = Integer.parseInt(event.msg);
				if (state == 1) {
					showRemindDialog(1);
				} else if (state == 2) {
					showRemindDialog(2);
				}
			}

			break;
		case ExchangeGoodEvent.ExchangeFail:
			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			break;
		// A voucher success shows the message from the event and closes the screen at once, with
		// no reminder step.
		case ExchangeGoodEvent.ExchangeVoucherOk:
			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			this.finish();
			break;
		}
	}

	/**
	 * State 1 shows the frozen-shop text; any other value shows the timeout text. The dialog is
	 * not kept in a field, so this code never dismisses it.
	 */
	private void showRemindDialog(int state) {
		View view = LayoutInflater.from(this).inflate(R.layout.di_exchange_good_remid, null);
		TextView remind = (TextView) view.findViewById(R.id.tv_remind);
		if (state == 1) {
			remind.setText(R.string.exchange_shop_frozen);
		} else {
			remind.setText(R.string.exchange_good_timeout);
		}

		Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(view);
		dialog.show();
	}

}
