/*
 * Shows a paged list of travel write-ups for the spot id held by ScenicSpotDetailActivity, and
 * lets the user like and share entries. initView registers three actions on the application object
 * under string keys, and onDestroy removes them. The fragment fires these actions by key and gets
 * their outcome back as TravelEvent objects through the shared bus, which either switches the
 * loading, no-result and error panels or feeds the adapter. Sharing loads the entry's photo off
 * the main thread and opens ShareActivity. A RESULT_OK reply then reports the share, using the
 * entry and position saved when the share was tapped.
 */
package com.oblazo.xgll.recomm.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.application.GBApplication;
import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.share.ShareActivity;
import com.oblazo.xgll.common.share.ShareEntity;
import com.oblazo.xgll.recomm.controller.GetTravelListAction;
import com.oblazo.xgll.recomm.controller.PraiseTravelAction;
import com.oblazo.xgll.recomm.controller.TravelShareNumAction;
import com.oblazo.xgll.recomm.model.entity.Travels;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TravelStrategyFragment extends Fragment implements View.OnClickListener, TravelStrategyAdapter.OnShListener
{
	/**
	 * Request code for the share screen; onActivityResult counts a share only when the returned
	 * code equals it.
	 */
	public static final int REQUEST_CODE = 3;

	protected EventBus mBus = EventBus.getDefault();
	//view
	private View mView;
	private PullToRefreshListView mListView;
	private View mLoadingView;
	private TextView mTvTip;
	private ProgressBar mPbNoresult;
	private Button mBtTip;
	private LinearLayout mLlLoading;
	private LinearLayout mLlNoresult;
	
	//adapter
	private TravelStrategyAdapter mAdapter;
	/**
	 * Entry and row position of the last share tap; onPostExecute and onActivityResult read them
	 * later, so a newer tap replaces what an earlier one stored.
	 */
	private Travels mTravel;
	private int mPosition;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// Registered before initView, because initView already fires the first list request whose
		// events this fragment must receive.
		mBus.register(this);
		mView = inflater.inflate(R.layout.fr_order, container, false);

		initView();

		return mView;
	}
	

	private void initView()
	{
		mListView = (PullToRefreshListView) mView.findViewById(R.id.lv_order);
		
		// The loading, no-result and retry views share one inflated layout that is set as the
		// list's empty view, so they show only while the adapter has no rows.
		mLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.progress_layout, null);
		mTvTip = (TextView) mLoadingView.findViewById(R.id.tv_tip);
		mPbNoresult = (ProgressBar) mLoadingView.findViewById(R.id.pb_noresult);
		mBtTip = (Button) mLoadingView.findViewById(R.id.btn_retry);
		mBtTip.setOnClickListener(this);
		mLlLoading = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
		mLlNoresult = (LinearLayout) mLoadingView.findViewById(R.id.ll_noresult);
		
		// Starts in the loading state; NetError and a first-page DataNull later swap it for the
		// no-result panel.
		mLlLoading.setVisibility(View.VISIBLE);
		mListView.setEmptyView(mLoadingView);

		//每次重新进入界面，都应该从第一页获取数据并刷新界面，所以想实现的模式应该为：手动刷新，不可拉
		mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		
		mAdapter = new TravelStrategyAdapter(getActivity(), this);
		mListView.setAdapter(mAdapter);
		
		// The keys registered here are the ones that doAction and removeAction use elsewhere in
		// this class; every action gets mBus, so its results return as TravelEvent.
		GBApplication.Instance().addAction("get_travellist", new GetTravelListAction(getActivity(), mBus));
		GBApplication.Instance().addAction("travel_praise", new PraiseTravelAction(getActivity(), mBus));
		GBApplication.Instance().addAction("travel_share", new TravelShareNumAction(getActivity(), mBus));
		
		//进入页面的同时刷新
		//加载 更多
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
		{

			@Override
			public void onLastItemVisible()
			{
				// A next page is requested only when the network is available; otherwise only a
				// toast appears.
				if(!ContextUtil.isNetHaving(getActivity()))
				{
					Toast.makeText(getActivity(), R.string.net_not_connect, Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The boolean is true for the initial and retry loads and false here, and only the
				// initial and retry calls pass the spot id.
				mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
				//page 应该在controller 里面计算
				GBApplication.Instance().doAction("get_travellist", false);
			}

		});
		// The first page for the current spot is requested as soon as the views exist.
		GBApplication.Instance().doAction("get_travellist", true, ScenicSpotDetailActivity.mSpotId);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(getActivity());
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Unregisters and drops all three keys, so the application no longer holds actions built
		// with this fragment's activity and bus.
		mBus.unregister(this);
		GBApplication.Instance().removeAction("get_travellist");
		GBApplication.Instance().removeAction("travel_praise");
		GBApplication.Instance().removeAction("travel_share");
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.btn_retry:
				
				if(!ContextUtil.isNetHaving(getActivity()))
				{
					Toast.makeText(getActivity(), R.string.net_not_connect, Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Retry shows the spinner and a progress label inside the no-result panel, then
				// fires the same first-page request again.
				mPbNoresult.setVisibility(View.VISIBLE);
				mBtTip.setText(R.string.is_progressing);
				
				GBApplication.Instance().doAction("get_travellist", true, ScenicSpotDetailActivity.mSpotId);
				break;
		}
		
	}
	
	/**
	 * Handles action results by state; the like and share cases act only when the event carries a
	 * position of zero or more.
	 */
	public void onEventMainThread(TravelEvent event)
	{
		switch (event.state)
		{
			case TravelEvent.NetError:// 网络错误
				// The no-result panel becomes the error panel, with a visible try-again button
				// that leads to onClick.
				mLlLoading.setVisibility(View.GONE);
				mLlNoresult.setVisibility(View.VISIBLE);
				mBtTip.setVisibility(View.VISIBLE);
				mPbNoresult.setVisibility(View.GONE);
				mBtTip.setText(R.string.try_again);
				mTvTip.setText(R.string.no_net);
				break;
			
			case TravelEvent.TravelDataOk:
				mListView.onRefreshComplete();
				// The adapter receives the page together with isFirstPage from the event.
				mAdapter.addData(event.mTravelList, event.isFirstPage);
				break;
				
			// An empty result always ends the refresh and shows any message. Only an empty first
			// page switches to the no-result panel without a retry button, so an empty later page
			// leaves the list as it is.
			case TravelEvent.DataNull:
				mListView.onRefreshComplete();
				
				if (Strings.isNotEmpty(event.msg))
				{
					Toast.makeText(getActivity(), event.msg, Toast.LENGTH_SHORT).show();
				}
				
				if(event.isFirstPage)
				{
					mLlLoading.setVisibility(View.GONE);
					mLlNoresult.setVisibility(View.VISIBLE);
					mPbNoresult.setVisibility(View.GONE);
					mBtTip.setVisibility(View.GONE);
					mTvTip.setText(R.string.no_result);
				}
				break;
				
			case TravelEvent.Refreshing:
				mListView.setRefreshing(false);
				break;
				
			// A non-negative position names the row whose like state the adapter updates.
			case TravelEvent.PraiseOk:
				//更新点赞状态
				if(event.mPosition >= 0)
				{
					mAdapter.updatePraise(event.mPosition);
				}
				break;
			case TravelEvent.PraiseFail:
				if(event.mPosition >= 0)
				{
					Toast.makeText(getActivity(), event.msg, Toast.LENGTH_SHORT).show();
				}
				
				break;
			case TravelEvent.ShareFail:
				if(event.mPosition >= 0)
				{
					Toast.makeText(getActivity(), event.msg, Toast.LENGTH_SHORT).show();
				}
				break;
			case TravelEvent.ShareOk:
				if(event.mPosition >= 0)
				{
					mAdapter.updateShare(event.mPosition);
				}
				break;
				
			default:
				break;
		}
	}
	
	@Override
	public void onShareClick(Travels travel, String content, int position)
	{
		// The rendered text is written into the entry itself, so the share task later reads it
		// from mTravel rather than from the argument.
		mTravel = travel;
		mTravel.setContent(content);
		mPosition = position;
		// Photo URL is FILE_ROOT joined with the entry's getPhotos() value.
		new GetBitmapAsyncTask().execute(XGLLConfig.FILE_ROOT + mTravel.getPhotos());
	}
	
	private class GetBitmapAsyncTask extends AsyncTask<String, String, Bitmap>
	{

		@Override
		protected Bitmap doInBackground(String... params)
		{
			// Blocking load on the background thread; a null bitmap leads to the failure toast in
			// onPostExecute.
			return ImageLoad.getImageLoader().loadImageSync(params[0]);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap)
		{
			super.onPostExecute(bitmap);
			// The screen may have been left while the image loaded.
			if(!isAdded())
			{
				return;
			}
			if(bitmap != null)
			{
				// The share payload carries the title, the content with HTML removed through
				// Html.fromHtml(...).toString(), a link built from TRAVEL_SHARE_URL plus the
				// travel id, and the same photo URL that was loaded.
				ShareEntity share = new ShareEntity();
				share.setTitle(mTravel.getTravelTitle());
				share.setContent(Html.fromHtml(mTravel.getContent()).toString());
				share.setBitmap(bitmap);
				share.setUrl(XGLLConfig.TRAVEL_SHARE_URL + mTravel.getTravelId());
				share.setImgUrl(XGLLConfig.FILE_ROOT + mTravel.getPhotos());
				share.setShareType(1);
				share.setShareId(mTravel.getTravelId());
			
				ShareActivity.actionView(getActivity(), share, REQUEST_CODE);
			}else
			{
				Toast.makeText(getActivity(), getString(R.string.fail_get_share_data), Toast.LENGTH_SHORT).show();
			}
			
		}

	}
	
	/**
	 * Returns the tag-free inner text of the first <p> element, or "" when none matches. The lazy
	 * groups stop at the first </p>: "<p class=a>Hi <b>you</b></p><p>x</p>" gives "Hi you".
	 * Without DOTALL, a paragraph that spans a line break does not match.
	 */
	private String getHtmlStr(String content)
	{
		String regex = "<p.*?>(.*?)</p>";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(content);
		String s = "";
		if(m.find())
		{
			s = removeHtmlTag(m.group(1));
			s.replaceAll("&nbsp;", "");
		}
		return s;
	}
	
	private String removeHtmlTag(String content)
	{
		// Deletes every run from "<" to the next ">", so "a<br/>b" becomes "ab"; text outside tags
		// is kept as is.
		Pattern p = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(content);
		
		return m.replaceAll("");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A share is counted only for RESULT_OK with REQUEST_CODE: a toast appears, then
		// travel_share runs with the saved id and position, and its ShareOk event updates that
		// row.
		if(resultCode == Activity.RESULT_OK)
		{
			if(requestCode == REQUEST_CODE)
			{
				Toast.makeText(getActivity(), getString(R.string.share_success), Toast.LENGTH_SHORT).show();
				GBApplication.Instance().doAction("travel_share", mTravel.getTravelId(), mPosition);
			}
		}
	}
}
