/*
 * Lists the comments of a good, one row per GoodComment, reusing rows through a ViewHolder tag.
 * addData either replaces the list for a first page or appends for later pages, and getView fills
 * avatar, nickname, text, star rating, time and type from each comment.
 */
package com.oblazo.xgll.good.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.emoji.EmojiconTextView;
import com.oblazo.xgll.common.widget.RoundImageView;
import com.oblazo.xgll.good.model.entity.GoodComment;
import com.oblazo.xgll.message.view.PushUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class GoodCommentAdapter extends BaseAdapter {

	private List<GoodComment> mList;

	private Activity mActivity;

	public GoodCommentAdapter(Activity activity) {
		mActivity = activity;
		mList = new ArrayList<GoodComment>();
	}

	public void addData(List<GoodComment> list, boolean isFirstPage) {

		// A first page replaces the previous comments; later pages are appended after them.
		if (isFirstPage)
			mList.clear();

		// A null list adds nothing, though a first page has still cleared the old rows.
		if (list != null)
			mList.addAll(list);
		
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.it_goodcomment, null);

			holder.mPhoto = (RoundImageView) convertView
					.findViewById(R.id.iv_account);
			holder.mNickName = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			holder.mRatingStar = (RatingBar) convertView
					.findViewById(R.id.rating_goodcomment);
			holder.mComment = (EmojiconTextView) convertView
					.findViewById(R.id.tv_comment);
			holder.mTime = (TextView) convertView.findViewById(R.id.tv_time);

			holder.mType = (TextView) convertView.findViewById(R.id.tv_type);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GoodComment comment = mList.get(position);
		if (comment != null) {
			// The avatar path is built from FILE_ROOT plus the user name, falling back to the
			// home_head drawable.
			ImageLoad.disPlay(XGLLConfig.FILE_ROOT + comment.getUserName(),
					holder.mPhoto, R.drawable.home_head);

			holder.mNickName.setText("" + comment.getUserName());

			holder.mComment.setText(comment.getContent());

			// E.g. a score of 7 is shown as 3.5 stars.
			float averageScore = comment.getScore()/2f;// 分数折半后作为星级显示
			holder.mRatingStar.setRating(averageScore);
			
			// A null or empty createTime clears the time text.
			if(comment.getCreateTime()!=null&&!comment.getCreateTime().equals("")){
				holder.mTime.setText(""+ PushUtils.getChatTime("" + comment.getCreateTime()));
			} else {
				holder.mTime.setText("");
			}
			
			// Shows the good_type label followed by the standard the comment refers to.
			holder.mType.setText(mActivity.getResources().getString(
					R.string.good_type)
					+ comment.getStandard());
			
		}

		return convertView;
	}

	class ViewHolder {

		TextView mNickName, mTime;

		EmojiconTextView mComment;

		RatingBar mRatingStar;

		RoundImageView mPhoto;
		
		TextView mType;
	}

}
