/*
 * Shows goods packages with photo, name and price, and lets the user pick one. A tap writes the
 * package's name, id and price into the host activity's own intent, sets that intent as an OK
 * result and finishes the activity, so the screen that started it receives the choice. The adapter
 * reads the list the caller passed in.
 */
package com.oblazo.xgll.good.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.good.model.entity.GoodPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>类名称：</b> PackageAdapter <br/>
 * <b>类描述：</b>套餐列表适配器，点击后将所选套餐返回给调用界面<br/>
 */
@SuppressLint("InflateParams")
public class PackageAdapter extends BaseAdapter {
	private Activity mActivity;

	/** 数据集合 */
	private List<GoodPackage> mList = new ArrayList<GoodPackage>();

	public PackageAdapter(Activity activity, List<GoodPackage> list) {
		this.mActivity = activity;
		// Replaces the empty default list with the caller's reference, so getCount and getView
		// read that list directly.
		this.mList = list;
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.it_likegood, null);
			holder.mPackagePic = (ImageView) convertView
					.findViewById(R.id.iv_goodpic);
			holder.mPackageName = (TextView) convertView
					.findViewById(R.id.tv_goodname);
			holder.mPackagePrice = (TextView) convertView
					.findViewById(R.id.tv_goodprice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GoodPackage pkg = mList.get(position);
		// For a null entry, nothing is rebound, so a recycled row keeps its previous picture and
		// texts.
		if (pkg != null) {
			ImageLoad.disPlay(XGLLConfig.FILE_ROOT + pkg.getPhtoto(),
					holder.mPackagePic, R.drawable.ic_gooddefault);
			holder.mPackageName.setText(pkg.getPackageName());
			// Unlike the goods adapters, the price is shown raw, with no space and no formatting.
			holder.mPackagePrice.setText("\uffe5" + pkg.getPrice());
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getIntent returns the intent that launched this activity; adding the extras to
				// it and passing it to setResult hands them back under the keys packageName,
				// packageId and packagePrice.
				Intent it = mActivity.getIntent();
				it.putExtra("packageName", pkg.getPackageName());
				it.putExtra("packageId", pkg.getPackageId());
				it.putExtra("packagePrice", pkg.getPrice());
				mActivity.setResult(Activity.RESULT_OK, it);
				mActivity.finish();
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView mPackagePic;
		TextView mPackageName;
		TextView mPackagePrice;
	}

}
