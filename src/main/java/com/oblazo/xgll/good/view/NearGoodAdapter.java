/*
 * Lists goods from nearby shops with the first picture, name, discount price and monthly sales,
 * and opens the goods' detail screen when a row is tapped. Rows only grow, through addData, which
 * appends and notifies the list.
 */
package com.oblazo.xgll.good.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.kernel.util.Strings;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.good.model.entity.Good;
import com.oblazo.xgll.message.view.PushUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：附近商家商品
 */
public class NearGoodAdapter extends BaseAdapter {
	private Activity mActivity;

	private List<Good> mList;

	public NearGoodAdapter(Activity activity) {
		mActivity = activity;
		mList = new ArrayList<Good>();
	}

	public void addData(List<Good> list) {
		mList.addAll(list);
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
	public View getView(int position, View mView, ViewGroup parent) {
		ViewHolder holder = null;
		// The item is read before the recycled view is resolved, so the click listener below can
		// capture it.
		final Good mGoodList = mList.get(position);
		if (mView == null) {
			holder = new ViewHolder();
			mView = LayoutInflater.from(mActivity).inflate(R.layout.it_goodlist,
					null);
			holder.mPhoto = (ImageView) mView.findViewById(R.id.iv_goodpic);
			holder.mGoodName = (TextView) mView.findViewById(R.id.tv_goodname);
			holder.mPrice = (TextView) mView.findViewById(R.id.tv_goodprice);
			holder.mMonthSale = (TextView) mView
					.findViewById(R.id.tv_monthsale);
			mView.setTag(holder);
		} else {
			holder = (ViewHolder) mView.getTag();
		}
		String photos = mGoodList.getPictures();
		// Only a non-empty picture list is split; otherwise a null path is passed with the default
		// drawable. For example, "x.jpg,y.jpg" loads FILE_ROOT plus x.jpg.
		if (Strings.isNotEmpty(photos)) {
			ImageLoad.disPlay(XGLLConfig.FILE_ROOT + photos.split(",")[0],
					holder.mPhoto, R.drawable.ic_gooddefault);
		} else {
			ImageLoad.disPlay(null, holder.mPhoto, R.drawable.ic_gooddefault);
		}
		holder.mGoodName.setText(mGoodList.getGoodsName());
		// Price is the fullwidth ￥ sign and a space, followed by the discount price as returned by
		// formatNum with 2.
		String price = "\uffe5 "
				+ PushUtils
						.formatNum(mGoodList.getDiscountPrice() + "", 2);
		holder.mPrice.setText(price);
		// Monthly sales text is the month_sale_num string with the sale count appended directly
		// after it.
		holder.mMonthSale.setText(mActivity
				.getString(R.string.month_sale_num) + mGoodList.getSaleNum());
		// The whole row is clickable, and its listener is replaced on each bind, so a recycled row
		// opens the goods it now shows.
		mView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GoodIntroduceActivity.actionView(mActivity,
						mGoodList.getGoodsId());
			}
		});
		return mView;
	}

	class ViewHolder {
		public TextView mGoodName;
		public ImageView mPhoto;
		public TextView mPrice;
		public TextView mMonthSale;
	}
}
