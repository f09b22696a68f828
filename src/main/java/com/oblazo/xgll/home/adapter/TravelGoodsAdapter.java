/*
 * Adapter for GoodsList items shown as an image and a name; tapping a row opens
 * GoodIntroduceActivity for that item's goodsId. addData replaces the whole list, but a null
 * argument keeps the current items and still notifies the view. Rows are recycled through a static
 * ViewHolder kept in the row tag.
 */
package com.oblazo.xgll.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.good.view.GoodIntroduceActivity;
import com.oblazo.xgll.home.model.entity.GoodsList;

import java.util.ArrayList;
import java.util.List;

/**
 * 游记详情里关联订单的商品：图片加名称，点击进入商品详情
 */
public class TravelGoodsAdapter extends BaseAdapter {

	/**
	 * The Context inflates rows and the Activity is where clicks launch from; the adapter holds
	 * both for as long as it lives.
	 */
	private Context mContext;
	private Activity mActivity;
	private List<GoodsList> mList = new ArrayList<GoodsList>();

	public TravelGoodsAdapter(Context context, Activity activity) {
		mContext = context;
		mActivity = activity;
	}

	/**
	 * 替换为新的商品列表，null时保持原列表
	 */
	public void addData(List<GoodsList> list) {
		// A null argument keeps the old data, while an empty list clears it.
		if (list != null) {
			mList.clear();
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
			convertView = View.inflate(mContext, R.layout.it_travel_good, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GoodsList good = mList.get(position);
		holder.name.setText(good.getGoodsName());
		// 图片路径以逗号分隔，只显示第一张
		String pictures = good.getPictures() == null ? "" : good.getPictures();
		// A null pictures value becomes an empty string so split does not throw. "a.jpg,b.jpg"
		// yields a.jpg, and an empty string yields a single empty element, which leaves FILE_ROOT
		// alone as the URL.
		ImageLoad.disPlay(XGLLConfig.FILE_ROOT + pictures.split(",")[0], holder.img, R.drawable.ic_gooddefault);
		// 每次绑定都重设，复用的行打开的是当前位置的商品
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodIntroduceActivity.actionView(mActivity, good.getGoodsId());
			}
		});
		return convertView;
	}

	/**
	 * Static, so holders keep no reference to the adapter.
	 */
	static class ViewHolder {
		ImageView img;
		TextView name;
	}
}
