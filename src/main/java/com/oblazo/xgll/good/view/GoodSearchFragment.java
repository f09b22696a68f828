/*
 * Shows fuzzy product-search results in a pull-to-refresh list and drives paging through the
 * application-wide "get_searchgood" action. onCreateView registers the fragment on the event bus
 * and registers the action with that bus. It then reads shop, kind and search type from the
 * arguments and asks for the first page. Scrolling to the last row asks for the next page, while
 * search() or the retry button start over. Results come back on the main thread as
 * GoodSearchEvent, where the state code decides whether to append rows, stop the refresh
 * indicator, or switch the empty view to a no-network or no-data message. Every request sends the
 * same six-element array: first-page flag, name, kind id, shop id, type and city.
 */
package com.oblazo.xgll.good.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.application.GBApplication;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.good.controller.GetGoodSearchAction;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

/**
 * <b>类名称：</b> GoodSearchFragment <br/>
 * <b>类描述：</b>显示商品模糊查询结果界面<br/>
 */
public class GoodSearchFragment extends Fragment implements View.OnClickListener {

	private PullToRefreshListView mListView;// 可刷新的listview，下拉刷新、上拉加载更多
	private GoodSearchAdapter mAdapter;// 适配器
	// 进度条、正在查找中
	private View mLoadingView;
	// 提示文字
	private TextView mTv_tip;
	// 重新加载按钮
	private Button mBt_tip;
	private ProgressBar mPbNoresult;
	private LinearLayout llLoading;
	private LinearLayout llNoresult;
	// 商品名称
	private String mGoodName;
	/**
	 * Search type; in onEventMainThread, results whose event message differs from this value as a
	 * string are dropped.
	 */
	private int mType = 0;
	private int mKindId = 0;
	private int mShopId;
	private String mCityName;
	/**
	 * 事件注册中心
	 */
	protected EventBus mBus = EventBus.getDefault();

	/**
	 * Puts the ids in the arguments bundle so onCreateView can read them back under the same keys,
	 * including after the system recreates the fragment.
	 */
	public static GoodSearchFragment newInstance(int shopId, int kindId,
			int searchType) {
		Bundle bundle = new Bundle();
		bundle.putInt("shopId", shopId);
		bundle.putInt("kindId", kindId);
		bundle.putInt("search_type", searchType);
		GoodSearchFragment goodSearchFragment = new GoodSearchFragment();
		goodSearchFragment.setArguments(bundle);
		return goodSearchFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Registered here and unregistered only in onDestroy, so events arrive for the fragment's
		// whole life, not just while its view exists.
		mBus.register(this);
		View mView = inflater.inflate(R.layout.fr_goodsearch, container, false);
		// 搜索结果
		mListView = (PullToRefreshListView) mView
				.findViewById(R.id.lv_goodsearch);

		// 列表数据为空时显示的加载视图
		mLoadingView = LayoutInflater.from(getActivity()).inflate(
				R.layout.progress_layout, null);

		mTv_tip = (TextView) mLoadingView.findViewById(R.id.tv_tip);
		mPbNoresult = (ProgressBar) mLoadingView.findViewById(R.id.pb_noresult);
		mBt_tip = (Button) mLoadingView.findViewById(R.id.btn_retry);
		
		mBt_tip.setOnClickListener(this);

        llLoading = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
		llLoading.setVisibility(View.VISIBLE);
		llNoresult = (LinearLayout) mLoadingView.findViewById(R.id.ll_noresult);

		// The inflated progress layout becomes the list's empty view, so its loading, no-network
		// or no-data state shows only while the adapter has no rows.
		mListView.getRefreshableView().setEmptyView(mLoadingView);
		// 初始化适配器
		mAdapter = new GoodSearchAdapter(getActivity());
		mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		mListView.setAdapter(mAdapter);

		// Arguments replace the field defaults; name and city stay null until search() is called,
		// so the first request below is sent with them null.
		mKindId = getArguments().getInt("kindId");
		mShopId = getArguments().getInt("shopId");
		mType = getArguments().getInt("search_type");
		// 加载
		GBApplication.Instance().addAction("get_searchgood",
				new GetGoodSearchAction(getActivity(), mBus));
		// 监听页面尾部加载更多
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
				// Each time the last row comes into view, a request with the first-page flag false
				// is sent for the following page.
				GBApplication.Instance().doAction("get_searchgood",
						new Object[] { false, mGoodName, mKindId, mShopId,
								mType, mCityName });
			}

		});
		GBApplication.Instance().doAction("get_searchgood",
				new Object[] { true, mGoodName, mKindId, mShopId, mType,
						mCityName });

		return mView;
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
	public void onDestroy() {
		super.onDestroy();
		mBus.unregister(this);
	}

	/**
	 * 搜索商品
	 * 
	 * @param first
	 *            是否加载第一页
	 * @param goodName
	 *            商品名称
	 * @param type
	 *            搜索类型
	 * @param shopId
	 *            商家Id
	 * @param kindId
	 *            商品种类Id
	 * @param cityName
	 *            城市名称
	 */
	public void search(boolean first, String goodName, int type, int shopId,
			int kindId, String cityName) {
		// Stores the criteria so later page loads and retries reuse them, then requests the page
		// chosen by first.
		mGoodName = goodName;
		mKindId = kindId;
		mShopId = shopId;
		mType = type;
		mCityName = cityName;
		GBApplication.Instance().doAction(
				"get_searchgood",
				new Object[] { first, mGoodName, mKindId, shopId, mType,
						mCityName });
	}

	public void onEventMainThread(GoodSearchEvent event) {
		switch (event.state) {
		// State 1 switches the empty view to the no-network message, with a retry button and no
		// spinner.
		case 1:
			llLoading.setVisibility(View.GONE);
			llNoresult.setVisibility(View.VISIBLE);
			mBt_tip.setVisibility(View.VISIBLE);
			mPbNoresult.setVisibility(View.GONE);
			mBt_tip.setText(R.string.try_again);
			mTv_tip.setText(R.string.no_net);
			break;
		case 6:
			mListView.setRefreshing(false);
			break;
		// State 2 always completes the refresh indicator, but adds rows only when event.msg equals
		// the current type; for example, mType 3 accepts msg "3". isFirstPage is passed on to the
		// adapter.
		case 2:
			mListView.onRefreshComplete();
			if (event.msg
					.equals(String.valueOf(mType))) {
				mAdapter.addData(event.mGoodList, event.isFirstPage);
			}
			break;
		// State 4 clears the list and shows the no-data text only for a first page; an empty later
		// page leaves the existing rows as they are.
		case 4:
			if (event.isFirstPage) {
				mAdapter.clearData();
				llLoading.setVisibility(View.GONE);
				llNoresult.setVisibility(View.VISIBLE);
				mPbNoresult.setVisibility(View.GONE);
				mBt_tip.setVisibility(View.GONE);
				mTv_tip.setText(R.string.no_data);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_retry:
			// Without a network, retry only shows a toast and sends nothing.
			if (!ContextUtil.isNetHaving(getActivity())) {
				Toast.makeText(getActivity(), R.string.net_not_connect,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Shows the spinner and a progressing label on the button, then asks again for the
			// first page with the stored criteria.
			mPbNoresult.setVisibility(View.VISIBLE);
			mBt_tip.setText(R.string.is_progressing);
			GBApplication.Instance().doAction("get_searchgood",
					new Object[] { true, mGoodName, mKindId, mShopId,
							mType, mCityName });
			break;
		}
	}
}
