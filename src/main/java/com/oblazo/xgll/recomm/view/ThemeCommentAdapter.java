/*
 * Holds the comments for one theme and binds each to a row with avatar, name, emoji-capable text,
 * vote counts and relative time. Pages arrive through addData(list, isFirst), and a comment the
 * user just posted goes to the top through addData(comment). Tapping praise or against sends
 * "praise_theme_comment" through the application-wide dispatcher with the review id, +1 or -1, and
 * the row position. The activity then calls updateNum with that position to raise the shown count.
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
import com.oblazo.xgll.recomm.model.entity.ThemeComment;

import java.util.ArrayList;
import java.util.List;

public class ThemeCommentAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<ThemeComment> mList;
	
	public ThemeCommentAdapter(Activity activity) {
		mActivity = activity;
		mList = new ArrayList<ThemeComment>();
	}
	
	/**
	 * A first page clears the list first, so a reload replaces the old rows; later pages are
	 * appended in order.
	 */
	public void addData(List<ThemeComment> out, boolean isFirst) {
		if(isFirst)
			mList.clear();
		mList.addAll(out);
		notifyDataSetChanged();
	}
	
	public void addData(ThemeComment comment) {
		// Newest comment goes first; every existing row's position moves down by one.
		mList.add(0, comment);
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
	
	class ViewHolder {
		RoundImageView mPhoto;
		TextView mNickName;
		EmojiconTextView mComment;
		ImageView mIvPraise;
		TextView mTvPraiseNum;
		ImageView mIvAgainst;
		TextView mTvAgainstNum;
		TextView mTime;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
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
		} else
			holder = (ViewHolder) convertView.getTag();

		final ThemeComment comment = mList.get(position);
		// R.drawable.home_head is passed to the loader along with the avatar path.
		ImageLoad.disPlay(XGLLConfig.FILE_ROOT + comment.getPhoto(), holder.mPhoto, R.drawable.home_head);
		holder.mNickName.setText(comment.getUserName());
		holder.mComment.setText(comment.getContent());
		holder.mTvPraiseNum.setText(comment.getPariseNum()+"");
		holder.mTvAgainstNum.setText(comment.getAgainstNum()+"");
		// createTime is turned into a string before PushUtils formats it as a chat-style time.
		holder.mTime.setText(PushUtils.getChatTime(comment.getCreateTime()+""));
		
		holder.mIvPraise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is captured when the row is bound and later comes back in the event to
				// updateNum.
				GBApplication.Instance().doAction("praise_theme_comment", comment.getReviewId(), 1, position);
			}
		});
		holder.mIvAgainst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GBApplication.Instance().doAction("praise_theme_comment", comment.getReviewId(), -1, position);
			}
		});
		return convertView;
	}
	
	/**
	 * tag 1 raises the praise count; any other value, such as -1, raises the against count.
	 */
	public void updateNum(int tag, int position) {
		ThemeComment tc = mList.get(position);
		if (tag == 1)
			tc.setPariseNum(tc.getPariseNum()+1);
		else
			tc.setAgainstNum(tc.getAgainstNum()+1);
		notifyDataSetChanged();
	}
}
