/*
 * Shows one partner company as a list whose header holds its photo, name, phone, address and HTML
 * description, followed by its coupons. initView builds the views and registers on the event bus.
 * initAction registers two named actions and starts the company fetch. Results return as
 * CooperativeEnterpriseEvent objects to onEventMainThread, which fills the header and the adapter
 * or switches the loading panel to a no-result or retry state. The company id travels through a
 * static field set by actionView, not through the Intent.
 */
package com.oblazo.xgll.card.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.controller.GetCooperativeEnterpriseAction;
import com.oblazo.xgll.card.controller.GetCooperativeEnterpriseCouponAction;
import com.oblazo.xgll.card.model.entity.Company;
import com.oblazo.xgll.common.XGLLConfig;

/** 合作企业
 */
public class CooperativeEnterpriseActivity extends BaseActivity implements View.OnClickListener{
	protected EventBus mBus = EventBus.getDefault();
	
	/**
	 * Shared by every instance and never read from the Intent, so it holds whatever the latest
	 * actionView call stored; initAction and the retry button both read it.
	 */
	private static int mCompanyId;
	
	private ListView mListView;
	//顶端的头布局
	private View mHeadView;
	private CooperativeEnterpriseAdapter mAdapter;
	
	private TextView mTitle;
	private ImageView mCompanyPhoto;
	private TextView mCompanyName;
	private TextView mCompanyPhone;
	private TextView mCompanyAddress;
	private WebView mCompanyDescribe;
	
	private View mLoadingView;
	//加载
	private LinearLayout mLlLoading;
	//操作
	private LinearLayout mLlNoresult;
	private TextView mTvTip;
	private ProgressBar mPbNoresult;
	private Button mBtTip;

	//启动页面
	public static void actionView(Activity activity,int companyId){
		// Must be stored before startActivity, because the new activity's initAction reads it to
		// fetch the company.
		mCompanyId = companyId;
		Intent intent  = new Intent(activity, CooperativeEnterpriseActivity.class);
		activity.startActivity(intent);
	}

	@SuppressLint("NewApi")
	@Override
	protected void initView() {
		// Paired with unregister in onDestroy; while registered, onEventMainThread receives the
		// fetch results.
		mBus.register(this);
		setContentView(R.layout.ac_cooperative_enterprise);

		findViewById(R.id.ll_back).setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mListView = (ListView) findViewById(R.id.lv_model);
		// Passing the ListView with attachToRoot false gives the header proper layout params
		// without adding it; addHeaderView attaches it below.
		mHeadView = LayoutInflater.from(this).inflate(R.layout.ac_cooperative_enterprise_head, mListView, false);
		mCompanyPhoto = (ImageView) mHeadView.findViewById(R.id.iv_photo);
		mCompanyName = (TextView) mHeadView.findViewById(R.id.tv_name);
		mCompanyPhone = (TextView) mHeadView.findViewById(R.id.tv_phone);
		mCompanyAddress = (TextView) mHeadView.findViewById(R.id.tv_address);
		mCompanyDescribe = (WebView) mHeadView.findViewById(R.id.wv_describe);
		// A wide viewport with overview mode lets the description page scale to the WebView width.
		mCompanyDescribe.getSettings().setUseWideViewPort(true);//关键点
		mCompanyDescribe.getSettings().setSupportZoom(true);
		mCompanyDescribe.getSettings().setLoadWithOverviewMode(true);
		mCompanyDescribe.setWebViewClient(new WebViewClient());
		mCompanyDescribe.getSettings().setDefaultTextEncodingName("utf-8");;//解决中文乱码
		// TEXT_AUTOSIZING exists only from KitKat on, so older devices fall back to NORMAL.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			mCompanyDescribe.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		else 
			mCompanyDescribe.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

		// The header is added before setAdapter, which older ListView versions require.
		mListView.addHeaderView(mHeadView);
		mAdapter = new CooperativeEnterpriseAdapter(this);
		mListView.setAdapter(mAdapter);
		
		mLoadingView = findViewById(R.id.progress);
		mTvTip = (TextView) mLoadingView.findViewById(R.id.tv_tip);
		mPbNoresult = (ProgressBar) mLoadingView.findViewById(R.id.pb_noresult);
		mBtTip = (Button) mLoadingView.findViewById(R.id.btn_retry);
		mBtTip.setOnClickListener(this);
		mLlLoading = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
		mLlNoresult = (LinearLayout) mLoadingView.findViewById(R.id.ll_noresult);
		// The spinner stays visible until an event hides it or swaps in the no-result panel.
		mLlLoading.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initAction() {
		// Registered under the same name that the adapter's claim button requests through
		// GBApplication.
		addAction("get_cooperative_enterprise_coupon", new GetCooperativeEnterpriseCouponAction(this,mBus));
		addAction("get_cooperative_enterprise", new GetCooperativeEnterpriseAction(this,mBus));
		doAction("get_cooperative_enterprise", mCompanyId);
	}

	@Override
	protected void removeActions() {
		removeAction("get_cooperative_enterprise_coupon");
		removeAction("get_cooperative_enterprise");
	}

	//加载头布局数据
	private void initTopData(Company company){
		// The company's photo value is appended to FILE_ROOT to build the image address.
		ImageLoad.disPlay(XGLLConfig.FILE_ROOT + company.getPhotos(), mCompanyPhoto, 0);
		mTitle.setText(company.getCompanyName());
		mCompanyName.setText(company.getCompanyName());
		mCompanyPhone.setText(company.getLandline());
		mCompanyAddress.setText(company.getAddress());
		// The description is wrapped into a full page and loaded with an explicit UTF-8 MIME type
		// and encoding.
		mCompanyDescribe.loadData(getHtmlData(company.getDescription()), "text/html; charset=utf-8", "utf-8");
	}

	//设置显示的html数据
	private String getHtmlData(String bodyHTML) {  
		// The viewport meta fixes the page to device width with no user scaling, and the img rule
		// caps images at page width while keeping their aspect ratio.
		String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";  
		return "<html>" + head + "<body>" + bodyHTML + "</body></html>";  
	}  

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_retry:
			// Without a network, only a toast appears, no request is sent and the panel stays
			// unchanged.
			if(!ContextUtil.isNetHaving(this)){
				Toast.makeText(CooperativeEnterpriseActivity.this, R.string.net_not_connect, Toast.LENGTH_SHORT).show();
				break;
			}
			// The spinner and button text signal the pending retry; the next event resets them.
			mPbNoresult.setVisibility(View.VISIBLE);
			mBtTip.setText(R.string.is_progressing);
			doAction("get_cooperative_enterprise", mCompanyId);
			break;
		}
	}

	/**
	 * 一个事件的处理
	 * @param event
	 */
	public void onEventMainThread(CooperativeEnterpriseEvent event){
		// Success hides the whole loading view, ObtainError shows a no-result panel without a
		// retry button, and NoNet shows the retry button.
		switch (event.state) {
		case CooperativeEnterpriseEvent.ObtainOk:
			mLoadingView.setVisibility(View.GONE);
			initTopData(event.company);
			// Coupons are appended, and the adapter ignores a null or empty list.
			mAdapter.addData(event.company.getFavorable());
			break;
		case CooperativeEnterpriseEvent.ObtainError:
			// The toast appears only when the event carries a non-empty message.
			if(Strings.isNotEmpty(event.msg))
				Toast.makeText(CooperativeEnterpriseActivity.this, event.msg, Toast.LENGTH_SHORT).show();
			mLlLoading.setVisibility(View.GONE);
			mLlNoresult.setVisibility(View.VISIBLE);
			mPbNoresult.setVisibility(View.GONE);
			mBtTip.setVisibility(View.GONE);
			mTvTip.setText(R.string.no_result);
			break;
		case CooperativeEnterpriseEvent.NoNet:
			mLlLoading.setVisibility(View.GONE);
			mLlNoresult.setVisibility(View.VISIBLE);
			mBtTip.setVisibility(View.VISIBLE);
			mPbNoresult.setVisibility(View.GONE);
			mBtTip.setText(R.string.try_again);
			mTvTip.setText(R.string.no_net);
			break;
		// Both claim outcomes just show the event's message as a toast.
		case CooperativeEnterpriseEvent.ObtainCouponOk:
		case CooperativeEnterpriseEvent.ObtainCouponFail:
			Toast.makeText(CooperativeEnterpriseActivity.this, event.msg, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBus.unregister(this);
	}

}
