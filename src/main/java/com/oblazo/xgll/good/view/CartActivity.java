/*
 * Shows the shopping cart grouped by shop and lets the user select items, delete them or go on to
 * order submission. On each resume it registers on the event bus and runs the get_cart action.
 * onEventMainThread handles the resulting CartEvent: it groups the flat cart list into per-shop
 * entries for CartAdapter, or it switches the empty view to an error or empty-cart panel. Quantity
 * changes and deletions also arrive as events and trigger a fresh get_cart. The adapter reports
 * selection changes through OnSelectChangeListener, and the activity then refreshes the select-all
 * icon and recomputes the total of checked items. One bottom button either pays or deletes,
 * depending on the edit mode that the header button toggles.
 */
package com.oblazo.xgll.good.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.log.L;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.good.controller.ChangeCartNumAction;
import com.oblazo.xgll.good.controller.DeleteCartAction;
import com.oblazo.xgll.good.controller.GetCartAction;
import com.oblazo.xgll.good.model.entity.Cart;
import com.oblazo.xgll.good.model.entity.CartListEntity;
import com.oblazo.xgll.message.view.PushUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 * 
 */
@SuppressLint({"ResourceAsColor","InflateParams"})
public class CartActivity extends BaseActivity implements View.OnClickListener,
		CartAdapter.OnSelectChangeListener {

	private PullToRefreshListView mListView;
	private CartAdapter mAdapter;
	protected EventBus mBus = EventBus.getDefault();
	// When true, the bottom button deletes checked items instead of paying, and the total is
	// hidden.
	private boolean isEdit = false;
	private Button mBtnPay; // 支付/删除
	private RelativeLayout mEditBtn; // 编辑
	private TextView mEditTv; // 编辑
	private TextView mAllCount; // 总计
	// Mirrors the select-all icon; both taps on the select-all row and the adapter's callbacks set
	// it.
	private boolean isCheckAll = false; // 是否全选
	private ImageView ivSelectAll;

	private LinearLayout mLlNoresult;
	private RelativeLayout mRlBottom;
	private LinearLayout mLlLoading;
	private TextView mTvTip;
	private ProgressBar mPbNoresult;
	private Button mBtTip; // 重试
	private ImageView mIcon;
	private View mLoadingView;

	private Button mOperate;

	/**
	 * 入口
	 * 
	 * @param context
	 */
	public static void actionView(Activity context) {
		Intent intent = new Intent(context, CartActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.ac_cart);
		((LinearLayout) findViewById(R.id.ll_back)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.cart);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_cart);
		// Manual refresh only, so pulling the list does not reload it; reloads happen through
		// get_cart actions.
		mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		mEditBtn = (RelativeLayout) findViewById(R.id.rl_btn);
		// The edit button stays hidden until cart data arrives.
		mEditBtn.setVisibility(View.GONE);
		mEditBtn.setOnClickListener(this);
		mEditTv = (TextView) findViewById(R.id.textview);
		mEditTv.setText(R.string.edit);
		ivSelectAll = (ImageView) findViewById(R.id.iv_selectall);
		((LinearLayout) findViewById(R.id.ll_selectall))
				.setOnClickListener(this);
		mAllCount = (TextView) findViewById(R.id.tv_allcount);
		mBtnPay = (Button) findViewById(R.id.btn_gopay);
		mBtnPay.setOnClickListener(this);
		mAdapter = new CartAdapter(this, this);
		mListView.getRefreshableView().setAdapter(mAdapter);
		mRlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);

		// 初始化加载页面
		mLoadingView = LayoutInflater.from(this)
				.inflate(R.layout.progress_layout, null);
		mOperate = (Button) mLoadingView.findViewById(R.id.bt_operate);
		mOperate.setText(R.string.home_create_card);
		mOperate.setOnClickListener(this);
		mIcon = (ImageView) mLoadingView.findViewById(R.id.iv_icon);
		mTvTip = (TextView) mLoadingView.findViewById(R.id.tv_tip);
		mPbNoresult = (ProgressBar) mLoadingView.findViewById(R.id.pb_noresult);
		mBtTip = (Button) mLoadingView.findViewById(R.id.btn_retry);
		mBtTip.setOnClickListener(this);

		mLlLoading = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
		mLlNoresult = (LinearLayout) mLoadingView.findViewById(R.id.ll_noresult);
		mLlLoading.setVisibility(View.VISIBLE);
		mListView.setEmptyView(mLoadingView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause means cart events are handled only while
		// the screen is in the foreground, and the cart is fetched again on every return.
		mBus.register(this);
		doAction("get_cart");
	}

	@Override
	protected void onPause() {
		super.onPause();
		mBus.unregister(this);
	}

	@Override
	protected void initAction() {
		addAction("get_cart", new GetCartAction(this, mBus));
		addAction("modify_cartnum", new ChangeCartNumAction(this, mBus));
		addAction("delete_fromcart", new DeleteCartAction(this, mBus));
	}

	@Override
	protected void removeActions() {
		removeAction("get_cart");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_selectall:
			// Each tap flips the flag, swaps the icon and pushes the new state to the adapter.
			if (isCheckAll) {
				isCheckAll = false;
				ivSelectAll.setImageResource(R.drawable.personal_detail_unchecked);
				mAdapter.setAllChecked(isCheckAll);
			} else {
				isCheckAll = true;
				ivSelectAll.setImageResource(R.drawable.personal_detail_checked);
				mAdapter.setAllChecked(isCheckAll);
			}
			break;
		case R.id.btn_gopay:
			// In edit mode this button deletes the checked items; otherwise it collects them for
			// payment.
			if (isEdit) {
				deleteChecked();
			} else {
				payOrder();
			}
			break;
		case R.id.ll_back:
			finish();
			break;
		case R.id.rl_btn:
			// Leaving edit mode restores the pay look and the total. Entering it turns the button
			// into a red delete button. Either way, the adapter is told to switch its row state.
			if (isEdit) {
				mEditTv.setText(R.string.edit);
				mAllCount.setVisibility(View.VISIBLE);
				mBtnPay.setBackgroundResource(R.drawable.send_card_selector);
				mBtnPay.setText(R.string.pay);
				mBtnPay.setTextColor(Color.WHITE);
				isEdit = false;
				mAdapter.changeState(isEdit);
			} else {
				mEditTv.setText(R.string.finish);
				mAllCount.setVisibility(View.GONE);
				mBtnPay.setBackgroundResource(R.drawable.red_frame_bg);
				mBtnPay.setText(getResources().getString(R.string.delete));
				mBtnPay.setTextColor(Color.RED);
				isEdit = true;
				mAdapter.changeState(isEdit);
			}
			break;
		case R.id.btn_retry:
			// Without a network only a toast appears; otherwise the panel shows progress and the
			// cart is requested again.
			if (!ContextUtil.isNetHaving(this)) {
				Toast.makeText(this, R.string.net_not_connect, Toast.LENGTH_SHORT).show();
			} else {
				mPbNoresult.setVisibility(View.VISIBLE);
				mBtTip.setText(R.string.is_progressing);
				this.doAction("get_cart");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 事件处理
	 * 
	 * @param event
	 */
	public void onEventMainThread(CartEvent event) {
		switch (event.state) {
		case CartEvent.CartDataOk:
			// The grouped list goes to the adapter, and the edit button and bottom bar appear only
			// once data has arrived.
			List<CartListEntity> list = getList(event.mCart);
			mEditBtn.setVisibility(View.VISIBLE);
			mAdapter.addData(list);
			mRlBottom.setVisibility(View.VISIBLE);
			break;
		case CartEvent.NetError:
			mEditBtn.setVisibility(View.GONE);
			// Clearing the adapter brings back the empty view, which is switched here to the
			// no-network message with a retry button.
			mAdapter.clearData();

			mLlLoading.setVisibility(View.GONE);
			mLlNoresult.setVisibility(View.VISIBLE);

			mBtTip.setVisibility(View.VISIBLE);
			mPbNoresult.setVisibility(View.GONE);
			mBtTip.setText(R.string.try_again);
			mTvTip.setText(R.string.no_net);
			mRlBottom.setVisibility(View.INVISIBLE);
			break;

		case CartEvent.DataNull:
			mEditBtn.setVisibility(View.GONE);
			// Uses the same panel as a network error, but with the empty-cart text and icon and
			// without the retry or operate buttons.
			mAdapter.clearData();

			mLlLoading.setVisibility(View.GONE);
			mLlNoresult.setVisibility(View.VISIBLE);

			mPbNoresult.setVisibility(View.GONE);
			mBtTip.setVisibility(View.GONE);
			mTvTip.setText(R.string.cart_null);
			mIcon.setImageResource(R.drawable.no_order);
			mOperate.setVisibility(View.GONE);
			mRlBottom.setVisibility(View.INVISIBLE);
			break;

		case CartEvent.NumOk:
			// After a quantity change, whether it succeeded or failed, and after a deletion, the
			// whole cart is reloaded so that rows and totals match the server.
			this.doAction("get_cart");
			break;
		case CartEvent.NumFail:
			this.doAction("get_cart");
			break;
		case CartEvent.DeleteOk:
			L.i("-------------------------删除成功");
			this.doAction("get_cart");
			break;

		default:
			break;
		}
	}

	/**
	 * 解析数据
	 * 
	 * @param cart
	 * @return
	 */
	private List<CartListEntity> getList(List<Cart> cart) {
		// Groups consecutive items with the same shop id into one CartListEntity, named after the
		// first item of each run. For shop ids 5, 5, 7, 5 this gives three entries: shop 5 with
		// two items, shop 7 with one, and shop 5 again with one, because only adjacent items are
		// merged. A null list gives null.
		if (cart != null) {
			List<CartListEntity> list = new ArrayList<CartListEntity>();
			// -1 stands for "no current shop" before the first item is read.
			int shopId = -1;
			CartListEntity listEntidy;
			List<Cart> shopCarts = null;
			for (int i = 0; i < cart.size(); i++) {

				if (shopId == cart.get(i).getBusiId()) {// 相同获取里面的值
					shopCarts.add(cart.get(i));
				} else {// 不同则创建新的
					shopId = cart.get(i).getBusiId();
					listEntidy = new CartListEntity();
					listEntidy.setShopId(cart.get(i).getBusiId());
					listEntidy.setShopName(cart.get(i).getBusiName());
					shopCarts = new ArrayList<Cart>();
					shopCarts.add(cart.get(i));
					// The entity holds this same list object, so later items added to shopCarts
					// appear in it.
					listEntidy.setCartList(shopCarts);
					list.add(listEntidy);
				}
			}
			return list;
		} else {
			return null;
		}
	}

	@Override
	public void onAllChecked() {
		// Called by the adapter; keeps the select-all icon in step and shows the total of the
		// checked items.
		isCheckAll = true;
		ivSelectAll.setImageResource(R.drawable.personal_detail_checked);
		mAllCount.setText(getResources().getString(R.string.all_pay_count)
				+ PushUtils.formatNum(String.valueOf(getAllMoney()), 2));
	}

	@Override
	public void onUnChecked() {
		isCheckAll = false;
		ivSelectAll.setImageResource(R.drawable.personal_detail_unchecked);
		mAllCount.setText(getResources().getString(R.string.all_pay_count)
				+ PushUtils.formatNum(String.valueOf(getAllMoney()), 2));
	}

	@Override
	public void onMoneyChange() {
		mAllCount.setText(getResources().getString(R.string.all_pay_count)
				+ PushUtils.formatNum(String.valueOf(getAllMoney()), 2));
	}

	/**
	 * 删除选中
	 */
	private void deleteChecked() {
		// Builds a comma-separated id string from checked items across all shops. For example, ids
		// 3 and 8 give "3,8,", which becomes "3,8" once the trailing comma is cut. If nothing is
		// checked, no action runs.
		String idStr = "";
		List<CartListEntity> mData = mAdapter.getData();
		for (int i = 0; i < mData.size(); i++) {
			List<Cart> cartList = mData.get(i).getCartList();
			for (int j = 0; j < cartList.size(); j++) {
				Cart cart = cartList.get(j);
				if (cart.isCheck()) {
					idStr += cart.getCartId() + ",";
				}
			}
		}
		if (!idStr.equals("")) {
			String substring = idStr.substring(0, idStr.length() - 1);
			L.i("删除的id------" + substring);
			if (!idStr.equals("")) {
				this.doAction("delete_fromcart", substring);
			}
		}

	}

	/**
	 * 计算选中商品的总价
	 * 
	 * @return
	 */
	private double getAllMoney() {
		// Sums (discount price + pack price) × quantity over checked items only; for example, 10.5
		// + 1.0 at quantity 2 adds 23.0. Callers pass the result to PushUtils.formatNum with 2
		// before display.
		double allMoney = 0;
		List<CartListEntity> mData = mAdapter.getData();
		for (int i = 0; i < mData.size(); i++) {
			CartListEntity cle = mData.get(i);
			for (int j = 0; j < cle.getCartList().size(); j++) {
				Cart ct = cle.getCartList().get(j);
				if (mData.get(i).getCartList().get(j).isCheck()) {
					allMoney += (ct.getDiscountPrice() 
							+ ct.getPackPrice()) * ct.getGoodsAmount();
				}
			}
		}
		return allMoney;
	}

	/**
	 * 跳转到提交支付页面
	 * 
	 */
	private void payOrder() {
		// Collects checked items from every shop into one flat list. If there is at least one, the
		// order screen opens with that list and 0, and this activity finishes; otherwise a toast
		// asks the user to choose goods.
		List<Cart> cartList = new ArrayList<Cart>();
		List<CartListEntity> mData = mAdapter.getData();
		for (int i = 0; i < mData.size(); i++) {
			for (int j = 0; j < mData.get(i).getCartList().size(); j++) {
				if (mData.get(i).getCartList().get(j).isCheck()) {
					cartList.add(mData.get(i).getCartList().get(j));
				}
			}
		}
		if (cartList.size() > 0) {
			SubOrderActivity.actionView(this, cartList, 0);
			finish();
		} else {
			Toast.makeText(this,
					getResources().getString(R.string.please_choose_your_goods),
					Toast.LENGTH_SHORT).show();
		}
	}
}
