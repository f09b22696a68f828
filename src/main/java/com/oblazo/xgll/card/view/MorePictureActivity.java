/*
 * Hosts two picture pages in a ViewPager, online pictures and the user's own, with two header tabs
 * that switch pages and an underline that follows the selected page. It is started for a result
 * from a Fragment or an Activity, and it hands a picture choice back by forwarding an OK result it
 * receives for 5743 and closing.
 */
package com.oblazo.xgll.card.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblazo.kernel.view.activity.BaseFragmentActivity;
import com.oblazo.xgll.R;

public class MorePictureActivity extends BaseFragmentActivity implements View.OnClickListener {
	private View mLine1;
	private View mLine2;
	private RelativeLayout mNotFinish;
	private RelativeLayout mFinish;
	private ViewPager mPager;
	private MorePictureAdapter mAdapter;
	/**
	 * Starting from the fragment routes the result to that fragment's onActivityResult rather than
	 * its activity's.
	 */
	public static void actionView(Fragment context,int requestCode){
		Intent intent = new Intent(context.getActivity(),MorePictureActivity.class);
		context.startActivityForResult(intent, requestCode);
	}
	public static void actionView(Activity context,int requestCode){
		Intent intent = new Intent(context,MorePictureActivity.class);
		context.startActivityForResult(intent, requestCode);
	}
	@Override
	protected void initView() {
		setContentView(R.layout.ac_more_picture);
		((LinearLayout) findViewById(R.id.ll_back)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.more_photo);
		mPager = (ViewPager) findViewById(R.id.pager);
		mAdapter = new MorePictureAdapter(getSupportFragmentManager());
		mPager.setAdapter(mAdapter);
		mNotFinish = (RelativeLayout) findViewById(R.id.rl_notfinish);
		mNotFinish.setOnClickListener(this);
		mFinish = (RelativeLayout) findViewById(R.id.rl_finish);
		mFinish.setOnClickListener(this);
		mLine1 = findViewById(R.id.line1);
		mLine2 = findViewById(R.id.line2);
		// Only positions 0 and 1 exist, matching MorePictureAdapter's two pages; the underline
		// moves on selection, so it follows both swipes and tab taps.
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
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}

	@Override
	protected void initAction() {}

	@Override
	protected void removeActions() {}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			onBackPressed();
			break;
		case R.id.rl_notfinish:
			mPager.setCurrentItem(0);
			break;
		case R.id.rl_finish:
			mPager.setCurrentItem(1);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 5743 is the same number MyPictureAdapter passes to PictureDetailActivity.actionView; any
		// other code, or a result other than RESULT_OK, leaves this screen open.
		if(resultCode == RESULT_OK && requestCode == 5743){
			setResult(resultCode, data);
			finish();
		}
	}
}
