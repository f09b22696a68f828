/*
 * Shows a shop's photo carousel and HTML description, both taken from the fragment arguments that
 * newInstace stores. onCreateView runs initView, which reads the arguments and sets up the pager,
 * five indicator views and the WebView. It then runs initData, which fills them, so initData
 * depends on the fields initView assigns. The comma-separated photo string is split once: its
 * piece count decides how many indicators appear, and a page listener highlights the indicator for
 * the selected page. Page start and end are reported to analytics on resume and pause.
 */
package com.oblazo.xgll.good.view;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblazo.xgll.R;
import com.oblazo.xgll.recomm.adapter.RecommendAdsAdapter;
import com.umeng.analytics.MobclickAgent;

public class ShopIntroduceFragment extends Fragment {
	private final static String SHOP_PHOTOS_EXTRA = "com.oblazo.xgll.shop_photos_extra";
	private final static String SHOP_DESCRIPTION_EXTRA = "com.oblazo.xgll.shop_description_extra";

	private View    					mView;
	private String 				        mPhotos;
	private String 				        mDescription;
	private RecommendAdsAdapter			mPicAdapter;                                     // 商家照片适配器
	
	private ViewPager					mPager;                                          // 图片浏览框
	private View 						mPhoto1;
	private View 						mPhoto2; 
	private View 						mPhoto3; 
	private View 						mPhoto4; 
	private View 						mPhoto5;
	private WebView				        mDescriptionTextView;                            // 商家简介	
	/**
	 * The five indicators in page order; the page listener indexes this array by pager position.
	 */
	private View[]                      mViews;
	
	/**
	 * Bundles the raw comma-separated photo string and the description as arguments so they come
	 * back when the fragment is re-created; either may be null.
	 */
	public static Fragment newInstace(String photos, String description) {
		ShopIntroduceFragment fa = new ShopIntroduceFragment();
		Bundle args = new Bundle();
		args.putString(SHOP_PHOTOS_EXTRA, photos);
		args.putString(SHOP_DESCRIPTION_EXTRA, description);
		fa.setArguments(args);
		return fa;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fr_shop_introduce, container, false);

		// initView must run first, because initData uses the pager adapter, indicator views and
		// WebView it assigns.
		initView();
		initData();

		return mView;
	}
	
	@SuppressLint("NewApi")
	private void initView(){
		Bundle bundle = getArguments();
		mPhotos = bundle.getString(SHOP_PHOTOS_EXTRA);
		mDescription = bundle.getString(SHOP_DESCRIPTION_EXTRA);
		mPager = (ViewPager)mView.findViewById(R.id.vp_photo);
		mPicAdapter = new RecommendAdsAdapter(getActivity());
		mPager.setAdapter(mPicAdapter);
		mPhoto1 = mView.findViewById(R.id.photo1);
		mPhoto2 = mView.findViewById(R.id.photo2);
		mPhoto3 = mView.findViewById(R.id.photo3);
		mPhoto4 = mView.findViewById(R.id.photo4);
		mPhoto5 = mView.findViewById(R.id.photo5);
		mViews = new View[] {mPhoto1, mPhoto2, mPhoto3, mPhoto4, mPhoto5};
		
		mDescriptionTextView = (WebView)mView.findViewById(R.id.wv_describe);   			
	    mDescriptionTextView.setWebViewClient(new WebViewClient()); 
	    mDescriptionTextView.getSettings().setDefaultTextEncodingName("utf-8");
		
		mDescriptionTextView.getSettings().setUseWideViewPort(true);
	    mDescriptionTextView.getSettings().setSupportZoom(true);
	    mDescriptionTextView.getSettings().setLoadWithOverviewMode(true);
	    // TEXT_AUTOSIZING exists only from API 19, so older devices fall back to the NORMAL layout
	    // algorithm.
	    if (Build.VERSION.SDK_INT >= 19) {
            mDescriptionTextView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            mDescriptionTextView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Every indicator is cleared before one is marked, so at most one is highlighted
				// per selection; pages past the fifth leave all five unselected because of the
				// bounds check below.
				for(View v : mViews){
					v.setBackgroundResource(R.drawable.fr_shop_introduce_photo_unselected);
				}
				if (position < mViews.length) {
					mViews[position].setBackgroundResource(R.drawable.fr_shop_introduce_photo_selected);
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	private void initData(){
		// A null or empty description is replaced by a string resource, and the text is wrapped by
		// getHtmlData before it is loaded as UTF-8 HTML.
		mDescriptionTextView.loadData(getHtmlData(TextUtils.isEmpty(mDescription) ? getString(R.string.no_shop_introduce) : mDescription), "text/html; charset=utf-8", "utf-8");
		
		// A null string becomes empty, and splitting an empty string yields one empty element, so
		// photos.length is never zero; trailing empty pieces are dropped, so "a,b," gives length
		// 2.
		String[] photos = (mPhotos == null ? "" : mPhotos).split(",");
		switch (photos.length) {
			// One entry, including the empty case, changes no indicator visibility; two to four
			// entries show that many indicators, and five or more show all five.
			case 1:
				break;
			case 2:
				mPhoto1.setVisibility(View.VISIBLE);
				mPhoto2.setVisibility(View.VISIBLE);
				break;
			case 3:
				mPhoto1.setVisibility(View.VISIBLE);
				mPhoto2.setVisibility(View.VISIBLE);
				mPhoto3.setVisibility(View.VISIBLE);
				break;
			case 4:
				mPhoto1.setVisibility(View.VISIBLE);
				mPhoto2.setVisibility(View.VISIBLE);
				mPhoto3.setVisibility(View.VISIBLE);
				mPhoto4.setVisibility(View.VISIBLE);
				break;
			default:
				mPhoto1.setVisibility(View.VISIBLE);
				mPhoto2.setVisibility(View.VISIBLE);
				mPhoto3.setVisibility(View.VISIBLE);
				mPhoto4.setVisibility(View.VISIBLE);
				mPhoto5.setVisibility(View.VISIBLE);
				break;
		}
		// The adapter receives every piece, even past five, so pages can outnumber indicators.
		mPicAdapter.addData(photos);
	}
	
    private String getHtmlData(String bodyHTML) { 
    	// The viewport meta tag and the img rule scale the page to the device width and keep
    	// images from overflowing it.
    	String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>"; 
    	return "<html>" + head + "<body>" + bodyHTML + "</body></html>"; 
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking is keyed by the class name; the onPageEnd call in onPause closes each span
		// opened here.
		MobclickAgent.onPageStart(getClass().getName()); 
		MobclickAgent.onResume(getActivity()); 
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName()); 
		MobclickAgent.onPause(getActivity());
	}
}
