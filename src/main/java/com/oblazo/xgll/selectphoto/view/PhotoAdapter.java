/*
 * Backs the photo grid, where each cell shows a square thumbnail one third of the screen wide and
 * a check icon. Tapping the icon toggles the PhotoInfo choose flag and its place in mSelectedList,
 * up to MAX_SELECT_PHOTO_NUM minus mNum. The same tap updates the counter and the enabled state of
 * the preview and finish controls that the activity passed in. Tapping the cell opens
 * PhotoDetailActivity at that position with the full list and the live selection.
 */
package com.oblazo.xgll.selectphoto.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.selectphoto.entity.PhotoInfo;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends BaseAdapter
{
	private Activity mContext;
	private List<PhotoInfo> mList;
	/**
	 * Kept in tap order and handed to the activity by reference through getSelectedPhoto, so the
	 * activity reads the same list the taps change.
	 */
	private List<PhotoInfo> mSelectedList; 
	private TextView mPreview;
	private TextView mSelectedNum;
	private TextView mFinish;
	private LinearLayout mOK;
	/**
	 * Count of photos already taken elsewhere; the room left here is MAX_SELECT_PHOTO_NUM minus
	 * this value.
	 */
	private int mNum;
	
	/**
	 * Integer division: a 1080-pixel-wide screen gives 360-pixel cells, used for both width and
	 * height in getView.
	 */
	private int width = XGLLConfig.DM.widthPixels / 3;
	public PhotoAdapter(Activity context,List<PhotoInfo> list,int num,TextView preview,TextView finish,TextView selectedNum,LinearLayout ok)
	{
		mContext = context;
		mList = list;
		mNum = num;
		mPreview = preview;
		mSelectedNum = selectedNum;
		mFinish = finish;
		mOK = ok;
		mSelectedList = new ArrayList<PhotoInfo>();
	}
	
	public List<PhotoInfo> getSelectedPhoto()
	{
		return mSelectedList;
	}
	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.it_photo, null);
			holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final PhotoInfo photoInfo = mList.get(position);
		
		// The icon is set from the photo's own flag on every bind, because a recycled cell would
		// otherwise keep the previous photo's icon.
		if(photoInfo.isChoose())
		{
			holder.iv_select.setImageResource(R.drawable.ic_photo_checked);
		}else
		{
			holder.iv_select.setImageResource(R.drawable.ic_photo_unchecked);
		}
		// A new listener is attached on every bind, so a recycled cell toggles the photo it
		// currently shows.
		final ViewHolder selectHolder = holder;
		holder.iv_select.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if(photoInfo.isChoose())
				{
					// A size of 1 before removal means the last choice is being dropped, so the
					// controls are disabled and the counter hidden.
					if(mSelectedList.size() == 1)
					{
						mOK.setClickable(false);
						mPreview.setClickable(false);
						mSelectedNum.setVisibility(View.GONE);
						mFinish.setTextColor(mContext.getResources().getColor(R.color.shallow_green));
						mPreview.setTextColor(mContext.getResources().getColor(R.color.text_shallow_color));
					}
					
					photoInfo.setChoose(false);
					mSelectedList.remove(photoInfo);
					selectHolder.iv_select.setImageResource(R.drawable.ic_photo_unchecked);
					mSelectedNum.setText(mSelectedList.size()+"");
					addAnimation(selectHolder.iv_select);
				}else
				{
					// The first choice turns the controls on and shows the counter.
					if(mSelectedList.size() == 0)
					{
						mOK.setClickable(true);
						mPreview.setClickable(true);
						mSelectedNum.setVisibility(View.VISIBLE);
						mFinish.setTextColor(mContext.getResources().getColor(R.color.green));
						mPreview.setTextColor(mContext.getResources().getColor(R.color.text_color));
					}
					// With mNum at 2, the list can grow to MAX_SELECT_PHOTO_NUM minus 2 entries;
					// any further tap only shows the toast.
					if(mSelectedList.size() < PhotoFolderActivity.MAX_SELECT_PHOTO_NUM - mNum)
					{
						photoInfo.setChoose(true);
						mSelectedList.add(photoInfo);
						selectHolder.iv_select.setImageResource(R.drawable.ic_photo_checked);
						mSelectedNum.setText(mSelectedList.size()+"");
						addAnimation(selectHolder.iv_select);
					}else 
					{
							// The message is formatted with the overall maximum, not with the room
							// left.
							Toast.makeText(mContext, String.format(mContext.getString(R.string.max_select_pic), PhotoFolderActivity.MAX_SELECT_PHOTO_NUM), Toast.LENGTH_SHORT).show();
					}
				}
				
				
			}
		});
		
		 ViewGroup.LayoutParams layoutParams = holder.iv_photo.getLayoutParams();  
		 layoutParams.width = width;  
		 layoutParams.height = width;  
		 holder.iv_photo.setLayoutParams(layoutParams);  
		 ImageLoad.disPlay("file://"+photoInfo.getPath_absolute(), holder.iv_photo, R.drawable.ic_empty_photo, R.drawable.ic_empty_photo);
		convertView.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Passes the full list and the live selection so the detail screen starts at the
				// tapped photo.
				PhotoDetailActivity.actionView(mContext, position, PhotoFolderActivity.MAX_SELECT_PHOTO_NUM - mNum, mList, mSelectedList, PhotoActivity.SELECT_PPHOTO_DETAIL_REQUEST_CODE);
			}
		});
		return convertView;
	}
	
	class ViewHolder
	{
		ImageView iv_photo;
		ImageView iv_select;
	}
	
	private void addAnimation(View view)
	{
		// Both axes scale from 0.5 up to 1.3, then settle back to 1.0, within 150 ms.
		float[] vaules = new float[]{0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f};  
		AnimatorSet set = new AnimatorSet();  
		set.playTogether(
		        ObjectAnimator.ofFloat(view, "scaleX", vaules),  
		        ObjectAnimator.ofFloat(view, "scaleY", vaules));  
		set.setDuration(150);  
		set.start(); 
		
	}

}
