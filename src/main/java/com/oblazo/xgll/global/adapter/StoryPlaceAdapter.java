/*
 * A list adapter for story places, drawing each entry as a row with city, address, a divider and a
 * check mark. Only one row can be selected at a time. addData fills the list, either replacing it
 * for a first page or appending. A row tap updates selectPosition, passes the new position to
 * StoryPlaceActivity.setInputtext and redraws every row so the check marks follow.
 */
package com.oblazo.xgll.global.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblazo.xgll.R;
import com.oblazo.xgll.common.utils.DisplayUtil;
import com.oblazo.xgll.global.entity.StoryPlaceEntity;
import com.oblazo.xgll.global.view.StoryPlaceActivity;

import java.util.ArrayList;
import java.util.List;

public class StoryPlaceAdapter extends BaseAdapter{

	private Context mContext;
	private List<StoryPlaceEntity> items;
	StoryPlaceActivity storyPlaceActivity;
	/**
	 * -1 means no row is selected.
	 */
	private int selectPosition=-1;
	private int w,h;
	public StoryPlaceAdapter(Context context,StoryPlaceActivity sp) {
		this.mContext = context;
		this.storyPlaceActivity=sp;
		w = DisplayUtil.getScreenWidth(context);
		h = DisplayUtil.getScreenHeight(context);
	}
	  
	public List<StoryPlaceEntity> getItems() {
		return items;
	}     
	public int getSelectPosition() {
		return selectPosition;
	}
	
	@Override
	public int getCount() {
		// items stays null until the first addData call.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// No entity is returned here; callers read it from getItems() by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// getView runs only when getCount is above zero, so items is non-null here.
		final StoryPlaceEntity st = items.get(position);
    	if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.it_story_place, null);
			holder = new ViewHolder();
			holder.cityTextView = (TextView) convertView.findViewById(R.id.city);
			holder.addressTextView=(TextView) convertView.findViewById(R.id.address);
			holder.line=convertView.findViewById(R.id.line);
			holder.select = (ImageView) convertView.findViewById(R.id.select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();  
		}
    	// A recycled row may have had its divider hidden, so visibility is set in both branches;
    	// only the last row hides it.
    	if((position+1)==items.size()) {
    		holder.line.setVisibility(View.GONE);
    	}else {
    		holder.line.setVisibility(View.VISIBLE);
    	}
    	holder.cityTextView.setText(st.getCityName());
    	holder.addressTextView.setText(st.getAddress());
    	if(position==selectPosition){
    		holder.select.setImageResource(R.drawable.personal_detail_checked);
    	}else{
    		holder.select.setImageResource(R.drawable.personal_detail_unchecked);
    	}
    	// A new listener is set on each bind so that it captures this row's final position.
    	convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
	    		// A tap selects an unselected row, clears the selection when the same row is
	    		// tapped again, or moves it to another row. With row 2 selected, tapping 5 sets 5
	    		// and calls setInputtext(5), and tapping 5 again sets -1 without calling the
	    		// activity.
	    		if(selectPosition==-1){
	    			selectPosition=position;
	    			storyPlaceActivity.setInputtext(position);
	    		}else if(selectPosition==position){
	    			selectPosition=-1;
	    		}else if(selectPosition!=-1&&selectPosition!=position){
	    			selectPosition=position;
	    			storyPlaceActivity.setInputtext(position);
	    		}
				// Redraws all rows so only the selected one shows the checked drawable.
				notifyDataSetChanged();
			}
		} );
		return convertView; 
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	public void addData(List<StoryPlaceEntity> storyPlaceEntitys,boolean isFirstPage){
		if(items==null){
			items=new ArrayList<StoryPlaceEntity>();
		}
		// A first page clears before adding, while later pages append. selectPosition is left as
		// it was in both cases.
		if(isFirstPage){
			items.clear();
			items.addAll(storyPlaceEntitys);
		}else{
			items.addAll(storyPlaceEntitys);
		}
		notifyDataSetChanged();
	}
	private class ViewHolder {
		TextView cityTextView;
		TextView addressTextView;
		View line;
		ImageView select;
	}
}
