/*
 * Two-tab orders screen: a ViewPager backed by MyOrderAdapter holds the unfinished and finished
 * order pages, and two header tabs switch between them. Each tab has an underline view. Both the
 * tab clicks and the pager's page-selected callback show one underline and hide the other, so
 * swiping and tapping stay in step. The starting page comes from a static flag that actionView
 * sets before the activity starts.
 */
package com.oblazo.xgll.me.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblazo.kernel.view.activity.BaseFragmentActivity;
import com.oblazo.xgll.R;

/**
 * 
 * 此类描述的是：我的订单界面
 * 
 */
public class MyOrderActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private ViewPager mPager;
	private MyOrderAdapter mAdapter;
	private RelativeLayout mNotFinish, mFinish;
	private View mLine1, mLine2;
	/**
	 * Static, so the value lives in the class rather than in the intent; each actionView call sets
	 * it before startActivity, and initView reads it.
	 */
	private static int mFlag = 0;

	public static void actionView(Activity context) {
		// Reset to 0 so a flag left by an earlier call does not carry over into this launch.
		mFlag = 0;
		Intent intent = new Intent(context, MyOrderActivity.class);
		context.startActivity(intent);
	}

	public static void actionView(Activity context, int flag) {
		mFlag = flag;
		Intent intent = new Intent(context, MyOrderActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.ac_myorder);
		((LinearLayout) findViewById(R.id.ll_back)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.my_order);

		mPager = (ViewPager) findViewById(R.id.pager);
		mAdapter = new MyOrderAdapter(getSupportFragmentManager());
		mPager.setAdapter(mAdapter);

		mNotFinish = (RelativeLayout) findViewById(R.id.rl_notfinish);
		mNotFinish.setOnClickListener(this);
		mFinish = (RelativeLayout) findViewById(R.id.rl_finish);
		mFinish.setOnClickListener(this);

		mLine1 = findViewById(R.id.line1);
		mLine2 = findViewById(R.id.line2);

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					mLine1.setVisibility(View.VISIBLE);
					mLine2.setVisibility(View.GONE);
					break;
				case 1:
					mLine2.setVisibility(View.VISIBLE);
					mLine1.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Flag 1 opens the second page; any other value leaves the pager on page 0.
		if (mFlag == 1) {
			mPager.setCurrentItem(1);
		}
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
			this.onBackPressed();
			break;
		// Tapping a tab sets the underline directly as well as moving the pager.
		case R.id.rl_notfinish:
			mLine1.setVisibility(View.VISIBLE);
			mLine2.setVisibility(View.GONE);
			mPager.setCurrentItem(0);
			break;
		case R.id.rl_finish:
			mLine2.setVisibility(View.VISIBLE);
			mLine1.setVisibility(View.GONE);
			mPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

}
