/*
 * Shows two groups of vouchers in one list: ordinary ones (tucType 1) and activity ones (tucType
 * 2). Each group gets a synthetic header row. addData tags each bean with a row type, inserts the
 * headers, appends the beans to mList and refreshes. getView inflates one of three layouts by that
 * row type and reuses views through holder tags. Tapping a voucher row calls setCheck, which
 * leaves at most the tapped bean checked, reports select or cancel to the listener, and refreshes.
 * getView also calls onSelect each time it draws a checked row.
 */
package com.oblazo.xgll.good.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.kernel.util.Timer;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.home.model.entity.VoucherBean;
import com.oblazo.xgll.message.view.PushUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

public class VoucherAdapter extends BaseAdapter {
	private Activity mContext;
	private List<VoucherBean> mList;
	private OnSelectListener mListener;
	/**
	 * Cleared once the activity header has been inserted, so across all pages that header is added
	 * only once: by the first addData call whose list contains a tucType 2 bean.
	 */
	private boolean mIsFirst = true;

	public VoucherAdapter(Activity context, OnSelectListener listener) {
		this.mContext = context;
		this.mListener = listener;
		mList = new ArrayList<VoucherBean>();
	}

	// 添加数据并且添加标题
	public void addData(List<VoucherBean> list, boolean isFirstPage) {
		// len is read before any header is inserted, so only the incoming beans get a row type.
		// Beans whose tucType is neither 1 nor 2 keep whatever itemType they already had.
		int len = list.size();
		for (int i = 0; i < len; i++) {
			VoucherBean bean = list.get(i);
			int tucType = bean.getTucType();
			if (tucType == 1) {
				bean.setItemType(1);// 普通
			} else if (tucType == 2) {
				bean.setItemType(2);// 活动
			}
		}

		// Worked example: a first page [1,1,2] becomes [H1,1,1,2] here. The loop below then finds
		// the activity bean at index 3 and gives [H1,1,1,H2,2]. The headers are inserted into the
		// caller's own list before it is copied.
		if (isFirstPage && !list.isEmpty() && list.get(0).getTucType() == 1) {
			VoucherBean tb = new VoucherBean();
			tb.setItemType(0);
			tb.setTucType(1);
			list.add(0, tb);// 添加普通卡券标题
		}
		if (mIsFirst) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getTucType() == 2) {
					VoucherBean tb = new VoucherBean();
					tb.setTucType(2);
					tb.setItemType(0);
					// Inserting at i places the header just before the first activity bean. The
					// break is required: after the insert, index i+1 holds that same bean again
					// and the loop would keep inserting headers.
					list.add(i, tb);// 添加优惠券标题
					mIsFirst = false;// 添加后不再添加
					break;
				}
			}
		}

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
	public int getViewTypeCount() {
		// One view type per itemType value 0, 1 and 2. The list only recycles a convertView into a
		// row of the same type, so each case can cast the tag to its own holder.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		return mList.get(position).getItemType();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final VoucherBean bean = mList.get(position);

		switch (getItemViewType(position)) {
		// 标题
		case 0:
			TitleHolder th;
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.it_voucher_title, null);

				th = new TitleHolder();
				th.ll_divide = (LinearLayout) convertView
						.findViewById(R.id.ll_divide);
				th.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);

				convertView.setTag(th);
			} else {
				th = (TitleHolder) convertView.getTag();
			}

			int tucType = bean.getTucType();
			if (tucType == 1) {
				th.ll_divide.setVisibility(View.GONE);
				th.tv_title.setText(R.string.common_voucher);
			} else if (tucType == 2) {
				// The divider above the activity header appears only when the list opens with an
				// ordinary item, that is, when an ordinary section sits above it.
				if (mList.get(0).getTucType() == 1) {// 有普通券
					th.ll_divide.setVisibility(View.VISIBLE);
				}
				th.tv_title.setText(R.string.activity_voucher);
			}
			break;
		case 1:
			CommonHolder ch = null;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.it_new_voucher,
						null);
				ch = new CommonHolder();
				ch.tvState = (TextView) convertView
						.findViewById(R.id.tv_voucher_state);
				ch.tvDeadline = (TextView) convertView
						.findViewById(R.id.tv_voucher_deadline);
				ch.ivSelect = (ImageView) convertView
						.findViewById(R.id.iv_select);
				ch.tvValue = (TextView) convertView
						.findViewById(R.id.tv_voucher_value);
				ch.tv_source = (TextView) convertView
						.findViewById(R.id.tv_voucher_source);

				convertView.setTag(ch);
			} else {
				ch = (CommonHolder) convertView.getTag();
			}

			ch.ivSelect.setVisibility(View.VISIBLE);
			// A checked row animates its icon and calls onSelect on every redraw. Since setCheck
			// ends with notifyDataSetChanged, one tap can reach onSelect both from setCheck and
			// from this draw.
			if (bean.isChecked()) {
				addAnimation(ch.ivSelect);
				ch.ivSelect.setImageResource(R.drawable.it_voucher_checked);

				// 如果选择 则回调
				mListener.onSelect(bean);
			} else {
				ch.ivSelect.setImageResource(R.drawable.it_voucher_uncheck);
			}
			ch.tvValue
					.setText(PushUtils.formatNum(bean.getPrice() + "", 2));
			ch.tvState.setText(mContext.getString(R.string.voucher_not_use));
			ch.tv_source.setText(getVoucherSource(bean.getSource()));
			// The deadline text is built from the same two resource strings for every ordinary
			// voucher and does not use any bean date.
			ch.tvDeadline.setText(new StringBuilder(mContext
					.getString(R.string.voucher_end_line)).append(
					mContext.getString(R.string.long_validity)).toString());

			// A new listener is attached on every bind and captures the current position, so a
			// recycled view toggles the row it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCheck(position);
				}
			});

			break;
		case 2:
			ActivityHolder ah = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.it_voucher, null);
				ah = new ActivityHolder();
				ah.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);
				ah.tv_shopname = (TextView) convertView
						.findViewById(R.id.tv_shopname);
				ah.tv_money = (TextView) convertView
						.findViewById(R.id.tv_money);
				ah.tv_describe = (TextView) convertView
						.findViewById(R.id.tv_describe);
				ah.iv_check = (ImageView) convertView
						.findViewById(R.id.iv_check);
				ah.tv_data = (TextView) convertView.findViewById(R.id.tv_data);

				convertView.setTag(ah);
			} else {
				ah = (ActivityHolder) convertView.getTag();
			}

			ah.iv_check.setVisibility(View.VISIBLE);
			if (bean.isChecked()) {
				addAnimation(ah.iv_check);
				ah.iv_check.setImageResource(R.drawable.it_voucher_checked);

				mListener.onSelect(bean);
			} else {
				ah.iv_check.setImageResource(R.drawable.it_voucher_uncheck);
			}

			ImageLoad.disPlay(XGLLConfig.FILE_ROOT + bean.getLogo(),
					ah.iv_shop, 0);
			ah.tv_shopname.setText(bean.getTtName());
			ah.tv_money.setText(PushUtils
					.formatNum(bean.getPrice() + "", 2));
			// The describe text names the business when type is 0 and the goods otherwise. The
			// expense money is truncated by the int cast, so 99.9 prints as 99.
			ah.tv_describe.setText(String.format(
					mContext.getString(R.string.apply_to_buy_full_use),
					bean.getType() == 0 ? bean.getBusiName() : bean
							.getGoodsName(), (int) bean.getExpenseMoney()));

			// An end time whose decimal text starts with "3" shows the long-validity text.
			// Otherwise the row shows a begin–end range, with both times converted through Timer.
			if ((bean.getEndTime() + "").startsWith("3")) {
				ah.tv_data.setText("* "
						+ mContext.getString(R.string.period_of_validity)
						+ mContext.getString(R.string.long_validity));
			} else {
				ah.tv_data.setText("* "
						+ mContext.getString(R.string.period_of_validity)
						+ com.oblazo.kernel.util.Timer.number2Text(Timer
								.format2Time8(bean.getBeginTime()))
						+ "—"
						+ com.oblazo.kernel.util.Timer.number2Text(Timer
								.format2Time8(bean.getEndTime())));
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCheck(position);
				}
			});

			break;
		}
		return convertView;
	}

	/**
	 * 设置选择
	 */
	private void setCheck(int position) {
		// Walks every row, headers included. Example with rows [H, A checked, B]: tapping B clears
		// A, checks B and calls onSelect(B). Tapping B again clears it and calls onCancel.
		VoucherBean bean = null;
		for (int i = 0; i < mList.size(); i++) {
			bean = mList.get(i);
			if (i == position) {
				if (bean.isChecked()) {
					bean.setChecked(false);
					mListener.onCancel();
				} else {
					bean.setChecked(true);
					mListener.onSelect(bean);
				}
			} else {
				bean.setChecked(false);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 添加动画
	 */
	private void addAnimation(View view) {
		// Scale keyframes grow the icon from half size to 1.3 and then settle back to 1.0. Both
		// axes play together over the 150 ms set below.
		float[] vaules = new float[] { 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f,
				1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f };
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules),
				ObjectAnimator.ofFloat(view, "scaleY", vaules));
		set.setDuration(150);
		set.start();
	}

	class CommonHolder {
		TextView tvValue;
		TextView tvState;
		ImageView ivSelect;
		TextView tvDeadline;
		TextView tv_source;
	}

	class ActivityHolder {
		ImageView iv_shop;// 店铺的头像
		TextView tv_shopname;// 店铺名
		TextView tv_money;// 优惠券钱
		TextView tv_describe;// 优惠券描述
		ImageView iv_check;// 是否选择
		TextView tv_data;// 时间
	}

	// 标题
	class TitleHolder {
		TextView tv_title;
		LinearLayout ll_divide;
	}

	/**
	 * 选择
	 */
	public interface OnSelectListener {
		void onSelect(VoucherBean bean);

		void onCancel();
	}

	/**
	 * 卡券来源
	 */
	private String getVoucherSource(int source) {
		// Source codes outside 0, 1, 2, 3 and 6 return an empty string. Codes 1 and 2 map to the
		// same text.
		String sourceStr = "";
		switch (source) {
		case 0:
			sourceStr = mContext.getString(R.string.order_cancel);// 订单取消退还
			break;
		case 1:
			sourceStr = mContext.getString(R.string.user_exchange);// 用户兑换
			break;
		case 2:
			sourceStr = mContext.getString(R.string.user_exchange);
			break;
		case 3:
			sourceStr = mContext.getString(R.string.user_return_sales);// 退货退出
			break;
		case 6:
			sourceStr = mContext.getString(R.string.system_send);// 系统赠送
			break;
		}
		return sourceStr;
	}

}
