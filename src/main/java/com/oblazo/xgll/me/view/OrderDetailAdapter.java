/*
 * Flattens a list of orders into list rows: each order gives a title row with the shop name, one
 * row per goods item, and a bottom row with order number, time, freight and amount. getCount adds
 * up these rows, and itemType walks the orders to map a position to its row kind, storing the
 * order and goods indices in two fields that getItem reads right after. getItemViewType and
 * getView both go through that same walk. Title rows open the shop and goods rows open the goods
 * page. Data only grows: addData appends and refreshes.
 */
package com.oblazo.xgll.me.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.kernel.util.Timer;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.good.model.entity.Order;
import com.oblazo.xgll.good.model.entity.OrderGood;
import com.oblazo.xgll.good.view.GoodIntroduceActivity;
import com.oblazo.xgll.good.view.ShopActivity;
import com.oblazo.xgll.message.view.PushUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情列表适配器	<br>
 * 文件名    OrderDetailAdapter.java<br>
 * 包名    com.oblazo.xgll.me.view
 */
@SuppressLint({ "CutPasteId", "InflateParams" })
public class OrderDetailAdapter extends BaseAdapter {

	/** 所在的Activity **/
	private Activity mActivity;
	/** 订单数据 **/
	private List<Order> mList;
	/** 当前位置对应的订单下标与商品下标 **/
	private int mCategoryIndex;
	private int mItemIndex;

	public OrderDetailAdapter(Activity activity) {
		mActivity = activity;
		mList = new ArrayList<Order>();
	}

	/**
	 * 添加listview数据
	 * 
	 * @param and
	 */
	public void addData(List<Order> and) {
		mList.addAll(and);
		this.notifyDataSetChanged();
	}

	/**
	 * 添加listview数据
	 * 
	 * @param and
	 */
	public void addData(Order and) {
		mList.add(and);
		this.notifyDataSetChanged();
	}

	/**
	 * 获取listview上的数据
	 * 
	 * @return
	 */
	public List<Order> getData() {
		return mList;
	}

	@Override
	public int getCount() {
		int num = 0;
		for (int i = 0; i < mList.size(); i++) {
			// Each order adds its goods count plus 2 rows; orders with 2 and 3 goods give 4 + 5 =
			// 9 rows.
			num = num + mList.get(i).getGoodsList().size() + 2;
		}
		return num;
	}

	/**
	 * 根据position返回当前的item数据
	 * 
	 * @param position
	 * @return
	 */
	@Override
	public Object getItem(int position) {
		// getItem depends on itemType's side effect: the indices it reads are the ones this call
		// has just written.
		int value = itemType(position);
		if (value == 0 || value == 2) {
			return mList.get(mCategoryIndex);
		}
		return mList.get(mCategoryIndex).getGoodsList().get(mItemIndex);
	}

	@Override
	public int getViewTypeCount() {
		// Three types (title, goods, bottom) make ListView hand back a recycled view of the
		// matching layout as convertView.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Row kinds map to view types one to one; any other value falls back to the title type.
		int value = itemType(position);
		switch (value) {
		case 0:
			return 0;
		case 1:
			return 1;
		case 2:
			return 2;
		default:
			return 0;
		}
	}

	/**
	 * 根据position判断当前的item类型
	 * 
	 * @param position
	 * @return
	 */
	private int itemType(int position) {
		// Example with goods counts 2 and 3, position 5: the first order spans 4 rows, so 5
		// becomes 1; in the second order 1 is below 4, so mItemIndex is 0 and the row is that
		// order's first goods item.
		int tempPosition = position;
		for (int i = 0; i < mList.size(); i++) {
			mCategoryIndex = i;
			if (tempPosition == 0) {
				return 0;
			}
			Order category = mList.get(i);

			// 标题 + 商品个数 + 底部
			int categoryCount = 1 + category.getGoodsList().size() + 1;
			if (tempPosition < categoryCount - 1) {
				// 数据项
				mItemIndex = tempPosition - 1;
				return 1;
			} else if (tempPosition == categoryCount - 1) {
				// 展示底部
				return 2;
			} else {
				tempPosition -= categoryCount;
			}
		}
		// Reached only for a position past all rows, leaving mCategoryIndex at the last order; an
		// empty list returns 0 without touching either index.
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 初始化列表内容
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		TitleHolder titleHolder;
		ItemHolder itemHolder;
		BottomHolder bottomHolder;
		switch (type) {
		// 标题布局
		case 0:
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.it_order_tittle, null);
				titleHolder = new TitleHolder();
				titleHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				titleHolder.iv_go = (ImageView) convertView
						.findViewById(R.id.iv_go);
				convertView.setTag(titleHolder);
			} else {
				titleHolder = (TitleHolder) convertView.getTag();
			}

			convertView.setBackgroundColor(mActivity.getResources().getColor(
					R.color.white));
			// 获取标题栏内容
			final Order title = (Order) getItem(position);
			titleHolder.tv_name.setText(title.getBusiName());
			titleHolder.iv_go.setVisibility(View.VISIBLE);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ShopActivity.actionView(mActivity, title.getBusiId(),
							title.getBusiName());
				}
			});

			break;
		// 列表项
		case 1:
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.it_good, null);
				itemHolder = new ItemHolder();
				itemHolder.iv_photo = (ImageView) convertView
						.findViewById(R.id.iv_photo);
				itemHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				itemHolder.tv_type = (TextView) convertView
						.findViewById(R.id.tv_type);
				itemHolder.tv_outdata = (TextView) convertView
						.findViewById(R.id.tv_num);
				itemHolder.tv_num = (TextView) convertView
						.findViewById(R.id.tv_packageprice);
				itemHolder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}
			// 获取当前位置的商品
			final OrderGood childItem = (OrderGood) getItem(position);
			String str = childItem.getPictures();
			// Pictures is a comma-separated list and only the first name is loaded, so "a,b" loads
			// a under FILE_ROOT.
			String[] img = str.split(",");
			ImageLoad.disPlay(XGLLConfig.FILE_ROOT + img[0],
					itemHolder.iv_photo, R.drawable.ic_gooddefault);
			// 名称
			itemHolder.tv_name.setText(childItem.getGoodsName());
			// 数量
			itemHolder.tv_num.setVisibility(View.VISIBLE);
			itemHolder.tv_num.setText("x " + childItem.getGoodsNum());
			// 单件价格
			itemHolder.tv_price.setText("￥" + childItem.getPrice());
			// 类型
			itemHolder.tv_type.setText(mActivity.getResources().getString(
					R.string.type)
					+ childItem.getStandard());

			// 是否过期
			if (Timer.format2Time14(childItem.getEndTime()) <= Long
					.parseLong(Timer.nowTime())) {
				// 显示已过期
				itemHolder.tv_outdata.setVisibility(View.VISIBLE);
				itemHolder.tv_outdata.setTextColor(mActivity.getResources()
						.getColor(R.color.text_color));
				itemHolder.tv_outdata.setText(R.string.out_of_data);
			} else {
				itemHolder.tv_outdata.setVisibility(View.GONE);
			}
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GoodIntroduceActivity.actionView(mActivity,
							childItem.getGoodsId());
				}
			});

			break;
		// 总计布局
		case 2:
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.it_order_detail_bottom, null);
				bottomHolder = new BottomHolder();
				bottomHolder.tv_freight = (TextView) convertView
						.findViewById(R.id.tv_freight);
				bottomHolder.tv_paycontext = (TextView) convertView
						.findViewById(R.id.tv_pay_context);
				bottomHolder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				bottomHolder.tv_num = (TextView) convertView
						.findViewById(R.id.tv_num);
				bottomHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				convertView.setTag(bottomHolder);
			} else {
				bottomHolder = (BottomHolder) convertView.getTag();
			}
			final Order bottom = (Order) getItem(position);
			// 订单编号
			bottomHolder.tv_num.setText(bottom.getOrderSn());
			// 下单时间
			bottomHolder.tv_time.setText(Timer.format2Str14(Long.parseLong(bottom
					.getCreateTime())));
			// 运费
			bottomHolder.tv_freight.setText("￥" + bottom.getShipping());
			// 订单金额（扣除优惠）
			double ss = PushUtils.formatNum(bottom.getOrderPrice()
					- bottom.getDiscPrice(), 2);
			if (ss <= 0) {
				ss = 0.00;
			}
			bottomHolder.tv_price.setText("￥" + ss);
			// 状态
			if (bottom.getIsPay() == 0) {
				// 未支付--金额要显示成应付金额
				bottomHolder.tv_paycontext.setText(mActivity
						.getString(R.string.pay_should));
			} else {
				bottomHolder.tv_paycontext.setText(mActivity
						.getString(R.string.pay_fact));
			}
			break;
		}

		return convertView;
	}

	class TitleHolder {
		TextView tv_name;
		ImageView iv_go;
	}

	class ItemHolder {
		ImageView iv_photo;
		TextView tv_name, tv_type, tv_outdata, tv_price, tv_num;
	}

	class BottomHolder {
		TextView tv_num, tv_time, tv_freight, tv_price, tv_paycontext;
	}
}
