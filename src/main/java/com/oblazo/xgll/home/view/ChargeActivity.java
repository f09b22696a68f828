/*
 * Lets the user top up an account balance through Alipay. actionView opens the screen, and
 * initView wires the Alipay row, the pay button and the back row to onClick. Tapping the Alipay
 * row sets nowChargeType. The pay button checks the network, that nowChargeType is set and that
 * the amount parses as a float, then calls pay. pay hands the request to AlipayUtils, and its
 * outcome comes back through the three AlipayListener callbacks at the end.
 */
package com.oblazo.xgll.home.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.common.alipay.AlipayUtils;

public class ChargeActivity extends BaseActivity implements View.OnClickListener, AlipayUtils.AlipayListener{
	/******************常量*******************/
	public enum ChargeType{ALIPAY, UNIONPAY}

	/*****************控件******************/
	// 支付宝标志
	private LinearLayout mLLAlipay;
	// 选中标志
	private ImageView mIVAlipay;
	// 支付按钮
	private Button mBtnPay;
	// 充值金额
	private EditText mPayValue;
	
	// 返回按钮
	private LinearLayout mBack;

	/*****************功能类******************/
	// 上下文
	private Context mContext = this;
	// 现在的充值方式
	private ChargeType nowChargeType;

	public static void actionView(Context mContext){
		Intent intent = new Intent(mContext, ChargeActivity.class);
		mContext.startActivity(intent);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.ac_charge_alipay);

		// 支付宝
		mLLAlipay = (LinearLayout)this.findViewById(R.id.ll_charge_type_alipay);
		mIVAlipay = (ImageView)this.findViewById(R.id.iv_charge_type_alipay);
		// 支付按钮
		mBtnPay = (Button)this.findViewById(R.id.bt_charge_send);
		// 充值金额
		mPayValue = (EditText)this.findViewById(R.id.et_charge_value);
		
		mBack = (LinearLayout)this.findViewById(R.id.ll_back);
		mBack.setOnClickListener(this);
		
		// The back row is wired above, so this adds only the two charge controls.
		setListener();
	}

	private void setListener() {
		mLLAlipay.setOnClickListener(this);
		mBtnPay.setOnClickListener(this);
	}

	@Override
	protected void initAction() {
		
	}

	@Override
	protected void removeActions() {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// 选择支付宝
		case R.id.ll_charge_type_alipay:
			// No case resets nowChargeType or the check image, so once Alipay is chosen it stays
			// chosen while this screen lives.
			mIVAlipay.setImageResource(R.drawable.personal_detail_checked);
			nowChargeType = ChargeType.ALIPAY;
			break;
			// 支付
		case R.id.bt_charge_send:
			// 判断网络
			if(!ContextUtil.isNetHaving(mContext)){
				// The checks run in order: network, then charge type, then amount; each failure
				// shows its own toast and breaks out before pay is reached.
				Toast.makeText(mContext, R.string.voucher_no_net, Toast.LENGTH_SHORT).show();
				break;
			}
			// 是否包含充值方式
			if(nowChargeType == null){
				Toast.makeText(mContext, R.string.charge_type_hint, Toast.LENGTH_SHORT).show();
				break;
			}

			// An empty amount is caught here so that it gets its own hint rather than falling into
			// the number-format toast below.
			if(Strings.isEmpty(mPayValue.getText().toString())){
				Toast.makeText(mContext, R.string.charge_value_hint, Toast.LENGTH_SHORT).show();
				break;
			}

			// Float.valueOf turns "12" into 12.0f, so pay receives "12.0"; text such as "abc"
			// throws NumberFormatException and lands in the catch.
			try{
				// 是否为金额
				float value = Float.valueOf(mPayValue.getText().toString());
				// 充值 
				pay(nowChargeType, value+"");
			}catch(NumberFormatException ne){
				ne.printStackTrace();
				Toast.makeText(mContext, R.string.charge_number_format_exception, Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.ll_back:
			finish();
			break;
		}
	}
	
	/**
	 * Builds the order number from the current millis and the logged-in user's id; for example,
	 * millis 1000 and user 42 give "U1000-42". UNIONPAY has no branch body, so choosing it sends
	 * nothing.
	 */
	public void pay(ChargeType chargeType, String value){
		switch(chargeType){
		// 支付宝
		case ALIPAY:
			// This activity is passed in, and it implements AlipayListener, which supplies the
			// callbacks below.
			AlipayUtils alipay = new AlipayUtils(this);
			// 订单号: "U" + 时间戳 + "-" + 用户ID
			alipay.alipay(ChargeActivity.this, "1",
					"U" + System.currentTimeMillis() + "-" + Account.Instance(mContext).getmUserBean().getUserId(),
					"充值", "用户充值", 
					value);
			break;
		// 银联
		case UNIONPAY:
			break;
		}
	}

	@Override
	public void alipayOk() {
		// Clearing the amount after success means a second tap on pay hits the empty-amount check
		// instead of charging again.
		Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
		mPayValue.setText("");
	}

	@Override
	public void alipayError() {
		Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void alipayContinue() {
		// The payment is still being confirmed, so the amount field is left as it was.
		Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT).show();
	}
}
