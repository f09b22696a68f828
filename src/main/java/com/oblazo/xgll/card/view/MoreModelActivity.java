/*
 * Lists downloadable models page by page and shows each download's progress, with all replies
 * arriving as ModelEvent posts on the shared EventBus. actionView leaves the photo count in a
 * static field, and initAction and the retry button pass it to the first-page request.
 * onEventMainThread hands list pages to MoreModelAdapter and switches the empty view between
 * loading, no-result and no-network layouts. It also forwards download start, progress, success
 * and failure to the adapter by row position.
 */
package com.oblazo.xgll.card.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.util.ZipParse;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.controller.ModelAction;
import com.oblazo.xgll.card.controller.ModelDownLoadAction;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;

public class MoreModelActivity extends BaseActivity implements View.OnClickListener{
	private TextView mTitle;
	private View mLoadingView;
	private TextView mTvTip;
	private Button mBtTip;
	private ProgressBar mPbNoresult;
	private LinearLayout mLlLoading;
	private LinearLayout mLlNoresult;
	private PullToRefreshListView mListView;
	private MoreModelAdapter mAdapter;
	protected EventBus mBus = EventBus.getDefault();
	/**
	 * Static so actionView can pass the count without an Intent extra; a later launch overwrites
	 * it before this screen reads it.
	 */
	public static int mPhotoCount;
	public static void actionView(Activity context,int photoCount){
		mPhotoCount = photoCount;
		Intent intent = new Intent(context, MoreModelActivity.class);
		context.startActivity(intent);
	}
	@Override
	protected void initView() {
		// Paired with unregister in onDestroy; while registered, onEventMainThread receives what
		// the actions post on mBus.
		mBus.register(this);
		setContentView(R.layout.ac_more_model);
		findViewById(R.id.ll_back).setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText(R.string.more_model);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_model);
		// Serves as the list's empty view: the loading layout shows until an error or no-network
		// event swaps in the no-result layout.
		mLoadingView = LayoutInflater.from(this).inflate(R.layout.progress_layout, null);
		mTvTip = (TextView) mLoadingView.findViewById(R.id.tv_tip);
		mPbNoresult = (ProgressBar) mLoadingView.findViewById(R.id.pb_noresult);
		mBtTip = (Button) mLoadingView.findViewById(R.id.btn_retry);
		mBtTip.setOnClickListener(this);
		mLlLoading = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
		mLlNoresult = (LinearLayout) mLoadingView.findViewById(R.id.ll_noresult);
		mLlLoading.setVisibility(View.VISIBLE);
		mListView.setEmptyView(mLoadingView);
		mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		mAdapter = new MoreModelAdapter(MoreModelActivity.this);
		mListView.setAdapter(mAdapter);
		// Reaching the bottom requests the next page, passing false and no photo count where the
		// first request passes true.
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if(!ContextUtil.isNetHaving(MoreModelActivity.this)){
					Toast.makeText(MoreModelActivity.this, R.string.net_not_connect, Toast.LENGTH_SHORT).show();
				}else{
					doAction("get_model_list", false);
				}
			}
		});
	}
	
	@Override
	protected void initAction() {
		// Both actions get mBus, which is how their ModelEvent posts reach this screen; these key
		// strings must match the ones used in doAction and removeActions.
		addAction("get_model_list", new ModelAction(MoreModelActivity.this, mBus));
		addAction("model_download", new ModelDownLoadAction(MoreModelActivity.this, mBus));
		doAction("get_model_list", true,mPhotoCount);
	}

	@Override
	protected void removeActions() {
		removeAction("get_model_list");
		removeAction("model_download");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebinding makes getView query ModelManager again for each row, so each download or
		// delete icon matches the local store on return.
		mAdapter.notifyDataSetChanged();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			onBackPressed();
			break;
		case R.id.btn_retry://重试
			if(!ContextUtil.isNetHaving(MoreModelActivity.this)){
				Toast.makeText(MoreModelActivity.this, R.string.net_not_connect, Toast.LENGTH_SHORT).show();
			}else{
				mPbNoresult.setVisibility(View.VISIBLE);
				mBtTip.setText(R.string.is_progressing);
				doAction("get_model_list", true,mPhotoCount);
			}
			break;
		default:
			break;
		}
	}
	
	public void onEventMainThread(ModelEvent event) {
		switch (event.state) {
		case ModelEvent.ObtainOk://返回模板列表
			mListView.onRefreshComplete();
			// A first page replaces the rows and later pages are appended after them.
			mAdapter.addData(event.list,event.isFirstPage);
			break;
		case ModelEvent.ListLoading:
			mListView.setRefreshing(false);
			break;
		case ModelEvent.ObtainError:
			mListView.onRefreshComplete();
			if(Strings.isNotEmpty(event.msg)){
				Toast.makeText(MoreModelActivity.this, event.msg, Toast.LENGTH_SHORT).show();
			}
			// Only a failed first page changes the empty view; after a failed later page the rows
			// already shown stay.
			if(event.isFirstPage){
				mLlLoading.setVisibility(View.GONE);
				mLlNoresult.setVisibility(View.VISIBLE);
				mPbNoresult.setVisibility(View.GONE);
				mBtTip.setVisibility(View.GONE);
				mTvTip.setText(R.string.no_result);
			}
			break;
		// Here the retry button stays visible, and its label is reset from the busy text set in
		// onClick.
		case ModelEvent.NoNet:
			mLlLoading.setVisibility(View.GONE);
			mLlNoresult.setVisibility(View.VISIBLE);
			mBtTip.setVisibility(View.VISIBLE);
			mPbNoresult.setVisibility(View.GONE);
			mBtTip.setText(R.string.try_again);
			mTvTip.setText(R.string.no_net);
			break;
		case ModelEvent.DownloadOk:
			// event.msg holds the archive path: it is unzipped and then deleted, and state 100
			// with the unzipped path makes the adapter save the model and show the delete icon.
			File file = new File(event.msg);
			ZipParse zip = new ZipParse(file);
			String path = zip.unZip();
			file.delete();
			mAdapter.updateModelStatus(event.position,100,path);
			break;
		case ModelEvent.DownloadFail:
			Toast.makeText(MoreModelActivity.this,String.format(getString(R.string.model_down_fail), event.msg),Toast.LENGTH_SHORT).show();
			mAdapter.updateModelStatus(event.position,-1);
			break;
		case ModelEvent.DownloadProgress:
			// Progress comes as a fraction string, so "0.42" becomes 42; a non-numeric msg makes
			// Float.valueOf throw.
			mAdapter.updateModelStatus(event.position, (int)(Float.valueOf(event.msg)*100));
			break;
		case ModelEvent.DownloadStart://开始下载模板文件
			mAdapter.updateModelStatus(event.position,0);
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBus.unregister(this);
	}
}
