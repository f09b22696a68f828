/*
 * Screen for changing the account's phone number: the user asks for a verification code for a new
 * number, then submits the number and code together. Button clicks run actions that initAction
 * registers under string keys, and each action reports back by posting an event on the shared
 * EventBus. The activity only receives those events between onResume and onPause. A successful
 * code request starts a 30-second countdown that locks the send button. A successful submit opens
 * the personal detail screen.
 */
package com.oblazo.xgll.home.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.home.controller.ExchangeTelAction;
import com.oblazo.xgll.home.controller.ExchangeTelGetCode;

public class ExchangeTelActivity extends BaseActivity implements
        View.OnClickListener {

    private Context mContext = this;
    private EventBus mEventBus = EventBus.getDefault();

    private Button mSendCode, mBiddingAction;
    private EditText mNewPhone, mICode;
    private String realCode;

    // 标题栏
    private LinearLayout mTopBack;
    private TextView mTopMid;
    private TextView mTopRight;

    /**
     * Countdown that drives the send-code button; it is replaced on each successful code request
     * and cancelled in onDestroy.
     */
    private TimeCount timer;

    @Override
    protected void initView() {
        setContentView(R.layout.ac_exchange_badding_tel);

        // Must run after setContentView, because it looks up views in the inflated layout.
        initTittle();

        mSendCode = (Button) findViewById(R.id.bt_exchange_badding_tel_get_icode);
        mBiddingAction = (Button) findViewById(R.id.bt_exchange_badding_tel_action);

        mNewPhone = (EditText) findViewById(R.id.et_exchange_badding_tel_num);
        mICode = (EditText) findViewById(R.id.et_exchange_badding_tel_icode);

        setListener();
    }

    private void setListener() {
        mSendCode.setOnClickListener(this);
        mBiddingAction.setOnClickListener(this);

    }

    private void initTittle() {
        mTopBack = (LinearLayout) findViewById(R.id.ll_back);
        mTopMid = (TextView) findViewById(R.id.tv_title);
        mTopMid.setText(R.string.exchange_badding_tel_title);
        mTopRight = (TextView) findViewById(R.id.textview);
        // INVISIBLE rather than GONE, so the title bar keeps its spacing.
        mTopRight.setVisibility(View.INVISIBLE);

        mTopBack.setOnClickListener(this);
    }

    @Override
    protected void initAction() {

        // you can replace the action or add new action here.
        addAction("login_reset_pwd", new ExchangeTelAction(this, mEventBus));
        // These keys must match the strings used by doAction in onClick and by removeActions.
        addAction("login_reset_pwd_get_code", new ExchangeTelGetCode(this, mEventBus));

    }

    @Override
    protected void removeActions() {

        removeAction("login_reset_pwd");
        removeAction("login_reset_pwd_get_code");

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.ll_back:
            finish();
            break;
        case R.id.bt_exchange_badding_tel_get_icode:
            // The raw field text goes to the action; nothing here checks it first.
            doAction("login_reset_pwd_get_code",
                    mNewPhone.getText().toString());
            break;
        case R.id.bt_exchange_badding_tel_action:

            // The phone number and code travel as two separate arguments, in that order.
            doAction("login_reset_pwd", mNewPhone.getText()
                    .toString(), mICode.getText().toString());

            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so results that arrive while the screen is paused are
        // not delivered here.
        mEventBus.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mEventBus.unregister(this);
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks from writing to the button after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    public void onEventMainThread(ExchangeTelGetCodeEvent event) {
        switch (event.state) {
        case ExchangeTelGetCodeEvent.MSG_ERROR:
            Toast.makeText(mContext, event.msg, Toast.LENGTH_SHORT).show();
            break;

        case ExchangeTelGetCodeEvent.OK:

            // Cancelling first keeps two countdowns from writing to the same button when codes are
            // requested again.
            if (timer != null) {
                timer.cancel();
            }
            // Runs for 30000 ms with a tick every 1000 ms; onTick shows whole seconds, so 12400 ms
            // left displays 12.
            timer = new TimeCount(30000, 1000);
            timer.start();
            Toast.makeText(mContext, event.msg, Toast.LENGTH_SHORT).show();
            break;
        }
    }

    public void onEventMainThread(ExchangeTelEvent event) {
        switch (event.state) {
        case ExchangeTelEvent.MSG_ERROR:
            Toast.makeText(mContext, event.msg, Toast.LENGTH_SHORT).show();
            break;

        case ExchangeTelEvent.OK:
            Toast.makeText(mContext, event.msg, Toast.LENGTH_SHORT).show();
            // The detail screen is started on top; this activity is not finished.
            PersonalDetailActivity.actionView(mContext);
            break;
        }
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The button becomes clickable again only when the countdown ends.
            mSendCode.setClickable(true);
            mSendCode.setText(R.string.common_again_send);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Every tick locks the button again and fills the seconds left, as a string, into the
            // format resource.
            mSendCode.setClickable(false);
            mSendCode.setText(String.format((mContext.getResources()
                    .getString(R.string.forget_pwd_again_get_code)), ""
                    + millisUntilFinished / 1000));
        }
    }
}
