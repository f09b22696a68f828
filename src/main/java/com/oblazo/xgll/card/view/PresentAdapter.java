/*
 * Flattens a list of orders into one list of rows: each order adds a header row with its business
 * name, followed by one row per good. isHeader maps a flat position to an order index and an item
 * index and stores them in fields, and getItem then reads those fields, so each getItem call
 * depends on that side effect. addData replaces or appends orders. Tapping a good row runs the
 * goods-info action with that good's id.
 */
package com.oblazo.xgll.card.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblazo.kernel.application.GBApplication;
import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.good.model.entity.Order;
import com.oblazo.xgll.good.model.entity.OrderGood;

import java.util.ArrayList;
import java.util.List;

/** 赠品条目适配器 */
public class PresentAdapter extends BaseAdapter{
	
	/*当前选择item的位置*/
	private int mItemIndex;
	/*当前选择Category的位置*/
	private int mCategoryIndex;
	
	private List<Order> mList;
	
	private Activity mActivity;
	
	class TitleHolder{
		ImageView iv_selected;
		TextView tv_name;
		TextView tv_delete;
	}
	
	class ItemHolder{
		ImageView iv_photo;
		TextView tv_name;
		TextView tv_type;
		TextView tv_price;
		TextView tv_num;
	}
	
	public PresentAdapter(Activity activity){
		mActivity = activity;
		mList = new ArrayList<Order>();
	}

	public void addData(List<Order> data, boolean isFirstPage) {
		// A first page clears the old orders so a reload replaces the list; later pages append.
		if (isFirstPage) {
			mList.clear();
		}
		mList.addAll(data);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Each order counts its goods plus one header: orders with 2 goods and 1 good give 3 + 2 =
		// 5 rows.
		int count = 0;
		for (int i = 0; i < this.mList.size(); i++) {
			count += mList.get(i).getGoodsList().size() + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// isHeader runs first and sets mCategoryIndex and mItemIndex, so the indices read after it
		// refer to this position.
		return isHeader(position) ? mList.get(this.mCategoryIndex) : mList.get(this.mCategoryIndex).getGoodsList().get(this.mItemIndex);
	}

	@Override
	public int getViewTypeCount() {
		// With two row types, ListView only recycles a header view into a header slot, which keeps
		// the holder cast in getView valid.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		TitleHolder titleHolder;
		ItemHolder itemHolder;
		switch (getItemViewType(position)) {
			case 0:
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
				titleHolder.tv_delete.setVisibility(View.GONE);
				titleHolder.iv_selected.setVisibility(View.GONE);
				titleHolder.tv_name.setText(order.getBusiName());
				break;
			case 1:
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
				//显示数据
				String[] pics = orderGood.getPictures().split(",");
				ImageLoad.disPlay((XGLLConfig.FILE_ROOT + pics[0]), itemHolder.iv_photo, R.drawable.ic_gooddefault);
				itemHolder.tv_name.setText(orderGood.getGoodsName());
				itemHolder.tv_num.setText("x " + orderGood.getGoodsNum());
				itemHolder.tv_price.setText("￥" + orderGood.getPrice());
				itemHolder.tv_type.setText(mActivity.getResources().getString(R.string.type) + orderGood.getStandard());
				//设置条目点击事件
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//跳转至商品详情
						GBApplication.Instance().doAction("get_goodinfo_present", orderGood.getGoodsId());
					}
				});
				break;
		}
		return convertView;
	}

	/** 判断当前item的位置
	 * @param position 当前item的位置
	 * @return 是否是Header
	 */
	private boolean isHeader(int position) {
		// Walks the orders, subtracting each block of goods plus header from position. With orders
		// of 2 goods and 1 good, position 4 meets a first block of size 3, so it becomes 1; the
		// second block has size 2 and 1 < 2, so it is item 0 of order 1. Position 3 becomes 0 at
		// the second order and is its header. A position past the end leaves the loop and returns
		// false.
		boolean isHeader = false;
		for (int i = 0; i < mList.size(); i++) {
			this.mCategoryIndex = i; 
			if (position == 0) {
				isHeader = true;
				break;
			}
			final Order order = mList.get(i);
			int size = order.getGoodsList().size() + 1;
			if (position < size) {
				isHeader = false;
				// The minus one skips the header row at the start of each block.
				this.mItemIndex = position - 1;
				break;
			}	
			else{
				position -= size;
			}
		}
		return isHeader;
	}

}
