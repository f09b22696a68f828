/*
 * List adapter for a feed of posts. Each row is either a diary card (type 0) that opens a detail
 * screen, or a plain post with text and a photo grid, followed by its inline comment list. Praise
 * and comment taps start application-wide actions through GBApplication.doAction, passing the row
 * position. Their results come back through updatePraiseNum and updateComment, which are called
 * from outside. Shared fields connect the two halves: mTextView holds the praise count view tapped
 * last, and mDialog holds the one comment dialog allowed open at a time.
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
import com.oblazo.xgll.common.utils.ToastUtil;
import com.oblazo.xgll.common.widget.BottomDialog;
import com.oblazo.xgll.common.widget.CustomListView;
import com.oblazo.xgll.common.widget.RoundImageView;
import com.oblazo.xgll.connect.model.entity.ConnectBean;
import com.oblazo.xgll.home.model.entity.TimePai;
import com.oblazo.xgll.home.model.entity.TimePaiComment;
import com.oblazo.xgll.message.view.PushUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FindTimeAdapter extends BaseAdapter {
	private Activity mActivity;
	/**
	 * Replaced on every getView call, so it only ever holds the adapter of the row bound most
	 * recently.
	 */
	TimePaiCommentAdapter commentAdapter;
	private List<TimePai> mList;
	/**
	 * Set by a praise tap and written by updatePraiseNum; a tap on another row before the result
	 * arrives redirects the update to that row.
	 */
	private TextView mTextView;
	/**
	 * Non-null while the comment dialog is open; its cancel listener clears it, which is what lets
	 * the comment icon open a new one.
	 */
	private Dialog mDialog;
	private CustomListView mclv_comment;

	public FindTimeAdapter(Activity mActivity) {
		super();
		this.mActivity = mActivity;
		this.mList = new ArrayList<TimePai>();
	}

	/**
	 * With isClear true the list is replaced; otherwise the items are appended. A null msgList
	 * makes addAll throw.
	 */
	public void addData(List<TimePai> msgList, boolean isClear) {
		if (isClear)
			mList.clear();
		mList.addAll(msgList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int pos) {
		return mList.get(pos);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids are not stable across addData calls.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final TimePai timePai = mList.get(position);
		// Inflates and caches child views only for new rows; recycled rows reuse the holder stored
		// in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.it_find_time, null);
			holder = new ViewHolder();
			holder.iv_account = (RoundImageView) convertView
					.findViewById(R.id.iv_account);
			holder.tv_nickname = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			holder.tv_sign = (TextView) convertView.findViewById(R.id.tv_sign);
			holder.tv_content = (EmojiconTextView) convertView
					.findViewById(R.id.tv_content);
			holder.cgv_photo = (GridView) convertView
					.findViewById(R.id.cgv_photo);
			holder.ll_travel = (LinearLayout) convertView
					.findViewById(R.id.ll_travel);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.iv_comment = (ImageView) convertView
					.findViewById(R.id.iv_comment);
			holder.tv_comment_num = (TextView) convertView
					.findViewById(R.id.tv_comment_num);
			holder.iv_addgood = (ImageView) convertView
					.findViewById(R.id.iv_addgood);
			holder.tv_addgood_num = (TextView) convertView
					.findViewById(R.id.tv_addgood_num);
			holder.iv_photo = (ImageView) convertView
					.findViewById(R.id.iv_photo);
			holder.clv_comment =(CustomListView)convertView.findViewById(R.id.clv_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final copy so the anonymous listeners below can reach this row's views.
		final ViewHolder itemHolder = holder;
		String url = XGLLConfig.FILE_ROOT + timePai.getUserPhoto();
		ImageLoad.disPlay(url, holder.iv_account,R.drawable.home_head);
		holder.iv_account.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping your own avatar switches pages, which requires the hosting activity to
				// be a TimePaiActivity; any other user's avatar opens that user's page.
				if (timePai.getUserId() == Account.Instance(mActivity)
						.getmUserBean().getUserId()){
					((TimePaiActivity) mActivity).setCurrentItem(1);
				}else {
					final ConnectBean cb=new ConnectBean();
					cb.setRegistId(timePai.getUserId());
					cb.setContactName(timePai.getUserName());
					cb.setPhoto(timePai.getUserPhoto());
					CopyTimeActivity.actionView(mActivity, cb);
				}
			}
		});
		holder.tv_nickname.setText(timePai.getUserName());
		holder.tv_time.setText(PushUtils.getChatTime(timePai.getCreateTime()
				+ ""));
		holder.tv_comment_num.setText(timePai.getReviewNum() + "");
		holder.tv_addgood_num.setText(timePai.getPariseNum() + "");
		holder.iv_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignored while a dialog is already showing, so repeated taps open only one.
				if (mDialog == null) {
					showBottomDialog(getBottomView(position,
							itemHolder.clv_comment));
				}
			}
		});

		holder.iv_addgood.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GBApplication.Instance().doAction(
						"praise_time_pai",
						timePai.getTtpId(), position);
				// Remembers this row's count view so updatePraiseNum can update it without
				// rebinding the list.
				mTextView = itemHolder.tv_addgood_num;
			}
		});

		// Type 0 rows show the diary card; any other type shows free text and the photo grid.
		if (timePai.getType() == 0) {// 日记
			holder.tv_sign.setVisibility(View.VISIBLE);
			holder.ll_travel.setVisibility(View.VISIBLE);
			holder.tv_content.setVisibility(View.GONE);
			holder.cgv_photo.setVisibility(View.GONE);
			holder.tv_title.setText(timePai.getTtpTitle());
			if (Strings.isNotEmpty(timePai.getPhotos())) {
				// Photos are a comma-separated list and only the first is the cover, e.g.
				// "a.jpg,b.jpg" shows a.jpg.
				String[] photos = timePai.getPhotos().split(",");
				url = XGLLConfig.FILE_ROOT + photos[0];
				ImageLoad.disPlay(url, holder.iv_photo,
						R.drawable.ic_gooddefault);
			} else {
				holder.iv_photo.setImageResource(R.drawable.ic_gooddefault);
			}
			holder.ll_travel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TravelDetailActivity.actionView(mActivity,
							timePai);

				}
			});
		} else {// 时光
			holder.tv_sign.setVisibility(View.GONE);
			holder.ll_travel.setVisibility(View.GONE);
			if (TextUtils.isEmpty(timePai.getContent())) {
				holder.tv_content.setVisibility(View.GONE);
			} else {
				holder.tv_content.setVisibility(View.VISIBLE);
				holder.tv_content.setText(timePai.getContent());
			}
			if (TextUtils.isEmpty(timePai.getPhotos())) {
				holder.cgv_photo.setVisibility(View.GONE);
			} else {
				holder.cgv_photo.setVisibility(View.VISIBLE);
				TimePaiPhotoAdapter timePaiPhotoAdapter = new TimePaiPhotoAdapter(
						mActivity, timePai.getPhotos(), timePai.getContent());
				holder.cgv_photo.setAdapter(timePaiPhotoAdapter);
				ViewGroup.LayoutParams params = holder.cgv_photo
						.getLayoutParams();
				// The grid has 4 columns, so rows = ceil(count / 4), and each row is the cell
				// width plus 4 dp. With 5 photos, width 100 and density 2, that gives 2 * (100 +
				// 8) = 216 px.
				params.height = Math
						.round((TimePaiPhotoAdapter.width + 4
								* XGLLConfig.DM.density)
								* ((timePaiPhotoAdapter.getCount() % 4 == 0) ? timePaiPhotoAdapter
										.getCount() / 4
										: timePaiPhotoAdapter.getCount() / 4 + 1));
				holder.cgv_photo.setLayoutParams(params);
			}
		}
		// A fresh comment adapter is built on each bind from the post id, the row position and its
		// review list.
		commentAdapter = new TimePaiCommentAdapter(mActivity, timePai.getTtpId(), position, timePai.getReviewList(), 0);
		holder.clv_comment.setAdapter(commentAdapter);
		// Hides the comment list when the review list is null or empty.
		if (timePai.getReviewList() != null && timePai.getReviewList().size() > 0) {
			holder.clv_comment.setVisibility(View.VISIBLE);
		}else {
			holder.clv_comment.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		RoundImageView iv_account;
		TextView tv_nickname;
		TextView tv_sign;
		EmojiconTextView tv_content;
		GridView cgv_photo;
		LinearLayout ll_travel;
		TextView tv_title;
		TextView tv_time;
		ImageView iv_comment;
		TextView tv_comment_num;
		ImageView iv_addgood;
		TextView tv_addgood_num;
		ImageView iv_photo;
		CustomListView clv_comment;
	}

	/**
	 * Bumps the stored count by one and writes it straight into the view remembered by the last
	 * praise tap, without notifyDataSetChanged.
	 */
	public void updatePraiseNum(int pos, PullToRefreshListView mListView) {
		TimePai timePai = mList.get(pos);
		timePai.setPariseNum(timePai.getPariseNum() + 1);
		mTextView.setText(timePai.getPariseNum() + "");
		ToastUtil.showToast(mActivity, "点赞成功");
	}

	/**
	 * Makes the review list when the post has none. It does not refresh the views, so the caller
	 * must do that.
	 */
	public void updateComment(TimePaiComment comment, int position) {
		// Also increments the review count. The position must still index the same post it indexed
		// when the comment action was sent.
		TimePai timePai = mList.get(position);
		timePai.setReviewNum(timePai.getReviewNum() + 1);
		if (timePai.getReviewList() == null) {
			timePai.setReviewList(new ArrayList<TimePaiComment>());
		}
		timePai.getReviewList().add(comment);
	}	
	
	/**
	 * Builds the dialog body; its listeners call mDialog, so showBottomDialog must assign the
	 * dialog before any click.
	 */
	private View getBottomView(final int position,final CustomListView clv_comment) {
		View content = LayoutInflater.from(mActivity).inflate(
				R.layout.di_addcomment, null);
		ImageView cancelComm = (ImageView) content
				.findViewById(R.id.iv_cancel_comment);
		ImageView subComm = (ImageView) content
				.findViewById(R.id.iv_sub_comment);
		final EmojiconEditText etComment = (EmojiconEditText) content.findViewById(R.id.et_comment);
		
		cancelComm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}
		});
		subComm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancelling triggers the cancel listener, which clears mDialog before the comment
				// is built.
				mDialog.cancel();
				String str = etComment.getText().toString().trim();
				TimePaiComment tpc = new TimePaiComment();
				tpc.setContent(str);
				tpc.setTtpId(mList.get(position).getTtpId());
				tpc.setReuserId(Account.Instance(mActivity).getmUserBean().getUserId());
				tpc.setReuserName(Account.Instance(mActivity).getmUserBean().getUserName());
				tpc.setType(1);
				// The position goes with the comment so that the result can be routed back to
				// updateComment for this row.
				GBApplication.Instance().doAction("comment_time_pai", tpc,position);
				mclv_comment=clv_comment;
			}
		});
		return content;
	}

	private void showBottomDialog(View content) {
		mDialog = new BottomDialog(mActivity, content);
		// Clearing the field on cancel is the only path back to a state where the comment icon
		// opens a dialog.
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mDialog = null;
			}
		});
		mDialog.show();
	}
	
	public interface IFindTime {
		public void AddGoods(boolean isAdd);
	}
}
