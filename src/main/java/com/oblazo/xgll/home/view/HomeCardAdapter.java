/*
 * Adapter for a Gallery of postcards that appears to loop without end. The list is replaced whole
 * by addData, or by addEmptyData with one placeholder card. getCount reports Integer.MAX_VALUE for
 * any non-empty list, and getItem, getView and remove map a position back to a real index with
 * position % size. getView reuses rows through ViewHolder, shows a real card (tupId > 0) with
 * sender or recipient, time, image and location, and shows the add layout for the placeholder.
 */
package com.oblazo.xgll.home.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.util.Timer;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.card.model.entity.PostCard;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.emoji.EmojiconTextView;
import com.oblazo.xgll.good.view.GoodPositionActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面风景明信片Adapter
 * 
 */
public class HomeCardAdapter extends BaseAdapter
{
	private Context mContext;
	private List<PostCard> mList;
	private OnRecallPostcardListener mListener;
	/**
	 * Each item is 6/7 of the screen width with integer division; a 1080-pixel screen gives 6480 /
	 * 7 = 925 pixels.
	 */
	private int mItemWidth = XGLLConfig.DM.widthPixels * 6 / 7;

	public HomeCardAdapter(Context context, OnRecallPostcardListener listener)
	{
		this.mContext = context;
		this.mListener = listener;
		mList = new ArrayList<PostCard>();
	}

	public void addData(List<PostCard> list)
	{
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * The placeholder has tupId -1, which getView treats as "not a real card" and renders as the
	 * rl_add layout.
	 */
	public void addEmptyData()
	{
		mList.clear();
		PostCard card = new PostCard();
		card.setTupId(-1);
		mList.add(card);
		notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list, so changes made through it skip notifyDataSetChanged.
	 */
	public List<PostCard> getData()
	{
		return mList;
	}

	public void remove(int position)
	{
		// The modulo maps a gallery position to a list index, for example position 7 with 3 cards
		// removes index 1; callers must not call this on an empty list, where the modulo divides
		// by zero.
		mList.remove(position % mList.size());
		notifyDataSetChanged();
	}

	public void clear()
	{
		mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// A non-empty list reports Integer.MAX_VALUE positions so the gallery can keep scrolling;
		// an empty list reports 0.
		return mList.size() > 0 ? Integer.MAX_VALUE : mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position % mList.size());
	}

	@Override
	public long getItemId(int position)
	{
		// Returns the raw gallery position, so two positions showing the same card get different
		// ids.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder mViewHolder = null;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.it_home_card_list, null);
			// Gallery.LayoutParams fixes each item to mItemWidth wide and full height, so the
			// parent is expected to be a Gallery.
			Gallery.LayoutParams params = new Gallery.LayoutParams(mItemWidth,
					Gallery.LayoutParams.MATCH_PARENT);
			convertView.setLayoutParams(params);
			mViewHolder = new ViewHolder();
			mViewHolder.rl_content = (RelativeLayout) convertView
					.findViewById(R.id.rl_content);
			mViewHolder.rl_add = (RelativeLayout) convertView
					.findViewById(R.id.rl_add);
			mViewHolder.iv_card = (ImageView) convertView
					.findViewById(R.id.iv_card);
			mViewHolder.iv_cancel_card = (ImageView) convertView
					.findViewById(R.id.iv_cancel_card);
			mViewHolder.tv_card_location = (TextView) convertView
					.findViewById(R.id.tv_card_location);
			mViewHolder.tv_card_title = (EmojiconTextView) convertView
					.findViewById(R.id.tv_card_title);
			mViewHolder.tv_new = (TextView) convertView.findViewById(R.id.tv_new);
			mViewHolder.tv_card_des = (TextView) convertView
					.findViewById(R.id.tv_card_des);
			mViewHolder.tv_card_name = (TextView) convertView
					.findViewById(R.id.tv_card_name);
			mViewHolder.tv_card_time = (TextView) convertView
					.findViewById(R.id.tv_card_time);
			mViewHolder.view_top =  convertView.findViewById(R.id.view_top);
			mViewHolder.rl_card_top = (RelativeLayout) convertView
					.findViewById(R.id.rl_card_top);
			convertView.setTag(mViewHolder);
		} else
		{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Same position-to-index mapping as getItem; with 2 cards, positions 0, 2, 4… all show
		// card 0.
		final PostCard card = mList.get(position % mList.size());
		// 需要判断一下卡片的唯一标示
		if (card.getTupId() > 0)
		{
			// Every visibility is set in both branches because a recycled row may last have shown
			// the other kind of card.
			mViewHolder.iv_card.setVisibility(View.VISIBLE);
			mViewHolder.rl_card_top.setVisibility(View.VISIBLE);
			mViewHolder.view_top.setVisibility(View.VISIBLE);
			mViewHolder.rl_add.setVisibility(View.GONE);
			// The unread tag is shown only for type 1 cards whose sender is not the logged-in
			// user.
			if (card.getTupType() == 1
					&& card.getFromId() != Account.Instance(mContext)
							.getmUserBean().getUserId())
			{
				// 别人发来的明信片显示未读标识
				mViewHolder.tv_new.setVisibility(View.VISIBLE);
			} else
				mViewHolder.tv_new.setVisibility(View.GONE);
			// The logged-in user's own cards show "送给：" with the recipient, and all others show
			// "来自：" with the sender.
			if (card.getFromId() == Account.Instance(mContext).getmUserBean()
					.getUserId())
			{
				mViewHolder.tv_card_des.setText("送给：");
				mViewHolder.tv_card_name.setText(card.getToName());
			} else
			{
				mViewHolder.tv_card_des.setText("来自：");
				mViewHolder.tv_card_name.setText(card.getFromName());
			}
			mViewHolder.tv_card_time.setText(Timer.number2Str(card
					.getCreateTime()));
			// The image path is XGLLConfig.FILE_ROOT followed by the card's combined photo name.
			ImageLoad.disPlay(XGLLConfig.FILE_ROOT + card.getCombinPhoto(),
					mViewHolder.iv_card, 0);
			mViewHolder.tv_card_title.setText(card.getTupTiltle());
			mViewHolder.tv_card_title.setVisibility(View.GONE);
			if (card.isCheck())
			{
				mViewHolder.iv_cancel_card.setVisibility(View.VISIBLE);
			} else
			{
				mViewHolder.iv_cancel_card.setVisibility(View.GONE);
			}
			if (!Strings.isEmpty(card.getCityName()))
			{
				mViewHolder.tv_card_location.setVisibility(View.GONE);
				mViewHolder.tv_card_location.setText(card.getCityName());
				mViewHolder.tv_card_location
						.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// 定位活动
								GoodPositionActivity.actionView(mContext,
										card.getLongitude(), card
												.getLatitude(), card
												.getCityName(), 1);
							}
						});
			} else
			{
				mViewHolder.tv_card_location.setVisibility(View.GONE);
				// The click listener is cleared so a recycled row cannot keep opening the previous
				// card's location.
				mViewHolder.tv_card_location.setOnClickListener(null);
			}
		} else
		{
			mViewHolder.iv_card.setVisibility(View.GONE);
			mViewHolder.rl_card_top.setVisibility(View.GONE);
			mViewHolder.view_top.setVisibility(View.GONE);
			mViewHolder.rl_add.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder
	{
		// 总界面
		RelativeLayout rl_content;
		// 头部明信片文字
		RelativeLayout rl_add;
		// 背景图片
		ImageView iv_card;
		// 叉叉的撤回应答
		ImageView iv_cancel_card;
		// 明信片地点
		TextView tv_card_location;
		// 明信片标题
		EmojiconTextView tv_card_title;
		// 未读标识
		TextView tv_new;
		// 发件人或收件人描述
		TextView tv_card_des;
		// 发件人或收件人名字
		TextView tv_card_name;
		// 明信片时间
		TextView tv_card_time;
		// top标识
		View view_top;
		// 左上角的内容
		RelativeLayout rl_card_top;
	}

	public interface OnRecallPostcardListener
	{
		/**
		 * 处理撤回明信片事件
		 * 
		 * @param postCardId
		 *            点击撤回的明信片ID
		 * @param view
		 *            点击的撤回按钮
		 */
		public void onRecallPostcard(int postCardId, View view);
	}
}
