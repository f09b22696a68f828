/*
 * Shows a list of cities that can be searched, so one can be picked. initAction registers
 * GetCityAction under "get_citylist" and runs it. CityEvent results come back through the EventBus
 * to onEventMainThread. That method either keeps the full list in mList and hands it to the
 * adapter, or switches the list's empty view to a no-network or no-data message. Each edit in the
 * search box calls filterData, which rebuilds the adapter's rows from mList. The name passed to
 * actionView travels through the static sCityName to the adapter.
 */
package com.oblazo.xgll.recomm.view;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.application.GBApplication;
import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.util.StringUtils;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.recomm.controller.GetCityAction;
import com.oblazo.xgll.recomm.model.entity.City;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Description: 描述 城市列表
 */
public class CityListActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout llLoading;
    private Button mBt_tip;
    private TextView mTv_tip;
    private ProgressBar mPbNoresult;
    private LinearLayout llNoresult;
    private View mLoadingView;
    /**
     * Set by actionView before the activity starts and read in initView; because it is static, it
     * keeps the last value passed in across launches.
     */
    private static String sCityName;
    private PullToRefreshListView mListView;
    /**
     * The same bus instance is handed to GetCityAction in initAction.
     */
    protected EventBus mBus = EventBus.getDefault();
    /**
     * The full, unfiltered list. filterData always filters from this list, and a CityDataOk event
     * replaces it by reference.
     */
    private List<City> mList=new ArrayList<City>();
    private EditText mEtSearch;
    private CityListAdapter mAdapter;

    /**
     * Passes the name through the static field rather than the intent, then starts the screen for
     * a result under requestCode.
     */
    public static void actionView(Activity context,String name,int requestCode){
        sCityName=name;
        Intent intent=new Intent(context,CityListActivity.class);
        context.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void initView() {
         setContentView(R.layout.ac_citylist);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.choose_city);
        ((TextView) findViewById(R.id.tv_back)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.iv_back)).setImageResource(R.drawable.ic_citycancel);
        ((RelativeLayout) findViewById(R.id.rl_btn)).setVisibility(View.GONE);


        // Inflated without a parent and used as the list's empty view. It holds three states: the
        // loading spinner, a no-result message, and the retry button.
        mLoadingView = LayoutInflater.from(this).inflate(R.layout.progress_layout, null);
        mTv_tip = ((TextView) mLoadingView.findViewById(R.id.tv_tip));
        mPbNoresult = ((ProgressBar) mLoadingView.findViewById(R.id.pb_noresult));
        mBt_tip = ((Button) mLoadingView.findViewById(R.id.btn_retry));
        mBt_tip.setOnClickListener(this);
        llLoading = (LinearLayout) mLoadingView.findViewById(R.id.ll_loading);
        // The screen starts in the loading state until the first CityEvent arrives.
        this.llLoading.setVisibility(View.VISIBLE);
        llNoresult = (LinearLayout) mLoadingView.findViewById(R.id.ll_noresult);


        mListView = (PullToRefreshListView) findViewById(R.id.lv_citylist);
        // MANUAL_REFRESH_ONLY turns off the pull gesture, so the list is only reloaded by the
        // retry button.
        mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        mListView.setEmptyView(mLoadingView);
        // The adapter receives sCityName as it stands at this moment.
        mAdapter=new CityListAdapter(CityListActivity.this,sCityName);
        mListView.getRefreshableView().setAdapter(mAdapter);
        mEtSearch = (EditText) findViewById(R.id.et_citysearch);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters again on every change, always using the whole current text of the box.
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so CityEvents reach this activity
        // only while it is in the foreground.
        this.mBus.register(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mBus.unregister(this);
    }

    @Override
    protected void initAction() {
        // The key must match the ones used in doAction and removeAction.
        addAction("get_citylist", new GetCityAction(this, mBus));
        doAction("get_citylist");
    }


    @Override
    protected void removeActions() {
        removeAction("get_citylist");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_retry:
                // With no network, retry only shows a toast and leaves the no-result state as it
                // is.
                if (!ContextUtil.isNetHaving(this)) {
                    Toast.makeText(this, R.string.net_not_connect, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Shows the spinner and the in-progress text before fetching again.
                mPbNoresult.setVisibility(View.VISIBLE);
                mBt_tip.setText(R.string.is_progressing);
                doAction("get_citylist");
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the custom close animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.city_close_open,R.anim.city_close);
    }

    /**
     * 过滤数据显示
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // Both the query and each name are lowercased, so Latin letters match regardless of case.
        String s = filterStr.toLowerCase();
        List<City> filterDateList = new ArrayList<City>();
        // An empty query shows the full list by passing mList itself, not a copy.
        if(TextUtils.isEmpty(s)){
            filterDateList=mList;
        }else{
            filterDateList.clear();
            for (City sortModel : mList){
                // A non-empty remark is matched in place of the city name.
                String name=StringUtils.isEmpty(sortModel.getRemark())?sortModel.getCityName():sortModel.getRemark();
                name=name.toLowerCase();
                // A city matches on a plain substring or on a pinyin prefix. Example: the query
                // "bei" does not occur in "北京", but the first reading of 北 is "bei3", so the city
                // is kept.
                if (name.indexOf(s.toString()) != -1||toPinYin(name,s.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        mAdapter.addData(filterDateList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 判断字符串中某个汉字的拼音是否以搜索串开头,遇到无拼音的字符即停止
     *
     * @param str
     * @param searchStr
     * @return
     */
    private  boolean toPinYin(String str,String searchStr) {
        // Walks the characters in order. It returns true as soon as any reading of a character
        // starts with searchStr, and false at the first character that has no pinyin. Each
        // syllable is tested on its own. Example: "beij" against "北京" checks "bei3", then "jing1";
        // neither starts with "beij", so the result is false.
        boolean isOk = false;
        HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();
        outputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);

        try {
            for (int i = 0; i < str.length(); i++) {
                char word = str.charAt(i);
                String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word,
                        outputFormat);
                // Characters without a Chinese reading, such as Latin letters or digits, give null
                // here, which ends the search.
                if (pinyinArray == null) {
                    return isOk;
                }
                // A character with several readings has each reading checked.
                for(int j=0;j<pinyinArray.length;j++){
                    if(!Strings.isEmpty(pinyinArray[j])&&pinyinArray[j].startsWith(searchStr)){
                        return true;
                    }
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return isOk;
    }

    /**
     * Handles the outcome of each city-list request.
     */
    public void onEventMainThread(CityEvent cityEvent){
        switch (cityEvent.state) {
            // No network: hide the spinner and show the no-network message with a retry button.
            case CityEvent.NetError:
                this.llLoading.setVisibility(View.GONE);
                this.llNoresult.setVisibility(View.VISIBLE);
                this.mBt_tip.setVisibility(View.VISIBLE);
                this.mPbNoresult.setVisibility(View.GONE);
                this.mBt_tip.setText(R.string.try_again);
                this.mTv_tip.setText(R.string.no_net);
                break;
            case CityEvent.CityDataOk:
                // Replaces the source list so that later searches filter the new data.
                this.mList=cityEvent.mCityList;
                mAdapter.addData(mList);
                break;
            // No data: show the message without a retry button.
            case CityEvent.DataNull:
                this.llLoading.setVisibility(View.GONE);
                this.llNoresult.setVisibility(View.VISIBLE);
                this.mPbNoresult.setVisibility(View.GONE);
                this.mBt_tip.setVisibility(View.GONE);
                this.mTv_tip.setText(R.string.no_data);
                break;
        }
    }
}
