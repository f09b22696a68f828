/*
 * Supplies a ViewPager with one zoomable TouchImageView for each Picture and loads the full-size
 * image into each page as it is created. The type passed in picks the image source. Type 1 reads a
 * local file path. Type 2 takes the first comma-separated entry under XGLLConfig.FILE_ROOT. Any
 * other type takes the second entry, or the first if there is only one. Pages are added to and
 * removed from the pager directly, and getItemPosition returns POSITION_NONE, so every page is
 * rebuilt on notifyDataSetChanged.
 */
package com.oblazo.xgll.card.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.model.entity.Picture;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.selectphoto.util.TouchImageView;

import java.util.List;

public class PictureDetailAdapter extends PagerAdapter {
	private Activity mContext;
	private List<Picture> mPhotoList;
	private int mType;

	public PictureDetailAdapter(Activity context, List<Picture> photoList,int type) {
		this.mContext = context;
		this.mPhotoList = photoList;
		this.mType = type;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages, so the pager never asks instantiateItem for a
		// position.
		return mPhotoList != null ? mPhotoList.size() : 0;
	}

	@SuppressLint("NewApi")
	@Override
	public Object instantiateItem(View view, int position) {
		TouchImageView iv = new TouchImageView(mContext);
		Picture picture = mPhotoList.get(position);
		if (mType==1) {
			ImageLoad.disPlayOriginalBitmap("file://" +picture.getPhtotoPath(),
					iv, R.drawable.ic_empty_photo, R.drawable.ic_empty_photo);
		} else if(mType == 2){
			ImageLoad.disPlayOriginalBitmap(
					XGLLConfig.FILE_ROOT+picture.getPhtotos().split(",")[0],
					iv, R.drawable.ic_empty_photo, R.drawable.ic_empty_photo);
		}else{
			// For example, "a.jpg,b.jpg" loads FILE_ROOT+"b.jpg", while "a.jpg" alone loads
			// FILE_ROOT+"a.jpg".
			String[] photos = picture.getPhtotos().split(",");
			if(photos.length>1){
				ImageLoad.disPlayOriginalBitmap(
						XGLLConfig.FILE_ROOT+photos[1],
						iv, R.drawable.ic_empty_photo, R.drawable.ic_empty_photo);
			} else {
				ImageLoad.disPlayOriginalBitmap(
						XGLLConfig.FILE_ROOT+photos[0],
						iv, R.drawable.ic_empty_photo, R.drawable.ic_empty_photo);
			}
		}
		((ViewPager) view).addView(iv);
		return iv;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page is identified by its own view, because instantiateItem returns the
		// TouchImageView it added.
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
}
