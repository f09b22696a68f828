/*
 * Shows one product: its name, its HTML description in a WebView, and a bottom area that offers
 * either buying or collecting. The product and the entry flag arrive through static fields that
 * actionView sets before it starts the activity, and initView reads them. Buying opens a bottom
 * dialog where the user picks a spec and a quantity. Confirming either dispatches the
 * "detail_add_cart" action or builds a one-item cart and opens SubOrderActivity. Request results
 * come back as GoodInfoEvent through the EventBus, which the activity is registered on only
 * between onResume and onPause.
 */
package com.oblazo.xgll.good.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.application.GBApplication;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.account.view.LoginActivity;
import com.oblazo.xgll.common.widget.BottomDialog;
import com.oblazo.xgll.common.widget.FlowLayout;
import com.oblazo.xgll.good.controller.AddCartAction;
import com.oblazo.xgll.good.controller.CollectGoodAction;
import com.oblazo.xgll.good.model.entity.Cart;
import com.oblazo.xgll.good.model.entity.Good;
import com.oblazo.xgll.good.model.entity.GoodPackage;
import com.oblazo.xgll.good.model.entity.Tgs;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

public class GoodDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The same bus instance is passed to AddCartAction and CollectGoodAction, so events they post
     * reach onEventMainThread while the activity is resumed.
     */
    protected EventBus mBus = EventBus.getDefault();
    /**
     * Static and set only by actionView, so initView depends on the activity having been started
     * through actionView.
     */
    private static Good mGood;
    private static boolean mComFromGoodIntroduce = false;
    private WebView mWbView;
    private ProgressBar mPb;
    private String meta, linkCss, content, html;
    /**
     * Records which button opened the spec dialog: 1 for add to cart, 2 for buy now. The rl_ok
     * handler uses it to choose the action after the user confirms.
     */
    private int btnFlag = 1;
    /**
     * 0 means no spec is selected. Add-to-cart and buy-now use this value to decide between
     * opening the dialog and acting at once.
     */
    private int mTgsId = 0;
    private String mTgsName = "";
    /**
     * Both package values come from the first package only, and buyNow sends them.
     */
    private int mPackageId;
    private double mPackagePrice;
    private FlowLayout mFl;
    private TextView mMinus, mBuyNum, mAdd;
    private ImageView mCloseDialog;
    private TextView btnAddCar;
    private TextView btnPayNow;
    private RelativeLayout rlOK;
    private ImageView mCartImageView;
    /**
     * Non-null while the spec dialog is open. The cancel listener resets it to null, which lets
     * the buttons open a new dialog.
     */
    private BottomDialog mDialog;
    /**
     * Quantity in the dialog. Choosing a spec sets it to 1, and cancelling the dialog sets it back
     * to 0.
     */
    private int buynum = 0;
    /**
     * Stock of the checked spec, set while setTgs redraws. It caps the plus button.
     */
    private int mMaxNum = 0;
    private ImageView mGoodStory;
    private LinearLayout mBuy;
    private RelativeLayout mPraise;
    private TextView mPraiseCount;
    private TextView mWant;
    private TextView mTitle;
    private List<Tgs> mTgsList = new ArrayList<Tgs>();

    /**
     * Stores the product and entry flag in static fields instead of intent extras, then starts the
     * activity with an empty intent.
     */
    public static void actionView(Activity context, Good good, boolean comeFromGoodIntroduce) {
        mGood = good;
        mComFromGoodIntroduce = comeFromGoodIntroduce;
        Intent intent = new Intent(context, GoodDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.ac_gooddetail);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText(mGood.getGoodsName());
        mCartImageView = (ImageView) findViewById(R.id.iv_searchimg);
        mCartImageView.setVisibility(View.VISIBLE);
        mCartImageView.setImageResource(R.drawable.ic_cart);

        findViewById(R.id.ll_back).setOnClickListener(this);
        mBuy = (LinearLayout) findViewById(R.id.ll_buy);
        mPraise = (RelativeLayout) findViewById(R.id.rl_praise);
        mPraiseCount = (TextView) findViewById(R.id.tv_count);
        mWant = (TextView) findViewById(R.id.tv_want);
        mWant.setOnClickListener(this);

        if (mComFromGoodIntroduce) {
            // Buying is offered only when stock is above zero, isOnline is 1 and auditStatus is 2.
            // Otherwise the buy bar is hidden and the collect/praise bar is shown.
            if (mGood.getGoodsNum() > 0 && mGood.getIsOnline() == 1 && mGood.getAuditStatus() == 2) {
                // 购买
                btnAddCar = (TextView) findViewById(R.id.btn_addcar);
                btnAddCar.setOnClickListener(this);
                btnPayNow = (TextView) findViewById(R.id.btn_paynow);
                btnPayNow.setOnClickListener(this);
                // 购物车
                findViewById(R.id.rl_btn).setOnClickListener(this);
            } else {
                // 赞
                mBuy.setVisibility(View.GONE);
                mPraise.setVisibility(View.VISIBLE);
                mPraiseCount.setText("+ " + mGood.getCollNum());

                if (mGood.getCollection() == 1) {
                    mWant.setEnabled(false);
                    mWant.setText(R.string.collected);
                } else {
                    // The collect action is registered only for an uncollected product.
                    // removeActions removes this key either way.
                    addAction("collect_good_introduce", new CollectGoodAction(this, mBus));
                }
            }
        } else {
            // When not opened from the introduce screen, both the cart button and the bottom bar
            // are hidden.
            findViewById(R.id.rl_btn).setVisibility(View.GONE);
            findViewById(R.id.rl_bottom).setVisibility(View.GONE);
        }

        if (Strings.isNotEmpty(mGood.getStory())) {
            mGoodStory = (ImageView) findViewById(R.id.iv_goodstory);
            mGoodStory.setVisibility(View.VISIBLE);
            mGoodStory.setOnClickListener(this);
        }

        mWbView = (WebView) findViewById(R.id.wv_gooddetail);
        mPb = (ProgressBar) findViewById(R.id.pb_loading);
        mWbView.getSettings().setJavaScriptEnabled(true);
        mWbView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWbView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWbView.getSettings().setUseWideViewPort(true);
        mWbView.getSettings().setLoadWithOverviewMode(true);
        mWbView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWbView.getSettings().setSupportZoom(true);
        // Every link is loaded inside the same WebView. The progress bar is visible from page
        // start to page finish.
        mWbView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mPb.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mPb.setVisibility(View.GONE);
            }
        });
        // Passes WebView load progress (0 to 100) to the progress bar.
        mWbView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mPb.setProgress(newProgress);
            }
        });

        // Specs with zero stock are dropped so they cannot be chosen, and the rest are unchecked.
        // For example, stocks [3,0,0,5]: at i=1 the 0 is removed and i drops back to 0, then i=1
        // finds the second 0 and removes it, leaving [3,5].
        mTgsList = mGood.getStandard();
        if (mTgsList != null) {
            for (int i = 0; i < mTgsList.size(); i++) {
                if (mTgsList.get(i).getNumber() == 0) {
                    mTgsList.remove(i);
                    // 移除后下一项已移到当前位置
                    i--;
                } else {
                    mTgsList.get(i).setChecked(false);
                }
            }

        }
        // The first package is the default one. buyNow also reads the first package's name, so it
        // needs at least one package.
        if (mGood.getPackages() != null && mGood.getPackages().size() > 0) {
            mPackageId = mGood.getPackages().get(0).getPackageId();
            mPackagePrice = mGood.getPackages().get(0).getPrice();
        }

        // 商品详情
        meta = "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no\"/>";
        // The viewport fixes the page to device width and disables user scaling. The style
        // stretches images to full width with auto height and adds 15px margins. A null content
        // falls back to the no-detail string.
        linkCss = "<style type=\"text/css\"> img{width:100% !important;height:auto !important;}body{margin-right:15px;margin-left:15px;margin-top:15px;}</style>";
        content = mGood.getContent() == null ? getString(R.string.no_good_detail) : mGood.getContent();
        html = "<html><header>" + meta + linkCss + "</header><body>" + content + "</body></html>";
        // A null base URL means the page is loaded from the string with no origin.
        mWbView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means events posted while paused do not
        // reach this screen.
        mBus.register(this);
    }

    /**
     * Runs when the dialog is cancelled. It clears the selected spec id, the quantity and all
     * checks, but keeps mTgsName and mMaxNum.
     */
    private void clearTgsList() {
        mTgsId = 0;
        buynum = 0;
        for (Tgs tgs : mTgsList) {
            tgs.setChecked(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBus.unregister(this);
    }

    @Override
    protected void initAction() {
        addAction("detail_add_cart", new AddCartAction(this, mBus));
    }

    @Override
    protected void removeActions() {
        removeAction("detail_add_cart");
        removeAction("collect_good_introduce");
    }

    /**
     * Redraws every spec button inside mFl, so getBottomView must have bound mFl first. Each view
     * is tagged with its list index, and that index is passed to refreshTgs on click. The checked
     * spec gets the selected style and updates mMaxNum.
     */
    private void setTgs() {
        mFl.removeAllViews();
        for (int i = 0; i < mTgsList.size(); i++) {
            final Tgs tgs = mTgsList.get(i);
            final View tgsView = LayoutInflater.from(this).inflate(R.layout.it_tgs, null);
            tgsView.setTag(i);
            final Button btnTgs = (Button) tgsView.findViewById(R.id.btn_tgs);
            btnTgs.setText("" + tgs.getTgsName());
            if (tgs.isChecked()) {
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
                    refreshTgs((Integer) tgsView.getTag());
                }
            });
            mFl.addView(tgsView);
        }
    }

    /**
     * Single selection: it unchecks all specs, checks the chosen one, copies its id and name,
     * resets the quantity to 1 and redraws the buttons.
     */
    private void refreshTgs(int index) {
        for (int i = 0; i < mTgsList.size(); i++) {
            mTgsList.get(i).setChecked(false);
        }
        mTgsList.get(index).setChecked(true);
        mTgsId = mTgsList.get(index).getTgsId();
        mTgsName = mTgsList.get(index).getTgsName();
        buynum = 1;
        mBuyNum.setText("" + buynum);
        setTgs();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_btn:
                if (Account.Instance(this).isLogin()) {
                    CartActivity.actionView(GoodDetailActivity.this);
                } else {
                    LoginActivity.actionView(GoodDetailActivity.this);
                }
                break;
            case R.id.btn_addcar:
                if (Account.Instance(this).isLogin()) {
                    btnFlag = 1;
                    // With no spec selected, a dialog opens only if none is showing. With a spec
                    // chosen earlier, the dialog is cancelled and the add goes ahead with the
                    // current quantity.
                    if (mTgsId == 0) {
                        if (mDialog == null) {
                            showBottomDialog(getBottomView(), GoodDetailActivity.this);
                        }
                    } else {
                        if (mDialog != null) {
                            mDialog.cancel();
                        }
                        // Arguments in order: goods id, spec id, package id, quantity.
                        GBApplication.Instance().doAction("detail_add_cart", mGood.getGoodsId(), mTgsId, mPackageId, buynum);
                    }
                } else {
                    LoginActivity.actionView(GoodDetailActivity.this);
                }
                break;
            case R.id.btn_paynow:
                if (Account.Instance(this).isLogin()) {
                    btnFlag = 2;
                    if (mTgsId == 0) {
                        if (mDialog == null) {
                            showBottomDialog(getBottomView(), GoodDetailActivity.this);
                        }
                    } else {
                        buyNow();
                    }
                } else {
                    LoginActivity.actionView(GoodDetailActivity.this);
                }
                break;
            case R.id.tv_want:
                doAction("collect_good_introduce", mGood.getGoodsId());
                break;
            case R.id.iv_goodstory:
                GoodStoryActivity.actionView(GoodDetailActivity.this, mGood.getGoodsName(), mGood.getStory());
                break;

            // Shares this listener with the main screen because getBottomView points the dialog
            // controls at this activity.
            case R.id.iv_close:
                mDialog.cancel();
                break;
            case R.id.tv_numminus:
                // Can go down to 0. rl_ok then refuses to confirm with a "set quantity" toast.
                if (buynum > 0) {
                    buynum--;
                    mBuyNum.setText("" + buynum);
                }
                break;
            case R.id.tv_numadd:
                // Capped at the checked spec's stock. For example, with stock 3 and quantity 3,
                // the next tap only shows the out-of-stock toast.
                if (buynum < mMaxNum) {
                    buynum++;
                    mBuyNum.setText("" + buynum);
                } else {
                    Toast.makeText(GoodDetailActivity.this, "超出商品库存！", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.rl_ok:
                // Checks run in order: spec first, then quantity of at least 1, then the action
                // chosen by btnFlag.
                if (mTgsId == 0) {
                    Toast.makeText(GoodDetailActivity.this, "请选择商品规格！", Toast.LENGTH_SHORT).show();
                } else if (buynum < 1) {
                    Toast.makeText(GoodDetailActivity.this, "请设置购买数量！", Toast.LENGTH_SHORT).show();
                } else {
                    if (btnFlag == 1) {
                        GBApplication.Instance().doAction("detail_add_cart", mGood.getGoodsId(), mTgsId, mPackageId, buynum);
                    } else if (btnFlag == 2) {
                        buyNow();
                    }
                }
                break;
        }
    }

    /**
     * Closes the dialog, then builds a single Cart from the product and the current spec, package
     * and quantity. The cart id is set to the goods id, and the list is handed to
     * SubOrderActivity.
     */
    private void buyNow() {
        if (mDialog != null) {
            mDialog.cancel();
        }
        List<Cart> cartList = new ArrayList<Cart>();
        Cart cart = new Cart();
        cart.setCartId(mGood.getGoodsId());
        cart.setGoodsId(mGood.getGoodsId());
        cart.setBusiId(mGood.getBusiId());
        cart.setBusiName(mGood.getBusiName());
        cart.setGoodsImg(mGood.getPictures());
        cart.setGoodsName(mGood.getGoodsName());
        cart.setPackageId(mPackageId);
        cart.setPackPrice(mPackagePrice);
        cart.setPackName(mGood.getPackages().get(0).getPackageName());
        cart.setTgsId(mTgsId);
        cart.setStandard(mTgsName);
        cart.setDiscountPrice(mGood.getDiscountPrice());
        cart.setGoodsAmount(buynum);
        cart.setIsFreepost(mGood.getIsFreepost());
        cart.setPostPrice(mGood.getPostPrice());
        cart.setNopostPrice(mGood.getNopostPrice());
        cartList.add(cart);
        SubOrderActivity.actionView(GoodDetailActivity.this, cartList, 1);
    }

    /**
     * Inflates the dialog content, binds its close, minus, plus and confirm controls to this
     * activity's onClick, and draws the spec buttons. It must run before the quantity handlers,
     * which use mBuyNum.
     */
    private View getBottomView() {
        View bottomView = LayoutInflater.from(this).inflate(R.layout.di_goodtype, null);
        mCloseDialog = (ImageView) bottomView.findViewById(R.id.iv_close);
        mCloseDialog.setOnClickListener(this);
        mFl = (FlowLayout) bottomView.findViewById(R.id.fl_goodtype);
        mMinus = (TextView) bottomView.findViewById(R.id.tv_numminus);
        mMinus.setOnClickListener(this);
        mBuyNum = (TextView) bottomView.findViewById(R.id.tv_buynum);
        mAdd = (TextView) bottomView.findViewById(R.id.tv_numadd);
        mAdd.setOnClickListener(this);
        rlOK = (RelativeLayout) bottomView.findViewById(R.id.rl_ok);
        rlOK.setOnClickListener(this);
        setTgs();
        return bottomView;
    }

    /**
     * 显示规格
     */
    private void showBottomDialog(View view, Activity context) {
        // Cancelling from any path (close icon, added to cart, buy now) clears mDialog and resets
        // the selection, so the next button press starts from scratch.
        mDialog = new BottomDialog(this, view);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                mDialog = null;
                clearTgsList();
            }
        });
        mDialog.show();
    }

    /**
     * Handles results posted by the actions. States other than the four listed are ignored here.
     */
    public void onEventMainThread(GoodInfoEvent event) {
        switch (event.state) {
            case GoodInfoEvent.NetError:
                Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
                break;
            case GoodInfoEvent.AddCartOk:
                // After a successful add, the cart icon pulses and the dialog is cancelled, which
                // also resets the spec and quantity.
                addAnimation(mCartImageView);
                Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
                if (mDialog != null) {
                    mDialog.cancel();
                }
                break;
            case GoodInfoEvent.AddCartFail:
                Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
                break;
            case GoodInfoEvent.CollectOK:
                Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();

                // Updates the collect count and flag on the shared Good locally, without reloading
                // it, and disables the button so it cannot be collected twice.
                mGood.setCollNum(mGood.getCollNum() + 1);
                mGood.setCollection(1);
                mWant.setEnabled(false);
                mWant.setText(R.string.collected);
                mPraiseCount.setText("+ " + mGood.getCollNum());

                break;

        }
    }

    private void addAnimation(View view) {
        // Fourteen keyframes scale the icon from 0.5 up to 1.3 and settle back at 1.0 on both
        // axes, all within 150 ms.
        float[] vaules = new float[]{0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f};
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules),
                ObjectAnimator.ofFloat(view, "scaleY", vaules));
        set.setDuration(150);
        set.start();
    }

}
