/*
 * Opens a screen that hosts one GiftFragment in content_gift under a title bar whose back button
 * finishes the activity. setFragment first looks for a fragment already attached to that container
 * and adds a new GiftFragment only when none is found. Activity results go to that fragment after
 * super handles them.
 */
package com.oblazo.xgll.me.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblazo.kernel.view.activity.BaseFragmentActivity;
import com.oblazo.xgll.R;

public class GiftFragmentActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private FragmentManager fragmentManager;
	private Fragment RecommendFragment;

	public static void actionView(Activity context) {
		Intent intent = new Intent(context, GiftFragmentActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.ac_gift);
		((LinearLayout) findViewById(R.id.ll_back)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.gift_title);
		fragmentManager = getSupportFragmentManager();
		setFragment();
	}

	private void setFragment() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Looking the fragment up by container id first lets a recreated activity reuse a restored
		// fragment instead of adding a second copy.
		if (RecommendFragment == null) {
			RecommendFragment = fragmentManager.findFragmentById(R.id.content_gift);
		}
		if (RecommendFragment == null) {
			RecommendFragment = new GiftFragment();
			transaction.add(R.id.content_gift, RecommendFragment);
		} else {
			transaction.show(RecommendFragment);
		}
		transaction.commit();
	}

	@Override
	protected void initAction() {

	}

	@Override
	protected void removeActions() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 景点页选城市（234）的结果交给礼品页，由它转给景点页
		RecommendFragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		}
	}
}
