/*
 * Lays out each Order as one header row followed by one row per goods item, so a list of orders
 * becomes a single flat, two-type list. getCount adds up the rows, and isHeader walks the orders
 * to turn a flat position into an order index and an item index. isHeader stores those two indexes
 * in fields, and getItem reads them right after, so every getItem call depends on isHeader having
 * just run for the same position. getView builds header rows from the current user's ownership and
 * the order status, and builds goods rows from picture, name, quantity, price, type and expiry.
 */
package com.oblazo.xgll.me.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblazo.kernel.application.GBApplication;
import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.kernel.util.Timer;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.card.model.entity.PostCard;
import com.oblazo.xgll.card.view.MadeCardActivity;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.good.model.entity.Order;
import com.oblazo.xgll.good.model.entity.OrderGood;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易记录详情
 *
 */
public class RecordDetailAdapter extends BaseAdapter {
	/**
	 * Used for inflating layouts, reading resources and strings, looking up the current account,
	 * and starting the screens opened from row clicks.
	 */
	private Activity mActivity;

	/**
	 * Every order here adds one header row plus one row for each entry in its getGoodsList().
	 */
	private List<Order> mList;
	
	/** 分类的位置 */
	private int mCategoryIndex;
	/** 分类中条目的位置 */
	private int mItemIndex;
	
	public RecordDetailAdapter(Activity context){
		this.mActivity=context;
		mList=new ArrayList<Order>();
	}

	
	/**
	 *
	 * @param datas
	 * @param hasClear 是否清空List
	 */
	public void addData(List<Order> datas,boolean hasClear){
		// When hasClear is true the list is replaced; otherwise the new orders go after the
		// existing ones.
		if (hasClear) {
			mList.clear();
		}
		mList.addAll(datas);
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the adapter's own list, not a copy, so edits made through it appear only after
	 * notifyDataSetChanged.
	 */
	public List<Order> getData(){
		return mList;
	}
	
	@Override
	public int getCount() {
		// Example: orders holding 2 goods and 1 goods give (2+1)+(1+1) = 5 rows.
		int count=0;
		for (int i = 0; i < mList.size(); i++) {
			List<?> items = mList.get(i).getGoodsList();//每个订单的商品数量
			count+=items.size()+1;//订单数量+商品数量
		}
		return count;
	}

	/**
	 * 这里返回的是列表的Item类型，暂定为2种
	 */
	@Override
	public int getViewTypeCount() {
		// Type 0 is a header and type 1 is a goods row, which matches the values getItemViewType
		// returns.
		return 2;
	}

	/**
	 * 返回类型和getItem的对应顺序
	 */
	@Override
	public int getItemViewType(int position) {
		return isHeader(position) ? 0 : 1;  //这里把相应类型的索引置为1和0方便我们的Item在getView方法中做相交应的处理
	}
	
	
	/**
	 * 加入数据列表，并更新界面数据
	 */
	public void addData(List<Order> money_list){
		// Always appends and never clears, the same as addData(list, false).
		mList.addAll(money_list);
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position){
		// isHeader sets mCategoryIndex, and mItemIndex for goods rows, which the returns below
		// use; a header yields the Order itself and a goods row yields its OrderGood.
		if (this.isHeader(position)) {
			return mList.get(this.mCategoryIndex);
		}
		return mList.get(this.mCategoryIndex).getGoodsList().get(this.mItemIndex);
	}
	@Override
	public long getItemId(int position) {
		// The id is just the flat position, so a header and a goods row at the same spot in
		// different data sets share an id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//这里对Item数据进行分类处理，分为Title和Item两类
		//首先获取分类的类型
		switch (this.getItemViewType(position)) {
			//TYPE_TITLE
		case 0:
			TitleHolder titleHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.it_order_tittle, null);
                titleHolder = new TitleHolder();
                
                titleHolder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
                titleHolder.tv_order_state=(TextView) convertView.findViewById(R.id.tv_operated);
                titleHolder.tv_give_onkey=(TextView) convertView.findViewById(R.id.btn_onkey_give);
                titleHolder.tv_give=(TextView) convertView.findViewById(R.id.btn_cancle_order);
                titleHolder.tv_exchange=(TextView) convertView.findViewById(R.id.btn_exchange);
                titleHolder.tv_reason=(TextView) convertView.findViewById(R.id.btn_reaseon);
                titleHolder.tv_canceled=(TextView) convertView.findViewById(R.id.tv_has_cancel);
                
                convertView.setTag(titleHolder);
            } else {
                titleHolder = (TitleHolder) convertView.getTag();
            } 
			// The getItem call also sets mCategoryIndex, which the title line below uses.
			final Order order = (Order) getItem(position);
			// The title is the gift-record string plus the order's one-based index, e.g. the
			// second order shows "…2". Below, an order whose owner id differs from the logged-in
			// user's id shows only the has-given label; the user's own orders branch on status.
			titleHolder.tv_name.setText(mActivity.getString(R.string.gift_record)+(mCategoryIndex+1));
			
			//显示不同的状态
			if (order.getOwnId()!=Account.Instance(mActivity).getmUserBean().getUserId()) {
				/*** 送给别人 **/
				titleHolder.tv_give_onkey.setVisibility(View.GONE);
				// Every branch sets all six views because recycled headers keep whatever
				// visibility the previous order left on them.
				titleHolder.tv_give.setVisibility(View.GONE);
				titleHolder.tv_exchange.setVisibility(View.GONE);
				titleHolder.tv_order_state.setVisibility(View.VISIBLE);
				titleHolder.tv_reason.setVisibility(View.GONE);
				titleHolder.tv_canceled.setVisibility(View.GONE);
				
				titleHolder.tv_order_state.setText(R.string.has_give);
			}else{
				/** 自己操作的 **/
				switch (order.getOrderStatus()) {
				// Status 2 is the only state that shows the give, one-key-give and exchange
				// buttons, and their listeners close over this row's order.
				case 2:
					//显示送赠按钮等
					titleHolder.tv_give_onkey.setVisibility(View.VISIBLE);
					titleHolder.tv_give.setVisibility(View.VISIBLE);
					titleHolder.tv_exchange.setVisibility(View.VISIBLE);
					titleHolder.tv_order_state.setVisibility(View.GONE);
					titleHolder.tv_reason.setVisibility(View.GONE);
					titleHolder.tv_canceled.setVisibility(View.GONE);
					
					titleHolder.tv_give_onkey.setText(R.string.give_as_a_present_one_key);
					titleHolder.tv_give.setText(R.string.give_as_a_present);

					//一键送赠
					titleHolder.tv_give_onkey.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							List<Order> list=new ArrayList<Order>();
							// The one-key screen takes a list, so the single order is wrapped.
							list.add(order);
							OneKeyActivity.actionView(mActivity, list);
						}
					});
					//送赠
					titleHolder.tv_give.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The postcard carries the order in its order list and is passed to
							// the card-making screen with false.
							PostCard postcard=new PostCard();
							//将需转赠的订单 放进List里面
							List<Order> list=new ArrayList<Order>();
							list.add(order);
							postcard.setOrderList(list);
							MadeCardActivity.actionView(mActivity,postcard,false);
						} 
						
					});
					//兑换实物 
					titleHolder.tv_exchange.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only the order id is passed, not the Order object.
							ExchangeGoodsActivity.actionView(mActivity, order.getOrderId());
						} 
					});
					break;
				case 3:
					//已被领取
					titleHolder.tv_give_onkey.setVisibility(View.GONE);
					titleHolder.tv_give.setVisibility(View.GONE);
					titleHolder.tv_exchange.setVisibility(View.GONE);
					titleHolder.tv_order_state.setVisibility(View.VISIBLE);
					titleHolder.tv_reason.setVisibility(View.GONE);
					titleHolder.tv_canceled.setVisibility(View.GONE);
					
					titleHolder.tv_order_state.setText(R.string.has_give);
					break;
				// Statuses 4 and 5 show the same exchanged label.
				case 4:
				case 5:
					//已兑换
					titleHolder.tv_give_onkey.setVisibility(View.GONE);
					titleHolder.tv_give.setVisibility(View.GONE);
					titleHolder.tv_exchange.setVisibility(View.GONE);
					titleHolder.tv_order_state.setVisibility(View.VISIBLE);
					titleHolder.tv_reason.setVisibility(View.GONE);
					titleHolder.tv_canceled.setVisibility(View.GONE);
					
					titleHolder.tv_order_state.setText(R.string.has_exchange);
					break;
				case 6:
					//已退货
					titleHolder.tv_give_onkey.setVisibility(View.GONE);
					titleHolder.tv_give.setVisibility(View.GONE);
					titleHolder.tv_exchange.setVisibility(View.GONE);
					titleHolder.tv_order_state.setVisibility(View.VISIBLE);
					titleHolder.tv_reason.setVisibility(View.GONE);
					titleHolder.tv_canceled.setVisibility(View.GONE);
					
					titleHolder.tv_order_state.setText(R.string.has_return);
					break;
				// Cancelled orders hide the state label and instead show the cancelled marker plus
				// a reason button.
				case 8:
					//已取消
					titleHolder.tv_give_onkey.setVisibility(View.GONE);
					titleHolder.tv_give.setVisibility(View.GONE);
					titleHolder.tv_exchange.setVisibility(View.GONE);
					titleHolder.tv_order_state.setVisibility(View.GONE);
					titleHolder.tv_reason.setVisibility(View.VISIBLE);
					titleHolder.tv_canceled.setVisibility(View.VISIBLE);
					
					titleHolder.tv_reason.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Flag 2 makes RefuseReasonActivity title the remark as a cancel
							// reason.
							RefuseReasonActivity.actionView(mActivity, order.getRemark(),2);
						} 
					});
					break;
				case 9:
					//换代金券
					titleHolder.tv_give_onkey.setVisibility(View.GONE);
					titleHolder.tv_give.setVisibility(View.GONE);
					titleHolder.tv_exchange.setVisibility(View.GONE);
					titleHolder.tv_order_state.setVisibility(View.VISIBLE);
					titleHolder.tv_reason.setVisibility(View.GONE);
					titleHolder.tv_canceled.setVisibility(View.GONE);
					
					titleHolder.tv_order_state.setText(R.string.has_exchange_voucher);
					break;
				// Any status not listed hides all six views, leaving only the title.
				default:
					titleHolder.tv_give_onkey.setVisibility(View.GONE);
					titleHolder.tv_give.setVisibility(View.GONE);
					titleHolder.tv_exchange.setVisibility(View.GONE);
					titleHolder.tv_order_state.setVisibility(View.GONE);
					titleHolder.tv_reason.setVisibility(View.GONE);
					titleHolder.tv_canceled.setVisibility(View.GONE);
					break;
				}
				
			}
			
			
			break;
		 //TYPE_ITEM
		case 1:
			ItemHolder itemHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.it_good, null);
                itemHolder = new ItemHolder();
                
                itemHolder.iv_photo=(ImageView) convertView.findViewById(R.id.iv_photo);
                itemHolder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
                itemHolder.tv_type=(TextView) convertView.findViewById(R.id.tv_type);
                // tv_outdata holds the view with id tv_num and shows the expiry label; tv_num
                // holds tv_packageprice and shows the quantity.
                itemHolder.tv_outdata=(TextView) convertView.findViewById(R.id.tv_num);
                itemHolder.tv_num=(TextView) convertView.findViewById(R.id.tv_packageprice);
                itemHolder.tv_price=(TextView) convertView.findViewById(R.id.tv_price);

                convertView.setTag(itemHolder);
            } else {
            	itemHolder = (ItemHolder) convertView.getTag();
            } 
			final OrderGood good = (OrderGood) getItem(position);
			
			// Pictures is a comma-separated list; only the first entry is shown, prefixed with
			// FILE_ROOT, e.g. "a.jpg,b.jpg" loads FILE_ROOT + "a.jpg".
			String[] pic_url=good.getPictures().split(",");
			ImageLoad.disPlay(XGLLConfig.FILE_ROOT+pic_url[0], itemHolder.iv_photo, R.drawable.ic_gooddefault);
			itemHolder.tv_name.setText(good.getGoodsName());
			itemHolder.tv_num.setVisibility(View.VISIBLE);
			itemHolder.tv_num.setText("x "+good.getGoodsNum());
			itemHolder.tv_price.setText("￥"+good.getPrice());
			itemHolder.tv_type.setText(mActivity.getResources().getString(R.string.type)+good.getStandard());
			
			//是否过期（yyyyMMddHHmmss,String->long ）
			if (Timer.format2Time14(good.getEndTime())<=Long.parseLong(Timer.nowTime())) {
				// Reached when the end time, as a 14-digit yyyyMMddHHmmss number, is at or before
				// now, so an item ending this very second counts as expired.
				itemHolder.tv_outdata.setVisibility(View.VISIBLE);
				itemHolder.tv_outdata.setTextColor(mActivity.getResources().getColor(R.color.text_color));
				itemHolder.tv_outdata.setText(R.string.out_of_data);
			}else{
				// Hidden explicitly so a recycled row from an expired item does not keep the
				// label.
				itemHolder.tv_outdata.setVisibility(View.GONE);
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The goods-info request goes through the application's action dispatcher,
					// keyed by the goods id.
					GBApplication.Instance().doAction("get_goodinfo",good.getGoodsId());
				}
			});
			break;
		}
		return convertView;//返回最终指定的视图	
	}
	
	/**
	 * Returns true when position is an order's first row, and sets mItemIndex for the others.
	 * Trace for goods counts 2 and 1 at position 4: order 0 has size 3, 4 is not below 3, so
	 * position becomes 1; order 1 has size 2, 1 < 2, so mItemIndex = 0 and the method returns
	 * false.
	 */
	private boolean isHeader(int position) {
		for (int i = 0; i < mList.size(); i++) {
			// Set before any check, so on return it names the order the position landed in.
			this.mCategoryIndex = i;//显示列表属于第几组信息
			if (position == 0) {
				return true;
			}

			Order cate = mList.get(i);
			int size = cate.getGoodsList().size() + 1;// 组的长度
			//比较组的长度和当前的position
			if (position < size) {
				this.mItemIndex = position - 1;//条目的位置
				return false;
			}
			// Skips this order's rows, so the next pass measures position from the start of the
			// next order.
			position -= size;
		}
		return false;
	}
	/**
	 * View复用
	 */
	class ItemHolder {
        ImageView iv_photo;
        TextView tv_name;
        TextView tv_type;
        TextView tv_outdata;
        TextView tv_num;
        TextView tv_price;
     }
	class TitleHolder {
        TextView tv_name;
        TextView tv_order_state;
        TextView tv_give_onkey;
        TextView tv_give;
        TextView tv_exchange;
        TextView tv_reason;
        TextView tv_canceled;
     }
	
}
