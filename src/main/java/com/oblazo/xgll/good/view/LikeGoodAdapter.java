/*
 * Binds recommended goods into square tiles that show the first picture, the name and the discount
 * price, and opens the goods' detail screen when the picture is tapped. addData appends and
 * refreshes the list; nothing here removes rows.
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
import com.oblazo.xgll.common.utils.DisplayUtil;
import com.oblazo.xgll.good.model.entity.Good;
import com.oblazo.xgll.message.view.PushUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：为你推荐的商品适配器
 */
public class LikeGoodAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<Good> mData;
	/**
	 * Tile side is the screen width minus 40dp, split in three; for example, 1080px at density 3
	 * gives (1080 - 120) / 3 = 320px.
	 */
	private int mWidth = (int) (XGLLConfig.DM.widthPixels - 40
			* XGLLConfig.DM.density) / 3;

	public LikeGoodAdapter(Activity activity) {
		mActivity = activity;
		mData = new ArrayList<Good>();
		// Screen size is read once here; w sizes the picture in newly inflated rows.
		w = DisplayUtil.getScreenWidth(mActivity);
		h = DisplayUtil.getScreenHeight(mActivity);
	}

	public void addData(List<Good> good) {
		mData.addAll(good);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.it_likegood, null);
			holder.mGoodPic = (ImageView) convertView
					.findViewById(R.id.iv_goodpic);
			holder.mGoodName = (TextView) convertView
					.findViewById(R.id.tv_goodname);
			holder.mGoodPrice = (TextView) convertView
					.findViewById(R.id.tv_goodprice);
			// Runs only for new rows; the layout params set on every bind below then fix the
			// picture at mWidth by mWidth.
			DisplayUtil.setViewSize(1, holder.mGoodPic, 1,
					(int) (0.3 * w));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Good good = mData.get(position);
		ViewGroup.LayoutParams params = holder.mGoodPic.getLayoutParams();
		params.width = mWidth;
		params.height = mWidth;
		holder.mGoodPic.setLayoutParams(params);
		String tmp = good.getPictures();
		// Pictures come as a comma-separated list and only the first entry is shown; for example,
		// "a.jpg,b.jpg" loads FILE_ROOT plus a.jpg.
		String[] pictures = tmp.split(",");
		String path = pictures[0];

		ImageLoad.disPlay(XGLLConfig.FILE_ROOT + path, holder.mGoodPic,
				R.drawable.ic_gooddefault);

		holder.mGoodName.setText(good.getGoodsName());
		// The price text is the fullwidth ￥ sign and a space, followed by the discount price
		// passed to formatNum as text with 2.
		String price = "\uffe5 "
				+ PushUtils.formatNum(""
						+ good.getDiscountPrice(), 2);
		holder.mGoodPrice.setText(price);
		// Only the picture is clickable; a new listener is set on each bind, so a recycled view
		// opens the goods it now shows.
		holder.mGoodPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodIntroduceActivity.actionView(mActivity, good.getGoodsId());
			}
		});
		return convertView;
	}

	class ViewHolder {
		public ImageView mGoodPic;
		public TextView mGoodName;
		public TextView mGoodPrice;
	}

	private int w;
	private int h;
}
