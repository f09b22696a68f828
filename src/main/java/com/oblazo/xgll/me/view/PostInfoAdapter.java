/*
 * Shows a list of orders as one flat list: each order gives one header row followed by one row per
 * good, so adapter positions run through these blocks in order. isHeader maps a flat position back
 * to an order index and a goods index and stores them in the shared fields mCategoryIndex and
 * mItemIndex. getItem and the click handlers then read those fields, so each lookup must run
 * isHeader for the same position first. Header rows show the shop name and a state built from the
 * shipped flag and the order status, and confirm taps go to the OnConfirmGoodsListener. Tapping a
 * good row opens the order detail screen.
 */
package com.oblazo.xgll.me.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblazo.kernel.log.L;
import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.good.model.entity.Order;
import com.oblazo.xgll.good.model.entity.OrderGood;
import com.oblazo.xgll.good.view.ShopActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "InflateParams", "CutPasteId" })
public class PostInfoAdapter extends BaseAdapter {
	
	private Activity mActivity;
	private List<Order> mList;

	public OnConfirmGoodsListener mListener;

	// Scratch results of the last isHeader call: the order index of the row and, for good rows,
	// the index inside that order's goods list; a header lookup leaves mItemIndex unchanged.
	private int mCategoryIndex;
	private int mItemIndex;

	public PostInfoAdapter(Activity activity,OnConfirmGoodsListener listener) {
		mActivity = activity;
		mListener=listener;
		mList = new ArrayList<Order>();
	}

	// On the first page the existing orders are dropped before the new ones are appended; later
	// pages only extend the list.
	public void addData(List<Order> data, boolean isFirstPage) {
		if (isFirstPage) {
			mList.clear();
		}
		mList.addAll(data);
		notifyDataSetChanged();
	}

	public List<Order> getData() {
		return mList;
	}
	@Override
	public int getCount() {
		// Each order counts its goods plus one header, so orders with 2 and 3 goods give 3 + 4 = 7
		// rows.
		int count=0;
		for(int i=0;i<mList.size();i++){
			count+=mList.get(i).getGoodsList().size()+1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// isHeader runs first and sets mCategoryIndex and mItemIndex, which the rest of the
		// expression then reads.
		return isHeader(position) ? mList.get(mCategoryIndex) : mList
				.get(mCategoryIndex).getGoodsList().get(mItemIndex);
	}

	@Override
	public int getViewTypeCount() {
		// There are two layouts, header (type 0) and good (type 1), so recycled views are only
		// handed back for rows of the same type.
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
			TitleHolder holderTitle = null;
			// A recycled view is reused only when its tag is not a good-row holder; otherwise a
			// header row is inflated and its holder is stored in the tag.
			if (convertView != null && !(convertView.getTag() instanceof ItemHolder)) {
				holderTitle = (TitleHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.it_cart_tittle, null);
				holderTitle = new TitleHolder();
				holderTitle.iv_selected = (ImageView) convertView
						.findViewById(R.id.iv_selected);
				holderTitle.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holderTitle.btn_confirm=(Button)convertView
						.findViewById(R.id.btn_confirm_receipt);
				holderTitle.tv_orderstate=(TextView)convertView
						.findViewById(R.id.tv_cancle_order);
				convertView.setTag(holderTitle);
			}
			holderTitle.iv_selected.setVisibility(View.GONE);
			final Order order = (Order) getItem(position);
			holderTitle.tv_name.setText(order.getBusiName());
			holderTitle.tv_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShopActivity.actionView(mActivity, order.getBusiId(), order.getBusiName());
				}
			});
			// Shipped orders pick their display by status: 4 shows the confirm button wired to the
			// listener, 5 and 6 show a text label, and any other status only hides the button.
			if(order.getIsSend()==1){//已发货
				L.i("------------------------"+order.getOrderStatus());
			switch(order.getOrderStatus()) {
			 case 4:
				 holderTitle.btn_confirm.setVisibility(View.VISIBLE);
				 holderTitle.tv_orderstate.setVisibility(View.GONE);
				 holderTitle.btn_confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mListener.confimGoods(order);
					}
				});
			  break;
			 case 5:
				 holderTitle.btn_confirm.setVisibility(View.GONE);
				 holderTitle.tv_orderstate.setVisibility(View.VISIBLE);
				 holderTitle.tv_orderstate.setText(mActivity.getResources().getString(R.string.has_confirm));
			  break;
			 case 6:
				 holderTitle.btn_confirm.setVisibility(View.GONE);
				 holderTitle.tv_orderstate.setVisibility(View.VISIBLE);
				 holderTitle.tv_orderstate.setText(mActivity.getResources().getString(R.string.has_return));
				 break;
			 default:
				 holderTitle.btn_confirm.setVisibility(View.GONE);
				 break;
			}}else{//未发货
				holderTitle.btn_confirm.setVisibility(View.GONE);
				holderTitle.tv_orderstate.setVisibility(View.VISIBLE);
				holderTitle.tv_orderstate.setText(mActivity.getResources().getString(R.string.waiting_for_send));
			}
			break;
		case 1:
			
			ItemHolder holderItem = null;
			if (convertView != null && !(convertView.getTag() instanceof TitleHolder)) {
				holderItem = (ItemHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.it_good, null);
				holderItem = new ItemHolder();
				holderItem.iv_photo = (ImageView) convertView
						.findViewById(R.id.iv_photo);
				holderItem.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holderItem.tv_type = (TextView) convertView
						.findViewById(R.id.tv_type);
				holderItem.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holderItem.tv_num = (TextView) convertView
						.findViewById(R.id.tv_num);
				convertView.setTag(holderItem);
			}
			OrderGood good = (OrderGood) getItem(position);
			// Pictures holds a comma-separated list, and only the first entry is loaded, prefixed
			// with the file root and with a placeholder drawable.
			String[] goodimages = good.getPictures().split(",");
			ImageLoad.disPlay(XGLLConfig.FILE_ROOT+goodimages[0], holderItem.iv_photo, R.drawable.ic_gooddefault);
			holderItem.tv_name.setText(good.getGoodsName());
			holderItem.tv_num.setVisibility(View.VISIBLE);
			holderItem.tv_num.setText("x " + good.getGoodsNum());
			holderItem.tv_price.setText("￥"+good.getPrice());
			holderItem.tv_type.setText(mActivity.getResources().getString(R.string.type) + good.getStandard());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Runs the position lookup again at click time because later getView or
					// getItem calls for other rows may have overwritten mCategoryIndex.
					isHeader(position);
					PostDetailActivity.actionView(mActivity, mList
							.get(mCategoryIndex).getOrderId(), mList
							.get(mCategoryIndex).getGoodsList(), mList.get(mCategoryIndex).getOrderStatus());
				}
			});
			break;
		}
		return convertView;
	}

	// Walks the orders and subtracts each block size (goods + 1) from position until it falls
	// inside a block; offset 0 is the header and offset k>0 is good k-1. With blocks of 3 and 4,
	// position 5 becomes 2 in the second block, so mCategoryIndex is 1, mItemIndex is 1 and the
	// result is false. Positions past the end, or an empty list, return false.
	private boolean isHeader(int position) {
		for (int i = 0; i < mList.size(); i++) {
			mCategoryIndex = i;
			if (position == 0) {
				return true;
			}
			int size = mList.get(i).getGoodsList().size() + 1;
			if (position < size) {
				mItemIndex = position - 1;
				break;
			} else {
				position -= size;
			}
		}
		return false;
	}

	class ItemHolder {
		ImageView iv_photo;
		TextView tv_name;
		TextView tv_type;
		TextView tv_price;
		TextView tv_num;
	}

	class TitleHolder {
		ImageView iv_selected;
		TextView tv_name;
		Button  btn_confirm;
		TextView tv_orderstate;
	}
	// Callback for the confirm button on a header row, which receives that row's order.
	public interface OnConfirmGoodsListener{
		public void confimGoods(Order order);
	}
}
