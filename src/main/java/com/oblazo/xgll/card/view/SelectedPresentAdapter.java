/*
 * Shows chosen gifts as one thumbnail per order, taken from the first picture of the order's first
 * goods entry. Tapping a thumbnail opens the present detail screen with that order's goods. The
 * delete icon removes the order at that position both here and from the caller's selected list, so
 * both lists must hold the orders in the same sequence.
 */
package com.oblazo.xgll.card.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.good.model.entity.Order;
import com.oblazo.xgll.good.model.entity.OrderGood;

import java.util.ArrayList;
import java.util.List;

public class SelectedPresentAdapter extends BaseAdapter {
	private Activity mActivity;
	private ArrayList<Order> mList;
	/**
	 * Held by reference from the caller and kept in step with mList by index.
	 */
	private List<Order> mSelectedOrder;

	public SelectedPresentAdapter(Activity activity, List<Order> selectedOrder) {
		mActivity = activity;
		mSelectedOrder = selectedOrder;
		mList = new ArrayList<Order>();
	}

	/**
	 * 添加礼品信息
	 */
	public void addData(List<Order> data) {
		// New orders go before the existing ones and keep their own order.
		mList.addAll(0, data);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the whole content; the elements are added to mList, so the passed list itself is
	 * not retained.
	 */
	public void addAndClearData(List<Order> data) {
		mList.clear();
		mList.addAll(0, data);
		notifyDataSetChanged();
	}
	
	public List<Order> getData() {
		return mList;
	}

	/**
	 * 获取数据大小
	 */
	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * 获取pos对应的Item
	 */
	@Override
	public Object getItem(int pos) {
		return mList.get(pos);
	}

	/**
	 * 获取pos对应的id
	 */
	@Override
	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * 初始化或更新每个具体的item子项
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Order order = mList.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.it_madecard_present, null);
			holder = new ViewHolder();
			holder.iv_present = (ImageView) convertView.findViewById(R.id.iv_present);
			holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Pictures is a comma-separated string and only its first name is shown: "p1.jpg,p2.jpg"
		// displays FILE_ROOT + "p1.jpg".
		OrderGood orderGood = order.getGoodsList().get(0);
		String[] pics = orderGood.getPictures().split(",");
		ImageLoad.disPlay(XGLLConfig.FILE_ROOT + pics[0], holder.iv_present, R.drawable.ic_gooddefault);
		holder.iv_present.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PresentDetailActivity.actionView(mActivity, order.getGoodsList());
			}
		});
		holder.iv_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mList.remove(position);
				// Removing by the same index assumes mSelectedOrder lists orders in the same
				// sequence as mList.
				mSelectedOrder.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_present, iv_delete;
	}
}
