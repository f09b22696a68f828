/*
 * Drives the scenic spot list, which shows spots near the user, hot spots or one city's spots,
 * with mIndex 0, 1 or 2 marking the active mode. Creating the view registers this fragment on the
 * event bus and adds three named actions to GBApplication, and onDestroy undoes both. Requests go
 * out through doAction, and answers return as NearSpotEvent objects to onEventMainThread, which
 * fills the adapter, falls back to hot spots, or switches the empty view between loading,
 * no-network and no-result states. The first near query waits for a location fix, whose
 * coordinates also feed the adapter's distance labels.
 */
package com.oblazo.xgll.recomm.view;

import android.app.Activity;
import android.content.Intent;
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

import com.baidu.location.BDLocation;
import com.oblazo.kernel.application.GBApplication;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLApp;
import com.oblazo.xgll.recomm.controller.GetHotSpotAction;
import com.oblazo.xgll.recomm.controller.GetNearSpotAction;
import com.oblazo.xgll.recomm.controller.GetSpotByIdAction;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

/**
 * 功能：景点主界面fragment
 */
public class ScenicSpotFragment extends Fragment implements View.OnClickListener {

    /**
     * Request code passed to CityListActivity and matched in onActivityResult to recognise a
     * returned city.
     */
    public static final int CITY_REQUEST_CODE = 234;

    private PullToRefreshListView mListView;
    private LinearLayout mCity;
    private Button mNear, mHot;
    private TextView mCityName;
    private ScenicSpotAdapter mAdapter;
    /**
     * The active mode, which is also the index into mView: 0 near, 1 hot, 2 city. It starts at 0,
     * so the near mode is active on first display.
     */
    private int mIndex;
    private double mLatitude;
    private double mLongitude;
    private View mLoadingView;
    private TextView mTvTip;
    private ProgressBar mPbNoresult;
    private Button mBtTip;
    private LinearLayout mLlLoading, mLlNoresult;
    private LinearLayout mTitle;
    /**
     * Tab views ordered to match mIndex. Switching modes resets the old entry's background and
     * highlights the new one.
     */
    private View[] mView;

    protected EventBus mBus = EventBus.getDefault();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Registered before the actions below are built with mBus, so their events reach
        // onEventMainThread.
        mBus.register(this);
        View view = inflater.inflate(R.layout.fr_scenic_spot, container, false);
        mListView = (PullToRefreshListView) view.findViewById(R.id.lv_spot);
        // Inflated without a parent and used as the list's empty view. It shows the loading state
        // until rows arrive, and the no-network or no-result state afterwards.
        mLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.progress_layout, null);
        mTvTip = (TextView) mLoadingView.findViewById(R.id.tv_tip);
        mPbNoresult = (ProgressBar) mLoadingView.findViewById(R.id.pb_noresult);
        mBtTip = (Button) mLoadingView.findViewById(R.id.btn_retry);
        mBtTip.setOnClickListener(this);
        mLlLoading = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
        mLlNoresult = (LinearLayout) mLoadingView.findViewById(R.id.ll_noresult);
        mLlLoading.setVisibility(View.VISIBLE);
        mListView.setEmptyView(mLoadingView);
        mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        mAdapter = new ScenicSpotAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mTitle = (LinearLayout) view.findViewById(R.id.ll_title);
        mCity = (LinearLayout) view.findViewById(R.id.ll_city);
        mCity.setOnClickListener(this);
        mNear = (Button) view.findViewById(R.id.bt_near);
        mNear.setOnClickListener(this);
        mHot = (Button) view.findViewById(R.id.bt_hot);
        mHot.setOnClickListener(this);
        mCityName = (TextView) view.findViewById(R.id.tv_city);
        mView = new View[]{mNear, mHot, mCity};
        // These names are the keys used by every doAction and removeAction call in this class.
        GBApplication.Instance().addAction("get_nearspot", new GetNearSpotAction(getActivity(), mBus));
        GBApplication.Instance().addAction("get_hotspot", new GetHotSpotAction(getActivity(), mBus));
        GBApplication.Instance().addAction("get_allspot", new GetSpotByIdAction(getActivity(), mBus));
        // Reaching the last row loads more for the active mode, passing false instead of the true
        // used for fresh loads. Without a network it only shows a toast, and any mIndex other than
        // 0 or 1 falls through to the city query.
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (!ContextUtil.isNetHaving(getActivity())) {
                    Toast.makeText(getActivity(), R.string.net_not_connect, Toast.LENGTH_SHORT).show();
                    return;
                }
                mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
                if (mIndex == 0) {
                    GBApplication.Instance().doAction("get_nearspot", false);
                } else if (mIndex == 1) {
                    GBApplication.Instance().doAction("get_hotspot", false);
                } else {
                    GBApplication.Instance().doAction("get_allspot", false);
                }
            }
        });
        getNearSpot();
        return view;
    }

    private void getNearSpot() {
        // Each fix stores the coordinates, which the near tab reuses, sets the adapter's reference
        // point, and then starts a fresh near query.
        XGLLApp.Instance().startLocation(new XGLLApp.LocListener() {
            @Override
            public void onReviceLoaction(BDLocation bdLocation) {
                mLatitude = bdLocation.getLatitude();
                mLongitude = bdLocation.getLongitude();
                mAdapter.setLatitude(mLatitude);
                mAdapter.setLongitude(mLongitude);
                GBApplication.Instance().doAction("get_nearspot", true, mLatitude, mLongitude);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        //页面跳转埋点记录
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        //页面跳转埋点记录
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBus.unregister(this);
        GBApplication.Instance().removeAction("get_nearspot");
        GBApplication.Instance().removeAction("get_hotspot");
        GBApplication.Instance().removeAction("get_allspot");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_city:
                // The city tab is highlighted once the picker returns a city.
                CityListActivity.actionView(getActivity(), mCityName.getText().toString(), CITY_REQUEST_CODE);
                getActivity().overridePendingTransition(R.anim.city_open, R.anim.city_open_close);
                break;
            // Each tab acts only when it is not already active, so tapping the current tab does
            // not reload. Switching resets the city label to its default text and runs a fresh
            // query. The near query reuses the last coordinates, which stay 0.0 until the first
            // location fix.
            case R.id.bt_near:
                if (mIndex != 0) {
                    mView[mIndex].setBackgroundResource(R.drawable.spot_button_unchecked_bg);
                    mIndex = 0;
                    mView[mIndex].setBackgroundResource(R.drawable.subcomment_bg);
                    mCityName.setText(R.string.city);
                    GBApplication.Instance().doAction("get_nearspot", true, mLatitude, mLongitude);
                }
                break;
            case R.id.bt_hot:
                if (mIndex != 1) {
                    mView[mIndex].setBackgroundResource(R.drawable.spot_button_unchecked_bg);
                    mIndex = 1;
                    mView[mIndex].setBackgroundResource(R.drawable.subcomment_bg);
                    mCityName.setText(R.string.city);
                    GBApplication.Instance().doAction("get_hotspot", true);
                }
                break;
            // Retry restores the progress display and the title that NoNet hid, then asks for a
            // new location fix, which leads to a near query.
            case R.id.btn_retry:
                if (!ContextUtil.isNetHaving(getActivity())) {
                    Toast.makeText(getActivity(), R.string.net_not_connect, Toast.LENGTH_SHORT).show();
                    return;
                }
                mPbNoresult.setVisibility(View.VISIBLE);
                mBtTip.setText(R.string.is_progressing);
                mTitle.setVisibility(View.VISIBLE);
                getNearSpot();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == CITY_REQUEST_CODE) {
            String cityName = data.getStringExtra("cityName");
            // cityId falls back to 0 when the extra is absent.
            int cityId = data.getIntExtra("cityId", 0);
            // The city entry, mView[2], becomes the highlighted tab, its label shows the chosen
            // city, and a fresh query runs for that id.
            mView[mIndex].setBackgroundResource(R.drawable.spot_button_unchecked_bg);
            mIndex = 2;
            mView[mIndex].setBackgroundResource(R.drawable.subcomment_bg);
            mCityName.setText(cityName);
            GBApplication.Instance().doAction("get_allspot", true, cityId);
        }
    }

    /**
     * Runs on the main thread for each NearSpotEvent posted to mBus. Every outcome except
     * ListLoading and NoNet first ends the list's refresh indicator.
     */
    public void onEventMainThread(NearSpotEvent result) {
        switch (result.state) {
            case NearSpotEvent.ObtainOk:
                mListView.onRefreshComplete();
                // isFirstPage decides whether the rows replace or extend the current list.
                mAdapter.addData(result.list, result.isFirstPage);
                break;
            case NearSpotEvent.ListLoading:
                mListView.setRefreshing(false);
                break;
            // A failed near query falls back to hot spots: the highlight moves to the hot tab and
            // a fresh hot query starts, while the city label is left as it is.
            case NearSpotEvent.ObtainNearError:
                mListView.onRefreshComplete();
                mView[mIndex].setBackgroundResource(R.drawable.spot_button_unchecked_bg);
                mIndex = 1;
                mView[mIndex].setBackgroundResource(R.drawable.subcomment_bg);
                GBApplication.Instance().doAction("get_hotspot", true);
                break;
            // With no network, the title and loading spinner are hidden, and the no-result panel
            // appears with a retry button labelled try-again.
            case NearSpotEvent.NoNet:
                mTitle.setVisibility(View.GONE);
                mLlLoading.setVisibility(View.GONE);
                mLlNoresult.setVisibility(View.VISIBLE);
                mBtTip.setVisibility(View.VISIBLE);
                mPbNoresult.setVisibility(View.GONE);
                mBtTip.setText(R.string.try_again);
                mTvTip.setText(R.string.no_net);
                break;
            case NearSpotEvent.ObtainHotError:
                mListView.onRefreshComplete();
                if (Strings.isNotEmpty(result.msg)) {
                    Toast.makeText(getActivity(), result.msg, Toast.LENGTH_SHORT).show();
                }
                // Only a failed first page empties the list, which brings up the empty view with
                // the no-result text and no retry button. A failed later page keeps the rows
                // already shown.
                if (result.isFirstPage) {
                    mAdapter.clear();
                    mLlLoading.setVisibility(View.GONE);
                    mLlNoresult.setVisibility(View.VISIBLE);
                    mPbNoresult.setVisibility(View.GONE);
                    mBtTip.setVisibility(View.GONE);
                    mTvTip.setText(R.string.no_result);
                }
                break;
        }
    }

}
