/*
 * List adapter for a shop's goods, filled page by page through addData. Each row shows a square
 * photo, the name, the price and the monthly sales, and opens the good's detail page when tapped.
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
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.good.model.entity.Good;
import com.oblazo.xgll.message.view.PushUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopGoodAdapter extends BaseAdapter {

	private int mWidth;
	private Activity mActivity;
	private List<Good> mList;

	public ShopGoodAdapter(Activity activity) {

		// The photo side is the screen width less 20 dp: 1080 px at density 3 gives 1080 - 60 =
		// 1020 px.
		mWidth = (int) (XGLLConfig.DM.widthPixels - 20 * XGLLConfig.DM.density);
		mActivity = activity;
		mList = new ArrayList<Good>();
	}

	/**
	 * A first page replaces the list and later pages append to it. The list must not be null,
	 * since ArrayList.addAll throws NullPointerException on it.
	 */
	public void addData(List<Good> list, boolean isFirstPage) {
		if (isFirstPage) {
			mList.clear();
		}
		mList.addAll(list);
		this.notifyDataSetChanged();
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
		final Good good = mList.get(position);
		ViewHolder viewHolder = null;
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.it_shop_good, null);
			viewHolder.iv_good_photo = (ImageView) convertView.findViewById(R.id.iv_good_photo);
			viewHolder.tv_goodname = (TextView) convertView.findViewById(R.id.tv_goodname);
			viewHolder.tv_goodprice = (TextView) convertView.findViewById(R.id.tv_goodprice);
			viewHolder.tv_salesvolume = (TextView) convertView.findViewById(R.id.tv_salesvolume);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
        // Width and height are set on every bind, recycled rows included, to keep the photo
        // square.
        ViewGroup.LayoutParams lp = viewHolder.iv_good_photo.getLayoutParams();
        lp.width = mWidth;
        lp.height = mWidth;
        viewHolder.iv_good_photo.setLayoutParams(lp);
		String pictures = good.getPictures();
		if (pictures != null) {
			// Only the first of the comma-separated pictures is shown: "a.jpg,b.jpg" loads
			// FILE_ROOT + "a.jpg".
			ImageLoad.disPlay(XGLLConfig.FILE_ROOT + pictures.split(",")[0], viewHolder.iv_good_photo,
					R.drawable.ic_gooddefault);
		} else {
			ImageLoad.disPlay(null, viewHolder.iv_good_photo, R.drawable.ic_gooddefault);
		}
		viewHolder.tv_goodname.setText(good.getGoodsName());
		viewHolder.tv_goodprice.setText("￥ " + PushUtils.formatNum(good.getDiscountPrice() + "", 2));
		viewHolder.tv_salesvolume
				.setText(mActivity.getString(R.string.month_sale_num) + good.getSaleNum() + "");

		// Set on every bind so that a recycled row opens the good now bound to it, not the one it
		// showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GoodIntroduceActivity.actionView(mActivity, good.getGoodsId());

			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_good_photo;
		TextView tv_goodname;
		TextView tv_goodprice;
		TextView tv_salesvolume;
	}

}
