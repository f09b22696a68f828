/*
 * Shows orders in one flat list where each order has a header row followed by one row per goods
 * item. getCount adds up those rows. isHeader walks the orders to map a flat position back to an
 * order, and records the order and goods indexes in mCategoryIndex and mItemIndex; getItem and the
 * goods-row click read those right after calling it. getView picks one of two layouts by view type
 * and caches views in holders on the tag. Header rows pick their action buttons and state text by
 * ownership and order status. addData either appends a page or replaces the list.
 */
package com.oblazo.xgll.me.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.kernel.util.Timer;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.card.model.entity.PostCard;
import com.oblazo.xgll.card.view.MadeCardActivity;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.good.model.entity.Order;
import com.oblazo.xgll.good.model.entity.OrderGood;
import com.oblazo.xgll.good.view.ShopActivity;

import java.util.ArrayList;
import java.util.List;

public class FinishOrderAdapter extends BaseAdapter {
	private Activity mActivity = null;
	private List<Order> mList = null;
	/**
	 * Scratch indexes written only by isHeader: the order index and, for goods rows, the index in
	 * that order's goods list; they are valid only for the latest isHeader call.
	 */
	private int mCategoryIndex;
	private int mItemIndex;

	public FinishOrderAdapter(Activity activity) {
		this.mActivity = activity;
		mList = new ArrayList<Order>();

	}

	/**
	 * When isFirstPage is true the old orders are cleared first, so a reload replaces rows instead
	 * of repeating them.
	 */
	public void addData(List<Order> list, boolean isFirstPage) {
		if (isFirstPage) {
			mList.clear();
		}
		mList.addAll(list);
		notifyDataSetChanged();

	}

	/**
	 * Returns the live backing list, not a copy; FinishOrderFragment clears it directly and then
	 * calls notifyDataSetChanged itself.
	 */
	public List<Order> getData() {
		return mList;
	}

	@Override
	public int getCount() {
		// One header plus one row per goods item: orders with 2 and 3 goods give 3 + 4 = 7 rows,
		// and an order with no goods still gives its header.
		int count = 0;
		for (int i = 0; i < mList.size(); i++) {
			count += mList.get(i).getGoodsList().size() + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// isHeader runs first here and sets the indexes that both branches read; in the 7-row
		// example position 4 yields goods 0 of the second order.
		return isHeader(position) ? mList.get(mCategoryIndex) : mList
				.get(mCategoryIndex).getGoodsList().get(mItemIndex);
	}

	@Override
	public int getViewTypeCount() {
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
			final TitleHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.it_order_tittle, null);
				holder = new TitleHolder();
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_order_state = (TextView) convertView
						.findViewById(R.id.tv_operated);
				holder.tv_give_onkey = (TextView) convertView
						.findViewById(R.id.btn_onkey_give);
				holder.tv_give = (TextView) convertView
						.findViewById(R.id.btn_cancle_order);
				holder.tv_exchange = (TextView) convertView
						.findViewById(R.id.btn_exchange);
				holder.tv_reason = (TextView) convertView
						.findViewById(R.id.btn_reaseon);
				holder.tv_canceled = (TextView) convertView
						.findViewById(R.id.tv_has_cancel);
				convertView.setTag(holder);
			} else {
				holder = (TitleHolder) convertView.getTag();
			}
			// Final so the listeners below act on the order bound in this call, not on what a
			// recycled view shows later.
			final Order order = (Order) getItem(position);

			holder.tv_name.setText(order.getBusiName());
			holder.tv_name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ShopActivity.actionView(mActivity, order.getBusiId(),
							order.getBusiName());
				}
			});
			// For orders not owned by the current account's user, only the has_give text shows;
			// this break leaves the outer view-type switch, skipping the status switch.
			if (order.getOwnId() != Account.Instance(mActivity).getmUserBean()
					.getUserId()) {
				holder.tv_give_onkey.setVisibility(View.GONE);
				holder.tv_give.setVisibility(View.GONE);
				holder.tv_exchange.setVisibility(View.GONE);
				holder.tv_order_state.setVisibility(View.VISIBLE);
				holder.tv_reason.setVisibility(View.GONE);
				holder.tv_canceled.setVisibility(View.GONE);
				holder.tv_order_state.setText(R.string.has_give);
				break;
			}
			// Every case sets all six header views because a recycled header may carry an earlier
			// row's visibility; status 2 shows the three actions, 8 shows reason and cancelled,
			// the others one state text.
			switch (order.getOrderStatus()) {
			case 2:
				holder.tv_give_onkey.setVisibility(View.VISIBLE);
				holder.tv_give.setVisibility(View.VISIBLE);
				holder.tv_exchange.setVisibility(View.VISIBLE);
				holder.tv_order_state.setVisibility(View.GONE);
				holder.tv_reason.setVisibility(View.GONE);
				holder.tv_canceled.setVisibility(View.GONE);
				holder.tv_give_onkey.setText(R.string.give_as_a_present_one_key);
				holder.tv_give.setText(R.string.give_as_a_present);

				// Listeners are reset on each bind; both give actions wrap this single order in a
				// new list, the second inside a PostCard.
				holder.tv_give_onkey.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						List<Order> list = new ArrayList<Order>();
						list.add(order);
						OneKeyActivity.actionView(mActivity, list);
					}
				});
				holder.tv_give.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PostCard model = new PostCard();
						List<Order> list = new ArrayList<Order>();
						list.add(order);
						model.setOrderList(list);
						MadeCardActivity.actionView(mActivity, model, false);
					}
				});
				holder.tv_exchange.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ExchangeGoodsActivity.actionView(mActivity,
								order.getOrderId());
					}
				});
				break;
			case 3:
				holder.tv_give_onkey.setVisibility(View.GONE);
				holder.tv_give.setVisibility(View.GONE);
				holder.tv_exchange.setVisibility(View.GONE);
				holder.tv_order_state.setVisibility(View.VISIBLE);
				holder.tv_reason.setVisibility(View.GONE);
				holder.tv_canceled.setVisibility(View.GONE);
				holder.tv_order_state.setText(R.string.has_give);
				break;
			case 4:
			case 5:
				holder.tv_give_onkey.setVisibility(View.GONE);
				holder.tv_give.setVisibility(View.GONE);
				holder.tv_exchange.setVisibility(View.GONE);
				holder.tv_order_state.setVisibility(View.VISIBLE);
				holder.tv_reason.setVisibility(View.GONE);
				holder.tv_canceled.setVisibility(View.GONE);
				holder.tv_order_state.setText(R.string.has_exchange);
				break;
			case 6:
				holder.tv_give_onkey.setVisibility(View.GONE);
				holder.tv_give.setVisibility(View.GONE);
				holder.tv_exchange.setVisibility(View.GONE);
				holder.tv_order_state.setVisibility(View.VISIBLE);
				holder.tv_reason.setVisibility(View.GONE);
				holder.tv_canceled.setVisibility(View.GONE);
				holder.tv_order_state.setText(R.string.has_return);
				break;
			case 8:
				holder.tv_give_onkey.setVisibility(View.GONE);
				holder.tv_give.setVisibility(View.GONE);
				holder.tv_exchange.setVisibility(View.GONE);
				holder.tv_order_state.setVisibility(View.GONE);
				holder.tv_reason.setVisibility(View.VISIBLE);
				holder.tv_canceled.setVisibility(View.VISIBLE);
				holder.tv_reason.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						RefuseReasonActivity.actionView(mActivity,
								order.getRemark(), 2);
					}
				});
				break;
			case 9:
				holder.tv_give_onkey.setVisibility(View.GONE);
				holder.tv_give.setVisibility(View.GONE);
				holder.tv_exchange.setVisibility(View.GONE);
				holder.tv_order_state.setVisibility(View.VISIBLE);
				holder.tv_reason.setVisibility(View.GONE);
				holder.tv_canceled.setVisibility(View.GONE);
				holder.tv_order_state.setText(R.string.has_exchange_voucher);
				break;
			}
			break;
		case 1:
			ItemHolder itemHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.it_good, null);
				itemHolder = new ItemHolder();
				itemHolder.iv_photo = (ImageView) convertView
						.findViewById(R.id.iv_photo);
				itemHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				itemHolder.tv_type = (TextView) convertView
						.findViewById(R.id.tv_type);
				itemHolder.tv_outdata = (TextView) convertView
						.findViewById(R.id.tv_num);
				itemHolder.tv_num = (TextView) convertView
						.findViewById(R.id.tv_packageprice);
				itemHolder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}
			OrderGood orderGood = (OrderGood) getItem(position);
			// Only the first comma-separated picture path is shown, prefixed with FILE_ROOT; a
			// value with no comma is used whole.
			String photo = orderGood.getPictures().split(",")[0];
			ImageLoad.disPlay(XGLLConfig.FILE_ROOT + photo,
					itemHolder.iv_photo, R.drawable.ic_gooddefault);
			itemHolder.tv_name.setText(orderGood.getGoodsName());
			itemHolder.tv_num.setVisibility(View.VISIBLE);
			itemHolder.tv_num.setText("x " + orderGood.getGoodsNum());
			itemHolder.tv_price.setText("￥" + orderGood.getPrice());
			itemHolder.tv_type.setText(new StringBuilder(mActivity
					.getResources().getString(R.string.type)).append(
					orderGood.getStandard()).toString());

			// The end time converted by format2Time14 is compared numerically with nowTime; if it
			// is not later, the expiry label shows, otherwise it is hidden so a recycled row drops
			// it.
			if (Timer.format2Time14(orderGood.getEndTime()) <= Long
					.parseLong(Timer.nowTime())) {
				itemHolder.tv_outdata.setVisibility(View.VISIBLE);
				itemHolder.tv_outdata.setTextColor(mActivity.getResources()
						.getColor(R.color.text_color));
				itemHolder.tv_outdata.setText(R.string.out_of_data);
			} else {
				itemHolder.tv_outdata.setVisibility(View.GONE);
			}
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// isHeader is run again at click time so mCategoryIndex matches this row's
					// position, not the row bound or fetched last; the whole order is opened.
					if (!isHeader(position))
						OrderDetailActivity.actionView(mActivity,
								mList.get(mCategoryIndex));
				}
			});
			break;
		}
		return convertView;
	}

	// Maps a flat list position to an order header or one of its goods,
	// storing the order and goods indexes as a side effect.
	private boolean isHeader(int position) {
		// Trace for goods counts 2 and 3: position 3 drops to 0 at i = 1, giving the second
		// header; position 4 drops to 1 < 4, so mItemIndex = 0. With no orders, false is returned
		// and both indexes keep their old values.
		for (int i = 0; i < mList.size(); i++) {
			this.mCategoryIndex = i;
			if (position == 0) {
				return true;
			}
			Order order = mList.get(i);
			int count = order.getGoodsList().size() + 1;
			if (position < count) {
				mItemIndex = position - 1;
				break;
			}
			position -= count;
		}
		return false;
	}

	class TitleHolder {

		TextView tv_name;
		TextView tv_order_state;
		TextView tv_give_onkey;
		TextView tv_give;
		TextView tv_exchange;
		TextView tv_reason;
		TextView tv_canceled;
	}

	class ItemHolder {
		ImageView iv_photo;
		TextView tv_name;
		TextView tv_type;
		TextView tv_outdata;
		TextView tv_num;
		TextView tv_price;
	}
}
