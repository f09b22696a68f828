/*
 * Lets the user refuse a postcard, with an optional reason. The postcard id reaches the screen
 * through a static field set by actionView before the activity starts. Pressing the refuse button
 * dispatches the "refuse_postcard" action, and the outcome comes back as a CardRefuseEvent on the
 * bus this screen registers with in initView and leaves in onDestroy. On success it shows the
 * message, returns RESULT_OK and closes; on error it shows the message and stays open.
 */
package com.oblazo.xgll.me.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.controller.RefuseCardAction;
import com.oblazo.xgll.card.view.CardRefuseEvent;

public class RefuseCardActivity extends BaseActivity implements View.OnClickListener {
	
	protected EventBus mBus = EventBus.getDefault();
	private EditText mReason;
	private TextView mBtnRefuse;
	/**
	 * Static so the id set in actionView is visible to the new instance; it holds the last id
	 * passed.
	 */
	private static int mPostcardId;

	public static void actionView(Activity context,int id,int request){
		mPostcardId = id;
		Intent intent = new Intent(context, RefuseCardActivity.class);
		context.startActivityForResult(intent,request);
	}
	
	@Override
	protected void initView() {
		mBus.register(this);
		setContentView(R.layout.ac_refuse_card);
	
		LinearLayout backBtn = (LinearLayout) findViewById(R.id.ll_back);
		backBtn.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.refuse_card);
		
		mReason = (EditText) findViewById(R.id.et_refuse_reason);
		mBtnRefuse = (TextView) findViewById(R.id.btn_refuse);
		mBtnRefuse.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBus.unregister(this);
	}

	@Override
	protected void initAction() {
		addAction("refuse_postcard", new RefuseCardAction(this, mBus));

	}

	@Override
	protected void removeActions() {
		removeAction("refuse_postcard");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_refuse:
			String reason = mReason.getText().toString().trim();
			// A blank or whitespace-only reason sends the action with the id alone; otherwise the
			// trimmed reason is added as a second argument.
			if ("".equals(reason)) {
				doAction("refuse_postcard", mPostcardId);
			} else {
				doAction("refuse_postcard", mPostcardId,reason);
			}
			
			break;
		default:
			break;
		}
	}
	
	public void onEventMainThread(CardRefuseEvent event) {
		switch (event.state) {
		case CardRefuseEvent.RefuseOk:
			Toast.makeText(RefuseCardActivity.this, event.msg, Toast.LENGTH_SHORT).show();
			// Reports success to the caller that started this screen with the request code given
			// to actionView.
			setResult(RESULT_OK);
			finish();
			break;
		case CardRefuseEvent.RefuseError:
			Toast.makeText(RefuseCardActivity.this, event.msg, Toast.LENGTH_SHORT).show();
			break;
		}
	}	

}
