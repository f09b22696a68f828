/*
 * PagerAdapter that builds one zoomable TouchImageView per Model when the pager asks for a page,
 * loads the model's image from FILE_ROOT into it, and adds it to or removes it from the ViewPager
 * as pages come and go. The view itself is the page key.
 */
package com.oblazo.xgll.card.view;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.model.entity.Model;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.selectphoto.util.TouchImageView;

import java.util.List;

/**
 * 模板详情大图，每页显示一个模板的效果图(formworkRes，相对 FILE_ROOT)。
 */
public class ModelDetailAdapter extends PagerAdapter {
	private Activity mContext;
	private List<Model> mModelList;

	public ModelDetailAdapter(Activity context, List<Model> modelList) {
		mContext = context;
		mModelList = modelList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return mModelList != null ? mModelList.size() : 0;
	}

	@Override
	public Object instantiateItem(View view, int position) {
		TouchImageView iv = new TouchImageView(mContext);
		// The empty-photo drawable serves as both placeholders.
		ImageLoad.disPlayOriginalBitmap(XGLLConfig.FILE_ROOT + mModelList.get(position).getFormworkRes(),
				iv, R.drawable.ic_empty_photo, R.drawable.ic_empty_photo);
		((ViewPager) view).addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Matches because instantiateItem returns the very view it added.
		return view == object;
	}
}
