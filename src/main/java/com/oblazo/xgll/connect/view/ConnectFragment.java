/*
 * Shows the signed-in user's contacts as a sectioned list with a letter side bar and a search box,
 * plus panels for loading, no network, no friends and not logged in. On each resume while logged
 * in, it clears the list, shows the loading panel and runs the "get_connect_list" action that
 * onActivityCreated registered with the application. The outcome comes back as a ConnectEvent on
 * the event bus, which this fragment listens to only between onResume and onPause.
 * onEventMainThread then saves the beans, refills mList and hands it to the adapter, while
 * filterData narrows what the adapter shows by name substring or pinyin prefix.
 */
package com.oblazo.xgll.connect.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.application.GBApplication;
import com.oblazo.kernel.util.StringUtils;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.account.model.Account;
import com.oblazo.xgll.account.view.LoginActivity;
import com.oblazo.xgll.common.widget.pinnerListView.PinnedHeaderListView;
import com.oblazo.xgll.common.widget.pinnerListView.SideBar;
import com.oblazo.xgll.connect.controller.ConnectAction;
import com.oblazo.xgll.connect.model.ConnectModel;
import com.oblazo.xgll.connect.model.entity.ConnectBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class ConnectFragment extends Fragment implements SideBar.OnTouchingLetterChangedListener, View.OnClickListener {
    /**
     * Filled again in onCreateView; used for the login check in onResume and for toasts.
     */
    private Context mContext = getActivity();
    private EventBus mEventBus = EventBus.getDefault();

    private PinnedHeaderListView mListView;
    private SideBar mSideBar;
    private TextView mDialog;
    private EditText mSearchEt;

    private TextView mTitle;
    private ImageView mTopRightAdd;
    private AddPopWindow mAddPw;

    private ConnectAdapter mAdapter;
    /**
     * Full contact list owned by this fragment; filterData never changes it and only points the
     * adapter at it or at a filtered copy.
     */
    private List<ConnectBean> mList;

    //显示状态的控件
    private LinearLayout mNoData;
    private LinearLayout mNoNet;
    private LinearLayout mLoadingData;
    private LinearLayout mNoLogin;


    private ImageView mNODataImg;
    private TextView mNoDataTxt;
    private Button btnNoFriend;

    /**
     * 设置list显示的状态
     *
     * @param listState 设置状态
     */
    public void setListState(ListState listState) {

        // Exactly one of the four panels is made visible and the other three are set to GONE, so
        // each call replaces the previous state.
        switch (listState) {
            case NO_NET:

                mNoData.setVisibility(View.GONE);
                mNoNet.setVisibility(View.VISIBLE);
                mLoadingData.setVisibility(View.GONE);
                mNoLogin.setVisibility(View.GONE);
                break;
            case NO_FRIEND:

                mNoData.setVisibility(View.VISIBLE);
                mNoNet.setVisibility(View.GONE);
                mLoadingData.setVisibility(View.GONE);
                mNoLogin.setVisibility(View.GONE);
                break;

            case LOADING_DATA:

                mNoData.setVisibility(View.GONE);
                mNoNet.setVisibility(View.GONE);
                mLoadingData.setVisibility(View.VISIBLE);
                mNoLogin.setVisibility(View.GONE);
                break;
            case NO_LOGIN:

                mNoData.setVisibility(View.GONE);
                mNoNet.setVisibility(View.GONE);
                mLoadingData.setVisibility(View.GONE);
                mNoLogin.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // the activity is not attached yet when the field initializer runs
        mContext = getActivity();
        View view = inflater.inflate(R.layout.connect, container, false);
        view.findViewById(R.id.ll_back).setVisibility(View.GONE);
        mTitle = (TextView) view.findViewById(R.id.tv_title);
        mTitle.setText(R.string.connect);
        mTopRightAdd = (ImageView) view.findViewById(R.id.iv_connect_top_plus);
        mTopRightAdd.setVisibility(View.VISIBLE);
        mTopRightAdd.setOnClickListener(this);
        // The popup is built once here and reused by every tap on the plus icon.
        mAddPw = new AddPopWindow(getActivity());

        mSearchEt = (EditText) view.findViewById(R.id.et_connect_search);
        mListView = (PinnedHeaderListView) view.findViewById(R.id.phl_connect_listview);
        mDialog = (TextView) view.findViewById(R.id.tv_connect_dialog);
        mSideBar = (SideBar) view.findViewById(R.id.sb_connect_bar);
        mSideBar.setOnTouchingLetterChangedListener(this);
        mSideBar.setTextView(mDialog);

        // mList is created once and later refilled in place, so the adapter starts out on the same
        // list object that onEventMainThread updates.
        mList = new ArrayList<>();
        mAdapter = new ConnectAdapter(getActivity(), mList);
        mListView.setAdapter(mAdapter);


        //init差错界面
        View errorView = view.findViewById(R.id.connect_error_state);
        mNoData = (LinearLayout) view.findViewById(R.id.ll_connect_no_friend);//没有好友的时候显示的界面
        btnNoFriend = (Button) errorView.findViewById(R.id.bt_connect_no_friend);

        btnNoFriend.setOnClickListener(this);
        mNoNet = (LinearLayout) view.findViewById(R.id.ll_voucher_no_net);
        mLoadingData = (LinearLayout) view.findViewById(R.id.ll_voucher_loading);
        mNoLogin = (LinearLayout) view.findViewById(R.id.ll_connect_no_login);


        mNODataImg = (ImageView) errorView.findViewById(R.id.img_no_data);
        mNODataImg.setImageResource(R.drawable.ic_nodata_face);
        mNoDataTxt = (TextView) errorView.findViewById(R.id.txt_no_data);
        mNoDataTxt.setText(R.string.connect_fragment_no_data_error);

        // While the adapter has no rows the list shows this error container instead, and
        // setListState decides which panel inside it is visible.
        mListView.setEmptyView(errorView);

        setListener();

        view.findViewById(R.id.bt_connect_no_login).setOnClickListener(this);


        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers the loader under the key that onResume passes to doAction; onActivityCreated
        // runs before onResume, so the key exists by the first load.
        GBApplication.Instance().addAction("get_connect_list", new ConnectAction(getActivity(), mEventBus));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onActivityCreated, so the key stays registered for the
        // fragment's whole life.
        GBApplication.Instance().removeAction("get_connect_list");
    }

    private void setListener() {
        mListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onSectionClick(AdapterView<?> parent, View view, int section, long id) {
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
                if (mAdapter != null) {
                    // The adapter maps the section and row index back to a bean, which the detail
                    // screen receives under the key "connect_bean".
                    ConnectBean bean = (ConnectBean) mAdapter.getItem(section, position);
                    ConnectDetailActivity.actionView(getActivity(), "connect_bean", bean);
                }
            }
        });
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke, including deleting back to an empty box, which restores
                // the full list.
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

    private void filterData(String filterStr) {
        String s = filterStr.toLowerCase();
        List<ConnectBean> filterDateList = new ArrayList<ConnectBean>();

        // An empty query hands the adapter mList itself rather than a copy, so the adapter and the
        // fragment share one list again.
        if (TextUtils.isEmpty(s)) {
            filterDateList = mList;
        } else {
            filterDateList.clear();
            for (ConnectBean sortModel : mList) {
                // A non-empty remark is preferred over the contact name, and the name is
                // lowercased like the query, so matching ignores case.
                String name = StringUtils.isEmpty(sortModel.getRemark()) ? sortModel.getContactName() : sortModel.getRemark();
                name = name.toLowerCase();
                // A contact matches if the query occurs anywhere in the name or if toPinYin finds
                // a character whose reading starts with it. For example, the query "san" matches a
                // name containing 三, whose lowercase reading begins with "san".
                if (name.indexOf(s.toString()) != -1 || toPinYin(name, s.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // The adapter gets the result and is redrawn; only what it shows changes.
        mAdapter.setData(filterDateList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Checks whether any pinyin reading of the name's characters starts with the search text;
     * stops at the first character without a pinyin reading.
     */
    private boolean toPinYin(String name, String searchStr) {
        boolean isOk = false;
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        try {
            for (int i = 0; i < name.length(); i++) {
                char c = name.charAt(i);
                // The format makes readings lowercase, and filterData has already lowercased the
                // search text, so the prefix test compares like with like.
                String[] strs = PinyinHelper.toHanyuPinyinStringArray(c, format);
                // A character with no pinyin reading, such as a Latin letter, ends the scan. A
                // name that starts with such a character therefore returns false here, even if
                // later characters would match.
                if (strs == null) {
                    return isOk;
                }
                for (int k = 0; k < strs.length; k++) {
                    if (!Strings.isEmpty(strs[k])) {
                        // Any reading of any character can set isOk, and later characters cannot
                        // reset it.
                        if (strs[k].startsWith(searchStr)) {
                            isOk = true;
                            break;
                        }
                    }

                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // A format error is only printed, and the method returns whatever it found before the
            // error.
            e.printStackTrace();
        }
        return isOk;
    }

    @Override
    public void onTouchingLetterChanged(int s) {
        // -1 means the adapter has no section for the touched letter, and the list then stays
        // where it is.
        int position = mAdapter.getPositionOfSection(s);
        if (position != -1) {
            mListView.setSelection(position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // -1 is used when no id has been stored; the adapter gets the current value on every
        // resume before it redraws.
        int registerId = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("registerId", -1);
        mAdapter.setRegisterId(registerId);
        mAdapter.notifyDataSetChanged();

        // Registering before the load starts lets the ConnectEvent that doAction produces reach
        // onEventMainThread.
        mEventBus.register(this);
        // A logged-out user sees the login panel with the side bar hidden, and no load is started.
        if (!Account.Instance(mContext).isLogin()) {
            setListState(ListState.NO_LOGIN);
            mSideBar.setVisibility(View.GONE);
        } else {
            //清空list
            if (mList != null && !mList.isEmpty()) {
                // Old rows are dropped first so that a reload does not append to the previous
                // list.
                mList.clear();
            }
            //显示 sidebar
            mSideBar.setVisibility(View.VISIBLE);
            //显示list状态为loading……
            setListState(ListState.LOADING_DATA);
            //初始化list的数据
            GBApplication.Instance().doAction("get_connect_list");
            //友盟统计
            MobclickAgent.onPageStart(getClass().getSimpleName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume.
        mEventBus.unregister(this);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_connect_top_plus:
                mAddPw.showPopupWindow(v);
                break;

            case R.id.bt_connect_no_login: {
                LoginActivity.actionView(getActivity());
                break;
            }
            case R.id.bt_connect_no_friend: {
                // Opens the screen for adding a friend by phone number.
                startActivity(new Intent(getActivity(), DiyConnectActivity.class));
                break;
            }
        }
    }

    /**
     * Handles load results on the main thread. NO_DATA empties the list, ERROR_MSG shows the
     * network panel and toasts the message, NO_NET shows the network panel without a toast, and OK
     * shows the side bar and replaces the list contents.
     */
    public void onEventMainThread(ConnectEvent event) {
        switch (event.state) {
            case ConnectEvent.NO_DATA://没有好友界面
                setListState(ListState.NO_FRIEND);
                mSideBar.setVisibility(View.GONE);
                mSideBar.setVisibility(View.GONE);
                mList.clear();
                mAdapter.setData(mList);
                mAdapter.notifyDataSetChanged();
                break;
            case ConnectEvent.ERROR_MSG://网络错误，吐丝
                setListState(ListState.NO_NET);
                mSideBar.setVisibility(View.GONE);
                Toast.makeText(mContext, event.msg, Toast.LENGTH_SHORT).show();
                break;
            case ConnectEvent.OK: //有好友
                mSideBar.setVisibility(View.VISIBLE);
                setListState(ListState.NO_FRIEND);

                List<ConnectBean> list = event.list;

                if (list != null && !list.isEmpty()) {
                    for (ConnectBean bean : list) {
                        // Each received contact is stored through ConnectModel before it is shown.
                        ConnectModel.Instance(getActivity()).saveConnect(bean);
                    }
                    // The old rows are cleared only when the new list has entries.
                    mList.clear();
                }
                mList.addAll(list);
                mAdapter.setData(mList);
                mAdapter.notifyDataSetChanged();
                break;
            case ConnectEvent.NO_NET://网络不佳
                setListState(ListState.NO_NET);
                mSideBar.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The display states that setListState maps to its four panels.
     */
    private enum ListState {
        NO_NET,
        NO_FRIEND,
        LOADING_DATA,
        NO_LOGIN
    }
}
