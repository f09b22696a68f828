/*
 * Lists a partner company's coupons. addData appends batches and refreshes the list, and getView
 * binds each coupon's text and validity while recycling row views through a holder. Tapping a
 * row's claim area asks the application to run the coupon action with the coupon's id and row
 * position.
 */
package com.oblazo.xgll.card.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblazo.kernel.application.GBApplication;
import com.oblazo.kernel.util.Timer;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.model.entity.Coupon;

import java.util.ArrayList;
import java.util.List;

/** 合作企业 适配器
 */
public class CooperativeEnterpriseAdapter extends BaseAdapter{
	private List<Coupon> mList;
	private Activity mActivity;

	public CooperativeEnterpriseAdapter(Activity activity){
		mActivity = activity;
		mList = new ArrayList<Coupon>();
	}

	/**
	 * Null or empty input is ignored and triggers no refresh; otherwise items are appended and
	 * never replace earlier ones.
	 */
	public void addData(List<Coupon> data){
		if(data != null && data.size() > 0){
			mList.addAll(data);
			notifyDataSetChanged();
		}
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder mHolder;
		final Coupon coupon = mList.get(position);
		// A new row inflates its layout once and caches its views in the tag; a recycled row
		// reuses that holder.
		if(convertView == null){
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.it_cooperative_enterprise, parent, false);
			mHolder = new holder();
			mHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			mHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			mHolder.tv_has = (TextView) convertView.findViewById(R.id.tv_has);
			mHolder.ll_get = convertView.findViewById(R.id.ll_get);
			convertView.setTag(mHolder);
		}else {
			mHolder = (holder) convertView.getTag();
		}

		mHolder.tv_content.setText(coupon.getContent());
		// Decides by the first digit of endTime's decimal text: 30000 prints the long-validity
		// text, while 20000 goes through Timer.number2Text.
		if((coupon.getEndTime()+"").startsWith("3"))
			mHolder.tv_time.setText(mActivity.getString(R.string.period_of_validity) + mActivity.getString(R.string.long_validity));
		else
			mHolder.tv_time.setText( mActivity.getString(R.string.period_of_validity) + Timer.number2Text(coupon.getEndTime()));
		
		// A fresh listener is set on every bind, so a recycled row claims the coupon it now shows
		// and not the one it first displayed.
		mHolder.ll_get.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GBApplication.Instance().doAction("get_cooperative_enterprise_coupon", coupon.getTcfId(),position);
			}
		});
		
		return convertView;
	}

	class holder{
		TextView tv_content;
		TextView tv_time;
		TextView tv_has;
		View ll_get;
	}
}
