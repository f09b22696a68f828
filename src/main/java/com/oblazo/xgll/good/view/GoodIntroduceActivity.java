package com.oblazo.xgll.good.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.oblazo.kernel.log.L;
import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.kernel.util.Timer;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.account.view.LoginActivity;
import com.oblazo.xgll.common.XGLLApp;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.utils.DisplayUtil;
import com.oblazo.xgll.common.widget.BottomDialog;
import com.oblazo.xgll.common.widget.CustomGridView;
import com.oblazo.xgll.common.widget.FlowLayout;
import com.oblazo.xgll.common.widget.MyViewPager;
import com.oblazo.xgll.good.controller.AddCartAction;
import com.oblazo.xgll.good.controller.CollectGoodAction;
import com.oblazo.xgll.good.controller.GetGoodInfoAction;
import com.oblazo.xgll.good.controller.GetLikeGoodAction;
import com.oblazo.xgll.good.controller.GoodIsCollectAction;
import com.oblazo.xgll.good.model.entity.Cart;
import com.oblazo.xgll.good.model.entity.Good;
import com.oblazo.xgll.good.model.entity.GoodPackage;
import com.oblazo.xgll.good.model.entity.Tgs;
import com.oblazo.xgll.message.view.PushUtils;
import com.oblazo.xgll.recomm.adapter.RecommendAdsAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情
 */
public class GoodIntroduceActivity extends BaseActivity implements View.OnClickListener {
	protected EventBus mBus = EventBus.getDefault();

	private MyViewPager mPager;
	private LinearLayout mPagerIndictor;
	private RelativeLayout mPagerRelativeLayout;
	private RecommendAdsAdapter mPicAdapter;
	private CustomGridView mLikeGoods;
	private LikeGoodAdapter mGoodAdapter;
	private TextView btnAddCar;
	private TextView btnPayNow;
	private RelativeLayout rlGoodDetail,rlShop,rlChooseColor,rlPackage,rlComment,rlInstruction;
	private RelativeLayout rlOK;//选择规格弹窗中的按钮，加入购物车或立即购买

	private TextView mGoodName, mNowPrice, mOldPrice, mDateLimit, mCity,
			mPostStyle, mMonthSale, mDistance, mGoodTgs,mCommentNum,mGoodScore;
	private TextView mAdd,mMinus,mBuyNum;
	private RatingBar mRatingBar;
	private TextView mTitle,mShopName;
	private ImageView mToLeft, mToRight,mCartImageView,mShopLogo,mCloseDialog;
	private TextView shopType,mPackageName;
	private ScrollView mSv;
	private LinearLayout mBuy;
	private RelativeLayout mPraise;
	private TextView mPraiseCount, mWant;
	private ImageView[] points,pointsIvs;//用于记录图片viewpager中当前位置point点
	private FlowLayout mFl;//相关标签流式布局
	private BottomDialog mDialog;//选择规格弹窗


	private int h;

	private int currentIndex;// 当前图片的索引号
	private int currPicIndex = 0;
	private int btnFlag = 1;//用于标记从哪个按钮进入规格选择弹窗，1：btn加入购物车，2：btn立即购买
	private int mPackageId,mTgsId = 0;//包装id和规格id
	private int buynum = 1;
	private int mMaxNum = 0;
	private String mTgsName="";
	private double mPackagePrice;//包装价
	private int mGoodId;// 商品的id，打开本页时从 Intent 读一次
	
	private List<Tgs> mTgsList = new ArrayList<Tgs>();
	
	private int screenWidth;//屏幕宽度
	
	private Good mGood = null;

	/**
	 * The id goes into the Intent; each page reads it once in initView and keeps its own.
	 */
	public static void actionView(Activity context,int goodId) {
		Intent intent = new Intent(context, GoodIntroduceActivity.class);
		intent.putExtra("goodId", goodId);
		context.startActivity(intent);
	}

    @Override
	protected void initView() {
    	screenWidth = DisplayUtil.getScreenWidth(this);
    	mGoodId = getIntent().getIntExtra("goodId", 0);
 		// Once more than two activities are on the shared stack, the one at index 1 is finished.
 		// Index 0 stays, and the finished one leaves the stack in its own onDestroy.
 		XGLLConfig.mStack.add(this);
		if (XGLLConfig.mStack.size() > 2) {
			XGLLConfig.mStack.get(1).finish();
		}
        setContentView(R.layout.ac_goodintroduce);
        mTitle = (TextView)findViewById(R.id.tv_title);
        mCartImageView = (ImageView)findViewById(R.id.iv_searchimg);
        mCartImageView.setVisibility(View.VISIBLE);
        mCartImageView.setImageResource(R.drawable.ic_cart);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.rl_btn).setOnClickListener(this);//购物车按钮
        mSv = (ScrollView)findViewById(R.id.sv_goodinfo);
        mPagerRelativeLayout = (RelativeLayout) findViewById(R.id.pager_rl);// 图片轮播的父容器
        mPagerIndictor = (LinearLayout) findViewById(R.id.pager_indictor);
        mPager = (MyViewPager) findViewById(R.id.pager_goodpic);
        // The picture pager's height is 80% of the screen width, e.g. 864 px on a 1080 px screen.
        DisplayUtil.setViewSize(1, mPagerRelativeLayout, 1, (int)(0.8*screenWidth));//设置图片轮播的容器尺寸
        rlGoodDetail = (RelativeLayout)findViewById(R.id.rl_goodname);
        rlGoodDetail.setOnClickListener(this);
        mGoodName = (TextView)findViewById(R.id.tv_goodname);
        mNowPrice = (TextView)findViewById(R.id.tv_nowprice);
        mOldPrice = (TextView)findViewById(R.id.tv_oldprice);
        mDateLimit = (TextView)findViewById(R.id.tv_datelimit);
        mCity = (TextView)findViewById(R.id.tv_city);
        findViewById(R.id.ll_location).setOnClickListener(this);
        mPostStyle = (TextView)findViewById(R.id.tv_post);
        mMonthSale = (TextView)findViewById(R.id.tv_monthsale);
        mDistance = (TextView)findViewById(R.id.tv_distance);
        rlChooseColor = (RelativeLayout)findViewById(R.id.rl_choosecolor);
        rlChooseColor.setOnClickListener(this);
        mGoodTgs = (TextView)findViewById(R.id.tv_kindname);
        rlPackage = (RelativeLayout)findViewById(R.id.rl_choosepackage);
        rlPackage.setOnClickListener(this);
        mPackageName = (TextView)findViewById(R.id.tv_package);
        rlShop = (RelativeLayout)findViewById(R.id.rl_shop);
        rlShop.setOnClickListener(this);
        mShopName = (TextView)findViewById(R.id.tv_shopname);
        mShopLogo = (ImageView)findViewById(R.id.iv_shop);
        // The logo is a square of 15% of the screen width, e.g. 162 px on a 1080 px screen.
        DisplayUtil.setViewSize(2, mShopLogo, (int)(screenWidth*0.15), (int)(screenWidth*0.15));
        shopType = (TextView)findViewById(R.id.tv_shoptype);
        
        rlInstruction = (RelativeLayout)findViewById(R.id.rl_instruction);
        rlInstruction.setOnClickListener(this);
        rlComment = (RelativeLayout)findViewById(R.id.rl_goodcomment);
        rlComment.setOnClickListener(this);
        
        mRatingBar = (RatingBar)findViewById(R.id.rb_goodscore);
        mCommentNum = (TextView)findViewById(R.id.tv_commentnum);
        mGoodScore = (TextView)findViewById(R.id.tv_goodscore);
        mLikeGoods = (CustomGridView)findViewById(R.id.gv_likegood);
        mBuy = (LinearLayout)findViewById(R.id.ll_buy);
        mPraise = (RelativeLayout) findViewById(R.id.rl_praise);
        mPraiseCount = (TextView) findViewById(R.id.tv_count);
        mWant = (TextView) findViewById(R.id.tv_want);
        mWant.setOnClickListener(this);
        btnAddCar = (TextView)findViewById(R.id.btn_addcar);
        btnAddCar.setOnClickListener(this);
        btnPayNow = (TextView)findViewById(R.id.btn_paynow);
        btnPayNow.setOnClickListener(this);
        mPicAdapter = new RecommendAdsAdapter(this);
        mPager.setAdapter(mPicAdapter);
        mGoodAdapter = new LikeGoodAdapter(this);
        mLikeGoods.setAdapter(mGoodAdapter);
        // 设置ViewPager对象滑动监听
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setCurDot(position);
            }
            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		// Bus events reach onEventMainThread only between onResume and onPause.
		mBus.register(this);
		// Re-applies the collected state when returning to this screen after mGood has loaded.
		if (mGood != null && mGood.getCollection() == 1) {
			mWant.setEnabled(false);
			mWant.setText(R.string.collected);
		}
	}
	
	/**
	 * Runs when the spec dialog is cancelled. With mTgsId back at 0, the next setTgs preselects
	 * the first spec and resets buynum to 1.
	 */
	private void clearTgsList(){
		mTgsId = 0;
		buynum = 0;
		for (Tgs mTgs : mTgsList) {
			mTgs.setChecked(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mBus.unregister(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		L.i("XGLLConfig.mStack.size()=========="+XGLLConfig.mStack.size());
		XGLLConfig.mStack.remove(this);
	}
    
	/**
	 * 将商品详情模型的数据初始化到界面
	 */
	@SuppressWarnings("deprecation")
	private void initData() {
		// The good is unavailable if it is out of stock, offline, or its audit status is anything
		// but 2. Its buy bar is then replaced by the collect count, and the collected state is
		// only requested for a logged-in user.
		if (mGood.getGoodsNum() == 0 || mGood.getIsOnline() == 0
				|| mGood.getAuditStatus() != 2) {//1：商品已售完；2：商品已下架；3：商品未审核通过
			addAction("good_is_collect", new GoodIsCollectAction(this, mBus));
			if (Account.Instance(this).isLogin()) {
				doAction("good_is_collect",mGoodId);
			}
			mBuy.setVisibility(View.GONE);
			mPraise.setVisibility(View.VISIBLE);
			mPraiseCount.setText("+ " + mGood.getCollNum());
			// 规格选择不可点击
			rlChooseColor.setEnabled(false);
		}
		XGLLApp.Instance().startLocation(new XGLLApp.LocListener() {
			
			@Override
			public void onReviceLoaction(BDLocation location) {
				// getDistance returns whole meters; the shown bound is the next whole kilometer above,
				// e.g. 2500 m shows as "< 3" kilometers.
				mDistance.setText("< "+(getDistance(location.getLongitude(), location.getLatitude(), mGood.getLongitude(), mGood.getLatitude())/1000+1)+getString(R.string.kilometer));
			}
		});
		// Pictures arrive as one comma-separated string. The pager pages and indicator dots are
		// both built from that split, so their counts match.
		mPicAdapter.addData(strToAry(mGood.getPictures()));
		pointsIvs = new ImageView[strToAry(mGood.getPictures()).length];
		for (int i = 0; i < strToAry(mGood.getPictures()).length; i++) {
			ImageView p = new ImageView(this);
			LinearLayout.LayoutParams pParams = new LinearLayout.LayoutParams(15, 15);
			p.setPadding(2, 0, 2, 0);
			p.setImageDrawable(getResources().getDrawable(R.drawable.recomm_ads_indict));
			p.setLayoutParams(pParams);
			pointsIvs[i] = p;
		}
		points = new ImageView[strToAry(mGood.getPictures()).length];//轮播图下的小圆点
		for (int i = 0; i < strToAry(mGood.getPictures()).length; i++) {
			mPagerIndictor.addView(pointsIvs[i], i);
			points[i] = (ImageView) mPagerIndictor.getChildAt(i);
			points[i].setEnabled(true);
			points[i].setOnClickListener(this);
			points[i].setTag(i);
		}
		currentIndex = 0;
		// A disabled dot marks the current page. The first picture starts as current.
		points[currentIndex].setEnabled(false);
		mTitle.setText(mGood.getGoodsName());
		mGoodName.setText(mGood.getGoodsName());
		mNowPrice.setText("\uffe5" + PushUtils.formatNum(mGood.getDiscountPrice()+"", 2));
		mOldPrice.setText(PushUtils.formatNum(mGood.getRetailPrice()+"", 2)+ "");
		mOldPrice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);//设置中划线效果
		// Begin and end times must be numeric strings, or Long.valueOf throws.
		mDateLimit.setText(Timer.number2Str(Timer.format2Time8(Long.valueOf(mGood.getBeginTime()))) + getResources().getString(R.string.to)
				+ Timer.number2Str(Timer.format2Time8(Long.valueOf(mGood.getEndTime()))));
		mCity.setText(mGood.getProvinceName() + mGood.getCityName());
		// Only 0 (postage charged) and 1 (free postage) change the text. Any other value leaves it
		// unchanged.
		if (mGood.getIsFreepost() == 0) {
			mPostStyle.setText(getResources().getString(
					R.string.post_price) + mGood.getPostPrice());
		} else if (mGood.getIsFreepost() == 1) {
			mPostStyle.setText(getResources().getString(
					R.string.post_free));
		}
		mMonthSale.setText(getString(R.string.month_sale)+" "+mGood.getSaleNum());
		mShopName.setText(mGood.getBusiName());
		if(TextUtils.isEmpty(mGood.getLogo())){
			mShopLogo.setVisibility(View.GONE);
		}else{
			ImageLoad.disPlay(XGLLConfig.FILE_ROOT+mGood.getLogo(), mShopLogo, R.drawable.ic_spot);
			mShopLogo.setVisibility(View.VISIBLE);
		}
		if(mGood.getBusiLevel()==1){
			shopType.setText(R.string.authentication_shop);
		}else{
			shopType.setText(R.string.commom_shop);
		}
		// The score is halved for the bar, e.g. 8 shows as 4 stars, while the text appends ".0" to
		// the raw score.
		float averageScore = mGood.getScoreAvg() / 2.0f;
		mRatingBar.setRating(averageScore);
		mCommentNum.setText("("+mGood.getDiscNum()+")");
		mGoodScore.setText(mGood.getScoreAvg()+".0");
		mTgsList = mGood.getStandard();
		// Specs with no stock are dropped. i-- makes the loop recheck the element that shifted
		// into the removed slot.
		for (int i = 0; i < mTgsList.size(); i++) {
			if (mTgsList.get(i).getNumber() == 0) {
				mTgsList.remove(i);
				i--;
			}
		}
		// The first package is the default until one is picked in ChoosePackageActivity. An empty
		// package list throws here.
		mPackageName.setText(((GoodPackage) mGood.getPackages().get(0)).getPackageName());
		mPackageId = ((GoodPackage) mGood.getPackages().get(0)).getPackageId();
		mPackagePrice = ((GoodPackage) mGood.getPackages().get(0)).getPrice();
		Map<String, String> modelMap = new HashMap<String, String>();
		modelMap.put("goodsId", mGood.getGoodsId()+"");
		modelMap.put("goodsName", mGood.getGoodsName());
		MobclickAgent.onEvent(this, "good_onview", modelMap);
		// Liked goods are requested only after the main data is shown.
		doAction("get_likegood", mGood.getGoodsId());
	}
	
	/**
	 * Rebuilds all spec chips from mTgsList. Each chip's tag holds its index, which the click
	 * handler passes to refreshTgs.
	 */
	private void setTgs() {
		mFl.removeAllViews();
		for (int i = 0; i < mTgsList.size(); i++) {
			Tgs tgs = mTgsList.get(i);
			View tgsView = LayoutInflater.from(this).inflate(
					R.layout.it_tgs, null);
			tgsView.setTag(i);
			TextView btnTgs = (TextView) tgsView.findViewById(R.id.btn_tgs);
			btnTgs.setText("" + tgs.getTgsName());
			// 未选择规格时默认选中第一个
			if (i == 0 && mTgsId == 0) {
				mTgsList.get(i).setChecked(true);
				mTgsId = mTgsList.get(i).getTgsId();
				mTgsName = mTgsList.get(i).getTgsName();
				mGoodTgs.setText("" + mTgsList.get(i).getTgsName());
				buynum = 1;
				mBuyNum.setText("" + buynum);
			}
			if (tgs.isChecked()) {
				// The quantity limit follows the stock of the checked spec.
				mMaxNum = tgs.getNumber();
				btnTgs.setBackgroundResource(R.drawable.btn_tgs_selected);
				btnTgs.setTextColor(Color.WHITE);
			} else {
				btnTgs.setBackgroundResource(R.drawable.mark_card_normal);
				btnTgs.setTextColor(getResources().getColor(R.color.normal_text));
			}
			btnTgs.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					refreshTgs((Integer)(tgsView.getTag()));
				}
			});
			mFl.addView(tgsView);
		}
	}
	
	/**
	 * Unchecks every spec so that only the tapped one is checked. The quantity resets to 1 because
	 * the new spec may have less stock.
	 */
	private void refreshTgs(int index) {
		for (int i = 0; i < mTgsList.size(); i++) {
			mTgsList.get(i).setChecked(false);
		}
		mTgsList.get(index).setChecked(true);
		mTgsId = mTgsList.get(index).getTgsId();
		mTgsName = mTgsList.get(index).getTgsName();
		mGoodTgs.setText("" + mTgsList.get(index).getTgsName());
		buynum = 1;
		mBuyNum.setText("" + buynum);
		setTgs();
	}

	@Override
	protected void initAction() {
		addAction("get_goodinfo", new GetGoodInfoAction(this, mBus));
		addAction("get_likegood", new GetLikeGoodAction(this, mBus));
		addAction("add_cart", new AddCartAction(this,mBus));
		addAction("collect_good", new CollectGoodAction(this,mBus));
		doAction("get_goodinfo",mGoodId);
	}

	@Override
	protected void removeActions() {
		removeAction("get_goodinfo");
		removeAction("get_likegood");
		removeAction("add_cart");
		removeAction("collect_good");
		// good_is_collect is registered only in initData, and only for unavailable goods.
		removeAction("good_is_collect");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			onBackPressed();
			break;
		case R.id.rl_btn:
			if (Account.Instance(this).isLogin()) {
				CartActivity.actionView(this);
			} else {
				LoginActivity.actionView(this);
			}
			break;
		case R.id.btn_addcar://btn加入购物车
			if (Account.Instance(this).isLogin()) {
				btnFlag = 1;
				// With no spec chosen, the dialog opens (unless it is already showing) and nothing
				// is added yet.
				if(mTgsId==0){
					if(mDialog == null){
						showBottomDialog(getBottomView(), this);
					}
					break;
				}
				if(mDialog != null){
					mDialog.cancel();
				}
				doAction("add_cart", mGood.getGoodsId(), mTgsId,mPackageId,buynum);
			} else {
				LoginActivity.actionView(this);
			}
			break;
		case R.id.btn_paynow://btn立即购买
			if (Account.Instance(this).isLogin()) {
				btnFlag = 2;
				if(mTgsId==0){
					if(mDialog == null){
						showBottomDialog(getBottomView(), this);
					}
					break;
				}
				buyNow();//立即购买
			} else {
				LoginActivity.actionView(this);
			}
			break;
		case R.id.tv_want:
			if (Account.Instance(this).isLogin()) {
				doAction("collect_good", mGoodId);
			} else {
				LoginActivity.actionView(this);
			}
			break;
		case R.id.rl_goodname://商品详情介绍
			GoodDetailActivity.actionView(this,mGood,true);
			break;
		case R.id.ll_location://具体地址
			GoodPositionActivity.actionView(this, mGood.getGoodsName(), mGood.getLongitude(), mGood.getLatitude(), mGood.getAddress(), 0);
			break;
		case R.id.rl_shop://店铺信息
			ShopActivity.actionView(this, mGood.getBusiId(),mGood.getBusiName());
			break;
		case R.id.rl_choosecolor://选择规格事件
			if (Account.Instance(this).isLogin()) {
				if(mDialog == null){
					showBottomDialog(getBottomView(), this);
				}
			} else {
				LoginActivity.actionView(this);
			}
			break;
		case R.id.rl_choosepackage://包装列表
			ChoosePackageActivity.actionView(this,mGood.getGoodsName()+"",mGood.getPackages(), 1);
			break;
		case R.id.rl_instruction://购买须知
			BuyNoteActivity.actionView(this,0);
			break;
		case R.id.rl_goodcomment://商品的评价列表
			GoodCommentActivity.actionView(this,mGood.getGoodsId());
			break;
		// Cancelling runs the cancel listener, which clears the dialog reference and the chosen
		// spec.
		case R.id.iv_close:
			mDialog.cancel();
			break;
		case R.id.tv_numminus://减
			// The quantity may drop to 0. rl_ok rejects anything below 1.
			if (buynum > 0) {
				buynum--;
				mBuyNum.setText("" + buynum);
			}
			break;
		case R.id.tv_numadd://加
			// The quantity cannot exceed the checked spec's stock.
			if(buynum < mMaxNum){
				buynum++;
				mBuyNum.setText("" + buynum);				
			} else {
				Toast.makeText(this, getResources().getString(R.string.out_of_memorry), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.rl_ok:
			if(mTgsId == 0){
				Toast.makeText(this, getResources().getString(R.string.please_choose_good_type), Toast.LENGTH_SHORT).show();
				break;
			}
			if(buynum < 1){
				Toast.makeText(this, getResources().getString(R.string.please_set_buycount), Toast.LENGTH_SHORT).show();
				break;
			}
			// btnFlag records which button opened the dialog: 1 adds to the cart, 2 buys now.
			if(btnFlag == 1){
				doAction("add_cart", mGood.getGoodsId(), mTgsId,mPackageId,buynum);
			} else if(btnFlag == 2){
				buyNow();
			}
			break;
		default:
			break;
		}
	}

	
	/**
	 * The dialog fields (mFl, mBuyNum and the others) are rebound to each newly inflated view, so
	 * they always point at the current dialog.
	 */
	private View getBottomView() {
		View bottomView = LayoutInflater.from(this).inflate(
				R.layout.di_goodtype, null);
		mCloseDialog = (ImageView) bottomView.findViewById(R.id.iv_close);
		mCloseDialog.setOnClickListener(this);
		mFl = (FlowLayout) bottomView.findViewById(R.id.fl_goodtype);
		mMinus = (TextView)bottomView.findViewById(R.id.tv_numminus);
		mMinus.setOnClickListener(this);
		mBuyNum = (TextView) bottomView.findViewById(R.id.tv_buynum);
		mBuyNum.setText(""+buynum);
		mAdd = (TextView)bottomView.findViewById(R.id.tv_numadd);
		mAdd.setOnClickListener(this);
		rlOK = (RelativeLayout)bottomView.findViewById(R.id.rl_ok);
		rlOK.setOnClickListener(this);
		setTgs();
		return bottomView;
	}
	
	private void showBottomDialog(View view,Activity context) {
		mDialog = new BottomDialog(this, view);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Clearing mDialog lets the next tap build a fresh dialog. The mDialog == null
				// checks in onClick keep a second one from opening.
				mDialog = null;
				clearTgsList();
			}
		});
		mDialog.show();
	}
	
	private void buyNow(){
		// 1:个人立即购买数据的初始化
		List<Cart> cartList = new ArrayList<Cart>();
		Cart cart = new Cart();
		// The good id doubles as the cart id, so the next screen can identify the item.
		cart.setCartId(mGoodId);//用作跳到下一个界面时商品的标识
		cart.setGoodsId(mGoodId);
		cart.setBusiId(mGood.getBusiId());
		cart.setBusiName(mGood.getBusiName());
		cart.setGoodsImg(mGood.getPictures());
		cart.setGoodsName(mGood.getGoodsName());
		cart.setPackageId(mPackageId);
		cart.setPackPrice(mPackagePrice);
		cart.setPackName(mPackageName.getText().toString());
		cart.setTgsId(mTgsId);
		cart.setStandard(mTgsName);
		cart.setDiscountPrice(mGood.getDiscountPrice());
		cart.setGoodsAmount(buynum);
		cart.setIsFreepost(mGood.getIsFreepost());
		cart.setPostPrice(mGood.getPostPrice());
		cart.setNopostPrice(mGood.getNopostPrice());
		cartList.add(cart);
		// The cart is filled before the dialog is cancelled, so it holds the spec and quantity
		// that the cancel listener then resets.
		if(mDialog != null){
			mDialog.cancel();
		}
		SubOrderActivity.actionView(this, cartList, 1);
	}

	public void onEventMainThread(GoodInfoEvent event) {
		switch (event.state) {
		case 1:// 请求失败
			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			break;
		case 2:// 商品详情获取成功
			mGood = event.mGood;
			initData();
			break;

		case 3:// 需要退出当前界面
			if (!TextUtils.isEmpty(event.msg)) {
				Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			}
			finish();
			break;
		case 4:// 加入购物车成功
			addAnimation(mCartImageView);
			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			if(mDialog != null){
				mDialog.cancel();
			}
			break;
		case 5:// 加入购物车失败
			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			break;
		case 6:// 猜你喜欢商品获取成功
			mGoodAdapter.addData(event.mGoodList);
			// Filling the liked-goods grid can move the scroll view, so it is scrolled back to the
			// top.
			mSv.scrollTo(0, 0);
			break;
		case 9:// 收藏成功
			Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
			// The collect count is raised locally without reloading the good.
			mGood.setCollNum(mGood.getCollNum() + 1);
			mGood.setCollection(1);
			mWant.setEnabled(false);
			mWant.setText(R.string.collected);
			mPraiseCount.setText("+ " + mGood.getCollNum());
			break;
		case 10:// 商品是否已收藏
			// For this state, msg carries the collected flag as a number. A non-numeric msg
			// throws.
			int collection = Integer.parseInt(event.msg);
			mGood.setCollection(collection);
			if (collection == 1) {
				mWant.setEnabled(false);
				mWant.setText(R.string.collected);
			}
			break;
		default:
			break;
		}
	}
	
	private String[] strToAry(String picStr) {
		return picStr.split(",");
	}
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the ChoosePackageActivity call. Missing extras fall back to 0.
		if(requestCode==1 && resultCode==RESULT_OK){
			mPackageName.setText(data.getStringExtra("packageName"));
			mPackageId = data.getIntExtra("packageId", 0);
			mPackagePrice = data.getDoubleExtra("packagePrice", 0);
		}
	
	}
    /**
     * 加入购物车按钮的动画
     */
    private void addAnimation(View view) {
        // 14 scale keyframes over 150 ms: the view grows from half size to 1.3, then settles back
        // at 1.0.
        float[] vaules = new float[] { 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f };
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules), ObjectAnimator.ofFloat(view, "scaleY", vaules));
        set.setDuration(150);
        set.start();
    }

	/**
	 * 根据经纬度计算两点间的距离
	 * @param longitude1
	 * @param latitude1
	 * @param longitude2
	 * @param latitude2
	 * @return 距离（米）
	 */
	private int getDistance(double longitude1, double latitude1, double longitude2, double latitude2) {  
	    // Haversine formula on a sphere with the WGS-84 equatorial radius in meters. One degree of
	    // latitude comes to about 111319 m.
	    double earthRadius = 6378137.0;//赤道平均半径
	    double Lat1 = Math.PI * latitude1 / 180.0; // 纬度  
	    double Lat2 = Math.PI * latitude2 / 180.0;  
	    double a = Lat1 - Lat2;//两点纬度之差  
	    double b = (longitude1 - longitude2) * Math.PI / 180.0; //经度之差  
	    double sa2 = Math.sin(a / 2.0);
	    double sb2 = Math.sin(b / 2.0);
	    double s = 2.0 * earthRadius * Math.asin(Math.sqrt(sa2 * sa2 + Math.cos(Lat1) * Math.cos(Lat2) * sb2 * sb2));//计算两点距离的公式  
	    // The result is truncated to whole meters.
	    return (int) s;  
	}  
	
	/** 
	 * 设置当前小圆圈状态
	 * @param positon
	 */
	private void setCurDot(int positon) {
		// Positions outside the picture range, or equal to the current one, leave the dots
		// unchanged.
		if (positon < 0 || positon > strToAry(mGood.getPictures()).length - 1
				|| currentIndex == positon) {
			return;
		}
		for (int i = 0; i < points.length; i++) {
			if (i == positon) {
				points[positon].setEnabled(false);
			} else {
				points[i].setEnabled(true);
			}
		}

		currentIndex = positon;
	}
}
