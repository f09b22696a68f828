/*
 * Flattens a list of orders into one scrolling list in which each order gives a header row
 * followed by one row per goods entry. getCount, getItem and isHeader each walk the orders from
 * the start to map a flat position to an Order or an OrderGood. getView picks the header or goods
 * layout from that mapping. Deleting a header removes its whole order, and once none remain the
 * activity finishes with RESULT_OK.
 */
package com.oblazo.xgll.card.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.good.model.entity.Order;
import com.oblazo.xgll.good.model.entity.OrderGood;
import com.oblazo.xgll.good.view.GoodIntroduceActivity;

import java.util.List;

public class SendPresentAdapter extends BaseAdapter {
	private List<Order> mList;
	private Activity mActivity;

	public SendPresentAdapter(Activity activity, List<Order> list) {
		mActivity = activity;
		mList = list;
	}

	@Override
	public int getCount() {
		// Each order takes one header row plus its goods rows; orders with 2 and 1 goods give 3 +
		// 2 = 5 rows.
		int count = 0;
		for (int i = 0; i < mList.size(); i++) {
			count += mList.get(i).getGoodsList().size() + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int mCategoryIndex = 0;
		int mItemIndex = 0;
		// Subtracts each order's row count until position falls inside one order, where 0 means
		// its header. With sizes 3 and 2, position 3 drops to 0 in the second order and returns
		// its header. Position 4 drops to 1 there and returns that order's goods at index 0.
		for (int i = 0; i < mList.size(); i++) {
			mCategoryIndex = i;
			if (position == 0) {
				break;
			}
			Order order = mList.get(i);
			int size = order.getGoodsList().size() + 1;
			if (position < size) {
				mItemIndex = position - 1;// 因为第0项是分组标题
				break;
			} else {
				position -= size;
			}
		}
		return position == 0 ? mList.get(mCategoryIndex) : mList.get(mCategoryIndex).getGoodsList().get(mItemIndex);
	}

	@Override
	public int getViewTypeCount() {
		// Headers and goods rows use different layouts, so the list keeps two recycling pools and
		// convertView always matches the case being drawn.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isHeader(position) ? 0 : 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
		case 0:
			final TitleHolder titleHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.it_good_title, null);
				titleHolder = new TitleHolder();
				titleHolder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
				titleHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				titleHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
				convertView.setTag(titleHolder);
			} else {
				titleHolder = (TitleHolder) convertView.getTag();
			}
			final Order order = (Order) getItem(position);
			// The shared title layout also has a selection icon, hidden here, and a delete label,
			// shown here.
			titleHolder.tv_delete.setVisibility(View.VISIBLE);
			titleHolder.iv_selected.setVisibility(View.GONE);
			titleHolder.tv_name.setText(order.getBusiName());
			titleHolder.tv_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removing by object drops the header together with all its goods rows.
					mList.remove(order);
					notifyDataSetChanged();
					// Once the last order is gone, the screen closes and reports RESULT_OK to the
					// caller.
					if(mList.size() == 0){
						mActivity.setResult(Activity.RESULT_OK);
						mActivity.finish();
					}
				}
			});
			break;
		case 1:
			final ItemHolder itemHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.it_good, null);
				itemHolder = new ItemHolder();
				itemHolder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
				itemHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				itemHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				itemHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				itemHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}
			final OrderGood orderGood = (OrderGood) getItem(position);
			// Only the first of the comma-separated picture names is shown.
			String[] pics = orderGood.getPictures().split(",");
			ImageLoad.disPlay(XGLLConfig.FILE_ROOT + pics[0], itemHolder.iv_photo, R.drawable.ic_gooddefault);
			itemHolder.tv_name.setText(orderGood.getGoodsName());
			itemHolder.tv_num.setText("x " + orderGood.getGoodsNum());
			itemHolder.tv_price.setText("￥" + orderGood.getPrice());
			itemHolder.tv_type.setText(mActivity.getResources().getString(R.string.type) + orderGood.getStandard());
			// Tapping anywhere on a goods row opens that item's introduction page by its goods id.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GoodIntroduceActivity.actionView(mActivity, orderGood.getGoodsId());
				}
			});
			break;
		}
		return convertView;
	}

	/**
	 * True only when subtracting whole order sizes lands exactly on zero. With sizes 3 and 2,
	 * position 3 gives 0 (a header), while position 4 gives 1 and then -1 (a goods row).
	 */
	private boolean isHeader(int position) {
		int tmpPos = position;
		for (int i = 0; i < mList.size(); i++) {
			if (tmpPos > 0) {
				tmpPos -= mList.get(i).getGoodsList().size() + 1;
			} else if (tmpPos < 0) {
				break;
			}
		}
		return tmpPos == 0;
	}

	class TitleHolder {
		ImageView iv_selected;
		TextView tv_name, tv_delete;
	}

	class ItemHolder {
		ImageView iv_photo;
		TextView tv_name, tv_type, tv_price, tv_num;
	}
}
