/*
 * Shows one order, or a group of unpaid orders, as a list under a summary header, and offers the
 * actions that fit the order's state. A caller starts it through one of three actionView
 * overloads, each storing its argument in a static field and in the Intent. initView restores from
 * the Intent when the statics are empty, fills the header and bottom buttons, and hands the orders
 * to OrderDetailAdapter. initAction registers the cancel, delete or fetch-by-id routes depending
 * on which of those fields is set, and removeActions drops the same ones. Results arrive through
 * EventBus in the onEventMainThread handlers, and for statuses 4, 5 and 6 a background task loads
 * tracking data into the header.
 */
package com.oblazo.xgll.me.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.util.Timer;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.google.gson.Gson;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.card.model.entity.PostCard;
import com.oblazo.xgll.card.view.MadeCardActivity;
import com.oblazo.xgll.card.view.OrderEvent;
import com.oblazo.xgll.common.GetExpress;
import com.oblazo.xgll.common.widget.BottomDialog;
import com.oblazo.xgll.good.model.entity.Order;
import com.oblazo.xgll.good.model.entity.OrderGood;
import com.oblazo.xgll.good.view.PayOrderActivity;
import com.oblazo.xgll.me.controller.CancelOrderAction;
import com.oblazo.xgll.me.controller.DeleteOrderAction;
import com.oblazo.xgll.me.controller.GetOrderDetailAction;
import com.oblazo.xgll.me.model.entity.NotFinishOrder;
import com.oblazo.xgll.message.view.PushUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 订单详情的Activity	<br>
 * 文件名    OrderDetailActivity.java<br>
 * 包名    com.oblazo.xgll.me.view
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

	/** 传进来的订单集合值 **/
	private static NotFinishOrder mNotFinishOrder;
	/**
	 * These three static fields carry the launch argument from actionView to the new instance. It
	 * also goes in the Intent, where initView reads it when the system recreates the screen
	 * without actionView. initView uses mNotFinishOrder first, then mOrder, and falls back to
	 * fetching by mOrderId only when both are null.
	 */
	private static Order mOrder;
	private static int mOrderId;
	/** listview的列表适配器 **/
	private OrderDetailAdapter mAdapter;
	/** listview对象 **/
	private ListView mListView;
	/** 底部可见性的相对布局对象 **/
	private RelativeLayout mBottom;
	/** 标题文字对象 **/
	private TextView mTitle;
	/** 主动取消的文本对象 **/
	private TextView mCancel;
	/** 支付或删除的文本对象 **/
	private TextView mPay;
	/** 换货的文本对象 **/
	private TextView mExchange;
	/** listview的头布局 **/
	private View view;
	/** 状态对象 **/
	private TextView mStatus;
	/** 总金额与运费 **/
	private TextView mMoney, mFreight;
	/** 异步线程 **/
	private GetExpressAsyncTask mExpressAsyncTask;
	/** 底部的弹窗 **/
	private BottomDialog mDialog;
	/** 是否以订单id从后台获取详情 **/
	private boolean mFetchById;
	// 事件总线
	protected EventBus mBus = EventBus.getDefault();

	/**
	 * 以未完成订单开启当前Activity
	 * 
	 * @param activity
	 * @param notFinishOrder
	 */
	public static void actionView(Activity activity, NotFinishOrder notFinishOrder) {
		mNotFinishOrder = notFinishOrder;
		Intent intent = new Intent(activity, OrderDetailActivity.class);
		// The key matches the one initView reads back with Gson when the static is empty.
		intent.putExtra("notFinishOrder", new Gson().toJson(notFinishOrder));
		activity.startActivity(intent);
	}

	/**
	 * 以订单开启当前Activity
	 * 
	 * @param activity
	 * @param order
	 */
	public static void actionView(Activity activity, Order order) {
		mOrder = order;
		Intent intent = new Intent(activity, OrderDetailActivity.class);
		intent.putExtra("order", new Gson().toJson(order));
		activity.startActivity(intent);
	}

	/**
	 * 以订单id开启当前Activity，详情从后台获取
	 * 
	 * @param activity
	 * @param orderId
	 */
	public static void actionView(Activity activity, int orderId) {
		// Only the id travels, so initView finds both order statics null and initAction requests
		// the details by this id.
		mOrderId = orderId;
		Intent intent = new Intent(activity, OrderDetailActivity.class);
		intent.putExtra("orderId", orderId);
		activity.startActivity(intent);
	}

	/**
	 * 控件初始化
	 */
	@Override
	protected void initView() {
		// The statics are empty only when the screen is created without actionView, or after
		// onDestroy cleared them; then each extra is parsed, and Gson returns null for an absent
		// string extra, so only the launching overload's value is set.
		if (mNotFinishOrder == null && mOrder == null) {
			mNotFinishOrder = new Gson().fromJson(getIntent().getStringExtra("notFinishOrder"), NotFinishOrder.class);
			mOrder = new Gson().fromJson(getIntent().getStringExtra("order"), Order.class);
			// Defaulting to the current static keeps the last id from actionView when the extra is
			// missing.
			mOrderId = getIntent().getIntExtra("orderId", mOrderId);
		}
		// Registering here lets both onEventMainThread handlers receive action results; onDestroy
		// unregisters.
		mBus.register(this);
		setContentView(R.layout.ac_order_detail);
		// 初始化标题栏
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.rl_btn).setVisibility(View.GONE);
		// 标题文字
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText(R.string.order_detail);
		// 列表对象
		mListView = (ListView) findViewById(R.id.lv_order);
		// 底部可见性的相对布局
		mBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		// 删除或支付对象
		mPay = (TextView) findViewById(R.id.tv_pay);
		mPay.setOnClickListener(this);
		// 取消对象
		mCancel = (TextView) findViewById(R.id.tv_cancel);
		mCancel.setOnClickListener(this);
		// 头布局
		view = LayoutInflater.from(this).inflate(
				R.layout.ac_order_detail_head, null);
		// 状态与金额
		mStatus = (TextView) view.findViewById(R.id.tv_title);
		// These views are looked up in the inflated header, not the content view, because the
		// header is a separate layout added to the list below.
		mMoney = (TextView) view.findViewById(R.id.tv_money);
		mFreight = (TextView) view.findViewById(R.id.tv_feight);
		// 从未完成进来
		if (mNotFinishOrder != null) {
			// Money and freight are summed over every order in the group; for example, prices 30
			// and 20.5 give a sum of 50.5, which is passed to formatNum with two places.
			double sum = 0;
			double feigt = 0;
			for (Order or : mNotFinishOrder.getOrdersList()) {
				sum += or.getOrderPrice();
				feigt += or.getShipping();
			}
			mMoney.setText("￥" + PushUtils.formatNum(sum, 2));
			mFreight.setText("￥" + PushUtils.formatNum(feigt, 2));
			// A cancelled group can only be deleted: the cancel button is hidden and the pay
			// button is retagged delete, which onClick dispatches on.
			if (mNotFinishOrder.getIsCancel() == 1) {
				mCancel.setVisibility(View.GONE);
				mPay.setText(R.string.delete);
				mPay.setTag("delete");
				mStatus.setText(R.string.canceled);
			} else {
				// The tags, not the button texts, decide what onClick does for these two buttons.
				mPay.setTag("pay");
				// cancel表示取消订单
				mCancel.setTag("cancel");
			}
		} else if (mOrder != null) {
			initOrder();
		}

		// The header is added before setAdapter, which ListView required on older platform
		// versions.
		mListView.addHeaderView(view);

		// 适配器
		mAdapter = new OrderDetailAdapter(this);
		mListView.setAdapter(mAdapter);
		// When fetching by id nothing is added here, so the list shows only the header until
		// onEventMainThread adds the loaded order.
		if (mNotFinishOrder != null) {
			mAdapter.addData(mNotFinishOrder.getOrdersList());
		} else if (mOrder != null) {
			mAdapter.addData(mOrder);
		}
	}

	// 初始化已支付订单详情
	private void initOrder() {
		// These amounts are printed straight from the order's values, without the formatNum
		// rounding used for the group totals.
		mMoney.setText("￥" + mOrder.getOrderPrice());
		mFreight.setText("￥" + mOrder.getShipping());
		// 获取相应状态的订单状态，进行设置
		int status = mOrder.getOrderStatus();
		// 根据自己的购买进来的参数进行设置
		if (mOrder.getOwnId() != Account.Instance(this).getmUserBean()
				.getUserId()) {
			// 别人给我的订单只显示完成订单
			mBottom.setVisibility(View.GONE);
			mStatus.setText(R.string.trade_sucess);
		} else {
			// 根据不同的状态设置底部的文本信息
			switch (status) {
			// Status 2 is the only case that shows the exchange button and turns both buttons into
			// gift actions; both carry the tag send, and onClick tells them apart by view id.
			case 2:
				mExchange = (TextView) findViewById(R.id.tv_exchange);
				mExchange.setOnClickListener(this);
				mExchange.setVisibility(View.VISIBLE);
				// 送礼
				mPay.setText(R.string.give_as_a_present_one_key);
				mPay.setTag("send");
				mCancel.setText(R.string.give_as_a_present);
				mCancel.setTag("send");
				mStatus.setText(R.string.trade_sucess);
				break;
			case 3:
			case 9:
				mBottom.setVisibility(View.GONE);
				mStatus.setText(R.string.trade_sucess);
				break;
			// These statuses load tracking data in the background; onPostExecute reads the status
			// again to choose how the header is filled.
			case 4:
			case 5:
			case 6:
				mStatus.setText(R.string.trade_sucess);
				mBottom.setVisibility(View.GONE);
				// 开启异步线程，查询物流后台
				mExpressAsyncTask = new GetExpressAsyncTask();
				mExpressAsyncTask.execute();
				break;
			// Any status not listed in this switch leaves the bottom bar and status text as the
			// layout defines them.
			case 8:
				mBottom.setVisibility(View.GONE);
				mStatus.setText(R.string.canceled);
				break;
			}
		}

	}

	/**
	 * 绑定路由
	 */
	@Override
	protected void initAction() {
		// The cancel and delete routes are needed only for the unpaid group, the only case whose
		// buttons get the cancel or delete tag.
		if (mNotFinishOrder != null) {
			addAction("cancel_order_detail", new CancelOrderAction(this,mBus));
			addAction("delete_order_detail", new DeleteOrderAction(this,mBus));
		}
		// With neither order object present the screen works from mOrderId; mFetchById records
		// this so removeActions still drops the fetch route after an event has filled mOrder.
		if (mNotFinishOrder == null && mOrder == null) {
			mFetchById = true;
			addAction("get_order_detail", new GetOrderDetailAction(this, mBus));
			doAction("get_order_detail", mOrderId);
		}
	}

	@Override
	protected void removeActions() {
		// The conditions mirror initAction, so only routes that were registered are removed.
		if (mNotFinishOrder != null) {
			removeAction("cancel_order_detail");
			removeAction("delete_order_detail");
		}
		if (mFetchById) {
			removeAction("get_order_detail");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the statics makes the next launch start from its own actionView or Intent
		// values instead of this order.
		mNotFinishOrder = null;
		mOrder = null;
		mBus.unregister(this);
		// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so the tracking result
		// does not touch this destroyed screen's views.
		if (mExpressAsyncTask != null) {
			mExpressAsyncTask.cancel(true);
		}
	}

	/**
	 * 控件的点击事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Tags come from initView or initOrder; a button whose tag was never set yields null and
		// no branch runs.
		String tag = (String) v.getTag();
		switch (v.getId()) {
		// 返回
		case R.id.ll_back:
			onBackPressed();
			break;
		// 支付或删除
		case R.id.tv_pay:
			// The pay tag is set only for an unpaid group, so mNotFinishOrder is present in this
			// branch.
			if ("pay".equals(tag)) {
				// 未过期
				if (!mNotFinishOrder.isOutOfData()
						&& mNotFinishOrder.getExpireTime() > Long.parseLong(Timer.nowTime())) {
					// The amount due is computed in cents and rounded to the nearest cent.
					// For example, 50.5 and 10 give 5050 - 1000 = 4050, so 40.5 is
					// passed on. The first goods item of the first order supplies the name and
					// content, so both lists must be non-empty.
					int prices = (int) Math.round((mNotFinishOrder.getSorderPrice() * 100) - (mNotFinishOrder
							.getPayPrice() * 100));
					// 去支付
					PayOrderActivity.actionView(
							OrderDetailActivity.this,
							mNotFinishOrder.getSplitId(),
							prices / 100.0,
							mNotFinishOrder.getOrdersList().get(0)
									.getGoodsList().get(0).getGoodsName(),
							mNotFinishOrder.getOrdersList().get(0)
									.getGoodsList().get(0).getContent());
					// Finishing removes this screen from the back stack, so Back from the payment
					// screen does not return here.
					finish();
				} else {
					// 已过期
					Toast.makeText(OrderDetailActivity.this,
							R.string.order_is_out_of_data, Toast.LENGTH_SHORT)
							.show();
				}
			} else if ("delete".equals(tag)) {
				// 删除
				doAction("delete_order_detail", mNotFinishOrder.getSplitId());
			} else if ("send".equals(tag)) {
				// The pay button tagged send passes this single order to the one-key gift screen.
				List<Order> list = new ArrayList<Order>();
				list.add(mOrder);
				// 一键送礼
				OneKeyActivity.actionView(this, list);
				finish();
			}
			break;
		// 取消或送礼
		case R.id.tv_cancel:
			// 取消
			if ("cancel".equals(tag)) {
				// A fresh confirmation view is built on every tap, but showBottomDialog ignores it
				// while a dialog is already open.
				showBottomDialog(getBottomView());
			} else if ("send".equals(tag)) {// 送礼
				PostCard card = new PostCard();
				List<Order> list = new ArrayList<Order>();
				list.add(mOrder);
				card.setOrderList(list);
				// 进入送礼界面
				MadeCardActivity.actionView(this, card, false);
				finish();
			}
			break;
		// 换货
		case R.id.tv_exchange:
			ExchangeGoodsActivity.actionView(OrderDetailActivity.this,
					mOrder.getOrderId());
			finish();
			break;
		// rl_msg sits in the header and gets this listener only in
		// GetExpressAsyncTask.onPostExecute, so this case is reached only with an mOrder of status
		// 4, 5 or 6.
		case R.id.rl_msg:
			PostDetailActivity.actionView(this, mOrder.getOrderId(),
					mOrder.getGoodsList(), mOrder.getOrderStatus());
			break;
		}

	}

	/**
	 * 取消或删除事件响应
	 * 
	 * @param result
	 */
	public void onEventMainThread(final NotFinishOrderEvent result) {
		// An error only shows its message, while success also closes the screen.
		switch (result.state) {
		case NotFinishOrderEvent.OperateError:
			Toast.makeText(this, result.msg, Toast.LENGTH_SHORT).show();
			break;
		case NotFinishOrderEvent.OperateOk:
			Toast.makeText(this, result.msg, Toast.LENGTH_SHORT).show();
			finish();
			break;
		}
	}

	/**
	 * 接收消息事件，并做出响应的解释
	 * 
	 * @param result
	 */
	public void onEventMainThread(final OrderEvent result) {
		// States 3 and 4 close the screen, with a toast only if a message is present; state 9
		// installs result.order as the shown order, fills header and buttons through initOrder,
		// and appends it to the list.
		switch (result.state) {
		case 3:
		case 4:
			if (!TextUtils.isEmpty(result.msg))
				Toast.makeText(this, result.msg, Toast.LENGTH_SHORT).show();
			finish();
			break;
		case 9:
			mOrder = result.order;
			initOrder();
			mAdapter.addData(result.order);
			break;
		}
	}

	/** 获取底布局 **/
	public View getBottomView() {
		View bottomView = LayoutInflater.from(this).inflate(
				R.layout.di_cancel_order_bottom, null);
		TextView mOk = (TextView) bottomView.findViewById(R.id.tv_ok);
		mOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The route gets the split id of the whole unpaid group, and the dialog is
				// dismissed at once rather than after the result arrives.
				doAction("cancel_order_detail", mNotFinishOrder.getSplitId());
				mDialog.cancel();
			}
		});
		TextView mCancel = (TextView) bottomView.findViewById(R.id.tv_cancel);
		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}
		});
		return bottomView;
	}

	private void showBottomDialog(View view) {
		// mDialog doubles as an is-showing flag: it is set here and cleared by the cancel
		// listener, which runs when either button calls mDialog.cancel().
		if (mDialog == null) {
			mDialog = new BottomDialog(this, view);
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					mDialog = null;
				}
			});
			mDialog.show();
		}

	}

	/**
	 * Looks up tracking for the order's carrier code and shipping number off the main thread, then
	 * fills the header's logistics area on the main thread.
	 */
	private class GetExpressAsyncTask extends AsyncTask<String, String, Object> {

		@Override
		protected Object doInBackground(String... params) {
			// A failed lookup is printed and yields null, which onPostExecute treats the same as
			// no data.
			Map<String, Object> map = null;
			try {
				map = GetExpress.getInstance().getExpressMap(
						mOrder.getCompanySn(), mOrder.getSendNo());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return map;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// 获取相应状态的订单状态，进行设置
			int status = mOrder.getOrderStatus();
			// For status 4 and 5 the consignee and address always appear; without tracking data
			// the no-result text is shown beside the current time.
			if (status == 4 || status == 5) {
				/** 显示物流信息的控件 **/
				LinearLayout mLogistics = (LinearLayout) view
						.findViewById(R.id.ll_logistics);
				TextView mReceiver = (TextView) view
						.findViewById(R.id.tv_receive);
				TextView mPhone = (TextView) view.findViewById(R.id.tv_phone);
				TextView mAdress = (TextView) view
						.findViewById(R.id.tv_address);
				/** 点击查看物流跳转 **/
				RelativeLayout mMsg = (RelativeLayout) view
						.findViewById(R.id.rl_msg);
				mMsg.setOnClickListener(OrderDetailActivity.this);
				TextView mWrite = (TextView) view.findViewById(R.id.tv_write);
				TextView mTime = (TextView) view.findViewById(R.id.tv_time);

				/** 显示头布局 **/
				mStatus.setText(R.string.trade_sucess);
				mLogistics.setVisibility(View.VISIBLE);
				mReceiver.setText(mOrder.getConsignee());
				mPhone.setText(mOrder.getPhone());
				mAdress.setText(getResources().getString(
						R.string.receiver_adress)
						+ mOrder.getProvince()
						+ mOrder.getCity()
						+ mOrder.getDistrict() + mOrder.getAddress());
				if (result != null) {
					Map<String, Object> map = (Map<String, Object>) result;
					Object obj = map.get("data");
					if (obj != null) {
						List<Map<String, String>> list = (List<Map<String, String>>) obj;
						// The last element of the data list is taken as the latest entry; with
						// three entries that is index 2.
						Map<String, String> listMap = list.get(list.size() - 1);
						mWrite.setText(listMap.get("context"));
						mTime.setText(listMap.get("time"));
					} else {
						mWrite.setText(R.string.express_no_result);
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						Date date = new Date(System.currentTimeMillis());
						mTime.setText(format.format(date));
					}
				} else {
					mWrite.setText(R.string.express_no_result);
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date date = new Date(System.currentTimeMillis());
					mTime.setText(format.format(date));
				}
			}
			// Status 6 sets the has_return text and shows the logistics area only when tracking
			// data came back; otherwise only the status text changes.
			if (status == 6) {
				/** 显示物流信息的控件 **/
				LinearLayout mLogistics = (LinearLayout) view
						.findViewById(R.id.ll_logistics);
				TextView mReceiver = (TextView) view
						.findViewById(R.id.tv_receive);
				TextView mPhone = (TextView) view.findViewById(R.id.tv_phone);
				TextView mAdress = (TextView) view
						.findViewById(R.id.tv_address);
				/** 点击查看物流跳转 **/
				RelativeLayout mMsg = (RelativeLayout) view
						.findViewById(R.id.rl_msg);
				mMsg.setOnClickListener(OrderDetailActivity.this);

				TextView mWrite = (TextView) view.findViewById(R.id.tv_write);
				TextView mTime = (TextView) view.findViewById(R.id.tv_time);

				/** 显示头布局 **/
				mStatus.setText(R.string.has_return);
				if (result != null) {
					Map<String, Object> map = (Map<String, Object>) result;
					Object obj = map.get("data");
					if (obj != null) {
						mLogistics.setVisibility(View.VISIBLE);
						mReceiver.setText(mOrder.getConsignee());
						mPhone.setText(mOrder.getPhone());
						mAdress.setText(getResources().getString(
								R.string.receiver_adress)
								+ mOrder.getProvince()
								+ mOrder.getCity()
								+ mOrder.getDistrict()
								+ mOrder.getAddress());
						List<Map<String, String>> list = (List<Map<String, String>>) obj;
						Map<String, String> listMap = list.get(list.size() - 1);
						mWrite.setText(listMap.get("context"));
						mTime.setText(listMap.get("time"));
					}
				}
			}
		}

	}
}
