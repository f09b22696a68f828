/*
 * Supplies list rows for a theme's goods. Each row shows the shop logo and name, the first product
 * picture, the name and the address, and links to shop, detail, story and introduce screens.
 * addGood appends goods and redraws the list, and nothing here removes them. getView reuses rows
 * through a ViewHolder stored as the view's tag. It rebinds every field and click listener on each
 * call, because a recycled row still holds the previous good's state.
 */
package com.oblazo.xgll.recomm.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.utils.DisplayUtil;
import com.oblazo.xgll.good.model.entity.Good;
import com.oblazo.xgll.good.view.GoodDetailActivity;
import com.oblazo.xgll.good.view.GoodIntroduceActivity;
import com.oblazo.xgll.good.view.GoodStoryActivity;
import com.oblazo.xgll.good.view.ShopActivity;

import java.util.ArrayList;
import java.util.List;

public class ThemeDetailAdapter extends BaseAdapter{
	private Activity mActivity;
	private List<Good> mList;
	/**
	 * Screen size in pixels, read once in the constructor; w sets the icon sizes in getView.
	 */
	private int w,h;
	/**
	 * Screen width minus 20dp in pixels: on a 1080px screen at density 3 this is 1080 - 60 = 1020.
	 * It is used as both the width and the height of the good photo.
	 */
	private int mWidth = (int) (XGLLConfig.DM.widthPixels - 20 * XGLLConfig.DM.density);
	
	public ThemeDetailAdapter(Activity context){
		mActivity = context;
		mList = new ArrayList<>();
		w = DisplayUtil.getScreenWidth(mActivity);
		h = DisplayUtil.getScreenHeight(mActivity);
	}
	
	/**
	 * Appends without checking for duplicates, so passing the same goods twice shows them twice. A
	 * null list makes addAll throw.
	 */
	public void addGood(List<Good> good){
		mList.addAll(good);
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
		// Row ids are just positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Good good = mList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.it_feature_product, null);
			holder.iv_shop_photo = (ImageView) convertView.findViewById(R.id.iv_shop_photo);
			holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
			holder.iv_good_photo = (ImageView) convertView.findViewById(R.id.iv_good_photo);
			holder.tv_goodname = (TextView) convertView.findViewById(R.id.tv_goodname);
			holder.iv_location = (ImageView) convertView.findViewById(R.id.iv_location);
			holder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
			holder.tv_good_detail = (TextView) convertView.findViewById(R.id.tv_good_detail);
			holder.tv_good_story = (TextView) convertView.findViewById(R.id.tv_good_story);
			holder.ll_shop = (LinearLayout) convertView.findViewById(R.id.ll_shop);
			
			// Runs only on first inflation. On a 1080px screen the logo is 54px square and the
			// location icon is 43px (1080 × 0.04 = 43.2, truncated). The good photo's layout
			// params are set again below on every bind.
			DisplayUtil.setViewSize(1, holder.iv_good_photo, 1, (int) (w * 0.9));
			DisplayUtil.setViewSize(1, holder.iv_shop_photo, (int) (w * 0.05), (int) (w * 0.05));
			DisplayUtil.setViewSize(1, holder.iv_location, (int) (w * 0.04), (int) (w * 0.04));

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// On every bind the photo becomes an mWidth square, for example 1020 × 1020.
		ViewGroup.LayoutParams params = holder.iv_good_photo.getLayoutParams();
		params.width = mWidth;
		params.height  = mWidth;
		holder.iv_good_photo.setLayoutParams(params);
		
		if (TextUtils.isEmpty(good.getLogo())) {
			holder.iv_shop_photo.setVisibility(View.GONE);
		} else {
			// a recycled row may have hidden the logo view
			holder.iv_shop_photo.setVisibility(View.VISIBLE);
			ImageLoad.disPlay(XGLLConfig.FILE_ROOT+good.getLogo(), holder.iv_shop_photo, 0);
		}
		
		holder.tv_shop_name.setText(good.getBusiName());
		// Listeners are replaced on each bind so they capture this position's good, not the
		// recycled row's.
		holder.ll_shop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShopActivity.actionView(mActivity, good.getBusiId(), good.getBusiName());
			}
		});
		// Only the first comma-separated picture is shown. A null value shows the default image.
		String pictures = good.getPictures();
		if (pictures != null) {
			// For "a.jpg,b.jpg" the URL is FILE_ROOT followed by "a.jpg".
			ImageLoad.disPlay(XGLLConfig.FILE_ROOT+pictures.split(",")[0], holder.iv_good_photo, R.drawable.ic_gooddefault);		
		} else {
			ImageLoad.disPlay(null, holder.iv_good_photo, R.drawable.ic_gooddefault);
		}
		
		holder.tv_goodname.setText(good.getGoodsName());
		holder.tv_location.setText(good.getAddress());
		holder.tv_good_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GoodDetailActivity.actionView(mActivity, good,false);
			}
		});
		
		holder.tv_good_story.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GoodStoryActivity.actionView(mActivity, good.getGoodsName(), good.getStory());
			}
		});
		
		// Taps outside the three linked views open the introduce screen for the goods id.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GoodIntroduceActivity.actionView(mActivity,good.getGoodsId());
			}
		});
		
		return convertView;
	}


	/**
	 * Holds the child views found once at inflation, so rebinding skips findViewById.
	 */
	class ViewHolder{
		ImageView iv_shop_photo,iv_good_photo,iv_location;
		TextView tv_shop_name,tv_goodname,tv_location,tv_good_detail,tv_good_story;
		LinearLayout ll_shop;
	}
}
