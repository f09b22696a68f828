/*
 * Lists the goods of one order. Each row shows the first picture, name, quantity, price, and a
 * spec line built from the type label resource plus the goods' standard. The list is held as given
 * and never replaced, so getCount reads its current size. Tapping a row opens the goods
 * introduction screen for that goods id.
 */
package com.oblazo.xgll.card.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.good.model.entity.OrderGood;
import com.oblazo.xgll.good.view.GoodIntroduceActivity;

import java.util.List;

/**
 * 赠品详情：一个订单中的商品，点击进入商品页。
 */
public class PresentDeatilAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<OrderGood> mList;

	public PresentDeatilAdapter(Activity activity, List<OrderGood> list) {
		mActivity = activity;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of failing.
		return mList != null ? mList.size() : 0;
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
			// Inflated once per new row; the holder caches the five child views so that recycled
			// rows skip findViewById.
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.it_good, null);
			holder = new ViewHolder();
			holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OrderGood orderGood = mList.get(position);
		// 只显示第一张图片
		String[] pics = orderGood.getPictures().split(",");
		ImageLoad.disPlay(XGLLConfig.FILE_ROOT + pics[0], holder.iv_photo, R.drawable.ic_gooddefault);
		holder.tv_name.setText(orderGood.getGoodsName());
		// The quantity shows as, e.g., "x 3".
		holder.tv_num.setText("x " + orderGood.getGoodsNum());
		holder.tv_price.setText("\uffe5" + orderGood.getPrice());
		// The label comes from string resources, so it follows the device language.
		holder.tv_type.setText(mActivity.getResources().getString(R.string.type) + orderGood.getStandard());
		// The listener captures this row's item and is replaced on each bind, so recycled rows
		// open the right goods.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodIntroduceActivity.actionView(mActivity, orderGood.getGoodsId());
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_photo;
		TextView tv_name, tv_type, tv_price, tv_num;
	}
}
