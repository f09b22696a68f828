/*
 * Renders tracking entries as a vertical timeline, appending entries through either addData
 * overload and notifying the list after each. getView recycles rows through a ViewHolder kept in
 * the row tag and styles the first position differently from the rest.
 */
package com.oblazo.xgll.me.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblazo.xgll.R;
import com.oblazo.xgll.me.model.entity.PostDetail;

import java.util.ArrayList;
import java.util.List;

public class PostDetailAdapter extends BaseAdapter {

	private List<PostDetail> mList;
	private Activity mActivity;
	
	public PostDetailAdapter(Activity activity) {
		mActivity = activity;
		mList = new ArrayList<PostDetail>();
	}
	
	public void addData(List<PostDetail> list)
	{
		// Appends rather than replaces, so calling it twice shows both batches one after the
		// other.
		mList.addAll(list);
		notifyDataSetChanged();
	}
	
	public void addData(PostDetail post) {
		mList.add(post);
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return mList.size();
	}
	
	public Object getItem(int position) {
		return mList.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.it_postdetail_post, null);
			
			holder.mTopLine = convertView.findViewById(R.id.v_line_top);
			holder.mCircle = (ImageView) convertView.findViewById(R.id.iv_circle);
			holder.mPostInfo = (TextView) convertView.findViewById(R.id.tv_postintroduce);
			holder.mPostTime = (TextView) convertView.findViewById(R.id.tv_posttime);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Row 0 gets the green dot and green text with no top connector line; every other row
		// shows the line and the common text color. Both branches set all four properties because
		// a recycled row may still carry the other style.
		if(position == 0){
			holder.mTopLine.setVisibility(View.GONE);
			holder.mCircle.setImageResource(R.drawable.shape_postdetail_green);
			holder.mPostInfo.setTextColor(mActivity.getResources().getColor(
					R.color.green));
			holder.mPostTime.setTextColor(mActivity.getResources().getColor(
					R.color.green));
		}else{
			holder.mTopLine.setVisibility(View.VISIBLE);
			holder.mCircle.setImageResource(R.drawable.shap_home_list_circle);
			holder.mPostInfo.setTextColor(mActivity.getResources().getColor(
					R.color.common_text_color));
			holder.mPostTime.setTextColor(mActivity.getResources().getColor(
					R.color.common_text_color));
		}
		PostDetail mDetail = mList.get(position);
		// A null entry keeps whatever text the recycled row already had.
		if (mDetail != null) {
			holder.mPostInfo.setText(mDetail.getPostName());
			holder.mPostTime.setText(mDetail.getPostTime());
		}
		return convertView;
	}
	
	class ViewHolder {
		View mTopLine;
		ImageView mCircle;
		TextView mPostInfo;
		TextView mPostTime;
	}
}
