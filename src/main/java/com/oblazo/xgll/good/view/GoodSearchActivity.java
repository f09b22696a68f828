/*
 * Searches a shop's goods by name under four sort orders: all, sales, price and new. Each order is
 * one page of a ViewPager whose pages come from SearchPagerAdapter. A tab click, a swipe to a
 * page, or submitting the search box calls search on that page with the shared mGoodName, mType
 * and the shop and kind ids. actionView stores the kind and shop ids in static fields before
 * starting the activity, so initView reads them when building the adapter.
 */
package com.oblazo.xgll.good.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblazo.kernel.view.activity.BaseFragmentActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.good.controller.GetGoodSearchAction;

/**
 * 商品搜索页面
 * 
 */
public class GoodSearchActivity extends BaseFragmentActivity implements View.OnClickListener {

	private LinearLayout llBack;
	private EditText mEtSearch;
	// 取消文本
	private RelativeLayout rlCancle;
	// 全部商品
	private LinearLayout llAll;
	// 销量
	private LinearLayout llSale;
	// 价格
	private LinearLayout llPrice;
	// 新品
	private LinearLayout llNew;

	// 底部滚动条
	private View line1;
	private View line2;
	private View line3;
	private View line4;

	// 商品分类
	private ViewPager mPager;

	// 所属店家ID
	private static int mShopId;
	// 商品分类id
	private static int mKindId;
	// 查找的商品名称
	private String mGoodName;
	// 搜索条件:0全部,1销量,2价格,3新品
	private int mType = 0;

	protected EventBus mBus = EventBus.getDefault();

	private SearchPagerAdapter mAdapter;

	/**
	 * The ids go in static fields rather than the Intent, so they must be set here before the
	 * activity starts; each call overwrites them for any later instance.
	 */
	public static void actionView(Activity activity, int kindId, int shopId) {
		mKindId = kindId;
		mShopId = shopId;
		Intent intent = new Intent(activity, GoodSearchActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.ac_goodsearch);
		llBack = (LinearLayout) findViewById(R.id.ll_back);
		llBack.setOnClickListener(this);
		mEtSearch = (EditText) findViewById(R.id.et_goodsearch);
		mEtSearch.setOnClickListener(this);
		
		rlCancle = (RelativeLayout)findViewById(R.id.rl_cancle);
		rlCancle.setOnClickListener(this);

		llAll = (LinearLayout) findViewById(R.id.ll_all);
		llAll.setOnClickListener(this);
		line1 = findViewById(R.id.line1);

		llSale = (LinearLayout) findViewById(R.id.ll_sale);
		llSale.setOnClickListener(this);
		line2 = findViewById(R.id.line2);

		llPrice = (LinearLayout) findViewById(R.id.ll_price);
		llPrice.setOnClickListener(this);
		line3 = findViewById(R.id.line3);

		llNew = (LinearLayout) findViewById(R.id.ll_new);
		llNew.setOnClickListener(this);
		line4 = findViewById(R.id.line4);

		// 商品分类
		mPager = (ViewPager) findViewById(R.id.pager_goodsearch);
		// A limit of 4 keeps all four sort pages alive once created, so switching tabs returns to
		// the same page objects.
		mPager.setOffscreenPageLimit(4);
		mAdapter = new SearchPagerAdapter(getSupportFragmentManager(), mShopId,
				mKindId);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// The page position equals the sort code stored in mType, from 0 for all to 3 for
				// new; a swipe moves the underline and searches the newly shown page. The
				// setCurrentItem call targets the page that is already selected.
				switch (position) {
				case 0:
					mType = 0;
					line1.setVisibility(View.VISIBLE);
					line2.setVisibility(View.INVISIBLE);
					line3.setVisibility(View.INVISIBLE);
					line4.setVisibility(View.INVISIBLE);
					mPager.setCurrentItem(0);
					mAdapter.getItem(mPager.getCurrentItem()).search(true,
							mGoodName, mType, mShopId, mKindId, null);
					break;
				case 1:
					mType = 1;
					line1.setVisibility(View.INVISIBLE);
					line2.setVisibility(View.VISIBLE);
					line3.setVisibility(View.INVISIBLE);
					line4.setVisibility(View.INVISIBLE);
					mPager.setCurrentItem(1);
					mAdapter.getItem(mPager.getCurrentItem()).search(true,
							mGoodName, mType, mShopId, mKindId, null);
					break;
				case 2:
					mType = 2;
					line1.setVisibility(View.INVISIBLE);
					line2.setVisibility(View.INVISIBLE);
					line3.setVisibility(View.VISIBLE);
					line4.setVisibility(View.INVISIBLE);
					mPager.setCurrentItem(2);
					mAdapter.getItem(mPager.getCurrentItem()).search(true,
							mGoodName, mType, mShopId, mKindId, null);
					break;
				case 3:
					mType = 3;
					line1.setVisibility(View.INVISIBLE);
					line2.setVisibility(View.INVISIBLE);
					line3.setVisibility(View.INVISIBLE);
					line4.setVisibility(View.VISIBLE);
					mPager.setCurrentItem(3);
					mAdapter.getItem(mPager.getCurrentItem()).search(true,
							mGoodName, mType, mShopId, mKindId, null);
					break;
				default:
					break;
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// 监听输入框
		mEtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only gaining focus swaps Back for Cancel; losing focus leaves the bar as it is
				// until the Cancel click swaps it back.
				if (hasFocus) {
					llBack.setVisibility(View.GONE);
					rlCancle.setVisibility(View.VISIBLE);
				}
			}
		});

		// 监听搜索点击事件
		mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// A soft keyboard may send the action id with a null KeyEvent, hence the
						// null check, while a hardware Enter arrives as a key event; returning
						// true consumes the action.
						if (actionId == EditorInfo.IME_ACTION_SEND
								|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							// Searches with the text now typed on the page now shown, and keeps
							// it in mGoodName, so the sort tabs search with it too.
							mGoodName = mEtSearch.getText().toString();
							mAdapter.getItem(mPager.getCurrentItem()).search(
									true, mGoodName,
									mType, mShopId, mKindId, null);
							return true;
						}
						return false;

					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The bus is registered only between onResume and onPause, so search events are received
		// only while the activity is in front; the action is added again under the same key on
		// every resume.
		mBus.register(this);
		addAction("get_searchgood", new GetGoodSearchAction(this, mBus));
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
		case R.id.et_goodsearch:
			// Same swap as the focus listener, and the focus request also moves the cursor into
			// the field.
			llBack.setVisibility(View.GONE);
			rlCancle.setVisibility(View.VISIBLE);
			mEtSearch.requestFocus();
			break;
		case R.id.rl_cancle:
			// Clears only the field's text; mGoodName keeps the last submitted name, so later tab
			// clicks still search with it.
			rlCancle.setVisibility(View.GONE);
			llBack.setVisibility(View.VISIBLE);
			mEtSearch.setText("");
			break;
		// Each tab sets mType to its page index, underlines itself and searches that page; when
		// the page actually changes, the pager's onPageSelected listener also runs its search for
		// that position.
		case R.id.ll_all:
			mType = 0;
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.INVISIBLE);
			line3.setVisibility(View.INVISIBLE);
			line4.setVisibility(View.INVISIBLE);
			mPager.setCurrentItem(0);
			mAdapter.getItem(mPager.getCurrentItem()).search(true, mGoodName,
					mType, mShopId, mKindId, null);
			break;
		case R.id.ll_sale:
			mType = 1;
			line1.setVisibility(View.INVISIBLE);
			line2.setVisibility(View.VISIBLE);
			line3.setVisibility(View.INVISIBLE);
			line4.setVisibility(View.INVISIBLE);
			mPager.setCurrentItem(1);
			mAdapter.getItem(mPager.getCurrentItem()).search(true, mGoodName,
					mType, mShopId, mKindId, null);
			break;
		case R.id.ll_price:
			mType = 2;
			line1.setVisibility(View.INVISIBLE);
			line2.setVisibility(View.INVISIBLE);
			line3.setVisibility(View.VISIBLE);
			line4.setVisibility(View.INVISIBLE);
			mPager.setCurrentItem(2);
			mAdapter.getItem(mPager.getCurrentItem()).search(true, mGoodName,
					mType, mShopId, mKindId, null);
			break;
		case R.id.ll_new:
			mType = 3;
			line1.setVisibility(View.INVISIBLE);
			line2.setVisibility(View.INVISIBLE);
			line3.setVisibility(View.INVISIBLE);
			line4.setVisibility(View.VISIBLE);
			mPager.setCurrentItem(3);
			mAdapter.getItem(mPager.getCurrentItem()).search(true, mGoodName,
					mType, mShopId, mKindId, null);
			break;
		default:
			break;
		}
	}

	// 接受事件
	public void onEventMainThread(GoodSearchEvent event) {
		int state = event.state;
	}
}
