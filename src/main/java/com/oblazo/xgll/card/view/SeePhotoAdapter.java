/*
 * Pages full-size, zoomable views of selected photos in a ViewPager. Two parallel lists are read
 * by index: the path list gives the image, and the id list picks its source, a local file for ids
 * above zero and a server path otherwise. Because getItemPosition always returns POSITION_NONE,
 * any notifyDataSetChanged drops and rebuilds every page, which keeps the pages in step after the
 * shared lists change.
 */
package com.oblazo.xgll.card.view;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.selectphoto.util.TouchImageView;

import java.util.ArrayList;

/**
 * 查看已选照片。id 大于 0 的是本地文件，其余是服务器上的路径(相对 FILE_ROOT)。
 * 列表与界面共用，删除后 notifyDataSetChanged 会重建所有页。
 */
public class SeePhotoAdapter extends PagerAdapter {
	private Activity mContext;
	private ArrayList<String> mPathList;
	private ArrayList<Integer> mIdList;

	public SeePhotoAdapter(Activity context, ArrayList<String> pathList, ArrayList<Integer> idList) {
		mContext = context;
		mPathList = pathList;
		mIdList = idList;
	}

	@Override
	public int getCount() {
		return mPathList != null ? mPathList.size() : 0;
	}

	@Override
	public Object instantiateItem(View view, int position) {
		TouchImageView iv = new TouchImageView(mContext);
		String path = mPathList.get(position);
		if (mIdList.get(position) > 0) {
			ImageLoad.disPlayOriginalBitmap("file://" + path, iv,
					R.drawable.ic_empty_photo, R.drawable.ic_empty_photo);
		} else {
			ImageLoad.disPlayOriginalBitmap(XGLLConfig.FILE_ROOT + path, iv,
					R.drawable.ic_empty_photo, R.drawable.ic_empty_photo);
		}
		((ViewPager) view).addView(iv);
		// The view itself is the page key, which isViewFromObject compares by identity.
		return iv;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		// 删除照片时以 null 调用，removeView(null) 不做任何事
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
