/*
 * Lets the user pay one order from the account balance, Alipay, or a split of the two, after
 * confirming the login password. actionView stores the order in static fields, initView wires the
 * views, and initAction registers three named actions and asks for the balance. Results come back
 * as PayOrderEvent on the bus, which is registered only between onResume and onPause. The Balance
 * event sets the starting split, and taps on the balance and Alipay icons change it. After a
 * payment succeeds, the order list is fetched and a dialog with a six-second countdown leads
 * either to the one-key page or to the order list.
 */
package com.oblazo.xgll.good.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.log.L;
import com.oblazo.kernel.util.CipherUtils;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.common.alipay.AlipayUtils;
import com.oblazo.xgll.good.controller.BalancePayAction;
import com.oblazo.xgll.good.controller.GetMyBalanceAction;
import com.oblazo.xgll.good.controller.GetOrderListAction;
import com.oblazo.xgll.good.model.entity.Order;
import com.oblazo.xgll.me.view.MyOrderActivity;
import com.oblazo.xgll.me.view.OneKeyActivity;
import com.oblazo.xgll.message.view.PushUtils;

import java.util.List;

@SuppressLint("InflateParams")
public class PayOrderActivity extends BaseActivity implements View.OnClickListener
{
	
	/**
	 * Written by actionView before the activity starts and read throughout; being static, a later
	 * actionView call replaces the values for any instance already open.
	 */
	private static int mPayId;
	private static double mPayMoney;
	private static String mGoodName;
	private static String mGoodInfo;
	
	private ImageView mIvBalance;
	private ImageView mIvYl;
	private ImageView mIvZfb;
	
	private TextView mTvBalanceNoEnough;
	private TextView mTvBalance;
	private ImageView mIvBalanceLogo;
	private TextView mTvBalanceText;
	private TextView mTvBalancePay;
	
	private TextView mTvZfbPay;
	private TextView mTvYlPay;
	
	private EditText mEtPwd;
	private Button mBtnOk;
	
	private TextView mTvTimecount;

	// Order data is handed over through static fields rather than the intent
	public static void actionView(Activity context,int payId,double payMoney,String goodName,String goodInfo)
	{
		mPayId = payId;
		mPayMoney = payMoney;
		mGoodName = goodName;
		mGoodInfo = goodInfo;
		Intent intent = new Intent(context, PayOrderActivity.class);
		context.startActivity(intent);
	}

	protected EventBus mBus = EventBus.getDefault();
	
	@Override
	protected void initView()
	{
		setContentView(R.layout.ac_payorder);
		
		LinearLayout llBack = (LinearLayout) findViewById(R.id.ll_back);
		llBack.setOnClickListener(this);
		
		mIvBalance = (ImageView) findViewById(R.id.iv_my_balance);
		mIvBalance.setOnClickListener(this);
		mTvBalance = (TextView) findViewById(R.id.tv_my_balance);
		mIvBalanceLogo = (ImageView) findViewById(R.id.iv_balance_logo);
		mTvBalanceText = (TextView) findViewById(R.id.tv_my_ba);
		mTvBalancePay = (TextView) findViewById(R.id.tv_mybalance_pay);
		mTvBalanceNoEnough = (TextView) findViewById(R.id.tv_balance_not_enough);
		
		mIvZfb = (ImageView) findViewById(R.id.iv_zfb);
		mIvZfb.setOnClickListener(this);
		mTvZfbPay = (TextView) findViewById(R.id.tv_zfb_pay);
		
		mIvYl = (ImageView) findViewById(R.id.iv_yl);
		mIvYl.setOnClickListener(this);
		mTvYlPay = (TextView) findViewById(R.id.tv_yl_pay);
		
		mEtPwd = (EditText) findViewById(R.id.et_pay_password);
		
		mBtnOk = (Button) findViewById(R.id.btn_sure);
		mBtnOk.setOnClickListener(this);
	}
	
	@Override
    protected void onResume()
	{
        super.onResume();
        // Pairing this with unregister in onPause ties event delivery to onEventMainThread to the
        // time the screen is in the foreground.
        mBus.register(this);

    }
	
	@Override
    protected void onPause() {
        super.onPause();
        mBus.unregister(this);
    }

	@Override
	protected void initAction()
	{
		// These string keys are how doAction and removeAction find each action, so they must match
		// the ones in removeActions exactly.
		addAction("pay_order_balance", new BalancePayAction(this,mBus));
		addAction("get_my_balance", new GetMyBalanceAction(this,mBus));
		addAction("get_order_bysplitid_pay_order", new GetOrderListAction(this,mBus));
		
		// Starts the balance request at once; until a Balance event arrives, mBalance is 0 and no
		// payment split is set.
		doAction("get_my_balance");
	}

	@Override
	protected void removeActions()
	{
		removeAction("pay_order_balance");
		removeAction("get_my_balance");
		removeAction("get_order_bysplitid_pay_order");
	}

	/**
	 * balanceCheck and zfbCheck only track the check images; the two amounts below decide what
	 * btn_sure does.
	 */
	private boolean balanceCheck = false;
	private boolean zfbCheck = false;
	/**
	 * Share of the order charged through Alipay; any value above zero sends btn_sure to Alipay
	 * instead of a balance payment.
	 */
	private double aliPayMoney = 0.0;
	private boolean ylCheck = false;
	
	private double mBalance;
	/**
	 * Share of the order taken from the balance; it is zero together with aliPayMoney when no
	 * method has been chosen.
	 */
	private double mBalancePay;
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ll_back:
				this.onBackPressed();
				break;
			case R.id.btn_sure:
				String pwd = mEtPwd.getText().toString();
				// Checks run in order: empty password, then its MD5 against the stored account
				// hash, then the chosen method, so no payment starts without a matching password.
				if (pwd.equals(""))
				{
					Toast.makeText(this, getResources().getString(R.string.input_login_pwd), Toast.LENGTH_SHORT).show();
				}
				else if (!CipherUtils.md5(pwd).equals(Account.Instance(this).getmUserBean().getPass()))
				{
					Toast.makeText(this, getResources().getString(R.string.pwd_error), Toast.LENGTH_SHORT).show();
					mEtPwd.setText("");
				}
				else
				{
					// Both amounts are zero when no method was picked, for example right after a
					// Balance event whose balance covers the whole order.
					if (mBalancePay == 0 && aliPayMoney == 0)
					{
						Toast.makeText(this, getResources().getString(R.string.please_select_pay_method), Toast.LENGTH_SHORT).show();
					}
					else if(aliPayMoney>0)
					{
						AlipayUtils payUtil = new AlipayUtils(new MListener());
						payUtil.alipay(this, "1", "O"+mPayId, mGoodName, mGoodInfo, ""+PushUtils.formatNum(""+aliPayMoney, 2));
					}
					else
					{
						// Reached only when the balance icon was picked for a balance that covers
						// the order; the full mPayMoney is sent.
						doAction("pay_order_balance", mPayId,mPayMoney);
					}
				}
				break;
			case R.id.iv_my_balance:
				// Balance covers the order, so selecting it moves the whole amount to the balance
				// and clears Alipay. The two inner branches differ only in unchecking the Alipay
				// icon, and a second tap keeps it selected instead of toggling.
				if (mBalance >=mPayMoney)
				{
					if (zfbCheck)
					{
						zfbCheck = false;
						mIvZfb.setImageResource(R.drawable.personal_detail_unchecked);
						
						aliPayMoney = 0.0;
						
						balanceCheck = true;
						mIvBalance.setImageResource(R.drawable.personal_detail_checked);
						mBalancePay = mPayMoney;
					}
					else
					{
						aliPayMoney = 0.0;
						
						balanceCheck = true;
						mIvBalance.setImageResource(R.drawable.personal_detail_checked);
						mBalancePay = mPayMoney;
					}
				}
				else
				{
					// Balance is short, so the icon toggles. With an order of 100 and a balance of
					// 30, unchecking puts 100 on Alipay and checking restores 30 from the balance
					// and 70 on Alipay.
					if (balanceCheck)
					{
						balanceCheck = false;
						mIvBalance.setImageResource(R.drawable.personal_detail_unchecked);
						mBalancePay = 0.0;
						aliPayMoney = mPayMoney;
						mTvZfbPay.setText("￥ "+PushUtils.formatNum(""+mPayMoney, 2));
					}
					else
					{
						balanceCheck = true;
						mIvBalance.setImageResource(R.drawable.personal_detail_checked);
						mBalancePay = mBalance;
						aliPayMoney = mPayMoney - mBalance;
						mTvZfbPay.setText("￥ "+PushUtils.formatNum(""+aliPayMoney, 2));
					}
				}
				break;
			case R.id.iv_zfb:
				// Both branches put the whole order on Alipay and clear the balance share; the
				// first also unchecks the balance icon.
				if (balanceCheck)
				{
					balanceCheck = false;
					mIvBalance.setImageResource(R.drawable.personal_detail_unchecked);
					aliPayMoney = mPayMoney;
					mBalancePay = 0.0;
					
					zfbCheck = true;
					mIvZfb.setImageResource(R.drawable.personal_detail_checked);
				}
				else
				{
					
					aliPayMoney = mPayMoney;
					mBalancePay = 0.0;
					
					zfbCheck = true;
					mIvZfb.setImageResource(R.drawable.personal_detail_checked);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Receives the outcome of the AlipayUtils payment started by btn_sure. On success it refreshes
	 * the balance and requests the order list, whose OrderList event opens the success dialog.
	 */
	class MListener implements AlipayUtils.AlipayListener
	{
		@Override
		public void alipayOk()
		{
			doAction("get_my_balance");
			doAction("get_order_bysplitid_pay_order",mPayId);
		}

		@Override
		public void alipayError()
		{
			Toast.makeText(PayOrderActivity.this, PayOrderActivity.this.getResources().getString(R.string.pay_fail), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void alipayContinue() {
			
		}
	}
	
	public void onEventMainThread(final PayOrderEvent event)
	{
		switch (event.state)
		{
		case PayOrderEvent.PayOk:
			// Runs the same two requests as alipayOk, in the reverse order.
			doAction("get_order_bysplitid_pay_order",mPayId);
			doAction("get_my_balance");
			break;
		case PayOrderEvent.PayFail:
			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			break;
		case PayOrderEvent.Balance:
			// Three cases follow: balance above 0 but below the order, zero, or anything else,
			// which includes a balance that covers the order.
			mBalance = event.mBalance;
			mTvBalance.setText("￥ "+PushUtils.formatNum(""+event.mBalance, 2));
			if (mBalance >0 && mBalance<mPayMoney)
			{
				// Balance covers only part of the order; the rest goes to Alipay
				balanceCheck = true;
				mIvBalance.setImageResource(R.drawable.personal_detail_checked);
				
				mTvBalanceNoEnough.setVisibility(View.VISIBLE);
				mIvBalanceLogo.setVisibility(View.GONE);
				mTvBalanceText.setVisibility(View.GONE);
				mTvBalancePay.setVisibility(View.GONE);
				
				// Hiding the Alipay icon means it cannot be tapped, so the split stays in force.
				mIvZfb.setVisibility(View.GONE);
				
				mBalancePay = mBalance;
				aliPayMoney = mPayMoney - mBalance;
				mTvBalanceNoEnough.setText("使用余额支付"+PushUtils.formatNum(""+mBalance, 2)+"元，剩余"+PushUtils.formatNum(""+aliPayMoney, 2)+"元可以使用支付宝支付");
				mTvZfbPay.setText("￥ "+PushUtils.formatNum(""+aliPayMoney, 2));
			}
			else if(mBalance==0)
			{
				balanceCheck = false;
				mIvBalance.setImageResource(R.drawable.personal_detail_unchecked);
				// A zero balance cannot be selected, so the balance icon stops reacting to taps
				// and the whole order goes to Alipay.
				mIvBalance.setClickable(false);
				mBalancePay = 0.0;
				aliPayMoney = mPayMoney;
				
				mTvBalanceNoEnough.setVisibility(View.GONE);
				mIvBalanceLogo.setVisibility(View.VISIBLE);
				mTvBalanceText.setVisibility(View.VISIBLE);
				mTvBalancePay.setVisibility(View.VISIBLE);
				mTvBalancePay.setText("￥ "+PushUtils.formatNum("0.00", 2));
				
				mTvZfbPay.setText("￥ "+PushUtils.formatNum(""+mPayMoney, 2));
			}
			else
			{
				// Neither amount is set here, so the user must tap the balance or Alipay icon
				// before btn_sure will pay.
				balanceCheck = false;
				mIvBalance.setImageResource(R.drawable.personal_detail_unchecked);
				zfbCheck = false;
				mIvZfb.setImageResource(R.drawable.personal_detail_unchecked);
				mTvBalanceNoEnough.setVisibility(View.GONE);
				mIvBalanceLogo.setVisibility(View.VISIBLE);
				mTvBalanceText.setVisibility(View.VISIBLE);
				mTvBalancePay.setVisibility(View.VISIBLE);
				mTvBalancePay.setText("￥ "+PushUtils.formatNum(""+mPayMoney, 2));
				mTvZfbPay.setText("￥ "+PushUtils.formatNum(""+mPayMoney, 2));
			}
			break;
		case PayOrderEvent.BalanceError:
			// A failed balance request counts as a zero balance for later taps; the icons and
			// amounts are left as they were.
			mBalance = 0.00;
			mTvBalance.setText("￥ 0.00");
			break;
		case PayOrderEvent.OrderList:
			// The list is kept for btn_onekey. The dialog is shown before the timer starts because
			// onTick writes to mTvTimecount, which showNewDialog assigns.
			mOrderList = event.mOrderList;
			showNewDialog();
			// Six seconds in one-second steps; unless a dialog button cancels it first, onFinish
			// then opens the order list.
			mTimeCount = new TimeCount(6000, 1000);
			mTimeCount.start();
			break;
		case PayOrderEvent.OrderListNull:
			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		
	}
	
	private TimeCount mTimeCount;
	public List<Order> mOrderList;
	
	public View.OnClickListener payOkListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.btn_onekey:
				// Cancelling first stops onFinish from also opening the order list after this
				// button has moved on.
				mTimeCount.cancel();
				if (mDialog!=null)
				{
					mDialog.dismiss();
				}
				L.i("长度---------------------"+mOrderList.size());
				// The one-key page opens only for a non-empty list; otherwise the dialog closes
				// and this activity stays open.
				if (mOrderList!=null && mOrderList.size()>0)
				{
					OneKeyActivity.actionView(PayOrderActivity.this, mOrderList);
					PayOrderActivity.this.finish();
				}
				break;
			case R.id.btn_myorder:
				mTimeCount.cancel();
				if (mDialog!=null)
				{
					mDialog.dismiss();
				}
				MyOrderActivity.actionView(PayOrderActivity.this,1);
				PayOrderActivity.this.finish();
				break;
	
			default:
				break;
			}
		}
	};
	
	
	// Counts down on the success dialog, then opens the order list
	class TimeCount extends CountDownTimer
    {        
        public TimeCount(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

		@Override
        public void onFinish()
        {
           // Closes the dialog and goes to the order list, the same way btn_myorder does.
           if (mDialog!=null)
			{
				mDialog.cancel();
			}
				MyOrderActivity.actionView(PayOrderActivity.this,1);
				PayOrderActivity.this.finish();
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            // Shows whole seconds left minus one: with 5400 ms remaining, 5400/1000 is 5 and the
            // label reads 4.
            mTvTimecount.setText(""+(millisUntilFinished/1000-1));
        }
         
    }
	
	private Dialog mDialog;
	/**
	 * Inflates the success layout and hooks both buttons to payOkListener. Back presses and
	 * outside taps cannot close the dialog, so it ends only through a button or the timer.
	 */
	private void showNewDialog()
	{
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.di_payok, null);
		mTvTimecount = (TextView) view.findViewById(R.id.tv_timecount);
		
		View btnOneKey = view.findViewById(R.id.btn_onekey);
		btnOneKey.setOnClickListener(payOkListener);
		View btnMyOrder = view.findViewById(R.id.btn_myorder);
		btnMyOrder.setOnClickListener(payOkListener);
		
		mDialog = new Dialog(this, R.style.dialog);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setContentView(view);
		mDialog.show();
	}
}
