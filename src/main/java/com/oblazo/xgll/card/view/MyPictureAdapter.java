/*
 * Shows local pictures in square cells a third of the screen wide, with an optional selection
 * mode. In that mode a tap toggles the picture's selected flag, adds or removes it in
 * mSelectedList, refreshes the count label handed in by the caller and plays a short pop
 * animation. Otherwise a tap opens PictureDetailActivity on the whole list with 5743, the number
 * MorePictureActivity checks. getSelectedList returns the live list, so callers see later changes.
 */
package com.oblazo.xgll.card.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.model.entity.Picture;
import com.oblazo.xgll.common.XGLLConfig;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

public class MyPictureAdapter extends BaseAdapter {
	/**
	 * Computed once per adapter; on a 1080-pixel-wide screen each cell is 360 by 360.
	 */
	private int width = XGLLConfig.DM.widthPixels / 3;
	private Activity mContext;
	private List<Picture> mList;
	private boolean mIsSelected;
	private List<Picture> mSelectedList;
	private TextView mPictureCount;//选择图片数量显示
	public MyPictureAdapter(Activity context,TextView pictureCount) {
		mContext = context;
		mPictureCount = pictureCount;
		mList = new ArrayList<Picture>();
		mSelectedList = new ArrayList<Picture>();
	}

	/**
	 * Replaces the rows rather than appending; mSelectedList is not touched, so earlier selections
	 * stay counted.
	 */
	public void addDate(List<Picture> list) {
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Only shows or hides the check icons; selection flags and mSelectedList are kept.
	 */
	public void setIsSelected(boolean isSelected){
		mIsSelected = isSelected;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.it_photo, null);
			holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Picture picture = mList.get(position);
		final ViewHolder holderRef = holder;
		// The selected flag lives on the Picture, so a recycled cell shows the right check state
		// for its new item.
		if(mIsSelected){
			holder.iv_select.setVisibility(View.VISIBLE);
			if(picture.isSelected()){
				holder.iv_select.setImageResource(R.drawable.ic_photo_checked);
			}else{
				holder.iv_select.setImageResource(R.drawable.ic_photo_unchecked);
			}
		}else{
			holder.iv_select.setVisibility(View.GONE);
		}
		// Forcing width and height to the same value makes each cell square whatever the layout
		// declares.
		ViewGroup.LayoutParams params = holder.iv_photo.getLayoutParams();
		params.width = width;
		params.height = width;
		holder.iv_photo.setLayoutParams(params);
		ImageLoad.disPlay("file://" + picture.getPhtotoPath(), holder.iv_photo, R.drawable.ic_empty_photo, R.drawable.ic_empty_photo);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mIsSelected){
					if(picture.isSelected()){
						picture.setSelected(false);
						mSelectedList.remove(picture);
						holderRef.iv_select.setImageResource(R.drawable.ic_photo_unchecked);
						// Built as selected text, count, then picture-count text; three selections
						// put 3 between the two strings.
						mPictureCount.setText(mContext.getString(R.string.selected) + mSelectedList.size() + mContext.getString(R.string.picture_count));
						addAnimation(holderRef.iv_select);
					}else{
						picture.setSelected(true);
						mSelectedList.add(picture);
						holderRef.iv_select.setImageResource(R.drawable.ic_photo_checked);
						mPictureCount.setText(mContext.getString(R.string.selected) + mSelectedList.size() + mContext.getString(R.string.picture_count));
						addAnimation(holderRef.iv_select);
					}
				}else{
					PictureDetailActivity.actionView(mContext, mList, position, 1, 5743);
				}
			}
		});
		return convertView;
	}
	
	private void addAnimation(View view){
		// Grows from half size to 1.3 and settles back to 1.0 on both axes together over 150 ms.
		float [] vaules = new float[]{0.5f,0.6f,0.7f,0.8f,0.9f,1.0f,1.1f,1.2f,1.3f,1.25f,1.2f,1.15f,1.1f,1.0f};
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules),ObjectAnimator.ofFloat(view, "scaleY", vaules));
		set.setDuration(150).start();
	}
	public List<Picture> getSelectedList(){
		return mSelectedList;
	}
	class ViewHolder {
		ImageView iv_select;
		ImageView iv_photo;
	}
}
