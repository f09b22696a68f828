/*
 * Shows the recommendation tab: a pull-to-refresh goods list whose header holds a swipeable theme
 * pager with a dot indicator and a snow category grid. Building the view starts location,
 * registers the "get_recommend" action on GBApplication and requests data at once with the stored
 * static coordinates, which are zero until a fix arrives. Pull-to-refresh and retry repeat the
 * same request. The result arrives as RecommEvent through the bus, which stays registered from
 * onCreate to onDestroy. A successful result fills both adapters and rebuilds the theme pages and
 * dots. Clicking a theme page logs an analytics event and opens its detail screen.
 */
package com.oblazo.xgll.recomm.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.oblazo.kernel.application.GBApplication;
import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLApp;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.utils.DisplayUtil;
import com.oblazo.xgll.common.widget.MyViewPager;
import com.oblazo.xgll.common.widget.SquareGridView;
import com.oblazo.xgll.home.view.ViewPagerAdapter;
import com.oblazo.xgll.recomm.adapter.RecommGoodsAdapter;
import com.oblazo.xgll.recomm.adapter.RecommSnowAdapter;
import com.oblazo.xgll.recomm.controller.GetRecommendAction;
import com.oblazo.xgll.recomm.event.RecommEvent;
import com.oblazo.xgll.recomm.model.entity.RecommEntity;
import com.oblazo.xgll.recomm.model.entity.RecommThemeEntity;
import com.oblazo.xgll.recomm.model.entity.Theme;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class RecommFragment extends Fragment implements View.OnClickListener{
	/**
	 * Handed to GetRecommendAction; it is the same default bus as mEventBus, which is the one
	 * registered for events.
	 */
	protected EventBus mBus = EventBus.getDefault();
	/**
	 * Registered in onCreate and unregistered in onDestroy, so events still arrive while the
	 * fragment is paused or its view is being rebuilt.
	 */
	private EventBus mEventBus = EventBus.getDefault();
	/**
	 * Holds the last successful result; onClick looks up the clicked theme by page index, so its
	 * theme list must stay in the same order as views.
	 */
	private RecommEntity recommEntity;//推荐数据实体
	private TextView mTitle;

	private PullToRefreshListView mListView;// 列表视图
	View headView;// 头部视图
	private View mLoadingView;
	private TextView mTvTip;
	private RecommGoodsAdapter goodsAdapter;// 商品适配器
	private RecommSnowAdapter snowAdapter;// 走雪适配器
	private Button mBtTip;// 按钮提示
	private ProgressBar mPbNoresult;
	private LinearLayout mLlLoading, mLlNoresult;

	private RelativeLayout themeRl;// 主题主视图
	private MyViewPager themeViewPager;//　ViewPager
	private LinearLayout themeViewPagerIndictor;//　点提示
	private LinearLayout snowLL;// 走雪
	private TextView snowAll;// 走雪全部入口按钮
	private SquareGridView snowGv;// 走雪类别视图
	/**
	 * Static and shared by all instances; it is written only by the location callback and stays
	 * zero until the first fix.
	 */
	private static double mLatitude, mLongitude;// 经纬度
	
	private int w;//屏幕宽度

	/**
	 * One page per theme entity, in the same order, so a page's index is also its entity's index
	 * in onClick.
	 */
	private ArrayList<View> views;
	private ViewPagerAdapter vpAdapter;
	private ImageView[] pointsIvs;
	/**
	 * Dots read back from the indicator layout; the disabled dot marks the current page.
	 */
	private ImageView[] points;
	/**
	 * Index of the page marked as current; it is written by setAdsView, setCurDot and
	 * ViewPagerTask.
	 */
	private int currentIndex;

	private ScheduledExecutorService scheduledExecutorService;
	ViewPagerTask task;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here rather than in onResume, so RecommEvent results are received for the
		// whole life of the fragment.
		mEventBus.register(this);
	}

	@Override
	public void onDestroy() {
		mEventBus.unregister(this);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fr_recomm, container, false);
		// initView must run first, because initEvent sets listeners on the views it looks up.
		initView(view);
		initEvent();
		return view;
	}

	private void initView(View view) {
		// Location arrives asynchronously, so the request made at the end of initView may still
		// see zero coordinates.
		getLocation();
		w = DisplayUtil.getScreenWidth(getActivity());
		view.findViewById(R.id.ll_back).setVisibility(View.GONE);
		mTitle = (TextView) view.findViewById(R.id.tv_title);
		mTitle.setText(R.string.recomm);
		mListView = (PullToRefreshListView) view.findViewById(R.id.lv_recomm);

		// 获取ListView嵌入的无数据视图
		mLoadingView = LayoutInflater.from(getActivity()).inflate(
				R.layout.progress_layout, null);
		mTvTip = (TextView) mLoadingView.findViewById(R.id.tv_tip);
		mPbNoresult = (ProgressBar) mLoadingView.findViewById(R.id.pb_noresult);
		mBtTip = (Button) mLoadingView.findViewById(R.id.btn_retry);

		mLlLoading = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
		mLlNoresult = (LinearLayout) mLoadingView
				.findViewById(R.id.ll_noresult);

		mLlLoading.setVisibility(View.VISIBLE);//　显示数据加载中视图

		mListView.setEmptyView(mLoadingView);//数据加载中视图

		// 头部视图
		headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fr_recomm_head, null);//　获取头部视图
		themeRl = (RelativeLayout) headView.findViewById(R.id.theme_rl);
		themeViewPager = (MyViewPager) headView.findViewById(R.id.theme_pager);
		themeViewPagerIndictor = (LinearLayout) headView.findViewById(R.id.theme_indictor);
		snowLL = (LinearLayout) headView.findViewById(R.id.snow_ll);
		snowAll = (TextView) headView.findViewById(R.id.snow_all);
		snowGv = (SquareGridView) headView.findViewById(R.id.snow_gv);
		snowAdapter = new RecommSnowAdapter(getActivity(), getActivity());
		snowGv.setAdapter(snowAdapter);
		// The header is added before setAdapter, because older ListView versions accept header
		// views only before an adapter is set.
		mListView.getRefreshableView().addHeaderView(headView);//添加头部视图
		goodsAdapter = new RecommGoodsAdapter(getActivity(), getActivity());
		mListView.setAdapter(goodsAdapter);
		
		GBApplication.Instance().addAction("get_recommend", new GetRecommendAction(getActivity(), mBus));// 动作
		// Passes latitude first and then longitude, followed by fixed string arguments; the
		// refresh and retry paths repeat these same arguments.
		GBApplication.Instance().doAction(
				"get_recommend", mLatitude, mLongitude,
				"1", "5", "1", "4", "1", "1");
	}

	private void initEvent() {
		//初始化事件
		mBtTip.setOnClickListener(this);
		snowAll.setOnClickListener(this);
		// 支持下拉刷新
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Each pull repeats the full request; both the error and OK branches of
						// onEventMainThread call onRefreshComplete to end the pull.
						GBApplication.Instance().doAction(
								"get_recommend", mLatitude, mLongitude, "1", "5", "1",
								"4", "1", "1");

					}
				});
		
		// 连接ViewPager
		themeViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Keeps the dots in step with swipes; setCurDot ignores a page that is already
				// marked as current.
				setCurDot(arg0);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 启动定位
	 */
	private void getLocation() {
		XGLLApp.Instance().startLocation(new XGLLApp.LocListener() {
			@Override
			public void onReviceLoaction(BDLocation location) {
				mLatitude = location.getLatitude();
				mLongitude = location.getLongitude();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onClick(View v) {
		if (v == mBtTip) {
			//　重新加载数据
			if (!ContextUtil.isNetHaving(getActivity())) {
				Toast.makeText(getActivity(), R.string.net_not_connect, Toast.LENGTH_SHORT)
						.show();
			} else {
				mPbNoresult.setVisibility(View.VISIBLE);
				mBtTip.setText(R.string.is_progressing);
				GBApplication.Instance().doAction("get_recommend", mLatitude, mLongitude,
						"1", "5", "1", "4", "1", "1");
			}
		}else if (v == snowAll) {
			SnowActivity.actionView(getActivity());
		}else if(views != null) {
			for(int i=0;i<views.size();i++) {
				if (v == views.get(i)) {
					Theme theme = new Theme();
					RecommThemeEntity recommThemeEntity = recommEntity.getRecommThemeEntities().get(i);
					// The id, count and type fields arrive as strings and are turned into ints
					// with Integer.parseInt, which accepts only numeric text.
					theme.setTbsId(Integer.parseInt(recommThemeEntity.getTbsId()));
					theme.setTbsName(recommThemeEntity.getTbsName());
					theme.setAttachName(recommThemeEntity.getAttachName());
					theme.setTbsPhotos(recommThemeEntity.getTbsPhotos());
					theme.setContent(recommThemeEntity.getContent());
					theme.setShareNum(Integer.parseInt(recommThemeEntity.getShareNum()));
					theme.setPariseNum(Integer.parseInt(recommThemeEntity.getPariseNum()));
					theme.setReviewNum(Integer.parseInt(recommThemeEntity
							.getReviewNum()));
					theme.setTbsType(Integer.parseInt(recommThemeEntity.getTbsType()));
					theme.setItemType(0);
					// Logs the theme id and name as the "theme_onview" analytics event before the
					// detail screen opens.
					Map<String, String> modelMap = new HashMap<String, String>();
					modelMap.put("tbsId", theme.getTbsId()+"");
					modelMap.put("tbsName", theme.getTbsName());
					MobclickAgent.onEvent(getActivity(), "theme_onview", modelMap);
					ThemeDetailActivity.actionView(getActivity(), theme);
				}
			}

		}
	}

	public void onEventMainThread(RecommEvent event) {
		switch (event.state) {
		case RecommEvent.MSG_ERROR:
			// Ends any running pull and swaps the loading panel for the retry panel with the
			// no-network text.
			mListView.onRefreshComplete();
			mLlLoading.setVisibility(View.GONE);
			mLlNoresult.setVisibility(View.VISIBLE);
			mBtTip.setVisibility(View.VISIBLE);
			mPbNoresult.setVisibility(View.GONE);
			mBtTip.setText(R.string.try_again);
			mTvTip.setText(R.string.no_net);
			break;
		case RecommEvent.OK:
			mListView.onRefreshComplete();
			// Stored first, so theme clicks index into the same result that builds the pages
			// below.
			recommEntity = event.recommEntity;
			goodsAdapter.addData(event.recommEntity.getReGoodsEntities());
			snowAdapter.addData(event.recommEntity.getRecommSnowEntities());
			// Rebuilds the pager, views and dots on every successful result, including refreshes.
			setAdsView(event.recommEntity.getRecommThemeEntities());// 更新Advs
			mLlLoading.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}


	/**
	 * 初始化广告条的view
	 * 
	 * @param getRecommThemeEntities
	 */
	@SuppressLint("NewApi") private void setAdsView(List<RecommThemeEntity> getRecommThemeEntities) {
		views = new ArrayList<View>();// 装View的
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		views.clear();

		for (int i = 0; i < getRecommThemeEntities.size(); i++) {
			View view = inflater.inflate(R.layout.fr_recomm_theme_item, null);
			ImageView iv = (ImageView) view.findViewById(R.id.img);
			// Only the first comma-separated photo path is shown: for "a.jpg,b.jpg" the loaded
			// path is FILE_ROOT + "a.jpg".
			ImageLoad.disPlay(XGLLConfig.FILE_ROOT + getRecommThemeEntities.get(i).getTbsPhotos().split(",")[0], iv, 0);
			TextView tabName = (TextView) view.findViewById(R.id.tabName);
			TextView attachName = (TextView) view.findViewById(R.id.attachName);
			tabName.setText(getRecommThemeEntities.get(i).getTbsName());
			attachName.setText(getRecommThemeEntities.get(i).getAttachName());
			view.setLayoutParams(mParams);
			view.setOnClickListener(this);
			views.add(view);
		}
		vpAdapter = new ViewPagerAdapter(views);
		themeViewPager.setAdapter(vpAdapter);
		// Clears the dots of the previous result so a refresh does not add a second set.
		themeViewPagerIndictor.removeAllViews();

		pointsIvs = new ImageView[getRecommThemeEntities.size()];// 装点的
		for (int i = 0; i < getRecommThemeEntities.size(); i++) {
			ImageView p = new ImageView(getActivity());
			LinearLayout.LayoutParams pParams = new LinearLayout.LayoutParams(
					15, 15);
			p.setPadding(3, 0, 3, 0);
			p.setImageDrawable(getResources().getDrawable(R.drawable.recomm_ads_indict));
			p.setLayoutParams(pParams);
			pointsIvs[i] = p;
		}
		points = new ImageView[getRecommThemeEntities.size()];
		for (int i = 0; i < getRecommThemeEntities.size(); i++) {
			themeViewPagerIndictor.addView(pointsIvs[i], i);
			// Each dot is read back from the slot it was just added to, so points[i] is
			// pointsIvs[i]; its tag holds its index.
			points[i] = (ImageView) themeViewPagerIndictor.getChildAt(i);
			points[i].setEnabled(true);
			points[i].setOnClickListener(this);
			points[i].setTag(i);
		}

		// Each rebuild marks the first page as current.
		currentIndex = 0;
		// A disabled dot marks the current page. With no theme entity there is no dot to mark.
		if (points.length > 0) {
			points[currentIndex].setEnabled(false);
		}
		// A new single-thread executor is created on every rebuild.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
	}
	
	private class ViewPagerTask implements Runnable {
		public void run() {
			// Wraps to the first page after the last one: with 3 pages and current item 2, (2 + 1)
			// % 3 gives 0. This needs at least one page, since views.size() is the divisor. It
			// runs off the main thread, so the view change is left to the handler.
			currentIndex = (themeViewPager.getCurrentItem() + 1) % views.size();//获取对应关系下的当前项
			// Posts an empty message so handleMessage applies currentIndex on the handler's
			// thread.
			handler.obtainMessage().sendToTarget();//更新广告图标
		}
	}
	
	private void setCurDot(int positon) {//设置当前的点
		// Returns for an index outside the dots or one that is already current. After
		// ViewPagerTask has set currentIndex, the resulting onPageSelected returns here, and the
		// handler updates the dots itself.
		if (positon < 0 || positon > points.length - 1
				|| currentIndex == positon) {//越界或未变化时不处理
			return;
		}

		for (int i = 0; i < points.length; i++) {
			if (i == positon) {
				points[positon].setEnabled(false);
			} else {
				points[i].setEnabled(true);
			}
		}

		currentIndex = positon;
	}
	
	/**
	 * Created with the fragment and bound to the looper of the creating thread. It moves the pager
	 * to currentIndex and marks the matching dot.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Triggers onPageSelected, but setCurDot returns early because currentIndex already
			// equals the page, so the loop below sets the dots instead.
			themeViewPager.setCurrentItem(currentIndex);
			for (int i = 0; i < points.length; i++) {
				if (i == currentIndex) {
					points[currentIndex].setEnabled(false);
				} else {
					points[i].setEnabled(true);
				}
			}
		}
	};

}
