/*
 * Feeds a list of six share targets, each row showing the logo and label at the same index of
 * imgAry and nameAry. getCount follows imgAry, so the two arrays must keep equal length and
 * matching order, or getView fails or mislabels a logo.
 */
package com.oblazo.xgll.recomm.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblazo.xgll.R;

/**
 * Rows are inflated with a null parent, which this annotation keeps lint from flagging.
 */
@SuppressLint("InflateParams")
public class ShareAdapter extends BaseAdapter {
	private String[] nameAry = new String[] { "微信", "朋友圈", "新浪", "人人", "QQ空间",
			"QQ" };
	private int[] imgAry = new int[] { R.drawable.logo_wechat,
			R.drawable.logo_wechatmoments, R.drawable.logo_sinaweibo,
			R.drawable.logo_renren, R.drawable.logo_qzone,R.drawable.logo_qq };

	private Activity mActivity;

	public ShareAdapter(Activity activity) {
		this.mActivity = activity;
	}

	@Override
	public int getCount() {
		return imgAry.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the logo's drawable id, boxed as an Integer.
		return imgAry[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A view is inflated and its children looked up only when no recycled view is passed.
		// Otherwise the holder stored in its tag is reused.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_di_share, null);
			holder.mLogo = (ImageView) convertView
				.findViewById(R.id.iv_share_logo);
			holder.mName = (TextView) convertView
				.findViewById(R.id.tv_share_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mLogo.setImageResource(imgAry[position]);
		holder.mName.setText(nameAry[position]);
		return convertView;
	}

	class ViewHolder {
		ImageView mLogo;
		TextView mName;
	}
}
