/*
 * Collects feedback text and submits it through an AdviceAction registered under "sub_advice",
 * which is handed the activity's EventBus. The text is passed through EmojiParser before sending.
 * AdviceEvent results come back to onEventMainThread, where each result toasts its message and
 * only a successful submission closes the screen. The bus is registered in onResume and
 * unregistered in onPause.
 */
package com.oblazo.xgll.me.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.emoji.EmojiParser;
import com.oblazo.xgll.me.controller.AdviceAction;

public class MeAdviceActivity extends BaseActivity implements View.OnClickListener {
	protected EventBus mBus = EventBus.getDefault();

	private EditText mEtAdvice;
	private Button mBtnSub;

	public static void actionView(Activity context) {
		Intent intent = new Intent(context, MeAdviceActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.ac_advice);
		LinearLayout llBack = (LinearLayout) findViewById(R.id.ll_back);
		llBack.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.advice_return);

		mEtAdvice = (EditText) findViewById(R.id.et_advice);
		mBtnSub = (Button) findViewById(R.id.btn_subadvice);
		mBtnSub.setOnClickListener(this);
	}

	@Override
	protected void initAction() {
		addAction("sub_advice", new AdviceAction(this, mBus));
	}

	@Override
	protected void removeActions() {
		removeAction("sub_advice");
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_subadvice:
			String content = mEtAdvice.getText().toString();
			// Only an exactly empty text is refused with a toast; text made only of spaces passes
			// this check.
			if (content.equals("")) {
				Toast.makeText(this, R.string.please_input_advice,
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				// 表情转unicode
				String unicode = EmojiParser.getInstance(this).parseEmoji(
						content);
				// The field is not cleared and the button stays enabled, so the screen waits on
				// the result event.
				this.doAction("sub_advice", unicode);

			}
			break;

		case R.id.ll_back:
			finish();
			break;
		}

	}

	public void onEventMainThread(AdviceEvent adviceEvent) {

		switch (adviceEvent.state) {
		case AdviceEvent.NetError:
			// Network and submit failures leave the screen open with the typed text, so the user
			// can send again.
			Toast.makeText(this, adviceEvent.msg, Toast.LENGTH_SHORT).show();
			break;
		case AdviceEvent.SubOk:
			Toast.makeText(this, adviceEvent.msg, Toast.LENGTH_SHORT).show();
			finish();
			break;
		case AdviceEvent.SubFail:
			Toast.makeText(this, adviceEvent.msg, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}

	}

}
