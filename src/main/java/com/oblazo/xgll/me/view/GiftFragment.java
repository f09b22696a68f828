/*
 * Keeps a three-page ViewPager and a three-button RadioGroup in step, each button with its own
 * underline view. Checking a button shows its underline and moves the pager to page 0, 1 or 2.
 * Swiping to a page clicks the matching button, which runs the same check handler. The title bar's
 * back controls are hidden, and its search button opens GoodSearchActivity. Results with request
 * code 234 are passed on to the page at index 1.
 */
package com.oblazo.xgll.me.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.oblazo.xgll.R;
import com.oblazo.xgll.good.view.GoodSearchActivity;
import com.oblazo.xgll.recomm.view.ScenicSpotFragment;
import com.umeng.analytics.MobclickAgent;

public class GiftFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup mRadioGroup;
	private RadioButton mRBtheme, mRBnear, mRBkind;
	private ViewPager mViewPager;
	private GiftPagerAdapter mAdapter;
	private TextView mTitle;
	private View lineTheme, lineNear, lineKind;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fr_gift, container, false);
		view.findViewById(R.id.top).setVisibility(View.GONE);
		view.findViewById(R.id.ll_back).setVisibility(View.GONE);
		mTitle = (TextView) view.findViewById(R.id.tv_title);
		mTitle.setText(R.string.recomm);
		view.findViewById(R.id.iv_searchimg).setVisibility(View.VISIBLE);
		view.findViewById(R.id.rl_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						GoodSearchActivity.actionView(getActivity(), 0, 0);
					}
				});
		mRadioGroup = (RadioGroup) view.findViewById(R.id.radiogroup);
		mRBtheme = (RadioButton) view.findViewById(R.id.btn_theme);
		lineTheme = view.findViewById(R.id.line_theme);
		mRBnear = (RadioButton) view.findViewById(R.id.btn_near);
		lineNear = view.findViewById(R.id.line_near);
		mRBkind = (RadioButton) view.findViewById(R.id.btn_kind);
		lineKind = view.findViewById(R.id.line_kind);
		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		// A limit of 3 covers both other pages from any page, so all three stay alive while
		// switching.
		mViewPager.setOffscreenPageLimit(3);
		// The child fragment manager makes the pages nested fragments of this one.
		mAdapter = new GiftPagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mAdapter);
		iniListener();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Log.i("zj", "checkedid=" + checkedId);
		// 根据不同的RadioButton设置viewPager是那个pager
		if (checkedId == R.id.btn_theme) {
			lineTheme.setVisibility(View.VISIBLE);
			lineNear.setVisibility(View.GONE);
			lineKind.setVisibility(View.GONE);
			mViewPager.setCurrentItem(0);
		} else if (checkedId == R.id.btn_near) {
			lineTheme.setVisibility(View.GONE);
			lineNear.setVisibility(View.VISIBLE);
			lineKind.setVisibility(View.GONE);
			mViewPager.setCurrentItem(1);

		} else if (checkedId == R.id.btn_kind) {
			lineTheme.setVisibility(View.GONE);
			lineNear.setVisibility(View.GONE);
			lineKind.setVisibility(View.VISIBLE);
			mViewPager.setCurrentItem(2);
		}
	}

	private void iniListener() {
		mRadioGroup.setOnCheckedChangeListener(this);
		mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
	}

	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// After a swipe the clicked button moves the pager to the page already showing, and
			// clicking an already checked RadioButton does not fire the change again, so the two
			// listeners do not loop.
			if (position == 0) {
				mRBtheme.performClick();
			} else if (position == 1) {
				mRBnear.performClick();
			} else if (position == 2) {
				mRBkind.performClick();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are dropped here and never reach super.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 234:
				// Requires the adapter to return a ScenicSpotFragment for index 1; any other type
				// fails this cast.
				ScenicSpotFragment scenicSpotFragment = (ScenicSpotFragment) mAdapter
						.getItem(1);
				scenicSpotFragment.onActivityResult(requestCode, resultCode,
						data);
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
		}
	}

}
