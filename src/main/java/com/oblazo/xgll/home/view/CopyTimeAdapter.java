/*
 * Binds a list of TimePai posts to rows of R.layout.it_copy_time and turns clicks on a row into
 * named actions sent through GBApplication.doAction. The owning screen fills the list with
 * addData. When an action's result comes back, the screen calls updatePraiseNum, updateComment or
 * deleteTimePai with the same position the click sent, so those methods change the held post and
 * rebind. mType chooses which family of action names each click uses. A comment click opens one
 * bottom dialog at a time, tracked in mDialog, whose submit button builds a TimePaiComment and
 * sends it as an action.
 */
package com.oblazo.xgll.home.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblazo.kernel.application.GBApplication;
import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.kernel.util.Strings;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.emoji.EmojiconEditText;
import com.oblazo.xgll.common.emoji.EmojiconTextView;
import com.oblazo.xgll.common.widget.BottomDialog;
import com.oblazo.xgll.common.widget.CustomListView;
import com.oblazo.xgll.home.model.entity.TimePai;
import com.oblazo.xgll.home.model.entity.TimePaiComment;

import java.util.ArrayList;
import java.util.List;

public class CopyTimeAdapter extends BaseAdapter {

	private Activity mActivity;
	
	private List<TimePai> mList;
	
	/**
	 * Chooses the action names: 1 sends the names CopyTimeFragment registers, such as
	 * "praise_copy_time"; any other value sends the "user" names, such as "praise_user_copy_time".
	 */
	private int mType;
	
	/**
	 * The comment dialog while it is open, otherwise null; the cancel listener set in
	 * showBottomDialog resets it, and a comment click does nothing while it is set.
	 */
	private Dialog mDialog;
	
	public CopyTimeAdapter(Activity activity,int type){
		this.mType=type;
		this.mActivity=activity;
		this.mList=new ArrayList<TimePai>();
	}
	
	/**
	 * A first page replaces the held posts and any later page is appended after them; either way
	 * the list is redrawn.
	 */
	public void addData(List<TimePai> data,boolean isFirstPage){
		if(isFirstPage){
			mList.clear();
		}
		mList.addAll(data);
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
		// Ids are just positions, so they shift when a post is removed.
		return position;
	}
	
	/**
	 * Caches the row's child views in the row's tag so that a recycled row skips the findViewById
	 * lookups.
	 */
	class ViewHolder{
		 ImageView iv_delete;
		 TextView tv_year;
		 TextView tv_month;
		 EmojiconTextView tv_content;
		 GridView cgv_photo;
		 LinearLayout ll_travel;
		 TextView tv_title;
		 ImageView iv_comment;
		 TextView tv_comment_num;
		 ImageView iv_addgood;
		 TextView tv_addgood_num;
		 CustomListView clv_comment;
		 ImageView iv_photo;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final TimePai timePai=mList.get(position);
		ViewHolder vh;
		// Rows are recycled, so every branch below sets both the visibility and the content of the
		// views it touches; otherwise a row would keep values from the post it showed before.
		if(convertView==null){
			convertView=LayoutInflater.from(mActivity).inflate(R.layout.it_copy_time, null);
			vh=new ViewHolder();
			vh.iv_delete=(ImageView) convertView.findViewById(R.id.iv_delete);
			vh.tv_year=(TextView) convertView.findViewById(R.id.tv_year);
			vh.tv_month=(TextView) convertView.findViewById(R.id.tv_month);
			vh.tv_content=(EmojiconTextView) convertView.findViewById(R.id.tv_content);
			vh.cgv_photo=(GridView) convertView.findViewById(R.id.cgv_photo);
			vh.ll_travel=(LinearLayout) convertView.findViewById(R.id.ll_travel);
			vh.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
			vh.iv_comment=(ImageView) convertView.findViewById(R.id.iv_comment);
			vh.tv_comment_num=(TextView) convertView.findViewById(R.id.tv_comment_num);
			vh.iv_addgood=(ImageView) convertView.findViewById(R.id.iv_addgood);
			vh.tv_addgood_num=(TextView) convertView.findViewById(R.id.tv_addgood_num);
			vh.iv_photo=(ImageView) convertView.findViewById(R.id.iv_photo);
			vh.clv_comment=(CustomListView) convertView.findViewById(R.id.clv_comment);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		// The delete button appears only on posts whose user id equals the signed-in account's.
		if(timePai.getUserId()==Account.Instance(mActivity).getmUserBean().getUserId()){
			vh.iv_delete.setVisibility(View.VISIBLE);
			vh.iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position travels with the action so that the result can name the row to
					// remove through deleteTimePai.
					if(mType==1){
						GBApplication.Instance().doAction("delete_time_pai", timePai.getTtpId(),position);
					}else{
						GBApplication.Instance().doAction("delete_user_time_pai", timePai.getTtpId(),position);
					}
				}
			});
		}else{
			vh.iv_delete.setVisibility(View.GONE);
		}
		// createTime is read as its decimal digits, year first: 20150312 shows "2015" and "03/12".
		// A value of 0, or one shorter than 8 digits, leaves both fields empty.
		vh.tv_year.setText("");
		vh.tv_month.setText("");
		if(timePai.getCreateTime()!=0){
			String time=timePai.getCreateTime()+"";
			if (time.length()>=8) {
				vh.tv_year.setText(time.substring(0, 4));
				vh.tv_month.setText(time.substring(4, 6)+"/"+time.substring(6, 8));
			}
		}
		vh.tv_comment_num.setText(timePai.getReviewNum()+"");
		vh.tv_addgood_num.setText(timePai.getPariseNum()+"");
		vh.iv_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a dialog only when none is showing, so repeated taps don't stack dialogs.
				if(mDialog==null){
					showBottomDialog(getBottomView(position));
				}
			}
		});
		vh.iv_addgood.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mType==1){
					GBApplication.Instance().doAction("praise_copy_time", timePai.getTtpId(),position);
				}else{
					GBApplication.Instance().doAction("praise_user_copy_time",timePai.getTtpId(),position);
				}
			}
		});
		// Type 0 shows the travel block (title, first photo, link to TravelDetailActivity) and
		// hides the text and grid; every other type hides the travel block and shows the text and
		// grid only when they have content.
		if (timePai.getType()==0) {
			vh.ll_travel.setVisibility(View.VISIBLE);
			vh.tv_content.setVisibility(View.GONE);
			vh.cgv_photo.setVisibility(View.GONE);
			vh.tv_title.setText(timePai.getTtpTitle());
			if (Strings.isNotEmpty(timePai.getPhotos())) {
				// photos holds comma-separated paths joined to XGLLConfig.FILE_ROOT; only the
				// first is shown, so "a.jpg,b.jpg" loads FILE_ROOT+"a.jpg".
				String[] photos=timePai.getPhotos().split(",");
				ImageLoad.disPlay(XGLLConfig.FILE_ROOT+photos[0], vh.iv_photo, R.drawable.ic_gooddefault);
			}else{
				// Sets the default image so that a recycled row drops the previous post's photo.
				vh.iv_photo.setImageResource(R.drawable.ic_gooddefault);
			}
			vh.ll_travel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TravelDetailActivity.actionView(mActivity, timePai);
				}
			});
		}else{
			vh.ll_travel.setVisibility(View.GONE);
			if(TextUtils.isEmpty(timePai.getContent())){
				vh.tv_content.setVisibility(View.GONE);
			}else{
				vh.tv_content.setVisibility(View.VISIBLE);
				vh.tv_content.setText(timePai.getContent());
			}
			if(TextUtils.isEmpty(timePai.getPhotos())){
				vh.cgv_photo.setVisibility(View.GONE);
			}else{
				vh.cgv_photo.setVisibility(View.VISIBLE);
				// A new photo adapter is made on each bind, from the post's photo string and its
				// text.
				TimePaiPhotoAdapter timePaiPhotoAdapter=new TimePaiPhotoAdapter(mActivity, timePai.getPhotos(), timePai.getContent());
				vh.cgv_photo.setAdapter(timePaiPhotoAdapter);
				ViewGroup.LayoutParams params=vh.cgv_photo.getLayoutParams();
				// number of rows with four photos per row
				int mItemCount = timePaiPhotoAdapter.getCount()%4==0?timePaiPhotoAdapter.getCount()/4:timePaiPhotoAdapter.getCount()/4+1;
				// Each grid row is one photo width plus 4dp converted by screen density; with
				// width 100 and density 2, 5 photos give 2 rows and round(108*2)=216 pixels.
				params.height = Math.round((TimePaiPhotoAdapter.width+4*XGLLConfig.DM.density)*mItemCount);
				vh.cgv_photo.setLayoutParams(params);
			}
		}
		// The comment list shows only when the post has at least one review; its adapter also gets
		// the post id, the row position and mType.
		if(timePai.getReviewList()!=null&&timePai.getReviewList().size()>0){
			vh.clv_comment.setVisibility(View.VISIBLE);
			TimePaiCommentAdapter commentAdapter=new TimePaiCommentAdapter(mActivity, timePai.getTtpId(),position, timePai.getReviewList(),mType);
			vh.clv_comment.setAdapter(commentAdapter);
		}else{
			vh.clv_comment.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Adds one to the local praise count and redraws; no request is made here, because the
	 * fragment calls this once a praise result arrives.
	 */
	public void updatePraiseNum(int position){
		TimePai timePai=mList.get(position);
		int praiseNum=timePai.getPariseNum();
		praiseNum++;
		timePai.setPariseNum(praiseNum);
		notifyDataSetChanged();
	}
	
	/**
	 * Also appends the new comment to the post's review list, which is made when the post has none.
	 */
	public void updateComment(TimePaiComment timePaiComment,int position){
		// The review count and the review list each grow by one, independently of each other.
		TimePai timePai=mList.get(position);
		int comment=timePai.getReviewNum();
		comment++;
		timePai.setReviewNum(comment);
		if(timePai.getReviewList()==null){
			timePai.setReviewList(new ArrayList<TimePaiComment>());
		}
		timePai.getReviewList().add(timePaiComment);
		notifyDataSetChanged();
	}
	
	/**
	 * Removes the post at position; later rows move up one and rebind with their new positions.
	 */
	public void deleteTimePai(int position){
		mList.remove(position);
		notifyDataSetChanged();
	}
	
	/**
	 * Builds the content of the comment dialog; the returned view goes to showBottomDialog, and
	 * its buttons use mDialog, which is set by the time they can be tapped.
	 */
	private View getBottomView(final int position){
		View bottomView=LayoutInflater.from(mActivity).inflate(R.layout.di_addcomment, null);
		 ImageView cancelComm=(ImageView) bottomView.findViewById(R.id.iv_cancel_comment);
		 ImageView subComm=(ImageView) bottomView.findViewById(R.id.iv_sub_comment);
		 final EmojiconEditText etComment = (EmojiconEditText) bottomView.findViewById(R.id.et_comment);
		 cancelComm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}
		});
		 subComm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.cancel();
				String content = etComment.getText().toString().trim();
				// The comment carries the post id from the current list, the signed-in user's id
				// and name, and type 1; position goes with it so that updateComment can find the
				// row.
				TimePaiComment timePaiComment=new TimePaiComment();
				timePaiComment.setContent(content);
				timePaiComment.setTtpId(mList.get(position).getTtpId());
				timePaiComment.setReuserId(Account.Instance(mActivity).getmUserBean().getUserId());
				timePaiComment.setReuserName(Account.Instance(mActivity).getmUserBean().getUserName());
				timePaiComment.setType(1);
				if(mType==1){
					GBApplication.Instance().doAction("comment_copy_time",timePaiComment, position);
				}else{
					GBApplication.Instance().doAction("comment_user_copy_time",timePaiComment, position);
				}
			}
		});
		return bottomView;
		
	}
	
	/**
	 * Stores the dialog in mDialog before showing it; cancelling it, by either dialog button or by
	 * back, clears mDialog so that the next comment click can open a new one.
	 */
	private void showBottomDialog(View view) {
		mDialog = new BottomDialog(mActivity, view);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mDialog = null;
			}
		});
		mDialog.show();
	}

}
