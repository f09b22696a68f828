/*
 * Backs the comment list with an in-memory list of TravelComment rows, filled by whole pages or by
 * a single new comment put at the top. Each row shows avatar, name, content, time and two vote
 * counts, and its vote icons send the "praise_travel_comment" action through the application
 * singleton with the review id, a type of 0 or 1, and the row position. updateNum later raises the
 * matching count by one for that position and redraws.
 */
package com.oblazo.xgll.recomm.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblazo.kernel.application.GBApplication;
import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.emoji.EmojiconTextView;
import com.oblazo.xgll.common.widget.RoundImageView;
import com.oblazo.xgll.message.view.PushUtils;
import com.oblazo.xgll.recomm.model.entity.TravelComment;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类介绍：评论列表
 */
public class TravelCommentAdapter extends BaseAdapter{
	private Activity mActivity;
	/**
	 * Row order is display order; index 0 is the top row.
	 */
	private List<TravelComment> mList;
	
	public TravelCommentAdapter(Activity activity) {
			mActivity = activity;
			// 数据
			mList = new ArrayList<TravelComment>();
	}

	/**
	 * 添加数据
	 * 
	 * @param list
	 *            需要添加的评论数据
	 * @param isClear
	 *            是否清空原有数据
	 */
	public void addData(List<TravelComment> list, boolean isClear) {
		// list must not be null, since addAll throws on null.
		if (isClear)
			mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}
	
	/**添加评论*/
	public void addData(TravelComment travelComment){
		// Prepending shifts every existing row down by one index.
		mList.add(0, travelComment);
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
		// Positions double as ids, so an id does not stay with a comment once rows are inserted
		// above it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// Recycled rows reuse their holder from the tag, so only new rows inflate and look up
		// child views.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.it_theme_comment, null);
			holder.mPhoto = (RoundImageView) convertView.findViewById(R.id.iv_account);
			holder.mNickName = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.mComment = (EmojiconTextView) convertView.findViewById(R.id.tv_comment);
			holder.mIvPraise = (ImageView) convertView.findViewById(R.id.iv_praisecomm);
			holder.mTvPraiseNum = (TextView) convertView.findViewById(R.id.tv_praisenum);
			holder.mIvAgainst = (ImageView) convertView.findViewById(R.id.iv_againstcomm);
			holder.mTvAgainstNum = (TextView) convertView.findViewById(R.id.tv_againstnum);
			holder.mTime = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final TravelComment comment = mList.get(position);
		
		//显示头像
		ImageLoad.disPlay(XGLLConfig.FILE_ROOT+comment.getPhoto(), holder.mPhoto, R.drawable.home_head);
		
		holder.mNickName.setText(""+comment.getUserName());
		holder.mComment.setText(comment.getContent());
		// Concatenating with an empty string turns the numeric count into text, so setText shows
		// it instead of taking it as a resource id.
		holder.mTvPraiseNum.setText(""+comment.getPariseNum());
		holder.mTvAgainstNum.setText(""+comment.getAgainstNum());
		holder.mTime.setText(""+PushUtils.getChatTime(""+comment.getCreateTime()));
		
		//赞评论
		holder.mIvPraise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Listeners are set again on every bind because recycled views would otherwise
				// keep the comment and position of an older row.
				GBApplication.Instance().doAction("praise_travel_comment", comment.getReviewId(),0,position);
			}
		});
		
		//不赞评论
		holder.mIvAgainst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GBApplication.Instance().doAction("praise_travel_comment", comment.getReviewId(),1,position);
			}
		});
		
		return convertView;
	}

	/**
	 * Caches a row's child views so they are found once per inflated row.
	 */
	class ViewHolder{
		RoundImageView mPhoto;
		TextView mNickName;
		EmojiconTextView mComment;
		TextView mTime;
		ImageView mIvPraise;
		TextView mTvPraiseNum;
		ImageView mIvAgainst;
		TextView mTvAgainstNum;
	}

	/**
	 * 赞（type 为 0）或踩的数量加一
	 * */
	public void updateNum(int type, int position) {
		// Any type other than 0 counts as against; for example, a praise count of 4 becomes 5, and
		// position must be a valid index.
		if(type == 0){
			int praiseNum = mList.get(position).getPariseNum() + 1;
			mList.get(position).setPariseNum(praiseNum);
		}else{
			int againstNum = mList.get(position).getAgainstNum() + 1 ;
			mList.get(position).setAgainstNum(againstNum);
		}
		notifyDataSetChanged();
	}
}
