package com.oblazo.xgll.recomm.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblazo.kernel.util.Timer;
import com.oblazo.xgll.R;
import com.oblazo.xgll.recomm.model.entity.ExchangeRecorder;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 积分兑换记录适配器：券名、兑换时间、花费的积分
 */
public class ExchangeRecorderAdapter extends BaseAdapter {

	private Context mContext;
	private List<ExchangeRecorder> mList;

	public ExchangeRecorderAdapter(Context context) {
		this.mContext = context;
		mList = new ArrayList<ExchangeRecorder>();
	}

	/**
	 * 第一页替换原有记录，之后的页接在后面
	 */
	public void addData(List<ExchangeRecorder> list, boolean isFirstPage) {
		if (isFirstPage) {
			mList.clear();
		}
		if (list != null) {
			mList.addAll(list);
		}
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.it_exchange_recorder, null);
			holder.tv_ticketname = (TextView) convertView.findViewById(R.id.tv_ticketname);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_integral = (TextView) convertView.findViewById(R.id.tv_integral);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExchangeRecorder recorder = mList.get(position);
		holder.tv_ticketname.setText(recorder.getTtName());
		// 兑换时间为 yyyyMMddHHmmss 数字
		holder.tv_time.setText(Timer.number2Str(recorder.getCreateTime()));
		holder.tv_integral.setText("-" + recorder.getIntegral());
		return convertView;
	}

	class ViewHolder {
		TextView tv_ticketname;
		TextView tv_time;
		TextView tv_integral;
	}
}
