/*
 * Shows a grid of square photo thumbnails built from a semicolon-separated path string, and opens
 * a picture detail screen when one is clicked. The constructor splits the string into a mutable
 * list, which addData can extend. getView loads the first comma-separated part of each entry under
 * XGLLConfig.FILE_ROOT. A click wraps every entry, with the shared content text, as Picture
 * objects and passes them to PictureDetailActivity along with the clicked index.
 */
package com.oblazo.xgll.home.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.kernel.util.Strings;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.model.entity.Picture;
import com.oblazo.xgll.card.view.PictureDetailActivity;
import com.oblazo.xgll.common.XGLLConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * Description: The time pai's photo adapter, which shows the photos and opens the picture detail on click.
 * </p>
 * 
 */
public class TimePaiPhotoAdapter extends BaseAdapter
{
	
	/** The width of the photo. */
	public static final int width = (int)((XGLLConfig.DM.widthPixels - 13 * 8 * XGLLConfig.DM.density) / 4);;

	private Activity mActivity;

	private List<String> mList;
	
	private String mContent; 

	/**
	 * Constructor . 
	 * @param activity
	 * @param photos
	 * @param content:用于显示大图，大图中tps_name
	 */
	public TimePaiPhotoAdapter(Activity activity, String photos,String content)
	{
		mActivity = activity;
		mContent = content;
		if (Strings.isNotEmpty(photos))
		{
			// Arrays.asList returns a fixed-size list, so it is copied into an ArrayList; without
			// the copy, addData's add would throw. For example, "a.jpg;b.jpg" gives two entries.
			mList = new ArrayList<String>(Arrays.asList(photos.split(";")));
		} else
		{
			mList = new ArrayList<String>();
		}
	}

	public void addData(String path)
	{
		mList.add(path);
		notifyDataSetChanged();
	}
	
	public List<String> getData(){
		return mList;
	}

	public int getCount()
	{
		return mList.size();
	}

	public Object getItem(int position)
	{
		return mList.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * The view holder. 
	 */
	class ViewHolder
	{
		ImageView iv_photo;
		ImageView iv_delete;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.it_post_selected_photo, null);
			holder = new ViewHolder();
			holder.iv_photo = (ImageView)convertView.findViewById(R.id.iv_photo);
			holder.iv_delete = (ImageView)convertView.findViewById(R.id.iv_delete);
			// The square size is applied only when a row is first inflated; recycled rows keep
			// that width x width layout.
			ViewGroup.LayoutParams layoutParams = holder.iv_photo.getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = width;
			holder.iv_photo.setLayoutParams(layoutParams);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		// Only the part before the first comma is loaded as the thumbnail, so an entry "a,b"
		// displays FILE_ROOT + "a".
		ImageLoad.disPlay(XGLLConfig.FILE_ROOT + mList.get(position).split(",")[0], holder.iv_photo, R.drawable.ic_empty_photo);
		holder.iv_photo.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				//1.Construct the picture list
				ArrayList<Picture> list = new ArrayList<Picture>();
				// Each Picture receives the whole entry, commas included, not just the thumbnail
				// part used in getView.
				for(String url : mList){
					Picture picture = new Picture();
					picture.setPhtotos(url);
					picture.setTpsName(mContent);
					list.add(picture);
				}
				//2.Navigate to the picture detial activity
				PictureDetailActivity.actionView(mActivity, list, position, 2,0);
			}
		});
		return convertView;
	}
}
