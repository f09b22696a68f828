/*
 * Backs a list of scenic spots, where each row shows a spot's photo, name, goods and travel-note
 * counts, and its straight-line distance from a point set through setLongitude and setLatitude.
 * Pages of spots arrive through addData, which either replaces or extends the list and then
 * redraws. A row tap logs an analytics event and opens GoodPositionActivity for that spot, while
 * the goods and travel-note areas open ScenicSpotDetailActivity on page 0 or page 1.
 */
package com.oblazo.xgll.recomm.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.good.view.GoodPositionActivity;
import com.oblazo.xgll.recomm.model.entity.Spot;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScenicSpotAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<Spot> mList;
    /**
     * Reference point for distances. Both stay 0.0 until the setters are called, so rows drawn
     * earlier measure from latitude 0, longitude 0.
     */
    private double mLongitude;
    private double mLatitude;

    public ScenicSpotAdapter(Activity activity) {
        this.mActivity = activity;
        mList = new ArrayList<Spot>();
    }

    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    /**
     * A first page clears the old rows so a new query replaces them, and later pages are appended
     * after the existing ones. A null list throws from addAll.
     */
    public void addData(List<Spot> list, boolean isFirstPage) {
        if (isFirstPage) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since rows carry no stable key here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are recycled. A fresh view is inflated and its children looked up once, then the
        // holder rides on the view's tag for later reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.it_scenic_spot, null);
            holder.iv_spotpic = (ImageView) convertView.findViewById(R.id.iv_spotpic);
            holder.tv_spotname = (TextView) convertView.findViewById(R.id.tv_spotname);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.tv_goodnum = (TextView) convertView.findViewById(R.id.tv_goodnum);
            holder.tv_travelnum = (TextView) convertView.findViewById(R.id.tv_travelnum);
            holder.ll_travel = (LinearLayout) convertView.findViewById(R.id.ll_travel);
            holder.ll_good = (LinearLayout) convertView.findViewById(R.id.ll_good);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the click listeners below can capture this binding's spot. The
        // listeners are set on every call because a recycled view would otherwise keep the
        // previous spot's handlers.
        final Spot spot = mList.get(position);
        ImageLoad.disPlay(XGLLConfig.FILE_ROOT + spot.getPhotos(), holder.iv_spotpic, R.drawable.ic_spot);
        holder.tv_spotname.setText(spot.getScenicName());
        holder.tv_goodnum.setText(spot.getGoodsNum() + "");
        holder.tv_travelnum.setText(spot.getTravelNum() + "");
        int distance = getDistance(mLongitude, mLatitude, spot.getLongitude(), spot.getLatitude());
        // Integer division truncates to whole kilometres: 2500 m shows as 2, and anything under
        // 1000 m shows as 0.
        holder.tv_distance.setText(distance / 1000 + mActivity.getString(R.string.kilometer));
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, String> modelMap = new HashMap<String, String>();
                modelMap.put("scenicId", spot.getScenicId() + "");
                modelMap.put("scenicName", spot.getScenicName());
                MobclickAgent.onEvent(mActivity, "spot_onclick", modelMap);
                GoodPositionActivity.actionView(mActivity, spot.getScenicName(), spot.getLongitude(),
                        spot.getLatitude(), spot.getAddress(), 0);
            }
        });
        // 商品数、游记数打开景点详情的特色产品页(0)、游记攻略页(1)
        holder.ll_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScenicSpotDetailActivity.actionView(mActivity, spot.getScenicName(), spot.getScenicId(), 0);
            }
        });
        holder.ll_travel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScenicSpotDetailActivity.actionView(mActivity, spot.getScenicName(), spot.getScenicId(), 1);
            }
        });
        return convertView;
    }

    /**
     * 根据两点的经纬度计算两地距离(单位：米)
     * */
    private int getDistance(double lng1, double lat1, double lng2, double lat2) {
        // Haversine formula on a sphere of the equatorial radius in metres, truncated to whole
        // metres, with longitude first in the parameter list. Example: one degree of latitude
        // apart at the same longitude gives a = π/180 ≈ 0.017453 rad and b = 0. Then s =
        // 2·asin(sin(a/2)) = a, and a × 6378137 ≈ 111319 m.
        double EARTH_RADIUS = 6378137.0;

        double radLat1 = (lat1 * Math.PI / 180.0);
        double radLat2 = (lat2 * Math.PI / 180.0);
        double a = radLat1 - radLat2;
        double b = (lng1 - lng2) * Math.PI / 180.0;
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        return (int) (s);
    }

    /**
     * Caches a row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        ImageView iv_spotpic;
        TextView tv_spotname;
        TextView tv_distance;
        TextView tv_goodnum;
        TextView tv_travelnum;
        LinearLayout ll_travel;
        LinearLayout ll_good;
    }
}
