/*
 * Binds a growing list of PostCard objects to it_receivecard rows for the received-postcards
 * screen. addData either replaces or extends the list and then notifies the view. getView reuses
 * row views through a ViewHolder kept in the view tag, stripes backgrounds by position and fills
 * the row from the card. It also attaches click handlers that open the card or its map position.
 * tupType decides the colour, whether the refused label shows and whether a row click opens
 * anything.
 */
package com.oblazo.xgll.me.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.kernel.util.Timer;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.model.entity.PostCard;
import com.oblazo.xgll.card.view.PostCardActivity;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.emoji.EmojiconTextView;
import com.oblazo.xgll.good.view.GoodPositionActivity;

import java.util.ArrayList;
import java.util.List;

public class MeReceiveAdapter extends BaseAdapter {

	private Activity mContext;
	/**
	 * Never null after construction; getItem and getView index it directly.
	 */
	private List<PostCard> mList;

	public MeReceiveAdapter(Activity context) {
		this.mContext = context;
		mList = new ArrayList<PostCard>();
	}

	/**
	 * true drops the old rows first: with 10 rows shown, a first page of 10 leaves 10, while a
	 * later page of 10 leaves 20. list must not be null, since ArrayList.addAll throws on null.
	 */
	public void addData(List<PostCard> list, boolean isFirstPage) {
		if (isFirstPage) {
			mList.clear();
		}
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever rows are cleared or added before a
		// row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A view is inflated only when the list has none to recycle; otherwise the holder stored
		// in its tag saves the findViewById calls.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.it_receivecard, null);
			vh = new ViewHolder();
			vh.ll_position = convertView.findViewById(R.id.ll_position);
			vh.ivCircle = (ImageView) convertView.findViewById(R.id.iv_circle);
			vh.ivCardPic = (ImageView) convertView.findViewById(R.id.iv_home_list_card_pic);
			vh.tvDate = (TextView) convertView.findViewById(R.id.tv_home_list_card_date);
			vh.tvTitle = (EmojiconTextView) convertView.findViewById(R.id.tv_home_list_card_title);
			vh.tvFrom = (TextView) convertView.findViewById(R.id.tv_home_list_card_from);
			vh.refuse = (TextView) convertView.findViewById(R.id.tv_refused);
			vh.lookReason = (TextView) convertView.findViewById(R.id.tv_lookreason);
			vh.reSend = (TextView) convertView.findViewById(R.id.tv_resend);
			vh.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// 条纹背景
		if (position % 2 == 0) {
			// Both branches set a colour, so a recycled view never keeps the stripe of its earlier
			// position; positions 0, 2 and 4 get bg_one.
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.home_postcard_item_bg_one));
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.home_postcard_item_bg));
		}
		final PostCard card = mList.get(position);
		// With a null card, nothing is rebound, and a recycled view keeps the content and
		// listeners of its earlier card.
		if (card != null) {
			vh.tv_location.setText(card.getCityName());
			// The red circle and title appear only for tupType 1 where fromId differs from toId;
			// type 1 with equal ids gets the plain style.
			if (card.getTupType() == 1 && card.getFromId() != card.getToId()) {
				vh.ivCircle.setImageResource(R.drawable.shap_home_list_circle_red);
				vh.tvTitle.setTextColor(mContext.getResources().getColor(R.color.red));
			} else {
				vh.ivCircle.setImageResource(R.drawable.shap_home_list_circle);
				vh.tvTitle.setTextColor(mContext.getResources().getColor(R.color.common_text_color));
			}
			// The image URL is XGLLConfig.FILE_ROOT followed by the combined photo name; 0 is
			// passed as the default image.
			ImageLoad.disPlay(XGLLConfig.FILE_ROOT + card.getCombinPhoto(), vh.ivCardPic, 0);
			vh.tvDate.setText(Timer.number2Str(card.getCreateTime()));
			vh.tvTitle.setText(card.getTupTiltle());
			// The sender line is the gift_from text, then the sender name, then the_post_cart
			// text, joined in that fixed order.
			vh.tvFrom.setText(mContext.getResources().getString(R.string.gift_from) + card.getFromName()
					+ mContext.getResources().getString(R.string.the_post_cart));

			// 明信片被拒收
			if (card.getTupType() == 5) {
				vh.refuse.setVisibility(View.VISIBLE);
			} else {
				vh.refuse.setVisibility(View.GONE);
			}
			// Listeners are set again on every bind, so a recycled row acts on its current card,
			// captured by the final local.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 被回收
					if (card.getTupType() == 2) {
						Toast.makeText(mContext, R.string.postcard_is_recalled, Toast.LENGTH_SHORT).show();
					} else if (card.getTupType() != 5) {// 被拒绝的不处理
						// Types other than 2 and 5 get state 1 on this same PostCard object before
						// PostCardActivity opens, so the change stays in mList for later binds.
						card.setTupState(1);
						PostCardActivity.actionView(mContext, card);
					}
				}
			});
			
			vh.ll_position.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the card's coordinates and city with a trailing 1; this area has its
					// own click, apart from the row click.
					GoodPositionActivity.actionView(mContext,card.getLongitude(),card.getLatitude(),card.getCityName(),1);
				}
			});
		}

		return convertView;
	}

	/** 一张明信片 */
	class ViewHolder {
		/**
		 * One holder is kept in each row view's tag; its fields are filled once, when the row is
		 * inflated.
		 */
		ImageView ivCircle;
		ImageView ivCardPic;
		TextView tvDate;
		EmojiconTextView tvTitle;
		TextView tvFrom;
		TextView refuse;
		TextView lookReason;
		TextView reSend;
		TextView tv_location;
		View ll_position;
	}

}
