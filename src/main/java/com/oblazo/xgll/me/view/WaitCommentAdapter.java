/*
 * Lists goods waiting for a review, one row per good. addData flattens each order's goods into
 * mList, replacing them for the first page and appending for later pages. getView binds a recycled
 * row and shows a comment button only for goods whose isReview is not 1. The button opens
 * CommentGoodActivity with that very OrderGood object.
 */
package com.oblazo.xgll.me.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.good.model.entity.Order;
import com.oblazo.xgll.good.model.entity.OrderGood;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:待评价商品列表，把订单里的商品摊成一行一件，未评价的商品可以去评价
 */
public class WaitCommentAdapter extends BaseAdapter {

	private Activity mActivity;
	/** 各订单的商品，按订单顺序排列 */
	private List<OrderGood> mList;

	public WaitCommentAdapter(Activity activity) {
		mActivity = activity;
		mList = new ArrayList<OrderGood>();
	}

	/**
	 * 第一页替换原有的行，否则追加；订单为null时只清空（第一页）
	 */
	public void addData(List<Order> orders, boolean isFirstPage) {
		// A first page with null orders leaves the list empty, which clears the screen.
		if (isFirstPage) {
			mList.clear();
		}
		if (orders != null) {
			for (Order order : orders) {
				// Null orders and orders without a goods list are skipped instead of failing the
				// whole page.
				if (order != null && order.getGoodsList() != null) {
					mList.addAll(order.getGoodsList());
				}
			}
		}
		// Called in every case, so the list redraws even when nothing was added.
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
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.it_postdetail_good, null);
			holder.mGoodPic = (ImageView) convertView.findViewById(R.id.iv_goodpic);
			holder.mGoodName = (TextView) convertView.findViewById(R.id.tv_goodname);
			holder.mGoodType = (TextView) convertView.findViewById(R.id.tv_goodtype);
			holder.mBtnComment = (Button) convertView.findViewById(R.id.btn_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final OrderGood orderGood = mList.get(position);
		// 评价过的商品不再显示评价按钮；评价完成后CommentGoodActivity把同一对象标为已评价
		if (orderGood.getIsReview() == 1) {
			holder.mBtnComment.setVisibility(View.GONE);
		} else {
			holder.mBtnComment.setVisibility(View.VISIBLE);
			// The listener is set again on each bind because a recycled row would otherwise still
			// point at its previous good.
			holder.mBtnComment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CommentGoodActivity.actionView(mActivity, orderGood);
				}
			});
		}

		// A null pictures value becomes "", and "".split(",") still yields [""], so index 0 is
		// always there and only FILE_ROOT is requested; "a.jpg,b.jpg" shows a.jpg.
		String pictures = orderGood.getPictures() == null ? "" : orderGood.getPictures();
		ImageLoad.disPlay(XGLLConfig.FILE_ROOT + pictures.split(",")[0],
				holder.mGoodPic, R.drawable.ic_gooddefault);
		holder.mGoodName.setText("" + orderGood.getGoodsName());
		holder.mGoodType.setText("型号： " + orderGood.getStandard());
		return convertView;
	}

	/**
	 * Caches the row's views in the tag so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		ImageView mGoodPic;
		TextView mGoodName;
		TextView mGoodType;
		Button mBtnComment;
	}
}
