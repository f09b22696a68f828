/*
 * Shows a stored reason text read-only, with the title chosen by a flag. Both values come through
 * static fields that actionView sets before starting the activity, so the screen shows whatever
 * was passed last. Flag 1 gives the refusal title, flag 2 the cancel title, and any other value
 * leaves the layout's own title text. This screen registers no actions.
 */
package com.oblazo.xgll.me.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.xgll.R;

public class RefuseReasonActivity extends BaseActivity implements View.OnClickListener{

	private TextView mTvReason;
	private static String mReason;
	private TextView mTitle;
	private static int mFlag;
	
	/**
	 * @param flag 1拒绝原因 2取消原因
	 */
	public static void actionView(Activity context,String reason,int flag){
		mReason =reason;
		mFlag = flag;
		Intent intent = new Intent(context, RefuseReasonActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void initView() {
		setContentView(R.layout.ac_refuse_reason);
		
		LinearLayout backBtn = (LinearLayout) findViewById(R.id.ll_back);
		backBtn.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.look_reason);
		
		mTvReason = (TextView) findViewById(R.id.tv_reason);
		mTitle = (TextView) findViewById(R.id.tv_reason_title);
		
		if (mFlag == 1) {
			mTitle.setText(R.string.other_refuse_reason);
		} else if (mFlag == 2) {
			mTitle.setText(R.string.cancel_reason);
		}
		
		// A null or empty reason is shown as an empty string.
		mTvReason.setText(TextUtils.isEmpty(mReason)?"":mReason);
	}

	@Override
	protected void initAction() {
		
	}

	@Override
	protected void removeActions() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

}
