/*
 * Adapter for the discount-ticket list on the sign-in screen, holding its own list that addData
 * replaces or extends by page. getView binds each ticket's points, shop or goods name, price,
 * stock and validity, and lets the user exchange points for a ticket or open its shop or goods
 * page. Exchanges go through the application-level "point_exchange" action. updateTicketCount then
 * lowers the ticket's stock and the activity's point total.
 */
package com.oblazo.xgll.recomm.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.application.GBApplication;
import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.kernel.util.Timer;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.good.view.GoodIntroduceActivity;
import com.oblazo.xgll.good.view.ShopActivity;
import com.oblazo.xgll.message.view.PushUtils;
import com.oblazo.xgll.recomm.model.entity.TimeTicket;

import java.util.ArrayList;
import java.util.List;

public class SignInAdapter extends BaseAdapter {
	private SignInActivity mActivity;
	/**
	 * Rows in page order; getItemId returns the index into this list.
	 */
	private List<TimeTicket> mList;

	public SignInAdapter(SignInActivity activity) {
		mActivity = activity;
		mList = new ArrayList<TimeTicket>();
	}

	public void addData(List<TimeTicket> data, boolean isFirstPage) {
		// A first page clears the old rows, so a reload never duplicates tickets; other pages
		// append.
		if(isFirstPage)mList.clear();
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final TimeTicket ticket = mList.get(position);
		final ViewHolder holder;
		// Rows are recycled through the ViewHolder stored as the view's tag, so every field set
		// below must be set on each bind, or a recycled row would keep the previous ticket's
		// values.
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.it_sign_in, null);
			holder = new ViewHolder();
			holder.tv_point = (TextView) convertView.findViewById(R.id.tv_point);
			holder.tv_exchange = (TextView) convertView.findViewById(R.id.tv_exchange);
			holder.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);
			holder.tv_shopname = (TextView) convertView.findViewById(R.id.tv_shopname);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_surplus = (TextView) convertView.findViewById(R.id.tv_surplus);
			holder.tv_describe = (TextView) convertView.findViewById(R.id.tv_describe);
			holder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
			holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_point.setText(new StringBuilder().append(ticket.getIntegral()).toString());
		  ImageLoad.disPlay(new StringBuilder().append(XGLLConfig.FILE_ROOT).append(ticket.getLogo()).toString(),holder.iv_shop,0);
		holder.tv_shopname.setText(ticket.getTtName());
		holder.tv_money.setText(PushUtils.formatNum(new StringBuilder().append(ticket.getMoney()).toString(),2));
		holder.tv_surplus.setText(String.format(mActivity.getString(R.string.surplus_ticket),ticket.getSurplus()));
		holder.tv_describe.setText(String.format(
				mActivity.getString(R.string.apply_to_buy_full_use),
				ticket.getType()==0?ticket.getBusiName():ticket.getGoodsName(),
				(int)ticket.getExpenseMoney()));
		// An end time whose decimal text begins with "3" shows the long-validity text; any other
		// end time shows a begin–end range.
		if (new StringBuilder().append(ticket.getEndTime()).toString().startsWith("3")) {
			holder.tv_data.setText("* " + mActivity.getString(R.string.period_of_validity) + mActivity.getString(R.string.long_validity));
		} else {
			holder.tv_data.setText("* " + mActivity.getString(R.string.period_of_validity)
					+ com.oblazo.kernel.util.Timer.number2Text(Timer.format2Time8(ticket.getBeginTime())) + "—"
					+ com.oblazo.kernel.util.Timer.number2Text(Timer.format2Time8(ticket.getEndTime())));
		}

		// A recycled row can keep the click listener of an earlier ticket; disabling tv_exchange
		// is what blocks exchange for sold-out tickets.
		if (ticket.getSurplus() == 0) {
			holder.tv_exchange.setEnabled(false);
			holder.ll_content.setBackgroundResource(R.drawable.it_sign_in_no_ticket_bg);
		}else{
			holder.tv_exchange.setEnabled(true);
			holder.ll_content.setBackgroundResource(R.drawable.it_sign_in_have_ticket_bg);
			holder.tv_exchange.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The check uses the activity's cached total, so it is only as current as the
					// last Signed, Unsigned, sign-in or exchange update.
					if (mActivity.getMyTotalIntegral() < ticket.getIntegral()) {
						Toast.makeText(mActivity, R.string.your_integral_is_not_enough,
								Toast.LENGTH_SHORT).show();
					} else {
						// The ticket id and the row index are sent with the request.
						GBApplication.Instance().doAction("point_exchange", ticket.getTsgId(),position);
					}
				}
			});
		}
		//点击商家图片或商品图片跳转到商家界面
		holder.iv_shop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 0 opens the shop by id and name; any other type opens the goods page by
				// goods id.
				if(ticket.getType()==0){
					ShopActivity.actionView(mActivity, ticket.getBusiId(), ticket.getBusiName());
				}else {
					GoodIntroduceActivity.actionView(mActivity, ticket.getGoodsId());
				}
			}
		});
		return convertView;
	}
	
	/**
	 * 兑换成功直接更新数据
	 */
	public void updateTicketCount(int position){
		// 设置当前折扣券可兑最大值减1
		TimeTicket ticket = mList.get(position);
		// Stock is lowered locally after an exchange: a ticket with 3 left shows 2, and at 0 the
		// next bind disables its button.
		ticket.setSurplus(ticket.getSurplus()-1);
		// Deducts the ticket's points through the setter so the header updates too: 120 points
		// minus a 50-point ticket leaves 70.
		mActivity.setMyTotalIntegral(mActivity.getMyTotalIntegral()-ticket.getIntegral());
		notifyDataSetChanged();
	}

	class ViewHolder {
		public TextView tv_point;
		public TextView tv_exchange;
		public ImageView iv_shop;
		public TextView tv_shopname; 
		public TextView tv_money;
		public TextView tv_surplus;
		public TextView tv_describe;
		public TextView tv_data;
		public LinearLayout ll_content;
	}

}
