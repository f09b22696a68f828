package com.oblazo.xgll.home.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblazo.kernel.application.GBApplication;
import com.oblazo.kernel.util.Strings;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.common.emoji.EmojiconEditText;
import com.oblazo.xgll.common.emoji.EmojiconTextView;
import com.oblazo.xgll.common.widget.BottomDialog;
import com.oblazo.xgll.home.model.entity.TimePaiComment;

import java.util.List;

/**
 * <p>
 * Description:The adapter used to hold the TimePai's comments.</p>
 * 
 */
public class TimePaiCommentAdapter extends BaseAdapter
{

	/**
	 * Selects the action name a reply is sent under: 0 sends comment_time_pai, 1 sends
	 * comment_copy_time, and any other value sends comment_user_copy_time.
	 */
	private int mType; 
	
	/** The activity */
	private Activity mActivity;

	/** The dialog,which include the edittext */
	private Dialog mDialog;

	/** The time pai'id,which identifies the comment. */
	private int mTtpId;

	/** The timepai'position */
	private int mPosition;

	/** The data list */
	private List<TimePaiComment> mList;

	/**
	 * Constructor.
	 * @param activity
	 * @param ttpId: The id of TimePai
	 * @param position : The timepai'position, which is passed along with a new comment. 
	 * @param list
	 * @param type : selects the comment action. 0-->comment_time_pai,1-->comment_copy_time,other-->comment_user_copy_time.
	 */
	public TimePaiCommentAdapter(Activity activity, int ttpId,int position,	List<TimePaiComment> list,int type)
	{
		mActivity = activity;
		mTtpId = ttpId;
		mPosition = position;
		mList = list;
		mType = type;
	}

	/**
	 * Add the render comment data.
	 * @param comment
	 */
	public void addData(TimePaiComment comment)
	{
		// This is the same list passed to the constructor and returned by getData, so the caller's
		// list grows too.
		mList.add(comment);
		notifyDataSetChanged();
	}
	
	public List<TimePaiComment> getData(){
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
		// The row index doubles as the id, so ids shift when rows are inserted before them.
		return position;
	}

	/**
	 * The view holder. 
	 */
	class ViewHolder
	{
		TextView tv_name;
		EmojiconTextView tv_content;
		TextView tv_answer;
		TextView tv_answername;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ViewHolder holder;
		final TimePaiComment timePaiComment = mList.get(position);
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.it_time_pai_comment, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tv_content = (EmojiconTextView)convertView.findViewById(R.id.tv_content);
			holder.tv_answer = (TextView)convertView.findViewById(R.id.tv_answer);
			holder.tv_answername = (TextView)convertView.findViewById(R.id.tv_answername);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder)convertView.getTag();
		}

		holder.tv_name.setText(timePaiComment.getReuserName());
		holder.tv_content.setText(timePaiComment.getContent());
		// Both branches set visibility because a recycled row may still show the reply labels of
		// the comment it showed before.
		if (Strings.isNotEmpty(timePaiComment.getReplyName()))
		{
			holder.tv_answer.setVisibility(View.VISIBLE);
			holder.tv_answername.setVisibility(View.VISIBLE);
			holder.tv_answername.setText(timePaiComment.getReplyName());
		} else
		{
			holder.tv_answer.setVisibility(View.GONE);
			holder.tv_answername.setVisibility(View.GONE);
		}
		// The listener is set again on every bind so a recycled row replies to the comment now at
		// this position.
		holder.tv_content.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// reply only to other users' comments
				if (Account.Instance(mActivity).getmUserBean().getUserId() != timePaiComment.getReuserId())
				{
					// Only one reply dialog can be open at a time; mDialog goes back to null when
					// the dialog is cancelled.
					if (mDialog == null)
						showBottomDialog(getBottomView(timePaiComment.getReuserId(), timePaiComment.getReuserName()));
				}
			}
		});
		return convertView;
	}

	/**
	 * The Bottom dialog view which include a edittext and two imageviews (send and cancel)
	 * @param id
	 * @param name
	 * @return
	 */
	private View getBottomView(final int id,final String name)
	{
		View bottomView = LayoutInflater.from(mActivity).inflate(R.layout.di_addcomment, null);
		ImageView cancelComm = (ImageView)bottomView.findViewById(R.id.iv_cancel_comment);
		ImageView subComm = (ImageView)bottomView.findViewById(R.id.iv_sub_comment);
		final EmojiconEditText etComment = (EmojiconEditText)bottomView.findViewById(R.id.et_comment);
		// The hint is the answer string followed by the name and a colon, e.g. the answer text +
		// "Tom" + ":".
		etComment.setHint(new StringBuilder(mActivity.getString(R.string.answer)).append(name).append(":").toString());
		cancelComm.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Use cancel rather than dismiss: only cancel runs the OnCancelListener that
				// clears mDialog, and without it later taps would never open a dialog.
				mDialog.cancel();
			}
		});
		subComm.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				//1.hide the dialog
				mDialog.cancel();
				//2.get the comment content
				String content = etComment.getText().toString().trim();
				//3.build the comment
				TimePaiComment timePaiComment = new TimePaiComment();
				// There is no length check, so blank input is sent as an empty string.
				timePaiComment.setContent(content);
				timePaiComment.setTtpId(mTtpId);
				timePaiComment.setReuserId(Account.Instance(mActivity).getmUserBean().getUserId());
				timePaiComment.setReuserName(Account.Instance(mActivity).getmUserBean().getUserName());
				// The reply target is the author of the tapped comment, captured when the dialog
				// was built.
				timePaiComment.setReplyId(id);
				timePaiComment.setReplyName(name);
				timePaiComment.setType(1);
				//4.trigger the comment action
				if(mType == 0){
				GBApplication.Instance().doAction("comment_time_pai", timePaiComment, mPosition);
				}else if(mType == 1){
					GBApplication.Instance().doAction("comment_copy_time", timePaiComment, mPosition);
				}else{
					GBApplication.Instance().doAction("comment_user_copy_time", timePaiComment, mPosition);
				}
			}
		});
		return bottomView;
	}

	/**
	 * Show the bottom dialog
	 * 
	 * @param view
	 */
	private void showBottomDialog(View view)
	{
		// mDialog is set before show so that a second tap during display sees it as non-null.
		mDialog = new BottomDialog(mActivity, view);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				// Clearing the field allows the next tap on a comment to open a fresh dialog.
				mDialog = null;
			}
		});
		mDialog.show();
	}
}
