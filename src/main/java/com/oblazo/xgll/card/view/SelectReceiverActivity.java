/*
 * Lets the user pick one contact from a sectioned, letter-indexed list and returns it to the
 * calling activity. Contacts are fetched by the action registered as "select_receiver"; the result
 * arrives as a ConnectEvent on the main thread through EventBus, which fills the backing list and
 * the adapter or shows a no-result panel. Typing in the search box narrows the shown contacts by a
 * name substring or by the pinyin of the name's characters, and touching a side bar letter scrolls
 * to that section. Tapping a contact puts it in the "receiver" extra with RESULT_OK and closes the
 * screen.
 */
package com.oblazo.xgll.card.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.util.ContextUtil;
import com.oblazo.kernel.util.StringUtils;
import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.widget.pinnerListView.PinnedHeaderListView;
import com.oblazo.xgll.common.widget.pinnerListView.SideBar;
import com.oblazo.xgll.connect.controller.ConnectAction;
import com.oblazo.xgll.connect.model.entity.ConnectBean;
import com.oblazo.xgll.connect.view.ConnectAdapter;
import com.oblazo.xgll.connect.view.ConnectEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class SelectReceiverActivity extends BaseActivity implements View.OnClickListener,
        SideBar.OnTouchingLetterChangedListener
{
    private TextView mTitle;
    private SideBar mSideBar;
    private TextView mDialog;
    private PinnedHeaderListView mListView;
    private ConnectAdapter mAdapter;
    /**
     * Full set of loaded contacts; filtering reads it without changing it, while a successful load
     * replaces its contents.
     */
    private List<ConnectBean> mList;
    private EditText mSearchEt;
    
    // loading及错误提示
    private LinearLayout mLlLoading;
    /**
     * The no-result panel, the loading panel and the retry button all live inside mLoadingView and
     * are switched together by the load, retry and filter paths.
     */
    private LinearLayout mLlNoresult;
    private RelativeLayout mContent;
    private ProgressBar mPbNoresult;
    private TextView mTvTip;
    private Button mBtTip;
    private View mLoadingView;
    
    /**
     * The same bus instance is registered in initView, passed to the action and unregistered in
     * onDestroy.
     */
    private EventBus mEventBus = EventBus.getDefault();
    
    /**
     * Opened for a result, so the caller receives the chosen contact under requestCode.
     */
    public static void actionView(Activity activity, int requestCode)
    {
        Intent intent = new Intent(activity, SelectReceiverActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // These views are bound only in initView, so they must be set up before this point;
        // without a network the no-network tip and a retry button are shown instead of loading.
        if (!ContextUtil.isNetHaving(this))
        {
            mLlLoading.setVisibility(View.GONE);
            mLlNoresult.setVisibility(View.VISIBLE);
            mBtTip.setVisibility(View.VISIBLE);
            mTvTip.setText(R.string.no_net);
            mPbNoresult.setVisibility(View.GONE);
            mBtTip.setText(R.string.try_again);
        }
        else
        {
            doAction("select_receiver");
        }
    }
    
    @Override
    protected void initView()
    {
        // 注册EventBus
        mEventBus.register(this);
        setContentView(R.layout.ac_select_receiver);
        
        findViewById(R.id.ll_back).setOnClickListener(this);
        // This screen has no action button in its title bar.
        findViewById(R.id.rl_btn).setVisibility(View.GONE);
        
        mTitle = (TextView)findViewById(R.id.tv_title);
        mTitle.setText(R.string.select_receiver);
        
        // 加载及错误提示
        mLoadingView = findViewById(R.id.loading);
        mTvTip = (TextView)mLoadingView.findViewById(R.id.tv_tip);
        mPbNoresult = (ProgressBar)mLoadingView.findViewById(R.id.pb_noresult);
        mBtTip = (Button)mLoadingView.findViewById(R.id.btn_retry);
        mBtTip.setOnClickListener(this);
        mLlLoading = (LinearLayout)mLoadingView.findViewById(R.id.ll_loading);
        mLlNoresult = (LinearLayout)mLoadingView.findViewById(R.id.ll_noresult);
        mLlLoading.setVisibility(View.VISIBLE);
        
        mContent = (RelativeLayout)findViewById(R.id.rl_content);
        mSearchEt = (EditText)findViewById(R.id.et_connect_search);
        mListView = (PinnedHeaderListView)findViewById(R.id.phl_connect_listview);
        mSideBar = (SideBar)findViewById(R.id.sb_connect_bar);
        mDialog = (TextView)findViewById(R.id.tv_connect_dialog);
        
        mSideBar.setOnTouchingLetterChangedListener(this);
        mSideBar.setTextView(mDialog);
        
        // The adapter starts with the same list instance that a successful load later fills.
        mList = new ArrayList<ConnectBean>();
        mAdapter = new ConnectAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener()
        {
            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id)
            {
                
            }
            
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id)
            {
                // Positions are section-relative, so the adapter resolves the contact from both
                // the section and the position.
                ConnectBean bean = (ConnectBean)mAdapter.getItem(section, position);
                Intent intent = new Intent();
                intent.putExtra("receiver", bean);
                setResult(RESULT_OK, intent);
                
                SelectReceiverActivity.this.finish();
            }
        });
        
        mSearchEt.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The filter runs again on every keystroke.
                filterData(s.toString());
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
                
            }
        });
    }
    
    @Override
    protected void initAction()
    {
        // The key must match the one used by doAction and removeAction.
        addAction("select_receiver", new ConnectAction(this, mEventBus));
    }
    
    @Override
    protected void removeActions()
    {
        removeAction("select_receiver");
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        mEventBus.unregister(this);
    }
    
    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr)
    {
        // Built fresh each call so the full list stays intact while filtering.
        List<ConnectBean> filterDateList = new ArrayList<ConnectBean>();
        
        if (TextUtils.isEmpty(filterStr))
        {
            // An empty query shows the full list itself, not a copy.
            filterDateList = mList;
        }
        else
        {
            filterDateList.clear();
            for (ConnectBean sortModel : mList)
            {
                String name = null;
                // A contact's remark, when set, is searched in place of the contact name.
                if (StringUtils.isEmpty(sortModel.getRemark()))
                {
                    name = sortModel.getContactName();
                }
                else
                {
                    name = sortModel.getRemark();
                }
                // Both the name and the query are lowercased before matching.
                name = name.toLowerCase(Locale.CHINA);
                String query = filterStr.toLowerCase(Locale.CHINA);
                // A contact matches when the query occurs anywhere in the name or when it starts
                // any pinyin reading of the name's leading characters.
                if (name.indexOf(query) != -1 || toPinYin(name, query))
                {
                    filterDateList.add(sortModel);
                }
            }
        }
        
        // Only a non-empty result reaches the adapter; an empty one keeps the adapter's previous
        // data and shows the no-result panel.
        if (filterDateList.size() > 0)
        {
            mContent.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
            mAdapter.setData(filterDateList);
            mAdapter.notifyDataSetChanged();
        }
        else
        {
            mContent.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.VISIBLE);
            mLlLoading.setVisibility(View.GONE);
            mLlNoresult.setVisibility(View.VISIBLE);
            mPbNoresult.setVisibility(View.GONE);
            // The retry button is hidden because an empty filter result needs no reload.
            mBtTip.setVisibility(View.GONE);
            mTvTip.setText(R.string.no_result);
        }
    }
    
    /**
     * Returns true if any pinyin reading of a character in name starts with searchStr. Each
     * reading is checked on its own, so a query that covers the readings of two characters does
     * not match.
     */
    private boolean toPinYin(String name, String searchStr)
    {
        boolean isOk = false;
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        try
        {
            for (int i = 0; i < name.length(); i++)
            {
                char c = name.charAt(i);
                // A character with several readings yields several strings; each is tried against
                // the query.
                String[] strs = PinyinHelper.toHanyuPinyinStringArray(c, format);
                if (strs != null)
                {
                    for (int j = 0; j < strs.length; j++)
                    {
                        if (!Strings.isEmpty(strs[j]) && strs[j].startsWith(searchStr))
                        {
                            isOk = true;
                            break;
                        }
                    }
                }
                else
                {
                    // The scan stops at the first character with no pinyin reading, so a name
                    // starting with a Latin letter or a digit never matches this way.
                    break;
                }
            }
        }
        catch (BadHanyuPinyinOutputFormatCombination e)
        {
            e.printStackTrace();
        }
        
        return isOk;
    }
    
    @Override
    public void onTouchingLetterChanged(int section)
    {
        // -1 means the adapter has no section for that letter, and the list stays where it is.
        int position = mAdapter.getPositionOfSection(section);
        if (position != -1)
        {
            mListView.setSelection(position);
        }
        
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_back:
                onBackPressed();
                break;
            
            case R.id.btn_retry:
                // Retry stays on the tip panel with a toast when there is still no network;
                // otherwise it shows progress and reloads.
                if (!ContextUtil.isNetHaving(this))
                {
                    Toast.makeText(this, R.string.net_not_connect, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    mPbNoresult.setVisibility(View.VISIBLE);
                    mBtTip.setText(R.string.is_progressing);
                    doAction("select_receiver");
                }
            
            default:
                break;
        }
    }
    
    public void onEventMainThread(ConnectEvent event)
    {
        switch (event.state)
        {
            case ConnectEvent.OK:
                mContent.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.GONE);
                List<ConnectBean> list = event.list;
                
                // The old entries are cleared only when the new result has data, so an empty
                // result leaves what was already loaded.
                if (list != null && !list.isEmpty())
                {
                    mList.clear();
                }
                
                mList.addAll(list);
                // setData gets the full list, which also replaces any filtered view currently
                // shown.
                mAdapter.setData(mList);
                mAdapter.notifyDataSetChanged();
                break;
            
            case ConnectEvent.NO_DATA:
            case ConnectEvent.ERROR_MSG:
                // A server message, when present, is shown as a toast before the no-result panel.
                if (event.msg != null && !"".equals(event.msg))
                {
                    Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
                }
                
                // The retry button stays hidden here, so leaving this state takes a new search or
                // reopening the screen.
                mLlLoading.setVisibility(View.GONE);
                mLlNoresult.setVisibility(View.VISIBLE);
                mPbNoresult.setVisibility(View.GONE);
                mBtTip.setVisibility(View.GONE);
                mTvTip.setText(R.string.no_result);
                break;
            
            default:
                break;
        }
    }
}
