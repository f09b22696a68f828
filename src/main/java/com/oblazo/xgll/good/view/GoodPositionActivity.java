/*
 * Shows a location on a Baidu map with a marker and its address, and loads two lists for that
 * point: nearby landmarks in a grid and nearby goods in a list. Static actionView stores the
 * coordinates, address, name and flag in static fields and then starts the activity, so initView
 * and initAction read them afterwards; these fields are shared by every instance. initAction
 * starts both requests. Each answers with a GoodPositionEvent through mBus, and onEventMainThread
 * swaps the loading view for the content one section at a time.
 */
package com.oblazo.xgll.good.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.activity.BaseFragmentActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.widget.CustomGridView;
import com.oblazo.xgll.common.widget.CustomListView;
import com.oblazo.xgll.good.controller.GetNearGoodAction;
import com.oblazo.xgll.good.controller.NearBoutiquePostmarkAction;

public class GoodPositionActivity extends BaseFragmentActivity implements View.OnClickListener {

	private MapView mMapView;
	/**
	 * Static so actionView can set it before the activity exists; longitude and latitude are
	 * passed to both requests in that order.
	 */
	private static double mLongitude;
	private static double mLatitude;
	private static String mScenicName;
	private static String mAddress;
	// 0时标题显示景点名称，否则显示当前位置
	private static int mFlag;

	protected EventBus mBus = EventBus.getDefault();

	private TextView mTitle;// 标题

	private View mLoadingView;
	private TextView mTvTip;
	private ProgressBar mPbNoresult;
	private Button mBtTip;
	private LinearLayout mLlLoading;
	private LinearLayout mLlNoresult;

	private ScrollView mContentScrollLayout;// 内容布局
	private TextView mPositionTextView;// 地址
	private LinearLayout mLandMarkLayout;// 地标布局
	private CustomGridView mLandmarkGridView;// 地标列表
	private NearLandmarkAdapter mLandmarkAdapter;

	private LinearLayout mGoodLayout;// 附近商品布局
	private CustomListView mGoodListView;// 附近商品列表
	private NearGoodAdapter mGoodAdapter;

	/**
	 * The fields are written before startActivity, so the new instance's initView and initAction
	 * see these values; a later launch overwrites them for any instance still open.
	 */
	public static void actionView(Context context, String scenicName,
			double longitude, double latitude, String address, int flag) {
		mLongitude = longitude;
		mLatitude = latitude;
		mAddress = address;
		mScenicName = scenicName;
		mFlag = flag;
		Intent intent = new Intent(context, GoodPositionActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Does not touch mScenicName, so with flag 0 the title shows whatever name an earlier call of
	 * the other overload stored, or the default text if none was stored.
	 */
	public static void actionView(Context context, double longitude,
			double latitude, String address, int flag) {
		mLongitude = longitude;
		mLatitude = latitude;
		mAddress = address;
		mFlag = flag;
		Intent intent = new Intent(context, GoodPositionActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void initView() {
		// Stays registered until onDestroy, so events reach this activity across pause and resume.
		mBus.register(this);
		setContentView(R.layout.ac_good_position);

		findViewById(R.id.ll_back).setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.tv_title);
		// With flag 0 the title is the scenic name, falling back to the good_position text when no
		// name is stored; any other flag shows now_position.
		if (mFlag == 0) {
			if (mScenicName != null) {
				mTitle.setText(mScenicName);
			} else {
				mTitle.setText(R.string.good_position);
			}
		} else {
			mTitle.setText(R.string.now_position);
		}

		mLoadingView = findViewById(R.id.progress);
		mTvTip = (TextView) mLoadingView.findViewById(R.id.tv_tip);
		mPbNoresult = (ProgressBar) mLoadingView.findViewById(R.id.pb_noresult);
		mBtTip = (Button) mLoadingView.findViewById(R.id.btn_retry);
		mBtTip.setOnClickListener(this);
		mLlLoading = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
		mLlNoresult = (LinearLayout) mLoadingView
				.findViewById(R.id.ll_noresult);
		// Only the loading spinner is shown at first; the content scroll view becomes visible when
		// a data event arrives.
		mLlLoading.setVisibility(View.VISIBLE);

		// 初始化百度地图
		LatLng latlng = new LatLng(mLatitude, mLongitude);
		mMapView = (MapView) findViewById(R.id.bmapView);

		// 构建Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_marka);

		// 构建MarkerOption，用于在地图上添加Marker
		MarkerOptions option = new MarkerOptions().position(latlng).icon(
				bitmap);

		// 在地图上添加Marker，并显示
		mMapView.getMap().addOverlay(option);

		// LatLng was built latitude first, the reverse of the order actionView and the requests
		// use; the camera is centred on it before the animated zoom to level 18.
		MapStatusUpdate mapstatusupdate = MapStatusUpdateFactory
				.newLatLng(latlng);

		mMapView.getMap().setMapStatus(mapstatusupdate);

		MapStatusUpdate mapstatusupdate2 = MapStatusUpdateFactory.zoomTo(18);
		mMapView.getMap().animateMapStatus(mapstatusupdate2);

		mContentScrollLayout = (ScrollView) findViewById(R.id.sv_content);
		mPositionTextView = (TextView) findViewById(R.id.tv_position);
		mPositionTextView.setText(mAddress);
		mLandMarkLayout = (LinearLayout) findViewById(R.id.ll_landmark);
		mLandmarkGridView = (CustomGridView) findViewById(R.id.cgv_landmark);
		mLandmarkAdapter = new NearLandmarkAdapter(this);
		mLandmarkGridView.setAdapter(mLandmarkAdapter);

		mGoodLayout = (LinearLayout) findViewById(R.id.ll_good);
		mGoodListView = (CustomListView) findViewById(R.id.clv_good);
		mGoodAdapter = new NearGoodAdapter(this);
		mGoodListView.setAdapter(mGoodAdapter);

	}

	@Override
	protected void initAction() {
		// These keys must match removeActions and the retry path in onClick; the 4 is passed to
		// NearBoutiquePostmarkAction as given.
		addAction("get_good_near_landmark_list",
				new NearBoutiquePostmarkAction(this, mBus, 4));
		addAction("get_good_near_good_list", new GetNearGoodAction(
				this, mBus));
		// Both requests start together and independently, and each answers with its own event, so
		// either list may appear first.
		doAction("get_good_near_landmark_list", mLongitude,
				mLatitude);
		doAction("get_good_near_good_list", mLongitude, mLatitude);
	}

	@Override
	protected void removeActions() {
		removeAction("get_good_near_landmark_list");
		removeAction("get_good_near_good_list");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The Baidu MapView needs the activity's pause, resume and destroy forwarded to it.
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBus.unregister(this);
		mMapView.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			onBackPressed();
			break;
		case R.id.btn_retry:
			// Without a network connection only a toast is shown and the error view stays as it
			// is.
			if (ContextUtil.isNetHaving(this) == false) {
				Toast.makeText(this, R.string.net_not_connect, Toast.LENGTH_SHORT).show();
			} else {
				// Turns the error panel back into a progress state, then reruns both requests with
				// the same stored coordinates.
				mPbNoresult.setVisibility(View.VISIBLE);
				mBtTip.setText(R.string.is_progressing);
				doAction("get_good_near_landmark_list", mLongitude,
						mLatitude);
				doAction("get_good_near_good_list", mLongitude,
						mLatitude);
			}
			break;
		default:
			break;
		}
	}

	// 接受事件
	public void onEventMainThread(GoodPositionEvent event) {
		switch (event.state) {
		// A network error keeps the loading area but switches it to the no-result panel with a
		// retry button.
		case GoodPositionEvent.NetError:
			mLlLoading.setVisibility(View.GONE);
			mLlNoresult.setVisibility(View.VISIBLE);
			mBtTip.setVisibility(View.VISIBLE);
			mPbNoresult.setVisibility(View.GONE);
			mBtTip.setText(R.string.try_again);
			mTvTip.setText(R.string.no_net);
			break;
		// A data error from either request still reveals the content area without making the
		// failed section visible; TextUtils.isEmpty covers both null and "" before the toast.
		case GoodPositionEvent.LandmarkDataError:// 有提示信息时弹出
		case GoodPositionEvent.GoodDataError:
			mLoadingView.setVisibility(View.GONE);
			mContentScrollLayout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(event.msg)) {
				Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			}
			break;
		// Each OK event reveals only its own section and hands its list to that adapter; the other
		// section waits for its own event.
		case GoodPositionEvent.LandmarkDataOk:
			mLoadingView.setVisibility(View.GONE);
			mContentScrollLayout.setVisibility(View.VISIBLE);
			mLandMarkLayout.setVisibility(View.VISIBLE);
			mLandmarkAdapter.addData(event.mPostMarkList);
			break;
		case GoodPositionEvent.GoodDataOk:
			mLoadingView.setVisibility(View.GONE);
			mContentScrollLayout.setVisibility(View.VISIBLE);
			mGoodLayout.setVisibility(View.VISIBLE);
			mGoodAdapter.addData(event.mGoodList);
			break;
		}
	}
}
