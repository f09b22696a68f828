/*
 * Adapts either a list of account transactions or a list of cash records to rows of the
 * it_account_trace layout. The constructor used fixes the type, and getCount, getItem and getView
 * branch on it. The adapter keeps the list object it is given, so rows added or cleared by the
 * activity appear after notifyDataSetChanged. Transaction rows map the tbtType code to a label, a
 * +/- sign and a status text; cash rows use a fixed label and map applyState to a status.
 */
package com.oblazo.xgll.home.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblazo.kernel.util.Timer;
import com.oblazo.xgll.R;
import com.oblazo.xgll.home.model.entity.AccountTraceBean;
import com.oblazo.xgll.home.model.entity.CashBean;
import com.oblazo.xgll.message.view.PushUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountTraceAdapter extends BaseAdapter {
	private List<AccountTraceBean> mList;
	private List<CashBean> mCashList;
	private Context mContext;
	/**
	 * 1 reads mList, 2 reads mCashList; set only by the constructors.
	 */
	private int type;

	public AccountTraceAdapter(Context context, ArrayList<AccountTraceBean> list) {
		mContext = context;
		mList = list;
		type = 1;
	}

	/**
	 * Overloads resolve by the list's element type: an ArrayList<CashBean> does not fit the first
	 * constructor, so it lands here.
	 */
	public AccountTraceAdapter(Context context, List<CashBean> list) {
		mContext = context;
		mCashList = list;
		type = 2;
	}

	@Override
	public int getCount() {
		if (type == 1) {
			// A null list counts as zero rows.
			return mList != null ? mList.size() : 0;
		} else {
			return mCashList != null ? mCashList.size() : 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (type == 1) {
			return mList.get(position);
		} else {
			return mCashList.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Recycled rows carry their ViewHolder in the tag, so views are looked up only when a row
		// is first inflated.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.it_account_trace, null);
			vh = new ViewHolder();
			vh.tvType = (TextView) convertView.findViewById(R.id.tv_account_trace_type);
			vh.tvValue = (TextView) convertView.findViewById(R.id.tv_account_trace_value);
			vh.tvState = (TextView) convertView.findViewById(R.id.tv_account_trace_state);
			vh.tvDate = (TextView) convertView.findViewById(R.id.tv_account_trace_date);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		switch (type) {
		case 1:
			vh.tvType.setText(toType(mList.get(position).getTbtType()));
			// The amount is formatted with PushUtils.formatNum to 2 places and then signed by
			// type: if formatNum returns "12.50" for a type 4 row, it shows "-12.50"; types 2 and
			// 4 get "-", 1, 3, 5, 6 and 7 get "+".
			vh.tvValue.setText(valueToType(mList.get(position).getTbtType(),PushUtils.formatNum(mList.get(position).getTbtMoney() + "", 2)));
			vh.tvState.setText(toState(mList.get(position).getTbtType()));
			vh.tvDate.setText(Timer.number2Str(mList.get(position).getCreateTime()));
			break;
		case 2:
			vh.tvType.setText(R.string.cash_trace_title);
			vh.tvValue.setText(PushUtils.formatNum(mCashList.get(position).getMoney() + "", 2));
			vh.tvState.setText(toCashState(mCashList.get(position).getApplyState()));
			vh.tvDate.setText(Timer.number2Str(mCashList.get(position).getCreateTime()));
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * Codes outside 1 to 7 give an empty label.
	 */
	private String toType(int state) {
		String string = "";
		switch (state) {
		case 1:
			string = "用户充值"; // 充值成功
			break;
		case 2: // 订单支付
			string = "订单支付";
			break;
		case 3:
			string = "用户退货"; // 退款
			break;
		case 4:
			string = "用户提现"; // 提现
			break;
		case 5:
			string = "订单取消"; // 取消订单
			break;
		case 6:
			string = "过期商品"; // 过期商品
			break;
		case 7:
			string = "第三方支付"; // 第三方支付
			break;

		default:
			break;
		}
		return string;
	}
	
	/**
	 * Codes outside 1 to 7 return the amount unchanged, with no sign.
	 */
	private String valueToType(int state, String str) {
		switch (state) {
		case 1:
			str = "+" + str; // 充值成功
			break;
		case 2: // 订单支付
			str = "-" + str;
			break;
		case 3:
			str = "+" + str; // 退款
			break;
		case 4:
			str = "-" + str; // 提现
			break;
		case 5:
			str = "+" + str; // 取消订单
			break;
		case 6:
			str = "+" + str; // 过期商品
			break;
		case 7:
			str = "+" + str; // 第三方支付
			break;
		default:
			break;
		}
		return str;
	}
	/**
	 * Maps applyState 0, 1 and 2; any other value gives an empty status.
	 */
	private String toCashState(int state) {
		String string = "";
		switch (state) {
		case 0:
			string = "未处理"; // 未处理
			break;
		case 1: 
			string = "已处理"; // 已处理
			break;
		case 2: // 拒绝
			string = "拒绝";
			break;
		default:
			break;
		}
		return string;
	}
	/**
	 * Codes 3 and 6 share the refund text and 2 and 7 share the payment text; unknown codes give
	 * an empty status.
	 */
	private String toState(int state) {
		String string = "";
		switch (state) {
		case 1:
			string = "充值成功"; // 充值成功
			break;
		case 2: // 订单支付
			string = "支付成功";
			break;
		case 3:
			string = "退款成功"; // 退款
			break;
		case 4:
			string = "提现成功"; // 提现
			break;
		case 5:
			string = "取消成功"; // 取消订单
			break;
		case 6:
			string = "退款成功"; // 过期商品
			break;
		case 7:
			string = "支付成功"; // 第三方支付
			break;
		default:
			break;
		}
		return string;
	}

	/**
	 * Holds one row's four text views between getView calls.
	 */
	static class ViewHolder {
		TextView tvType;
		TextView tvValue;
		TextView tvState;
		TextView tvDate;
	}

}
