/*
 * Shows one shop: its header details, its distance from the device, and a four-tab pager with an
 * introduction and goods lists. The shop id comes from actionView or from a VIEW link. initAction
 * asks GetShopInfoAction for that shop, and the answer returns as a ShopEvent on the bus.
 * onEventMainThread stores the Shop and calls initData, which fills the header and builds the
 * pager. Header tabs and pager pages stay in step through a shared index order, and backing out
 * starts Splash when MainActivity is not open.
 */
package com.oblazo.xgll.good.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.oblazo.kernel.GBActivityManager;
import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.activity.BaseFragmentActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLApp;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.good.controller.GetShopInfoAction;
import com.oblazo.xgll.good.model.entity.Shop;
import com.oblazo.xgll.main.view.MainActivity;
import com.oblazo.xgll.main.view.Splash;

public class ShopActivity extends BaseFragmentActivity implements View.OnClickListener {
    protected EventBus mBus = EventBus.getDefault();
    private ShopPagerAdapter mAdapter;
    private ViewPager mPager;
    private ImageView mSearch;
    private TextView mTitle;
    private ImageView mShopLogo;
    private TextView mShopDistance;
    private TextView mShopName;
    private TextView mShopScore;
    private TextView mShopPhone;
    private TextView mShopAddress;
    private TextView mShopIntroduce;
    private TextView mAllGoods;
    private TextView mNewGoods;
    private TextView mGoodsPromotion;
    private View mLine1;
    private View mLine2;
    private View mLine3;
    private View mLine4;
    private View[] mLines;
    private TextView[] mTextViews;
    /**
     * Static so actionView can hand over the id and name without intent extras; every instance
     * sees the last value set by actionView or by a link.
     */
    private static int mShopId;
    private Shop mShop;
    private static String mBusiName;

    /**
     * Writes the statics before starting the activity so that initView and initAction read them;
     * nothing is put into the Intent itself.
     */
    public static void actionView(Activity activity, int shopId, String businame) {
        mShopId = shopId;
        mBusiName = businame;
        Intent it = new Intent(activity, ShopActivity.class);
        activity.startActivity(it);
    }

    @Override
    protected void initView() {
        // Registers for ShopEvent replies; onDestroy unregisters the same object.
        mBus.register(this);
        // Runs before the title is set so a link can replace the shop id; the name shown until
        // data arrives is still the static one.
        getBrowerIntent();
        setContentView(R.layout.ac_shop);
        findViewById(R.id.ll_back).setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText(mBusiName);
        mSearch = (ImageView) findViewById(R.id.iv_searchimg);
        mSearch.setVisibility(View.VISIBLE);
        mSearch.setOnClickListener(this);
        mShopLogo = (ImageView) findViewById(R.id.iv_logo);
        mShopDistance = (TextView) findViewById(R.id.tv_distance);
        mShopName = (TextView) findViewById(R.id.tv_name);
        mShopScore = (TextView) findViewById(R.id.tv_score);
        mShopPhone = (TextView) findViewById(R.id.tv_phone);
        mShopAddress = (TextView) findViewById(R.id.tv_address);
        mShopIntroduce = (TextView) findViewById(R.id.tv_introduce);
        mShopIntroduce.setOnClickListener(this);
        mAllGoods = (TextView) findViewById(R.id.tv_all);
        mAllGoods.setOnClickListener(this);
        mNewGoods = (TextView) findViewById(R.id.tv_new);
        mNewGoods.setOnClickListener(this);
        mGoodsPromotion = (TextView) findViewById(R.id.tv_promotion);
        mGoodsPromotion.setOnClickListener(this);
        mLine1 = findViewById(R.id.line1);
        mLine2 = findViewById(R.id.line2);
        mLine3 = findViewById(R.id.line3);
        mLine4 = findViewById(R.id.line4);
        // Lines and tabs share their index order with the pager pages (0 introduction, 1 all, 2
        // new, 3 promotion), which onClick and onPageSelected both rely on.
        mLines = new View[] {mLine1, mLine2, mLine3, mLine4};
        mTextViews = new TextView[] {mShopIntroduce, mAllGoods, mNewGoods, mGoodsPromotion};

        mPager = (ViewPager) findViewById(R.id.vp_main);
        // A limit of 4 keeps the neighbouring pages alive, so each tab keeps its loaded list while
        // the user switches tabs.
        mPager.setOffscreenPageLimit(4);
    }

    /**
     * Needs mShop to be set, so it runs only from the ShopDataOk event; it builds the adapter from
     * the shop's photos and description, then fills the header.
     */
    private void initData() {
        mAdapter = new ShopPagerAdapter(getSupportFragmentManager(), mShopId, mShop.getPhotos(),
                mShop.getDescription());
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Resets all four tabs, then highlights the one at position, which must stay below
                // 4 to index both arrays.
                for (View line : mLines) {
                    line.setVisibility(View.GONE);
                }
                for (TextView textView : mTextViews) {
                    textView.setTextColor(getResources().getColor(R.color.text_shallow_color));
                }
                mLines[position].setVisibility(View.VISIBLE);
                mTextViews[position].setTextColor(getResources().getColor(R.color.text_color));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // The server's name replaces the name passed to actionView, both in the title and in the
        // name field.
        mBusiName = mShop.getBusiName();
        mTitle.setText(mBusiName);
        ImageLoad.disPlay(XGLLConfig.FILE_ROOT + mShop.getLogo(), mShopLogo, R.drawable.ic_gooddefault);
        mShopName.setText(mBusiName);
        // Whatever getScoreAvg returns is followed by the literal ".0", so a score of 4 shows as
        // "4.0" plus the score label.
        mShopScore.setText(mShop.getScoreAvg() + ".0" + getString(R.string.score));
        mShopPhone.setText(mShop.getLandline());
        mShopAddress.setText(mShop.getAddress());
        XGLLApp.Instance().startLocation(new XGLLApp.LocListener() {

            @Override
            public void onReviceLoaction(BDLocation location) {
                // getDistance gives whole metres, and integer division truncates them to
                // kilometres: 2500 m shows as 2, and 999 m shows as 0.
                mShopDistance.setText(getDistance(location.getLongitude(), location.getLatitude(), mShop.getLongitude(),
                        mShop.getLatitude()) / 1000 + getString(R.string.kilometer));

            }
        });
    }

    /**
     * For an ACTION_VIEW intent with an id query parameter, such as ?id=42, sets mShopId to 42. A
     * missing or empty id keeps the actionView value, and a non-numeric one makes parseInt throw
     * NumberFormatException.
     */
    private void getBrowerIntent() {
        Intent it = getIntent();
        if (it == null) {
            return;
        }
        String action = it.getAction();
        if (action == null) {
            return;
        }
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = it.getData();
            if (uri != null) {
                String id = uri.getQueryParameter("id");
                if (TextUtils.isEmpty(id)) {
                    return;
                }
                mShopId = Integer.parseInt(id);
            }
        }
    }

    @Override
    protected void initAction() {
        // Registers the action under "get_shopinfo" and then runs it with the current shop id;
        // removeActions drops the same key.
        addAction("get_shopinfo", new GetShopInfoAction(this, mBus));
        doAction("get_shopinfo", mShopId);
    }

    @Override
    protected void removeActions() {
        removeAction("get_shopinfo");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBus.unregister(this);
    }

    /**
     * True when the activity manager tracks a MainActivity, which tells whether this screen was
     * reached from inside the app.
     */
    private boolean haveInApp() {
        boolean isIn = false;
        String mainActivityName = MainActivity.class.getName();

        Activity mainActivity = GBActivityManager.getAppManager().findActivity(mainActivityName);
        if (mainActivity != null) {
            isIn = true;
        }
        return isIn;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the normal back handling, a screen opened without MainActivity behind it starts
        // Splash instead of leaving the app.
        if (!haveInApp()) {
            startActivity(new Intent(this, Splash.class));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.tv_new:
                mPager.setCurrentItem(2);
                break;
            case R.id.tv_introduce:
                mPager.setCurrentItem(0);
                break;
            case R.id.tv_all:
                mPager.setCurrentItem(1);
                break;
            case R.id.tv_promotion:
                mPager.setCurrentItem(3);
                break;
            case R.id.iv_searchimg:
                // Opens the goods search, passing this shop's id.
                GoodSearchActivity.actionView(this, 0, mShopId);
                break;
            default:
                break;
        }

    }

    /**
     * ShopDataOk builds the page. NoNet only toasts a non-empty message. ShopDataNull toasts the
     * message, or a default text, and closes the screen.
     */
    public void onEventMainThread(ShopEvent event) {
        switch (event.state) {
            case ShopEvent.ShopDataOk:
                mShop = event.shop;
                initData();
                break;
            case ShopEvent.NoNet:
                if (Strings.isNotEmpty(event.msg)) {
                    Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
                }
                break;
            case ShopEvent.ShopDataNull:
                Toast.makeText(this, Strings.isNotEmpty(event.msg) ? event.msg : getString(R.string.shop_is_not_exist),
                        Toast.LENGTH_SHORT).show();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Haversine distance on a sphere of radius 6378137 m, truncated to whole metres. Two points
     * 0.01 degrees of latitude apart on one meridian give a central angle of about 0.00017453 rad,
     * which is about 1113 m.
     */
    private int getDistance(double longitude1, double latitude1, double longitude2, double latitude2) {
        double EARTH_RADIUS = 6378137.0;
        double radLat1 = (latitude1 * Math.PI / 180.0);
        double radLat2 = (latitude2 * Math.PI / 180.0);
        double a = radLat1 - radLat2;
        double b = (longitude1 - longitude2) * Math.PI / 180.0;
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        return (int) s;
    }

}
