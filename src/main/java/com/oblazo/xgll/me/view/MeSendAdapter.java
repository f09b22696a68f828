/*
 * Adapter that fills a list of sent postcards: addData adds pages of PostCard items, and getView
 * binds each one into a recycled row through a ViewHolder. The card's tup type decides which
 * status labels and buttons the row shows and where a tap leads. A tap can open the reason, resend
 * or card detail screens, or a confirm dialog that dispatches a recall action through the
 * application instance. A separate event handler shows the message carried by a HomeCardEvent in
 * the OperateError state.
 */
package com.oblazo.xgll.me.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.application.GBApplication;
import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.util.Timer;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.model.entity.PostCard;
import com.oblazo.xgll.card.view.MadeCardActivity;
import com.oblazo.xgll.card.view.PostCardActivity;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.emoji.EmojiconTextView;
import com.oblazo.xgll.good.view.GoodPositionActivity;
import com.oblazo.xgll.home.view.HomeCardEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 此类描述的是：我发出的明信片 Adapter
 * 
 */
public class MeSendAdapter extends BaseAdapter {

	/**
	 * The activity serves as the context for inflating rows, reading resources and starting the
	 * next screens.
	 */
	private Activity mContext;
	/**
	 * Backing list; created empty in the constructor, and its contents change only through
	 * addData.
	 */
	private List<PostCard> mList;

	/**
	 * 构造函数
	 */
	public MeSendAdapter(Activity context) {
		mContext = context;
		mList = new ArrayList<PostCard>();
	}

	/**
	 * A first page replaces the current contents and any later page is appended; e.g. 10 rows
	 * followed by a non-first page of 10 gives 20 rows. notifyDataSetChanged redraws the list in
	 * both cases.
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
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// A null view means there is no recycled row, so one is inflated and its child views are
		// cached in a ViewHolder stored as the tag. Later calls then skip the findViewById
		// lookups.
		if (view == null) {
			view = View.inflate(mContext, R.layout.it_receivecard, null);
			holder = new ViewHolder();
			holder.ll_position = view.findViewById(R.id.ll_position);
			holder.ivCircle = (ImageView) view.findViewById(R.id.iv_circle);
			holder.ivCardPic = (ImageView) view
					.findViewById(R.id.iv_home_list_card_pic);
			holder.tvDate = (TextView) view
					.findViewById(R.id.tv_home_list_card_date);
			holder.tvTitle = (EmojiconTextView) view
					.findViewById(R.id.tv_home_list_card_title);
			holder.tvFrom = (TextView) view
					.findViewById(R.id.tv_home_list_card_from);
			holder.refuse = (TextView) view.findViewById(R.id.tv_refused);
			holder.recall = (TextView) view.findViewById(R.id.tv_recall);
			holder.lookReason = (TextView) view
					.findViewById(R.id.tv_lookreason);
			holder.reSend = (TextView) view.findViewById(R.id.tv_resend);
			holder.tv_location = (TextView) view.findViewById(R.id.tv_location);
			view.setTag(holder);
		} else
			holder = (ViewHolder) view.getTag();

		// Row colours alternate by index parity: positions 0, 2 and 4 get bg_one, and 1, 3 and 5
		// get bg.
		if (position % 2 == 0) {
			view.setBackgroundColor(mContext.getResources().getColor(
					R.color.home_postcard_item_bg_one));
		} else {
			view.setBackgroundColor(mContext.getResources().getColor(
					R.color.home_postcard_item_bg));
		}

		// A null entry returns the row with only its background set and no fields bound.
		final PostCard card = mList.get(position);
		if (null == card)
			return view;

		holder.tv_location.setText(card.getCityName());

		// The image path is the configured file root joined directly to the card's combined photo
		// name.
		String cardPicPath = XGLLConfig.FILE_ROOT + card.getCombinPhoto();

		ImageLoad.disPlay(cardPicPath, holder.ivCardPic, 0);
		holder.tvDate.setText(Timer.number2Str(card.getCreateTime()));
		holder.tvTitle.setText(card.getTupTiltle());

		holder.tvFrom.setText(mContext.getResources().getString(
				R.string.send_to)
				+ card.getToName()
				+ mContext.getResources().getString(R.string.the_post_cart));
		// Rows are recycled, so every branch below sets the visibility of each status view and the
		// row's click handling again. Otherwise a row would keep the state of the card it showed
		// before.
		if (card.getTupType() == 5) {
			holder.recall.setVisibility(View.GONE);
			holder.refuse.setVisibility(View.VISIBLE);
			holder.refuse.setText(R.string.have_refused);
			holder.lookReason.setVisibility(View.VISIBLE);
			holder.reSend.setVisibility(View.VISIBLE);
			// Type 5 rows are not tappable as a whole; only the reason and resend buttons respond.
			view.setOnClickListener(null);
			view.setClickable(false);
			holder.lookReason.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RefuseReasonActivity.actionView(mContext, card.getRemark(),
							1);
				}
			});
			holder.reSend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The card is the object held in mList, so clearing its recipient id here also
					// changes the list item before it goes to the card editor.
					card.setToId(0);
					MadeCardActivity.actionView(mContext, card, false);
				}
			});
		} else {
			// Type 2 shows the refuse label with the recalled text and hides the recall button,
			// type 3 shows only the recall button, and any other type shows neither.
			if (card.getTupType() == 2) {
				holder.refuse.setVisibility(View.VISIBLE);
				holder.refuse.setText(R.string.recalled);
				holder.recall.setVisibility(View.GONE);
			} else if (card.getTupType() == 3) {
				holder.refuse.setVisibility(View.GONE);
				holder.recall.setVisibility(View.VISIBLE);
				holder.recall.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showRecallOrDeleteDialog(card.getTupId());
					}
				});
			} else {
				holder.refuse.setVisibility(View.GONE);
				holder.recall.setVisibility(View.GONE);
			}
			holder.lookReason.setVisibility(View.GONE);
			holder.reSend.setVisibility(View.GONE);
			// Setting a listener makes the row clickable again, undoing the setClickable(false) an
			// earlier type 5 card left on this recycled view.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sets the list item's state to 1 before opening its detail screen.
					card.setTupState(1);
					PostCardActivity.actionView(mContext, card);
				}
			});

		}
		// The location area opens the card's coordinates and city name whatever the card's type.
		holder.ll_position.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GoodPositionActivity.actionView(mContext, card.getLongitude(),
						card.getLatitude(), card.getCityName(), 1);
			}
		});
		return view;
	}

	/**
	 * Builds a two-button confirm dialog. Cancel only closes it, while OK closes it and then
	 * dispatches the recall_postcard action on the application, with the card id boxed as an
	 * Integer.
	 */
	private void showRecallOrDeleteDialog(final int tupId) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.di_operate_postcard, null);
		((TextView) view.findViewById(R.id.tv_title))
				.setText(R.string.is_recall_postcard);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		final Dialog operatePostcardDialog = new Dialog(mContext,
				R.style.dialog);
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				operatePostcardDialog.cancel();
			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				operatePostcardDialog.cancel();
				GBApplication.Instance().doAction("recall_postcard",
						Integer.valueOf(tupId));
			}
		});
		operatePostcardDialog.setContentView(view);
		operatePostcardDialog.show();
	}

	class ViewHolder {
		ImageView ivCircle, ivCardPic;
		TextView tvDate, tvFrom, refuse, recall, lookReason, reSend,
				tv_location;
		EmojiconTextView tvTitle;
		View ll_position;
	}

	// ==============================事件
	// start=========================================
	public void onEventMainThread(HomeCardEvent e) {
		// Only OperateError is handled, with a toast when its message is non-empty; all other
		// states are ignored.
		switch (e.state) {
		case HomeCardEvent.OperateError:
			if (Strings.isNotEmpty(e.msg))
				Toast.makeText(mContext, e.msg, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	// =============================事件
	// end==========================================
}
