/*
 * Supplies the grid of default cards and keeps a single selection among them. Each cell shows the
 * card's title and the first comma-separated entry of combinPhoto, loaded under
 * XGLLConfig.FILE_ROOT. Tapping an image unchecks the card at index, checks the tapped card,
 * reports it through OnSelectListener and redraws, so the frames follow the selection.
 */
package com.oblazo.xgll.me.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.model.entity.DefaultCard;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class OneKeyAdapter extends BaseAdapter {

	private Activity mActivity;
	
	private List<DefaultCard> mList;
	
	/**
	 * Screen width in pixels; each image is sized from it.
	 */
	private int w;
	
	private int h;
	
	/**
	 * Position of the currently checked card. It starts at 0, matching the activity, which
	 * pre-checks the first card it receives.
	 */
	private int index;
	
	private OnSelectListener mListenr;

	public OneKeyAdapter(Activity activity, OnSelectListener listener) {
		mListenr = listener;
		mActivity = activity;
		mList = new ArrayList<DefaultCard>();
		w = DisplayUtil.getScreenWidth(mActivity);
		h = DisplayUtil.getScreenHeight(mActivity);
	}

	/**
	 * Appends to the list rather than replacing it.
	 */
	public void addData(List<DefaultCard> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and sizes a cell only when no recycled view is given; recycled cells reuse the
		// holder stored in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.it_one_key, null);
			holder.mIvCardPic = (ImageView) convertView
					.findViewById(R.id.iv_photo);
			holder.mTvCardName = (TextView) convertView
					.findViewById(R.id.tv_cardname);
			// Width 0.3w and height 0.4w; on a 1080-pixel-wide screen that is 324 by 432.
			DisplayUtil.setViewSize(1,
					holder.mIvCardPic, (int) (0.3 * w), (int) (0.4 * w));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DefaultCard card = mList.get(position);
		ImageLoad.disPlay(
				XGLLConfig.FILE_ROOT
						+ card.getCombinPhoto().split(",")[0],
				holder.mIvCardPic, 0);
		// The listener is set on every bind, so it captures the position and card of the current
		// item even in a recycled cell.
		holder.mIvCardPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mList.get(index).setCheck(false);
				card.setCheck(true);
				index = position;
				mListenr.cardSelect(card);
				notifyDataSetChanged();
			}
		});
		// The green frame marks the checked card; all others get the normal frame.
		if (card.isCheck()) {
			holder.mIvCardPic.setBackgroundResource(R.drawable.green_frame);
		} else {
			holder.mIvCardPic.setBackgroundResource(R.drawable.mode_frame);
		}
		holder.mTvCardName.setText(card.getPostcatdTiltle());
		return convertView;
	}


	class ViewHolder {
		ImageView mIvCardPic;
		TextView mTvCardName;
	}
	
	public interface OnSelectListener {
		public void cardSelect(DefaultCard card);
	}
}
