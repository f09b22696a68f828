/*
 * Lists the goods of one order, each with a picture, name, model text and a comment button. The
 * status passed at construction decides, together with each good's review flag, whether the button
 * appears. Rows are recycled through a ViewHolder stored in the row tag.
 */
package com.oblazo.xgll.me.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.good.model.entity.OrderGood;

import java.util.ArrayList;
import java.util.List;

public class PostGoodAdapter extends BaseAdapter {
	
	private List<OrderGood> mList;
	private Activity mActivity;
	private int mStatus;

	public PostGoodAdapter(Activity activity,int status) {
		mStatus = status;
		mActivity = activity;
		mList = new ArrayList<OrderGood>();
	}
	
	public void addData(List<OrderGood> list) {
		mList.addAll(list);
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
					R.layout.it_postdetail_good, null);
			holder.mGoodPic = (ImageView) convertView.findViewById(R.id.iv_goodpic);
			holder.mGoodName= (TextView) convertView.findViewById(R.id.tv_goodname);
			holder.mGoodType = (TextView) convertView.findViewById(R.id.tv_goodtype);
			holder.mBtnComment = (Button) convertView.findViewById(R.id.btn_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final OrderGood orderGood = mList.get(position);
		// The button is shown when getIsReview is 0 and the status is 5, and hidden when
		// getIsReview is 1; any other combination leaves the visibility the row already had.
		if (orderGood.getIsReview()==0&&mStatus==5) {
			holder.mBtnComment.setVisibility(View.VISIBLE);
			// A new listener is set on every bind and captures this row's good, so a recycled
			// button opens the comment screen for the item now shown.
			holder.mBtnComment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CommentGoodActivity.actionView(mActivity,orderGood);
				}
			});
		}else if(orderGood.getIsReview()==1){		
			holder.mBtnComment.setVisibility(View.GONE);
		}
		
		String picUrl = orderGood.getPictures();
		// Only the first comma-separated entry is displayed: "a.jpg,b.jpg" loads FILE_ROOT +
		// "a.jpg", and a value with no comma is used whole.
		String[] picUrls = picUrl.split(",");
		ImageLoad.disPlay(XGLLConfig.FILE_ROOT
				+ picUrls[0], holder.mGoodPic,
				R.drawable.ic_gooddefault);

		holder.mGoodName.setText(""+orderGood.getGoodsName());
		holder.mGoodType.setText("型号： "+orderGood.getStandard());
		
		return convertView;
	}
	
	class ViewHolder {
		ImageView mGoodPic;
		TextView mGoodName;
		TextView mGoodType;
		Button mBtnComment;
	}
}
