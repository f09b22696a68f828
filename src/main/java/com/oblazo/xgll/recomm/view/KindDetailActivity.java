/*
 * Lists the goods of one category in a ViewPager with four tabs (all, sale, price, new), each with
 * its own underline. Title and id come from static fields set by actionView. Each tab tap, page
 * change or city result sets mType to the tab index 0 to 3 and calls search on the pager's current
 * fragment with that type, the category id and the chosen city. City choice goes through
 * CityListActivity under request code 1; the returned name is geocoded with the Baidu GeoCoder,
 * and the search is repeated when the answer arrives. The bus is registered only between onResume
 * and onPause.
 */
package com.oblazo.xgll.recomm.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.oblazo.kernel.log.L;
import com.oblazo.kernel.view.activity.BaseFragmentActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.good.controller.GetGoodSearchAction;
import com.oblazo.xgll.good.view.GoodSearchEvent;
import com.oblazo.xgll.good.view.SearchPagerAdapter;

public class KindDetailActivity extends BaseFragmentActivity implements OnClickListener, OnGetGeoCoderResultListener {
	/**
	 * Static so that actionView can pass the category to the new instance without Intent extras; a
	 * later actionView call changes the value for every open instance.
	 */
	private static int mKindId;
	private static String mKindTittle;
	private TextView mTvTittle,mCityName;
	private LinearLayout llBack,llCity,llAll,llSale,llPrice,llNew;
	private View line1,line2,line3,line4;
	private ViewPager mPager;
	private SearchPagerAdapter mAdapter;
	protected EventBus mBus = EventBus.getDefault();
	/**
	 * Type passed to search, equal to the index of the selected tab: 0 for ll_all through 3 for
	 * ll_new.
	 */
	private int mType = 0;
	GeoCoder mSearch = null;
	/**
	 * City last returned by CityListActivity, null until then, and passed unchanged to the tab and
	 * page searches.
	 */
	String cityName = null;
	private double mLatitude,mLongitude;
	
	/**
	 * The static fields are set before the activity starts, so initView reads this category's
	 * title and id.
	 */
	public static void actionView(Activity context, String kindTittle,int kindId) {
		mKindTittle = kindTittle;
		mKindId = kindId;
		Intent intent = new Intent(context, KindDetailActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void initView() {
		// The Baidu SDK is initialized before the layout is inflated and before
		// GeoCoder.newInstance is called below.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.ac_kinddetail);
		llBack = (LinearLayout)findViewById(R.id.ll_back);
		llBack.setOnClickListener(this);
		mTvTittle = (TextView)findViewById(R.id.tv_title);
		mTvTittle.setText(""+mKindTittle);
		
		llCity = (LinearLayout)findViewById(R.id.ll_city);
		llCity.setOnClickListener(this);
		mCityName = (TextView)findViewById(R.id.tv_city);
		llAll = (LinearLayout)findViewById(R.id.ll_all);
		llAll.setOnClickListener(this);
		line1 = findViewById(R.id.line1);
		llSale = (LinearLayout)findViewById(R.id.ll_sale);
		llSale.setOnClickListener(this);
		line2 = findViewById(R.id.line2);
		llPrice = (LinearLayout)findViewById(R.id.ll_price);
		llPrice.setOnClickListener(this);
		line3 = findViewById(R.id.line3);
		llNew = (LinearLayout)findViewById(R.id.ll_new);
		llNew.setOnClickListener(this);
		line4 = findViewById(R.id.line4);
		
		mPager = (ViewPager)findViewById(R.id.pager_kinddetail);
		// Keeps up to four pages on each side of the current one attached, so switching tabs does
		// not tear page fragments down.
		mPager.setOffscreenPageLimit(4);
		mAdapter = new SearchPagerAdapter(getSupportFragmentManager(),0,mKindId);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int num) {
				// Swiping to a page does the same as tapping its tab: the type follows the page
				// index and only the matching underline shows; an index above 3 changes nothing.
				if (num == 0) {
					mType = 0;
					line1.setVisibility(View.VISIBLE);
					line2.setVisibility(View.INVISIBLE);
					line3.setVisibility(View.INVISIBLE);
					line4.setVisibility(View.INVISIBLE);
					mAdapter.getItem(mPager.getCurrentItem()).search(true,
							"", mType, 0,mKindId,cityName);
				} else if (num == 1) {
					mType = 1;
					line1.setVisibility(View.INVISIBLE);
					line2.setVisibility(View.VISIBLE);
					line3.setVisibility(View.INVISIBLE);
					line4.setVisibility(View.INVISIBLE);
					mAdapter.getItem(mPager.getCurrentItem()).search(true,
							"", mType, 0,mKindId,cityName);
				} else if (num == 2) {
					mType = 2;
					line1.setVisibility(View.INVISIBLE);
					line2.setVisibility(View.INVISIBLE);
					line3.setVisibility(View.VISIBLE);
					line4.setVisibility(View.INVISIBLE);
					mAdapter.getItem(mPager.getCurrentItem()).search(true,
							"", mType, 0,mKindId,cityName);
				} else if (num == 3) {
					mType = 3;
					line1.setVisibility(View.INVISIBLE);
					line2.setVisibility(View.INVISIBLE);
					line3.setVisibility(View.INVISIBLE);
					line4.setVisibility(View.VISIBLE);
					mAdapter.getItem(mPager.getCurrentItem()).search(true,
							"", mType, 0,mKindId,cityName);
				}
			}

		});
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		mBus.register(this);
		addAction("get_searchgood",
				new GetGoodSearchAction(this, mBus));
	}

	@Override
	public void onPause() {
		super.onPause();
		mBus.unregister(this);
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
			finish();
			break;
		// Tab taps change the type and underline but not the pager's page, so the search runs on
		// whichever fragment is current. Tapping ll_price while page 0 is shown searches page 0
		// with type 2.
		case R.id.ll_all:
			mType = 0;
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.INVISIBLE);
			line3.setVisibility(View.INVISIBLE);
			line4.setVisibility(View.INVISIBLE);
			mAdapter.getItem(mPager.getCurrentItem()).search(true,
					"", mType, 0,mKindId,cityName);
			break;
		case R.id.ll_sale:
			mType = 1;
			line1.setVisibility(View.INVISIBLE);
			line2.setVisibility(View.VISIBLE);
			line3.setVisibility(View.INVISIBLE);
			line4.setVisibility(View.INVISIBLE);
			mAdapter.getItem(mPager.getCurrentItem()).search(true,
					"", mType, 0,mKindId,cityName);
			break;
		case R.id.ll_price:
			mType = 2;
			line1.setVisibility(View.INVISIBLE);
			line2.setVisibility(View.INVISIBLE);
			line3.setVisibility(View.VISIBLE);
			line4.setVisibility(View.INVISIBLE);
			mAdapter.getItem(mPager.getCurrentItem()).search(true,
					"", mType, 0,mKindId,cityName);
			break;
		case R.id.ll_new:
			mType = 3;
			line1.setVisibility(View.INVISIBLE);
			line2.setVisibility(View.INVISIBLE);
			line3.setVisibility(View.INVISIBLE);
			line4.setVisibility(View.VISIBLE);
			mAdapter.getItem(mPager.getCurrentItem()).search(true,
					"", mType, 0,mKindId,cityName);
			break;
		case R.id.ll_city:
			// Request code 1 is the value onActivityResult checks to recognise the city picker's
			// reply.
			CityListActivity.actionView(this,mCityName.getText().toString(),1);
			overridePendingTransition(R.anim.city_open, R.anim.city_open_close);
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1){
			// Only a RESULT_OK reply is used; cancelling leaves cityName and the label as they
			// were.
			if (resultCode == Activity.RESULT_OK) {
				cityName = data.getStringExtra("cityName");
				int cityId = data.getIntExtra("cityId", 0);
				L.i("------------"+cityName+"============"+cityId);
				mCityName.setText(cityName);
				// The city name serves as both city and address of the geocode request; the search
				// itself is sent from onGetGeoCodeResult, not here.
				mSearch.geocode(new GeoCodeOption().city(cityName).address(cityName));
			}
				
		}
	}

	public void onEventMainThread(GoodSearchEvent event) {
		int state = event.state;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A null or failed geocode still triggers the search, but with null in place of cityName,
		// while cityName keeps the picked value.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			mAdapter.getItem(mPager.getCurrentItem()).search(
					true, "", mType, 0,
					mKindId, null);
			return;
		} 
		mLatitude = result.getLocation().latitude;
		mLongitude = result.getLocation().longitude;
		mAdapter.getItem(mPager.getCurrentItem()).search(true,
				"", mType, 0,mKindId,cityName);
	}
	
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	}
}
