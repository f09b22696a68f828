/*
 * Lets the user confirm an order built from cart items, pick a voucher, and submit either a cart
 * order or an immediate purchase. actionView stores the items and the mode in static fields that
 * initView reads, so it must run before the activity starts. initView groups the items by shop and
 * computes the total including postage. Submission goes through named actions, and results come
 * back as SubOrderEvent on the event bus, received only between onResume and onPause. A zero
 * payable amount leads to an order lookup whose result opens a dialog with a six-second countdown
 * that ends on the order list.
 */
package com.oblazo.xgll.good.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.log.L;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.good.controller.GetOrderListAction;
import com.oblazo.xgll.good.controller.PayNowAction;
import com.oblazo.xgll.good.controller.SubOrderAction;
import com.oblazo.xgll.good.model.entity.Cart;
import com.oblazo.xgll.good.model.entity.CartListEntity;
import com.oblazo.xgll.good.model.entity.Order;
import com.oblazo.xgll.home.model.entity.VoucherBean;
import com.oblazo.xgll.me.view.MyOrderActivity;
import com.oblazo.xgll.me.view.OneKeyActivity;
import com.oblazo.xgll.message.view.PushUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class SubOrderActivity extends BaseActivity implements View.OnClickListener{
	private static final int              SELECT_VOUCHER_REQUEST_CODE        =3322;
	
	/**
	 * Total computed once in initView; the same value is shown and sent with either submit action,
	 * and a later voucher choice does not change it.
	 */
	private  double 					  finalPrce;
	/**
	 * Static so that actionView can hand data to the new instance; each actionView call overwrites
	 * it, and it is read again at submit time and at event time.
	 */
	private  static List<Cart>  		  mCartList;
	public List<Order> 			          mOdList;
	private  static int     			  mFlag;

	private PullToRefreshListView         mListView;
	private SubOrderAdapter 		      mAdapter;
	private List<CartListEntity>		  mOrderList;
	
	private   TextView                    mFinalPrice;
	private   TextView                    mBtnOk;

	protected EventBus 	  			      mBus                                   =EventBus.getDefault();
	
	//使用代金券相关控件
	private   RelativeLayout              mRlVoucher;
	private   TextView                    mVoucherCount;
	private   TimeCount                   mTimeCount;
	private   Dialog                      mDialog;
	private   TextView                    mTvTimecount;
	/**
	 * Current voucher; its tuvId is sent as the selected voucher and passed back to
	 * VoucherActivity when the user picks again.
	 */
	private   VoucherBean                 mVoucherBean                      = new VoucherBean();
	
	public static void actionView(Activity context, List<Cart> cartList, int flag) {
		mCartList  = cartList;
		mFlag = flag;
		Intent intent = new Intent(context, SubOrderActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void initView() {
		setContentView(R.layout.ac_suborder);
		
		LinearLayout backLayout = (LinearLayout)findViewById(R.id.ll_back);
		backLayout.setOnClickListener(this);
		
		TextView title = (TextView)findViewById(R.id.tv_title);
		title.setText(R.string.sub_order);
		
		//代金券
		mRlVoucher = (RelativeLayout)findViewById(R.id.rl_usevoucher);
		mRlVoucher.setOnClickListener(this);
		
		mListView = (PullToRefreshListView)findViewById(R.id.lv_suborder);
		mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		mOrderList=getList(mCartList);
		mAdapter  = new SubOrderAdapter(this,mOrderList);
		mListView.setAdapter(mAdapter);
		mFinalPrice=(TextView)findViewById(R.id.tv_allcount);
		mBtnOk=(TextView)findViewById(R.id.btn_gopay);
		mBtnOk.setOnClickListener(this);
		
		mVoucherCount=(TextView)findViewById(R.id.tv_vouchercount);
		
		// getFinalPrice reads mOrderList, so this must follow the getList call above.
		this.finalPrce=PushUtils.formatNum(getFinalPrice(),2);
		this.mFinalPrice.setText(getString(R.string.all_with_postprice)+this.finalPrce);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mBus.register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mBus.unregister(this);
	}

	@Override
	protected void initAction() {
		// These keys must match the ones given to doAction in onClick and onEventMainThread.
		addAction("sub_order",  new SubOrderAction(this, mBus));
		addAction("pay_now", new PayNowAction(this, mBus));
		addAction("get_order_bysplitid", new GetOrderListAction(this,mBus));
	}

	@Override
	protected void removeActions() {
		removeAction("sub_order");
		removeAction("pay_now");
		removeAction("get_order_bysplitid");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_usevoucher:
				//选择代金券
				VoucherActivity.actionView(SubOrderActivity.this, mVoucherBean.getTuvId(), SELECT_VOUCHER_REQUEST_CODE, mOrderList, mAdapter.getAllCount());
				break;
			case R.id.ll_back:// 点击返回
				onBackPressed();
				break;
			case R.id.btn_gopay:
				// Only a voucher with tucType 2 is checked here. Type 0 requires a single shop
				// matching the voucher's business, and type 1 requires a single item matching its
				// goods. Both must also meet the voucher's minimum spend against the adapter
				// total.
				if(mVoucherBean.getTucType() == 2){
					if(mVoucherBean.getType() == 0){
						if(mOrderList.size() > 1 || mOrderList.get(0).getShopId() != mVoucherBean.getBusiId()){
							Toast.makeText(SubOrderActivity.this, R.string.your_selected_voucher_is_not_suitable, Toast.LENGTH_SHORT).show();
							return;
						}
					}else if(mVoucherBean.getType() == 1){
						if(mOrderList.size() > 1 || mOrderList.get(0).getCartList().size() > 1 || mOrderList.get(0).getCartList().get(0).getGoodsId() != mVoucherBean.getGoodsId()){
							Toast.makeText(SubOrderActivity.this, R.string.your_selected_voucher_is_not_suitable, Toast.LENGTH_SHORT).show();
							return;
						}
					}
					if(mAdapter.getAllCount() < mVoucherBean.getExpenseMoney()){
						Toast.makeText(SubOrderActivity.this, R.string.your_selected_voucher_is_not_suitable, Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// Joins all cart ids with commas, e.g. ids 11, 12 and 15 give "11,12,15".
				String cartId= "";
				for (int i = 0; i < mCartList.size(); i++) {
					if (i==0) {
						cartId = mCartList.get(i).getCartId()+"";
					}else {
						cartId += ","+mCartList.get(i).getCartId();
					}
				}
				// 0: order from the shopping cart, otherwise pay right away
				if(mFlag == 0){
					 doAction("sub_order",cartId,this.finalPrce,mVoucherBean.getTuvId());
				}else{
					// An immediate purchase uses only the first cart entry.
					Cart cart =mCartList.get(0);
					doAction("pay_now" ,mVoucherBean.getTuvId(), this.finalPrce,cart.getCartId(),cart.getTgsId(),cart.getPackageId(),cart.getGoodsAmount());
				}
				break;
		}
	}
	
	/**
	 * 从list封装到新的CartListEntity类中返回
	 * @param carts
	 */
	private List<CartListEntity> getList(List<Cart> carts){
		// Merges only consecutive carts with the same business id, so businesses A, A, B, A give
		// three groups: A with two items, then B, then A again. A null input returns null.
		if(carts!=null){
			List<CartListEntity> list=new ArrayList<CartListEntity>();
			int shopId = -1;
			List<Cart> oldcarts = null;
			for (int i = 0; i < carts.size(); i++) {
				if (shopId==carts.get(i).getBusiId()) {
					// oldcarts is the list of the latest group, so appending here extends that
					// group's entity.
					oldcarts.add(carts.get(i));
				}else {
					shopId = carts.get(i).getBusiId();
					CartListEntity listEntidy =new CartListEntity();
					listEntidy.setShopId(carts.get(i).getBusiId());
					listEntidy.setShopName(carts.get(i).getBusiName());
					List<Cart> shopCarts = new ArrayList<Cart>();
					shopCarts.add(carts.get(i));
					listEntidy.setCartList(shopCarts);
					oldcarts = shopCarts;
					list.add(listEntidy);
				}
				
			}
			return list;
		} else{
			return null;
		}
	}
	
	/**
	 * 获取最终价格
	 */
	private double getFinalPrice(){
		double finalPrice=0;
		for (int i = 0; i < mOrderList.size(); i++) {
			CartListEntity cartListEntity=mOrderList.get(i);
			// Postage and goods total are added per shop group; e.g. goods 27 with postage 10 in
			// one group and goods 40 with no postage in another give 77.
			finalPrice+=getPostPrice(cartListEntity)+getAllCount(cartListEntity);
		}
		return  finalPrice;
	}
	
	/**
	 * @param cartListEntity
	 * 获取邮费
	 */
	private double getPostPrice(CartListEntity cartListEntity){
		double postPrice=0;
		double allPrice=getAllCount(cartListEntity);
		for (int i = 0; i < cartListEntity.getCartList().size(); i++) {
			Cart cart=cartListEntity.getCartList().get(i);
			// Postage is the largest applicable per-cart charge in the group, not a sum. A cart
			// counts only when it is not free-post and, if it has a positive free-post threshold,
			// only while that threshold exceeds the group total. E.g. with a group total of 80, a
			// cart with postage 10 and threshold 100 counts, while a cart with postage 6 and
			// threshold 50 does not, giving 10.
			if(cart.getIsFreepost()==0){
			double nopostPrice=cart.getNopostPrice();
				if (nopostPrice>0) {
					if(nopostPrice>allPrice){
						if(postPrice<cart.getPostPrice()){
							postPrice=cart.getPostPrice();
						}
					}
				} else {
					if(postPrice<cart.getPostPrice()){
						postPrice=cart.getPostPrice();
					}
				}
			}
		}
		return postPrice;
	}
	
	/**
	 * 实际计算价格
	 * @param cartListEntity
	 */
	private double getAllCount(CartListEntity cartListEntity){
		double allPrice = 0;
		for (int i = 0; i < cartListEntity.getCartList().size(); i++) {
			Cart cart=cartListEntity.getCartList().get(i);
			// Each item adds (discount price + pack price) × amount, e.g. (12.5 + 1) × 2 = 27.
			allPrice+=(cart.getDiscountPrice()+cart.getPackPrice())*cart.getGoodsAmount();
		}
		return allPrice;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
			case SELECT_VOUCHER_REQUEST_CODE:
				//更改代金券信息
				if(resultCode == RESULT_OK){
					// A confirmed choice replaces the whole voucher object from the result extra
					// and shows its price after a fullwidth yen sign.
					mVoucherBean = (VoucherBean)data.getSerializableExtra("VoucherBean");
					mVoucherCount.setText("\uffe5" + mVoucherBean.getPrice());
				}else{
					// Any other result clears the id and the type, so submit skips the voucher
					// checks and sends id 0.
					mVoucherBean.setTuvId(0);
					mVoucherCount.setText("\uffe50.00");
					mVoucherBean.setTucType(0);
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}
	
	/**
	 * 接收生单事件
	 * @param event
	 */
	public void onEventMainThread(SubOrderEvent event){
		switch (event.state) {
		case SubOrderEvent.SubOk:
			// Logs one analytics event per cart item, with its goods id and name.
			for (int i = 0; i <mCartList.size(); i++) {
				String goodsId=mCartList.get(i).getGoodsId()+"";
				String goodsName = mCartList.get(i).getGoodsName()+"";
				Map<String ,String> modelMap=new HashMap<String, String>();
				modelMap.put("goodsId", goodsId+"");
				modelMap.put("goodsName", goodsName);
				MobclickAgent.onEvent(this, "good_buy_count",modelMap);
			}
			// A positive payable amount goes to payment and closes this screen; otherwise the
			// orders for the split id are requested through the get_order_bysplitid action.
			if (event.mPayPrice>0){
				PayOrderActivity.actionView(this,event.mSplitId,event.mPayPrice,mCartList.get(0).getGoodsName(),mCartList.get(0).getGoodsName());
				Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
				this.finish();
			}else {
				doAction("get_order_bysplitid", event.mSplitId);
			}
			
			break;
		case SubOrderEvent.SubFail:
			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			break;
		case SubOrderEvent.OrderList:
			mOdList=event.mOrderList;
			// The dialog must exist before the timer starts, because onTick writes to the
			// countdown text view that the dialog inflates.
			showNewDialog();
			// Six seconds with one-second ticks; when it runs out, onFinish opens the order list.
			mTimeCount = new TimeCount(6000, 1000);
			mTimeCount.start();
			break;
		case SubOrderEvent.OrderListFail:
			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	
    /**
     * Countdown behind the post-order dialog: each tick updates the remaining seconds, and
     * finishing closes the dialog, opens the order list and ends this activity.
     */
    class TimeCount extends CountDownTimer{

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if(mDialog != null)
				mDialog.cancel();
			MyOrderActivity.actionView(SubOrderActivity.this,1);
			SubOrderActivity.this.finish();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows the whole seconds left minus one, e.g. 4500 ms left displays 3.
			mTvTimecount.setText((millisUntilFinished/1000) - 1 +"");
		}
    	
    }
    
	public View.OnClickListener payOkListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_onekey:
				// Cancelling first stops onFinish from opening the order list after this screen
				// has already moved on.
				mTimeCount.cancel();
				if(mDialog != null)
					mDialog.dismiss();
				L.i("长度---------------------"+mOrderList.size());
				// Checks the grouped cart list, then hands the fetched orders in mOdList to the
				// one-key screen.
				if(mOrderList != null &&mOrderList.size()>0){
					OneKeyActivity.actionView(SubOrderActivity.this,mOdList);
					SubOrderActivity.this.finish();
				}
				break;
			case R.id.btn_myorder:
				mTimeCount.cancel();
				if(mDialog != null)
					mDialog.dismiss();
				MyOrderActivity.actionView(SubOrderActivity.this,1);
				SubOrderActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};
	
	private void showNewDialog(){

		View parent = LayoutInflater.from(this).inflate(R.layout.di_payok, null);
		mTvTimecount =(TextView) parent.findViewById(R.id.tv_timecount);
		View btnSure=parent.findViewById(R.id.btn_onekey);
		btnSure.setOnClickListener(payOkListener);
		View btnCancel=parent.findViewById(R.id.btn_myorder);
		btnCancel.setOnClickListener(payOkListener);
		mDialog = new Dialog(this, R.style.dialog);
		// Neither the back key nor an outside tap closes the dialog, so it ends only through its
		// two buttons or the countdown.
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setContentView(parent);
		mDialog.show();
	}
	
}
