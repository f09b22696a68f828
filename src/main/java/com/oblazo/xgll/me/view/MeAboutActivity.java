/*
 * Shows the app's "About us" screen. initView loads the layout, sets the title, writes "版本 " plus
 * the text from CheckNewAction.getVerName, and hooks the back area to this activity's click
 * handler.
 */
package com.oblazo.xgll.me.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.xgll.R;
import com.oblazo.xgll.me.controller.CheckNewAction;

/**
 * Description:关于我们界面，显示应用名称和当前版本
 */
public class MeAboutActivity extends BaseActivity implements View.OnClickListener {

	public static void actionView(Activity context) {
		Intent intent = new Intent(context, MeAboutActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.ac_me_about);
		((LinearLayout) findViewById(R.id.ll_back)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("关于我们");
		((TextView) findViewById(R.id.tv_version)).setText("版本 " + CheckNewAction.getVerName(this));
	}

	@Override
	protected void initAction() {
	}

	@Override
	protected void removeActions() {
	}

	@Override
	public void onClick(View v) {
		// Only the back area is registered with this listener, so any other ID does nothing.
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		}
	}
}
