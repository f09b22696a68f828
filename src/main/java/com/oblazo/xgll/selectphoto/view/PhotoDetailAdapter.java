package com.oblazo.xgll.selectphoto.view;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.selectphoto.entity.PhotoInfo;
import com.oblazo.xgll.selectphoto.util.TouchImageView;

import java.util.List;

/**
 * 大图浏览：每页一张可缩放的本地图片。
 */
public class PhotoDetailAdapter extends PagerAdapter
{
	private Activity mContext;
	private List<PhotoInfo> mList;

	public PhotoDetailAdapter(Activity context, List<PhotoInfo> list)
	{
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount()
	{
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		TouchImageView iv = new TouchImageView(mContext);
		ImageLoad.disPlayOriginalBitmap("file://" + mList.get(position).getPath_absolute(), iv,
				R.drawable.ic_empty_photo, R.drawable.ic_empty_photo);
		container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}
}
