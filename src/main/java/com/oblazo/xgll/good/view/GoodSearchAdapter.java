/*
 * Backs a goods list. addData appends pages of Good objects, clearing first for the first page,
 * and getView binds each to a row with picture, name, discounted price and monthly sales that
 * opens GoodIntroduceActivity on click. When the first item has goods id -1, that row is drawn as
 * a no-goods message instead.
 */
package com.oblazo.xgll.good.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.kernel.util.Strings;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.good.model.entity.Good;
import com.oblazo.xgll.message.view.PushUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodSearchAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<Good> mList;

	public GoodSearchAdapter(Activity activity) {
		mActivity = activity;
		mList = new ArrayList<Good>();
	}

	/**
	 * 添加数据
	 */
	public void addData(List<Good> goods, boolean isFirstPage) {
		if (isFirstPage) {
			mList.clear();
		}
		mList.addAll(goods);
		this.notifyDataSetChanged();
	}

	/**
	 * 清除数据
	 */
	public void clearData() {
		mList.clear();
		this.notifyDataSetChanged();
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
		// The id is just the position, so ids shift when the list is cleared or reloaded.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		final Good good = mList.get(position);
		// Only position 0 with goods id -1 takes the message branch; a -1 id at any other position
		// renders as a normal row.
		if (position != 0 || good.getGoodsId() != -1) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.it_goodlist, null);

				viewHolder.mPhoto = (ImageView) convertView
						.findViewById(R.id.iv_goodpic);
				viewHolder.mGoodName = (TextView) convertView
						.findViewById(R.id.tv_goodname);
				viewHolder.mPrice = (TextView) convertView
						.findViewById(R.id.tv_goodprice);
				viewHolder.mMonthSale = (TextView) convertView
						.findViewById(R.id.tv_monthsale);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (good != null) {
				String s = good.getPictures();
				if (Strings.isNotEmpty(s)) {
					// pictures holds comma-separated paths and only the first is shown, prefixed
					// with FILE_ROOT, so "a.jpg,b.jpg" loads FILE_ROOT + "a.jpg"; otherwise the
					// default image is shown.
					ImageLoad.disPlay(XGLLConfig.FILE_ROOT
							+ s.split(",")[0], viewHolder.mPhoto, 	R.drawable.ic_gooddefault);
				} else {
					ImageLoad.disPlay(null, viewHolder.mPhoto, R.drawable.ic_gooddefault);
				}
				viewHolder.mGoodName.setText(good.getGoodsName() + "");
				viewHolder.mPrice.setText("" + PushUtils.formatNum(good.getDiscountPrice()
						+ "", 2));
				viewHolder.mMonthSale.setText(mActivity.getResources()
						.getString(R.string.month_sale_num)
						+ good.getSaleNum());

				// The listener is set again on every bind and captures this row's Good, so a
				// recycled view opens the goods id of its current item.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						GoodIntroduceActivity.actionView(mActivity, good.getGoodsId());
					}
				});
			}
		} else {
			// The message row is inflated fresh each time, with the loading panel, progress bar
			// and retry button hidden so only the no_spot_goods text shows.
			convertView = LayoutInflater
					.from(mActivity)
					.inflate(
							R.layout.progress_layout,
							null);
			TextView mTv_tip = (TextView) convertView
					.findViewById(R.id.tv_tip);
			ProgressBar mPbNoresult = (ProgressBar) convertView
					.findViewById(R.id.pb_noresult);
			Button mBt_tip = (Button) convertView
					.findViewById(R.id.btn_retry);
			LinearLayout llLoading = (LinearLayout) convertView
					.findViewById(R.id.ll_loading);
			LinearLayout llNoresult = (LinearLayout) convertView
					.findViewById(R.id.ll_noresult);
			llLoading.setVisibility(View.GONE);
			llNoresult.setVisibility(View.VISIBLE);
			mPbNoresult.setVisibility(View.GONE);
			mBt_tip.setVisibility(View.GONE);
			mTv_tip.setText(R.string.no_spot_goods);
		}
		return convertView;
	}
	
	class ViewHolder {
		// 商品图片
		public ImageView mPhoto;
		// 商品名称
		public TextView mGoodName;
		// 商品价格
		public TextView mPrice;
		// 月售
		public TextView mMonthSale;
	}
}
